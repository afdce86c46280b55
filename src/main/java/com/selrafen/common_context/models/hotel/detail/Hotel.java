/*
 * A full hotel detail record that holds every scalar value as a string, numeric ones included,
 * plus a list of rules and a structured user rating.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;
import java.util.List;

public class Hotel implements Serializable {
    public String hotel_id, long_desc, short_desc, star, grade, thumbnail, image_big, country_code, country_name,
            user_rate, category_id, score_avg, scores_count, lat, lng, address, discharge_time, delivery_time,
            create_year, rebuilding_year, floors_count, website, phone, extraditable,
            extraditable_conditions, extraditable_desc, currency, name_fa, name_en, name, city_name, city_id,
            age_child, global_rank, hotel_id_eghamat, social_json, discount_percent;

    /**
     * The same HotelRules type that HotelData uses for its rules_fa list.
     */
    public List<HotelRules> rules_fa;
    public UserRateJson user_rate_json;
}
