/*
 * Describes one package of a service: its dates, capacities, per-age prices and the counts a user
 * has chosen. Prices appear both as a single pre-price Integer and as a list of Prices, for each
 * of adult, child and infant.
 */
package com.selrafen.common_context.models.service.detail;

import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.common_context.models.service.Programs;
import com.selrafen.common_context.models.tour.Prices;

import java.io.Serializable;
import java.util.List;

public class ServicePackage implements Serializable {

    public String description;
    public String from_date;
    public Integer id;
    public String logo;
    public Integer status;
    public String title_en;
    public String title_fa;
    public String to_date;

    public List<Galleries> gallery;

    /**
     * A primitive, so it is false when never set.
     */
    public boolean model;
    public Integer adult_pre_price;
    public Integer child_pre_price;
    public Integer inf_pre_price;
    public List<Programs> programs;
    public List<Prices> adult_price;
    public List<Prices> child_price;
    public List<Prices> inf_price;

    public Integer service_id;
    public Integer adult_capacity;
    public Integer child_capacity;
    public Integer inf_capacity;

    public String online_reserve_type;
    public String online_reserve;

    /**
     * These start at 0 on each new object, including one Gson builds through the no-arg
     * constructor when the key is absent.
     */
    public Integer my_select_adult=0;
    public Integer my_select_child=0;
    public Integer my_select_inf=0;


}
