/*
 * Collects the fields of a tour request, pre-filled with defaults: one adult, tour_type 1, type
 * "tour", and preset origin and destination cities. Field initializers build those two CityList
 * objects through private helpers, so each new instance gets its own copies, and changing one
 * instance's copy leaves other instances unaffected.
 */
package com.selrafen.common_context.models.request_tour;

import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;

import java.io.Serializable;

public class RequestTourInfo implements Serializable {

    public String id;
    public String type = "tour";

    public int captcha_id = 0;
    /**
     * Field initializers run in declaration order before any constructor body. These helper calls
     * read no other field, so that order does not matter here.
     */
    public CityList Origin = SetOrigin();
    public CityList Destination = SetDestination();
    public String CaptchaCode;
    public String desc;
    public int notif_type = 0;

    public String hotel_name;
    public int hotel_star = 0;
    public int room_type = 0;

    public int adult_count = 1;
    public String family;
    public int baby_count = 0;
    public int inf_count = 0;
    public String tour_kind;


    public int tour_type = 1;

    public String mobile;

    /**
     * The date fields have no default and stay null until set.
     */
    public DateTimeFormat to_date ;
    public DateTimeFormat from_date ;

    /**
     * Returns a new CityList whose name_en is Mashhad, marked with type "city".
     */
    private CityList SetOrigin() {

        CityList instance=new CityList();

        instance.city_id="510020";
        instance.name="مشهد";
        instance.name_en="Mashhad";
        instance.state_name="خراسان رضوی";
        instance.country_code="IR";
        instance.country_id="0";
        instance.type ="city";

        return instance;

    }
    private CityList SetDestination() {

        CityList instance=new CityList();

        instance.city_id="760013";
        instance.name="کیش";
        instance.name_en="Kish";
        instance.state_name="هرمزگان";
        instance.country_code="IR";
        instance.country_id="0";
        instance.type = "city";

        return instance;

    }
}
