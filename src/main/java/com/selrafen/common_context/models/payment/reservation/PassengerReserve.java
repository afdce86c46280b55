/*
 * Holds one guest's room booking details as String fields with no behavior.
 */
package com.selrafen.common_context.models.payment.reservation;

import java.io.Serializable;

public class PassengerReserve implements Serializable {
    public String last_name;
    public String first_name;
    public String email;
    public String room_name;
    public String mealTypeMessage;
    public String national_code;
    public String passport_number;
    public String country_id;
    public String count;
    public String adult_count;
    /**
     * Unlike the int finalprice in the payment package's PassengerReserve, this one is a String
     * and is null when unset.
     */
    public String finalprice;
    public String ExtraCount;
}
