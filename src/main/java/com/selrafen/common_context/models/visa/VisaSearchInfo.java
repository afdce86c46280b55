/*
 * Visa search form state whose constructor sets defaults: auto_search off, type_search_area 0,
 * Type 1, SearchId 0, and a destination country built fresh for each instance with code TR, id 228
 * and English name Turkey.
 */
package com.selrafen.common_context.models.visa;

import com.selrafen.common_context.models.city.CountryList;

import java.io.Serializable;

public class VisaSearchInfo implements Serializable {
    public CountryList Destination;
    public int Type;
    public int SearchId;
    public boolean auto_search;
    public int type_search_area;

    public VisaSearchInfo() {
        this.auto_search = false;
        this.type_search_area = 0;
        this.Destination = SetDestination();
        this.Type = 1;
        this.SearchId = 0;
    }

    private CountryList SetDestination() {
        CountryList country = new CountryList();
        country.country_code = "TR";
        country.id = "228";
        // name and text are set to the same escaped string.
        country.name = "\u062a\u0631\u06a9\u06cc\u0647";
        country.name_en = "Turkey";
        country.text = "\u062a\u0631\u06a9\u06cc\u0647";
        return country;
    }


}
