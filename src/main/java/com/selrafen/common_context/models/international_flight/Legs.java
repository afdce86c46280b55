/*
 * Holds one segment of a flight offer: flight and carrier codes, departure and arrival airports
 * and city names, and local dates and times, all kept as strings. DataList.legs holds a list of
 * these.
 */
package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;

public class Legs implements Serializable {
    public String flightNo;
    public String arrivalTime;
    public String departureTime;
    public String carrierCode;
    public String carrierName;
    public String Class;
    public String arrivalAirport;
    public String arrivalAirportName;
    public String arrivalCityName;
    public String departureAirport;
    public String departureAirportName;
    public String departureCityName;
    public String localArrivalDate;
    public String localDepartureDate;
    /**
     * Boxed like the count fields elsewhere, so these stay null when unset; read them with a null
     * check before using them as numbers.
     */
    public Integer numStops;
    public Integer legDurationMinute;
}
