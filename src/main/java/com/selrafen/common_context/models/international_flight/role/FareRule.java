/*
 * Holds the fare rules for one airline and city pair as RuleDetail entries, plus an opened flag
 * that starts false.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;
import java.util.List;

public class FareRule implements Serializable {
    public String Airline;
    public String CityPair;
    public List<RuleDetail> RuleDetails;
    public boolean opened=false;
}
