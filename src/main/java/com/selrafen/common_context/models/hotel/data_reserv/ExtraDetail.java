/*
 * An integer value tagged by a type string that defaults to empty.
 */
package com.selrafen.common_context.models.hotel.data_reserv;

import java.io.Serializable;

public class ExtraDetail implements Serializable {

    public int value;
    public String type = "";
}
