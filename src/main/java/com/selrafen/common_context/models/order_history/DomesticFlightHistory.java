/*
 * Holds one order in the history: its Ticket and the passengers on it.
 */
package com.selrafen.common_context.models.order_history;

import java.io.Serializable;
import java.util.List;

public class DomesticFlightHistory implements Serializable {
    public Ticket ticket;
    public List<Passenger> passengers;
}
