/*
 * Same three fields as tour.Prices, but a separate type used by TourPackages.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class Prices implements Serializable {

    public String type;
    public String price;
    public String label;

}
