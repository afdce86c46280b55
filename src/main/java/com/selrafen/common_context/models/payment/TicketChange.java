/*
 * Holds one hotel reservation as public fields with no behavior: its guest list, the hotel,
 * contact details, dates, final price and status.
 */
package com.selrafen.common_context.models.payment;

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
