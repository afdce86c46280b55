/*
 * A cancellation policy made of a list of rule groups and a text description.
 */
package com.selrafen.common_context.models.domestic_fight.canceling;

import java.io.Serializable;
import java.util.List;

public class Canceling implements Serializable {
    public List<Lists> list;
    public String description;
}
