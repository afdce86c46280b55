/*
 * Serializable city and airport record whose fields, id included, are all Strings; CityYata has
 * the same names plus country_id, with a numeric id.
 */
package com.selrafen.common_context.models.city;

import java.io.Serializable;

public class FlightDomesticCity implements Serializable {

    public String city_id;

    public String data;

    public String country;

    public String yata;

    public String countryNameE;

    public String id;

    public String airport;

    public String dataf;

    public String dis;

    public String airportf;

    public String parent;

    public String countryNameP;
}
