/*
 * One transport leg of a tour package. It holds route cities, outbound and return date and time,
 * carrier and class data, capacity, and adult, child and baby fares.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class PackageTransportation implements Serializable {

    public String id;
    public String source_city_name;
    public String allow_bar;
    public String dest_city_name;
    public String date;
    public String time;
    public String re_date;
    public String re_time;
    public String fly_num;
    public String type;
    public String fly_type;
    public String transportation_name;
    public String transportation_company_yata;
    public String air_bus_type;
    public String trans_class;
    public String trans_class_name;
    public String capacity;
    public String count_step;
    public String desc;

    /**
     * Fares are strings, so parse them before arithmetic, and each is null when the JSON omits it.
     */
    public String adult_price;
    public String baby_price;
    public String child_price;

}
