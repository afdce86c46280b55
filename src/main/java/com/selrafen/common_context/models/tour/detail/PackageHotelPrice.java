/*
 * One hotel option inside a package price, held in PackageHotelPrice lists of
 * PackagePrice.hotel_price. It carries hotel identity and images, stay dates and times, and a list
 * of Integer food codes. Room prices per occupancy are kept as strings.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;
import java.util.List;

public class PackageHotelPrice implements Serializable {

    public String service_type;
    public String hotel_id;
    public String id;
    public String from_time;
    public String from_date;
    public String to_time;
    public String to_date;
    public List<Integer> foods;
    public String room_view;
    public String hotel_name;
    public String image_big;
    public String star;
    public String thumbnail;
    /**
     * Every price here is a String, so parse it before comparing or summing.
     */
    public String single_bed_price;
    public String two_bed_price;
    public String suite_price;
    public String child_price;
    public String child_without_bed_price;
    public String extra_bed_price;

}
