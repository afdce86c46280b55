/*
 * Holds passenger form state for a booking, with defaults set for each instance: empty name,
 * melliCode and passport strings, new date and country objects, nationality 1, gender 1, pType 0,
 * and allow_delete true. Because these objects are created per instance, editing one passenger's
 * dates or country never changes another's.
 */
package com.selrafen.common_context.models.passenger;

import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class PassengerInformation implements Serializable {

    /**
     * Seat, birthdayT and expiredDatePassportT have no initializer, so they start at 0.
     */
    public int seat;
    public int birthdayT;
    public int expiredDatePassportT;
    public boolean allow_delete = true;
    public String firstNameFa = "";
    public String lastNameFa = "";
    public String firstNameEn = "";
    public String lastNameEn = "";
    public DateTimeFormat birthDate = new DateTimeFormat();
    public DateTimeFormat expiredDatePassport = new DateTimeFormat();
    public String melliCode = "";
    public int nationality = 1;
    public CountryList nationalityId = new CountryList();
    public CountryList nationalityc = new CountryList();
    public int gender = 1;
    public int pType = 0;
    public String passportId = "";


}
