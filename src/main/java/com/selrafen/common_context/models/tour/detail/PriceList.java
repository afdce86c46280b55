/*
 * One price value with its unit and unit label, all as strings.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class PriceList implements Serializable {

    public String unit;
    public String unit_label;
    public String values;
}
