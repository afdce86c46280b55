/*
 * A flat guest record that keeps each text field as a string defaulting to empty, nationalityId
 * and exPass included, with nationality and gender ints starting at 1.
 */
package com.selrafen.common_context.models.hotel.data_reserv;

import java.io.Serializable;

public class GuestsItems implements Serializable {
    public String Age = "", FirstName = "", FirstNameE = "", LastName = "", LastNameE = "",
            NationalityCode = "", PassportNumber = "", Phone = "", nationalityId = "", exPass = "",
            meliCode = "", passNumber = "";
    public int nationality = 1, pGender = 1;
    public boolean opened = false;
}
