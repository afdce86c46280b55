/*
 * One visa package option: residence, travel goal and passport choices, a date range, entry and
 * residence counts, capacity per passenger type, required documents, important notes, and price
 * lists for adults, babies and infants.
 */
package com.selrafen.common_context.models.visa.detail;

import com.selrafen.common_context.models.tour.Prices;

import java.io.Serializable;
import java.util.List;

public class VisaPackage implements Serializable {
    public Integer id;
    public Integer visa_id;
    public String title;
    public String description;
    public Integer residence_id;
    public String residence_name;
    public Integer goal_travel_id;
    public String goal_travel_name;
    public String from_date;
    public String to_date;
    public Integer foriat;
    public Integer passport_id;
    public String passport_name;
    public Integer num_enter;
    public Integer num_residence;
    /**
     * Capacity is split into adult, child and infant, the same three groups used by the pre_price
     * and my_select fields below.
     */
    public Integer capacity_adl;
    public Integer capacity_chl;
    public Integer capacity_inf;
    public List<String> requre_doc;
    public List<String> important_info;
    public List<Prices> price_adult;
    public List<Prices> price_baby;
    public List<Prices> price_inf;
    public Integer delivery;
    public String online_reserve;
    public String online_reserve_type;
    public Integer visa_credit;
    public Integer pre_price_adl;
    public Integer pre_price_chl;
    public Integer pre_price_inf;
    public String agent_name;
    /**
     * The my_select counters start at 0 rather than null, so they can be unboxed, incremented or
     * summed without a null check; model starts true.
     */
    public Integer my_select_adult = 0;
    public Integer my_select_child = 0;
    public Integer my_select_inf = 0;
    public boolean model = true;
}
