/*
 * Holds one domestic flight as Gson reads it from JSON: the route, times, airline, the prices for
 * each passenger type and a cancellation policy wrapped in MyResponse.
 */
package com.selrafen.common_context.models.domestic_fight;

import com.google.gson.annotations.SerializedName;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.domestic_fight.canceling.Canceling;

import java.io.Serializable;

public class DomesticFlightList implements Serializable {

    /**
     * The JSON key "class" is a Java keyword, so the annotation maps it onto _class.
     */
    @SerializedName("class")
    public String _class;
    public String flightNumber, totalPrice, cityNameFrom, cityNameTo, airline, departure, arrive, adlPrice,
            chdPrice, infrice, bTypeE, logo;
    /**
     * These boxed Integers stay null when the key is absent, whereas the primitive searchId falls
     * back to 0.
     */
    public Integer id, priceNumber, AirlineID;
    public String from, to, date, datep, flightName, airlineP, dateE, bTypeP, stop;
    public Integer ptime, ptime_int;
    public String period_time;
    public MyResponse<Canceling> canceling;
    public int searchId;
    public String totalPriceNumber;
    public Integer capacity;

}
