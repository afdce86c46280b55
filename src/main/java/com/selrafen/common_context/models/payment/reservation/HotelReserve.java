/*
 * Holds a hotel's descriptive data as String fields. The field names match those of the
 * HotelReserve class in the payment package, so one serialized record can fill either class.
 */
package com.selrafen.common_context.models.payment.reservation;

import java.io.Serializable;

public class HotelReserve implements Serializable{

    public String hotel_id;
    public String name;
    public String name_fa;
    public String name_en;
    public String star;
    public String address;
    public String city_name;
    public String long_desc;

    public String thumbnail;
    public String image_big;

    public String lat;
    public String lng;
    public String short_desc;

}
