/*
 * Prices for one night, held as base, extra and child amounts, with date and jalaliDate strings.
 */
package com.selrafen.common_context.models.hotel;

import java.io.Serializable;

public class Nights implements Serializable {
    public int extraPrice,childPrice,price;
    public String date,jalaliDate;
}
