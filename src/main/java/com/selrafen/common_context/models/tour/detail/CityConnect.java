/*
 * One city linked to a tour in Tour.tour_cities_connect; lat, lng and orders are strings and need
 * parsing for numeric use.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class CityConnect implements Serializable {

    public String city_id;
    public String city_name_en;
    public String city_name;
    public String id;
    public String lat;
    public String lng;
    public String orders;
    public String type;
    public String country_name;
}
