/*
 * Serializable record of an agency profile. It holds ids for its city, state and country, admin
 * and support contacts, phone, email and web details, descriptive text, images and a rank. It also
 * lists members, gallery images and social links. Coordinates and rank are kept as strings.
 */
package com.selrafen.common_context.models.agent;

import java.io.Serializable;
import java.util.List;

public class Agent implements Serializable
{

    public Integer id;
    public Integer city_id;
    public Integer state_id;
    public Integer country_id;
    /**
     * Boxed Integer flags, so unlike an int they can be null when no value was set.
     */
    public Integer show_cell;
    public Integer show_map;

    public String name;
    public String admin_fname;
    public String admin_lname;
    public String admin_mobile;
    public String admin_phone;
    public String support_fname;
    public String support_lname;
    public String support_email;
    public String support_phone;
    public String email;
    public String telephone;
    public String cellphone;
    public String fax;
    public String website;
    public String about_us;
    public String service_list;
    public String address;
    public String lat;
    public String lng;
    public String logo;
    public String image;
    public String license_nimber;
    public String image_big;
    public String text;
    public String state_name;
    public String city_name;
    public String country_name;
    public String rank;

    public List<Members> members;
    public List<GalleryAgent> gallery;
    public List<Social> social;

}
