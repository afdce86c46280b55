/*
 * Holds one guest's room booking details as public fields with no behavior.
 */
package com.selrafen.common_context.models.payment;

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
     * finalprice is a primitive int, so it reads 0, not null, when it is never set.
     */
    public int finalprice;
    public String ExtraCount;
}
