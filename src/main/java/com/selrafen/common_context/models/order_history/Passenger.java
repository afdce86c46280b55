/*
 * Holds one passenger of a past order: names, type, gender, passport, nationality, birthday and
 * price fields, plus ticketId and ticketNumber, all kept as strings.
 */
package com.selrafen.common_context.models.order_history;

import java.io.Serializable;

public class Passenger implements Serializable {
    public String id;
    public String ticketId;
    public String ticketNumber;
    public String lastName;
    public String firstName;
    public String lastNameE;
    public String firstNameE;
    public String pType;
    public String pGender;
    public String passNumber;
    public String nationality;
    public String nationalityId;
    public String birthday;
    public String meliCode;
    public String pnr;
    /**
     * Prices are strings, so sums or comparisons must parse them first and handle null or
     * non-numeric text.
     */
    public String finalPrice;
    public String price;
    public String tfcPrice;
    public String farePrice;


}
