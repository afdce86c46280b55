/*
 * Pairs an outbound DataList with a return one; either stays null until set.
 */
package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;

public class ForeignTwoWay implements Serializable {
    public DataList going;
    public DataList come_back;
}
