/*
 * Holds booking details returned with an international registration. Route, flight and contact
 * data are single values, while passenger data sits in many separate List fields. Nothing here
 * keeps those lists the same length, so code that reads them by a shared index should check each
 * size first.
 */
package com.selrafen.common_context.models.international_flight.passenger;

import com.google.gson.annotations.SerializedName;
import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.models.payment.TicketChange;
import com.selrafen.common_context.models.tour.detail.ListDid;

import java.io.Serializable;
import java.util.List;

public class IfRegisterResponseParams implements Serializable {
    public Integer changeclass;
    public Integer discount;
    public String departure;
    public String to;
    public String arrive;
    public String from;
    /**
     * Holds city objects here, where RegisterResponseParams keeps plain strings under the same
     * names.
     */
    public FlightDomesticCity cityNameTo;
    public FlightDomesticCity cityNameFrom;
    public String flightName;
    public String airline;
    public String airlineP;
    public String flightNumber;
    public String email;
    public String call;
    public String dateP;
    public String cellphoneNumber;
    public String passengersCount;
    public String date;
    public List<String> birthday;
    public List<Integer> price;
    public List<String> passNumber;
    public List<Integer> finalprice;
    public List<TicketChange> ticket_change;
    public List<String> meliCode;
    /**
     * Gson binds the JSON key class to this field, since class is a Java keyword and cannot be a
     * field name.
     */
    @SerializedName("class")
    public String _class;
    public List<String> exPass;
    /**
     * Nationality is a list of Integers, while nationalityId is a list of strings.
     */
    public List<Integer> nationality;
    public List<String> nationalityId;
    public String tripType;
    public List<String> pType;
    public List<String> pGender;
    public List<String> FirstName;
    public List<String> LastName;
    public List<String> FirstNameE;
    public List<String> LastNameE;
    public ListDid listdid;
    public ListDid listrid;

}
