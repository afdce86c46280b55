/*
 * Holds the criteria for an international flight search, with defaults: one adult, no children or
 * infants, TripType 1, Type and CabinType 0, and preset origin and destination cities. The field
 * initializers call the two private builders while the object is built, so each instance gets its
 * own new CityYata objects and none are shared. The dates are left null until a caller sets them.
 */
package com.selrafen.common_context.models.international_flight;

import com.selrafen.common_context.models.city.CityYata;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class IfSearchInfo implements Serializable {
    public boolean auto_search = false;
    public int Type = 0;
    /**
     * Runs during construction. The builder reads no other field, so the order of the initializers
     * does not matter here.
     */
    public CityYata Origin = SetOrigin();
    public CityYata Destination = SetDestination();
    public int Adult = 1;
    public int Child = 0;
    public int Infant = 0;
    public int CabinType = 0;
    public int TripType = 1;
    /**
     * Has no initializer, so it is null until set. Java serialization of an instance also needs
     * any DateTimeFormat held here to be Serializable.
     */
    public DateTimeFormat DepartDate;
    public DateTimeFormat ReturnDate;

    /**
     * Builds the default origin from fixed literals and returns a new object on every call.
     */
    private CityYata SetOrigin() {
        CityYata origin = new CityYata();
        origin.city_id = "510020";
        origin.data = "Mashhad";
        origin.dataf = "مشهد";
        origin.yata = "MHD";
        origin.airport = "All Airports";
        origin.airportf = "همه فرودگاه ها";
        origin.country = "IR";
        origin.countryNameE = "Iran";
        origin.countryNameP = "ایران";
        origin.parent = "0";
        origin.dis = "Iran,Mashhad,MHD";
        return origin;
    }

    /**
     * Builds the default destination from literals in the same way, again as a new object per
     * call.
     */
    private CityYata SetDestination() {
        CityYata destination = new CityYata();
        destination.city_id = "510020";
        destination.data = "Istanbul";
        destination.dataf = "استانبول";
        destination.yata = "IST";
        destination.airport = "All Airports";
        destination.airportf = "همه فرودگاه ها";
        destination.country = "TR";
        destination.countryNameE = "Turkey";
        destination.countryNameP = "ترکیه";
        destination.parent = "0";
        destination.dis = "Turkey,Istanbul,IST";
        return destination;
    }
}
