/*
 * Holds one labelled price; price is a String, not a number.
 */
package com.selrafen.common_context.models.tour;

import java.io.Serializable;

public class Prices implements Serializable {

    public String type;
    public String price;
    public String label;
}
