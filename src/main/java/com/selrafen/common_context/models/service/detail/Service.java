/*
 * Describes one service offered by an agent, as a flat record of public fields with no behavior.
 * Numeric values are boxed Integers, so a missing one reads null rather than 0. Text, dates and
 * coordinates are Strings that callers parse themselves. Its packages, programs and extra
 * connections are nested lists of other model classes.
 */
package com.selrafen.common_context.models.service.detail;

import com.google.gson.annotations.SerializedName;
import com.selrafen.common_context.models.service.ExtraConnect;
import com.selrafen.common_context.models.service.Programs;
import com.selrafen.common_context.models.tour.detail.AgentDetail;

import java.io.Serializable;
import java.util.List;

public class Service implements Serializable{

    public Integer active;
    public Integer agent_id;
    public Integer archive;
    public Integer city_id;
    public Integer commission;
    public String city_name;
    public String description;
    public String from_date;
    public String owner;
    public Integer searchid;
    public String telephone;
    public String title_en;
    public Integer ids;
    public String address;
    public String attach;
    public Integer count_session;

    public List<ExtraConnect> extra_connect;
    public String agent_name;
    public Integer final_status;
    public String save_type;
    public String lat;
    public String lng;
    public Integer min_adult_price;
    public Integer min_child_price;
    public Integer min_inf_price;
    public Integer commission_type;
    public String service_type_name;
    public String age_range;
    public Integer api_use;
    public Integer api_use_sell;
    public String audience_name;
    public Integer service_type;
    public String title;

    public Integer is_section;
    public Integer is_special;
    public String meta_desc;
    public String meta_keyword;
    public String use_time;
    public String category_connect_list;
    public String link;
    public String phone;
    public AgentDetail agent_detail;
    public String logo;
    public String NotShowAgentInsertService;
    public Integer show_agent;
    public Integer ask_price;
    public String title_fa;
    public String from_dateP;
    public String to_dateP;
    public String to_date;
    /**
     * id is a String and ids is an Integer; a name-based mapper fills each from its own key.
     */
    public String id;
    public Integer service_key;
    public Integer service_type_id;
    public Integer audience;
    public String from_dateJ;
    public String to_dateJ;

    public String descriptions;

    public List<Programs> programs;
    public List<String> facility;
    public List<String> equipment;
    public List<String> terms_and_conditions;

    /**
     * The key is "package", a Java keyword, so Gson fills _package through this annotation.
     * Renaming the field is harmless, but changing the annotation value breaks the mapping.
     */
    @SerializedName("package")
    public List<ServicePackage> _package;


}
