/*
 * Carries one tour listing as a flat set of public fields: text, dates, cities, company, price
 * range, hotel-star range and a list of Packages. TourDataSearch holds these in dataList, and
 * ListDid refers to them as service, tour, train and visa. Gson fills only the keys present in the
 * JSON. Fields with initializers keep their defaults when a key is absent.
 */
package com.selrafen.common_context.models.tour;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DataList implements Serializable {

    public String agent_id;
    public String id;
    public String multi_cities;
    public String multi_steps;
    public String city_name;
    public String attraction_desc;
    public String season_name;
    public Integer season;
    public String title;
    public String title_en;
    public String title_fa;
    public String from_dateP;
    public String from_date;
    public String to_dateP;
    public String to_date;
    public String owner;
    public Integer searchid;
    public Integer is_special;
    public String TourKey;
    public String thumbnail;
    public String link;
    public String CompanyTitle;
    public Integer CompanyId;
    public String CompanyLink;
    public String agent_name;
    public String source_city;
    public Integer source_city_id;
    public String source_city_search;
    public String dest_city;
    public Integer dest_city_id;
    public String dest_city_search;
    public String tour_type;
    public Integer tour_type_id;
    public String tour_class;
    public Integer tour_class_id;
    public String short_desc;
    public String buytype;
    public List<String> covered_items;
    /**
     * package is a reserved word in Java, so the field has another name and the annotation binds
     * it to the JSON key.
     */
    @SerializedName("package")
    public List<Packages> packages;
    public String commission;
    public String api_use_sell;
    public String telephone;
    public String multi_countries;
    public String max_nights_count;
    public String min_nights_count;
    /**
     * Integer, not int, so a missing value is null and unboxing it throws NullPointerException.
     */
    public Integer min_price;
    public Integer max_price;
    public String required_visa;
    public String destination_name;
    public String hotel_star_from;
    public String hotel_star_to;
    public String user_id_api;
    public String commissionLink;
    public String online_reserve;
    public String pricingType;
    public String price_show;
    public String packageId;
    public Integer travel_type;
    public String providerKey;
    /**
     * Integer while id above is a String, so comparisons must convert one side.
     */
    public Integer ids;

    public String save_type;
    public String displayTour;
    /**
     * Starts at 0L instead of null, so it can be unboxed before it is ever assigned.
     */
    public Long local_id = 0L;
    /**
     * Starts false.
     */
    public boolean opened = false;





}
