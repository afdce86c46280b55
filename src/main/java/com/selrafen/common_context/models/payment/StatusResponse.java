/*
 * Groups the balance figures, bank list, passengers, ticket and ticket changes that arrive
 * together as one status record.
 */
package com.selrafen.common_context.models.payment;

import com.selrafen.common_context.models.passenger.Bank;

import java.io.Serializable;
import java.util.List;

public class StatusResponse implements Serializable {
    public Integer etebar;

    public Integer wallet;


    public List<Bank> bank;

    public List<Passenger> passengers;
    public Ticket ticket;

    public List<TicketChange> ticket_change;
}
