/*
 * Serializable bus search state with usable defaults: type 1, one adult, no children or infants,
 * and origin and destination prefilled by two private factory methods. DepartDate stays null until
 * set.
 */
package com.selrafen.common_context.models.bus;

import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class BusSearchInfo implements Serializable
{
    public boolean auto_search=false;
    public int Type = 1;
    /**
     * Field initializers call these factories on every construction, so each BusSearchInfo owns
     * new city objects and editing one instance's Origin never changes another's.
     */
    public FlightDomesticCity Origin = SetOrigin();
    public FlightDomesticCity Destination = SetDestination();
    public DateTimeFormat DepartDate;
    public int Adult = 1;
    public int Child = 0;
    public int Infant = 0;

    private FlightDomesticCity SetOrigin()
    {
        FlightDomesticCity model = new FlightDomesticCity();
        model.id = "31310000";
        model.dataf = "مشهد";
        model.data = "Mashhad";
        return model;
    }

    private FlightDomesticCity SetDestination() {
        FlightDomesticCity model = new FlightDomesticCity();
        model.id = "11320000";
        model.dataf = "تهران";
        model.data = "Tehran";
        return model;
    }
}
