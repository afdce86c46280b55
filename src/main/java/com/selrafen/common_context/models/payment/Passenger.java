/*
 * Holds one passenger's identity, ticket and price data as String fields with no behavior.
 */
package com.selrafen.common_context.models.payment;

import java.io.Serializable;

public class Passenger implements Serializable {
    public String FirstName;
    public String LastName;
    public String pGender;
    public String pType;
    public String birthday;
    public String nationalityId;
    public String nationality;
    public String ticketNumber;
    public String passNumber;
    public String pnr;
    public String farePrice;
    public String tfcPrice;
    public String finalPrice;
    public String meliCode;
    public String id;
    public String ticketId;
    public String price;

    public String firstNameE;
    public String lastNameE;
    /**
     * These differ from FirstName and LastName only in case, so a name-based mapper reads them
     * from separate keys, and either pair can be null while the other is set.
     */
    public String firstName;
    public String lastName;
}
