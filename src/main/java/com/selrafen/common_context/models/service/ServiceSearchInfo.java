/*
 * Holds the settings of a service search with defaults: auto_search is off, Type is 1, the other
 * counters are 0, Destination is a city whose name_en is Mashhad, and the service type's name_en
 * is medical services. Destination is built by a field initializer and service_type by the
 * constructor, which runs after all field initializers, so both are fresh objects for each
 * instance.
 */
package com.selrafen.common_context.models.service;

import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.service_type.ServiceType;

import java.io.Serializable;

public class ServiceSearchInfo implements Serializable {

//    سرچ خودکار
    public boolean auto_search = false;
//    نوع جستجو
    public int type_search_area = 0;

//    نوع جستجو
    public int type_search = 0;
//    تایپ جستجو
    public int Type =1;
//    شماره جستجو
    public int SearchId =0;
//    نوع خدمت
    public ServiceType service_type;
    /**
     * FromDate has no default and is null until set.
     */
    public DateTimeFormat FromDate;
    public CityList Destination =SetDestination();


    public ServiceSearchInfo() {
        service_type=SetServiceType();
    }

    private CityList SetDestination() {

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

    private ServiceType SetServiceType() {
        ServiceType instance=new ServiceType();

        instance.disabled=false;
        instance.id= 36;
        instance.name="خدمات پزشکی";
        instance.name_en="medical services";
        instance.name_fa="خدمات پزشکی";
        instance.text="خدمات پزشکی";

        return instance;
    }
}
