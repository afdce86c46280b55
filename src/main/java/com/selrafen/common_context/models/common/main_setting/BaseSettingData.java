/*
 * Serializable app settings, from update details and contact strings to per-section colours and
 * backgrounds, with ConfigData nested in config. Every String field starts as "", so an unset
 * string reads as empty rather than null; the int fields start at 0 and config starts null.
 */
package com.selrafen.common_context.models.common.main_setting;

import java.io.Serializable;

public class BaseSettingData implements Serializable {

    public String version = "";

    public String update_url = "";

    /**
     * An int, so a value that was never set reads as 0, and code must treat 0 as that unset case.
     */
    public int update_type;

    public String update_message = "";

    public String logo = "";

    public String tell = "";

    public String address = "";

    public String email = "";

    /**
     * The only field without a default, so callers must check it for null before reading
     * ConfigData flags.
     */
    public ConfigData config;

    public String alert = "";

    public String componyNameSite = "";

    public int private_setting;

    public int optional_btn_show;

    public String optional_btn_text = "";

    public String optional_btn_icon_color = "";

    /**
     * The optional button background comes as three colour strings, start, center and end, each
     * empty until set.
     */
    public String bg_color_optional_btn_start = "";

    public String bg_color_optional_btn_center = "";

    public String bg_color_optional_btn_end = "";

    public int optional_btn_open_url_type;

    public String optional_btn_url = "";

    public String ga_trackingId = "";

    public int last_update_city;

    public String slogan = "";

    /**
     * Header colours follow the same start, center and end triple, with header_text_color kept
     * separate.
     */
    public String header_color_start = "";

    public String header_color_center = "";

    public String header_color_end = "";

    public String header_text_color = "";

    /**
     * Background strings, one per screen or service, from splash through request_tour.
     */
    public String splash_bg = "";

    public String hotel_bg = "";

    public String bus_bg = "";

    public String tour_bg = "";

    public String flight_bg = "";

    public String main_menu_bg = "";

    public String international_flight_bg = "";

    public String service_bg = "";

    public String train_bg = "";

    public String visa_bg = "";

    public String online_payment_bg = "";

    public String request_tour_bg = "";

    public String tab_indicator_color = "";

    public String tab_text_color_normal = "";

    public String tab_text_color_selected = "";

    public String tab_background_color = "";

    public String menu_background_color = "";

    public String search_button_color_start = "";

    public String search_button_color_center = "";

    public String search_button_color_end = "";

    public String stepper_old_background = "";

    public String stepper_icon_background = "";

    public String stepper_current_background = "";

    /**
     * From here each of seven sections, flighti through about_us, has its own start, center and
     * end background trio, matching the icon colour fields below.
     */
    public String bg_color_flighti_start = "";

    public String bg_color_flighti_center = "";

    public String bg_color_flighti_end = "";

    public String bg_color_flight_start = "";

    public String bg_color_flight_center = "";

    public String bg_color_flight_end = "";

    public String bg_color_bus_start = "";

    public String bg_color_bus_center = "";

    public String bg_color_bus_end = "";

    public String bg_color_hotel_start = "";

    public String bg_color_hotel_center = "";

    public String bg_color_hotel_end = "";

    public String bg_color_tour_start = "";

    public String bg_color_tour_center = "";

    public String bg_color_tour_end = "";

    public String bg_color_contact_us_start = "";

    public String bg_color_contact_us_center = "";

    public String bg_color_contact_us_end = "";

    public String bg_color_about_us_start = "";

    public String bg_color_about_us_center = "";

    public String bg_color_about_us_end = "";

    /**
     * One icon colour per section, in the same order as the background trios above.
     */
    public String icon_color_flighti = "";

    public String icon_color_flight = "";

    public String icon_color_bus = "";

    public String icon_color_hotel = "";

    public String icon_color_tour = "";

    public String icon_color_contact_us = "";

    public String icon_color_about_us = "";
}
