/*
 * Serializable visa offer record with descriptive text, meta keyword and description, a date
 * range, status and flag integers, agent and destination references, an AgentDetail, a telephone,
 * and its VisaPackage list in visa_review.
 */
package com.selrafen.common_context.models.visa.detail;

import com.selrafen.common_context.models.tour.detail.AgentDetail;

import java.io.Serializable;
import java.util.List;

public class Visa implements Serializable {
    public String id;
    public String title;
    public String description;
    public String image;
    public String providerKey;
    public String meta_keyword;
    public String meta_desc;
    /**
     * archive, final_status, show_agent, is_special and is_section are boxed, so each is null when
     * absent rather than 0.
     */
    public Integer archive;
    public String from_date;
    public String to_date;
    public Integer final_status;
    public String link;
    public String attach;
    public String descriptions;
    public Integer destination_id;
    public Integer agent_id;
    public Integer user_id_api;
    public Integer ids;
    public String owner;
    public Integer main_id;
    public Integer show_agent;
    public String agent_name;
    public String destination_name;
    public String displayVisa;
    /**
     * VisaKey and visa_key are separate fields that can hold different values, so code reading the
     * key must pick one.
     */
    public Integer VisaKey;
    public List<VisaPackage> visa_review;
    public Integer min_price;
    public Integer is_special;
    public Integer is_section;
    public AgentDetail agent_detail;
    public Integer visa_id;
    public String category_connect_list;
    public String telephone;
    public Integer packageId;
    public Integer visa_key;


}
