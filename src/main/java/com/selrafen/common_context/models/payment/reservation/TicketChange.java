/*
 * Holds one hotel reservation with its guests, hotel, contact, dates, price and status. The list
 * and hotel types resolve to the PassengerReserve and HotelReserve of this reservation package,
 * not those of the payment package.
 */
package com.selrafen.common_context.models.payment.reservation;

import java.io.Serializable;
import java.util.List;

public  class TicketChange implements Serializable{
    public List<PassengerReserve> ticket_change_passenger ;
    public HotelReserve hotel;
    public String mobile;
    public String email;
    public String namep1;
    public String days;
    public String tdate;
    public String tdateP;
    public String redateP;
    public String finalprice;
    public String confirm;
    public String status;
}
