/*
 * Groups order history by service. Every list, including bus, train and hotel, uses the
 * DomesticFlightHistory shape, so all of them share the Ticket and Passenger fields.
 */
package com.selrafen.common_context.models.order_history;

import java.io.Serializable;
import java.util.List;

public class OrderHistory implements Serializable {
    public List<DomesticFlightHistory> domesticFlight;
    public List<DomesticFlightHistory> bus;
    public List<DomesticFlightHistory> train;
    public List<DomesticFlightHistory> internationalFlight;
    public List<DomesticFlightHistory> hotel;
}
