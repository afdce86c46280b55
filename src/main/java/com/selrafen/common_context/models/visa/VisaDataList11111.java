/*
 * Serializable visa listing record with ids, provider key, title, image, agent and destination
 * fields, a phone, a date range, a minimum price and a VisaPackage list in visa_review. Every
 * field except phone also appears under the same name in Visa, which instead holds a telephone
 * field.
 */
package com.selrafen.common_context.models.visa;

import com.selrafen.common_context.models.visa.detail.VisaPackage;

import java.io.Serializable;
import java.util.List;

public class VisaDataList11111 implements Serializable {

    public String id;
    public String providerKey;
    public String title;
    public String image;
    public String owner;
    public Integer VisaKey;
    public Integer destination_id;
    public Integer agent_id;
    public Integer packageId;
    public String agent_name;
    public String destination_name;
    public String phone;
    public Integer main_id;
    public Integer user_id_api;
    public String displayVisa;
    public List<VisaPackage> visa_review;
    public Integer min_price;
    public String from_date;
    public String to_date;
    public Integer visa_id;
    public Integer ids;

}
