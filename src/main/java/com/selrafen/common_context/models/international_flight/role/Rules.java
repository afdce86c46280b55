/*
 * Holds a fare rule lookup result with the same shape as Baggage: a success flag, the FareRule
 * list and an Errors object.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;
import java.util.List;

public class Rules implements Serializable {
    public boolean Success;
    public List<FareRule> FareRules;
    public Errors Error;
}
