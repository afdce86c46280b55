/*
 * One step of a package's travel program. Its fields join transport, hotel, service and city
 * shapes, so an entry fills only the group that fits it and the rest stay null. type, service_type
 * and trans_type arrive as free strings.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;
import java.util.List;

public class PackageTravelProgram implements Serializable {

    public String id;
    public String transportation_name;
    public String yata;
    public String source_city_name;
    public String dest_city_name;
    public String title_service;
    public String allow_bar;
    public String date;
    public String time;
    public String re_date;
    public String re_time;
    /**
     * Coordinates as strings, so parse them before any map or distance use.
     */
    public String lat;
    public String lng;
    public String service_type;
    public String type;
    public String from_date;
    public String to_date;
    /**
     * Integer food codes, the same shape as PackageHotelPrice.foods.
     */
    public List<Integer> foods;
    public String from_time;
    public String to_time;
    public String hotel_name;
    public String hotel_name_en;
    public String star;
    public String title;
    /**
     * A String, so sorting by it compares text: "10" sorts before "9".
     */
    public String order;
    public String fly_num;
    public String trans_type;
    public String trans_class;
    public String capacity;
    public String count_step;
    public String service_name;
    public String desc;
    public String choose;
    public String date_start;
    public String date_end;
    public String time_start;
    public String time_end;
    public String city_name;
    public String country_name;
    public String city_name_en;
    public String description;


}
