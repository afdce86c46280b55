/*
 * Holds booking details returned by a registration: single route, flight and contact fields, plus
 * many List fields of passenger data. It has the same field set as IfRegisterResponseParams,
 * except that cityNameFrom and cityNameTo are strings here.
 */
package com.selrafen.common_context.models.passenger;

import com.google.gson.annotations.SerializedName;
import com.selrafen.common_context.models.payment.TicketChange;
import com.selrafen.common_context.models.tour.detail.ListDid;

import java.io.Serializable;
import java.util.List;

public class RegisterResponseParams implements Serializable {
    public List<String> exPass;
    public String departure;
    public String arrive;
    public String from;
    public String to;
    public String flightName;
    public String airline;
    public String airlineP;
    public String call;
    public Integer discount;
    public String dateP;
    public String flightNumber;
    public String email;
    public String cellphoneNumber;
    public String passengersCount;
    public String date;
    /**
     * These are strings, so if the JSON carries an object in this slot, Gson fails to bind it
     * instead of building a city.
     */
    public String cityNameFrom;
    public String cityNameTo;
    public List<String> birthday;
    public Integer changeclass;
    public List<Integer> price;
    public List<String> passNumber;
    public List<Integer> finalprice;
    public List<TicketChange> ticket_change;
    public List<String> meliCode;
    /**
     * Gson binds the JSON key class here, since class cannot be a Java field name.
     */
    @SerializedName("class")
    public String _class;
    /**
     * The list fields are independent, and nothing here checks that their sizes match.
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
