/*
 * Holds a baggage lookup result: a success flag, an Errors object, and per-flight BaggageInfo
 * entries.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;
import java.util.List;

public class Baggage implements Serializable {
    public Errors Error;
    public List<BaggageInfo> BaggageInfoes;
    public boolean Success;
}
