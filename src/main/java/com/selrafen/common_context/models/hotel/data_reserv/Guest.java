/*
 * Details entered for one hotel guest: names and their E-suffixed variants, ids, phone, passport
 * data, gender and nationality, plus nested guest item lists.
 */
package com.selrafen.common_context.models.hotel.data_reserv;

import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;
import java.util.List;

public class Guest implements Serializable {
    public String Age = "", CountryId = "", FirstName = "", FirstNameE = "", LastName = "", LastNameE = "",
            NationalityCode = "", PassportNumber = "", Phone = "", meliCode = "", passNumber = "";
    public CountryList nationalityId;
    /**
     * Both nationality and pGender start at 1.
     */
    public int nationality = 1, pGender = 1;
    public boolean opened = false;
    public List<GuestsItems> guestsItems, guestsExtraItems;
    public DateTimeFormat exPass;
    public int maxPassenger;

    /**
     * Creates the nationality and passport-expiry objects so a new guest holds no null for them,
     * while both guest item lists stay null.
     */
    public Guest() {
        nationalityId = new CountryList();
        exPass =new DateTimeFormat();

    }

}
