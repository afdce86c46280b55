/*
 * Holds tour search criteria: origin and destination cities, a date range, int type selectors and
 * a search-type string. The constructor gives Origin an empty CityList whose name_en is "All" and
 * Destination a fixed city whose name_en is "Kish". A new instance therefore never has null
 * cities. FromDate and ToDate stay null until assigned.
 */
package com.selrafen.common_context.models.tour;

import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class SearchInfo implements Serializable {

    public CityList Origin, Destination;
    public boolean auto_search = false;
    public int type_search_area = 0, type_search = 0, TourType = 2, TourKind = 0;
    public DateTimeFormat FromDate, ToDate;
    public String SearchType = "dateCity";

    public SearchInfo(){

        this.Origin = SetOrigin();
        this.Destination = SetDestination();

    }
    /**
     * Builds a new CityList on each call, so instances never share one default object.
     */
    private CityList SetOrigin(){
        CityList temp = new CityList();
        temp.city_id = "";
        temp.name = "همه";
        temp.name_en = "All";
        temp.state_name = "";
        temp.country_code = "";
        temp.country_id = "";
        temp.type = "";

        return temp;
    }
    private CityList SetDestination(){
        CityList temp = new CityList();
        temp.city_id = "760013";
        temp.name = "کیش";
        temp.name_en = "Kish";
        temp.state_name = "هرمزگان";
        temp.country_code = "IR";
        temp.country_id = "0";
        temp.type = "city";

        return temp;
    }
}
