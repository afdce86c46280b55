/*
 * Holds the inputs for a domestic flight search, filled with defaults: one adult, no children or
 * infants, Type 0 and auto_search off. The origin is Mashhad and the destination is Tehran. The
 * two builder methods run as field initializers, so each new instance gets its own fresh city
 * objects.
 */
package com.selrafen.common_context.models.domestic_fight;

import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class SearchInfo implements Serializable {
    public int Type = 0;
    /**
     * Neither date is set by default, so both start null.
     */
    public DateTimeFormat DepartDate;
    public DateTimeFormat ArriveDate;
   public boolean auto_search = false;
   public FlightDomesticCity Origin = SetOrigin();
   public FlightDomesticCity Destination = SetDestination();
   public int Adult = 1, Child = 0, Infant = 0;


    /**
     * Builds Mashhad with the "All Airports" label and parent "0".
     */
    private FlightDomesticCity SetOrigin() {
        FlightDomesticCity city = new FlightDomesticCity();
        city.data = "Mashhad";
        city.dataf = "مشهد";
        city.yata = "MHD";
        city.country = "IR";
        city.countryNameE = "Iran";
        city.countryNameP = "ایران";
        city.airport = "All Airports";
        city.airportf = "همه فرودگاه ها";
        city.parent = "0";
        city.city_id = "510020";

        return city;
    }

    /**
     * Builds Tehran with empty airport names and parent "1".
     */
    private FlightDomesticCity SetDestination() {
        FlightDomesticCity city = new FlightDomesticCity();
        city.data = "Tehran";
        city.dataf = "تهران";
        city.yata = "THR";
        city.country = "IR";
        city.countryNameE = "Iran";
        city.countryNameP = "ایران";
        city.airport = "";
        city.airportf = "";
        city.parent = "1";
        city.city_id = "210021";
        return city;
    }
}
