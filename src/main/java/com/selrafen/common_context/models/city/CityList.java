/*
 * Serializable city record of public String fields; ResultsCityCountryList carries these in a
 * list.
 */
package com.selrafen.common_context.models.city;

import java.io.Serializable;

public class CityList implements Serializable {

    public String name;

    public String type;

    public String city_id;

    public String country_code;

    public String country_id;

    public String state_name;

    public String name_en;
}
