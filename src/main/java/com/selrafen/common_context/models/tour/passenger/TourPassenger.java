/*
 * Groups the passenger records entered under one tour price option, together with that option's
 * title and its package and sub-price ids.
 */
package com.selrafen.common_context.models.tour.passenger;

import com.selrafen.common_context.models.passenger.PassengerInformation;

import java.io.Serializable;
import java.util.List;

public class TourPassenger implements Serializable {
    public List<PassengerInformation> passengers;
    public String price_title = "";
    public String packagePriceId = "";
    public String subPriceId = "";
    /**
     * Ids default to empty strings so a new instance holds no null ids; show_detail starts false.
     */
    public boolean show_detail = false;
}
