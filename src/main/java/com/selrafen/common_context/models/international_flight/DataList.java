package com.selrafen.common_context.models.international_flight;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one flight offer: carrier, class, pricing and timing as strings, a numeric stop count and
 * final price, and its legs. ForeignTwoWay pairs two of these.
 */
public class DataList implements Serializable {
    public String airline;
    public String flightNumber;
    public String Class;
    public String pricingType;
    public String airelineName;
    public String providerKey;
    public String packageId;
    public String sumWaiting;
    public String takeoffTime;
    public String arriveTime;
    public String flightTime;
    public String id;
    /**
     * These fields are boxed, so unset values stay null, and unboxing them into an int then throws
     * NullPointerException.
     */
    public Integer searchId;
    public Integer stops;
    public Integer totalPriceFinal;
    public boolean returnFlight;
    public List<Legs> legs;
    /**
     * Starts false for each new instance; nothing in this class reads or changes it.
     */
    public boolean opened=false;
}
