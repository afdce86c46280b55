/*
 * Holds the inputs for a hotel search. The defaults are Mashhad as destination, nationality IR,
 * one room, zero adults and zero child ages, with auto_search off.
 */
package com.selrafen.common_context.models.hotel;

import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class SearchInfo implements Serializable {
    public DateTimeFormat CheckIn;
    public DateTimeFormat CheckOut;
    public boolean auto_search = false;
    public CityList Destination = SetDestination();
    public String Nationality = "IR";
    public int AdultCount = 0;
    public int RoomCount = 1;
    public int ChildAges = 0;

    /**
     * Runs as a field initializer, so each instance gets its own Mashhad CityList, with country_id
     * and type set to empty strings.
     */
    private CityList SetDestination() {
        CityList list = new CityList();
        list.city_id = "510020";
        list.name = "مشهد";
        list.name_en = "Mashhad";
        list.state_name = "خراسان رضوی";
        list.country_code = "IR";
        list.country_id = "";
        list.type = "";
        return list;
    }

}
