/*
 * Holds one package of a tour listing, stored in DataList.packages. Day and night counts arrive as
 * strings. The class also carries travel, carrier and hotel data, and a list of Prices under
 * two_bed_price.
 */
package com.selrafen.common_context.models.tour;

import java.io.Serializable;
import java.util.List;

public class Packages implements Serializable {

    public String id;
    public String title;
    public boolean model;
    public String from_dateP;
    public String from_date;
    public String to_dateP;
    public String to_date;
    public String days_count;
    public String nights_count;
    public Integer travel_type;
    public String travel_type_title;
    public String company;
    public Integer carrier;
    public List<Prices> two_bed_price;
    public String stay_night;
    public Integer delivery;
    public String visa_credit;
    public String company_yata;
    public String residence_name;
    public Integer star;
    public String starTitle;
    public String num_residence;
    public Integer num_enter;
    public String passport_name;
    public String goal_travel_name;

    /**
     * Long with no initializer, so both stay null until set, unlike DataList.local_id which starts
     * at 0L.
     */
    public Long local_id;
    public Long local_tour_id;
    /**
     * Primitive ints read as 0 when the JSON omits them.
     */
    public int online_reserve_type;
    public int online_reserve;








}
