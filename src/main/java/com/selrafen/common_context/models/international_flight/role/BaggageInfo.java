/*
 * Holds the baggage text for one flight number, with its departure and arrival as strings.
 */
package com.selrafen.common_context.models.international_flight.role;

import java.io.Serializable;

public class BaggageInfo implements Serializable {
    public String Arrival;
    public String Baggage;
    public String Departure;
    public String FlightNo;
}
