/*
 * Serializable city and airport record with every field name of FlightDomesticCity plus
 * country_id, but here id is an Integer, not a String.
 */
package com.selrafen.common_context.models.city;

import java.io.Serializable;

public class CityYata implements Serializable {

    public String countryNameP;

    public String countryNameE;

    public String data;

    public String dataf;

    public String airport;

    public String airportf;

    public Integer id;

    public String dis;

    public String yata;

    public String country;

    public String parent;

    public String city_id;

    public String country_id;
}
