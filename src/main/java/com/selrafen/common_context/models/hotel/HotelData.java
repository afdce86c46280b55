/*
 * Describes one hotel for display: its names in several forms, address, coordinates, star, score,
 * rank, times, currency, images, rules and services.
 */
package com.selrafen.common_context.models.hotel;

import com.selrafen.common_context.models.hotel.detail.HotelRules;
import com.selrafen.common_context.models.hotel.detail.HotelService;

import java.io.Serializable;
import java.util.List;

public class HotelData implements Serializable {
    public String  address_en, website, currency, discharge_time, delivery_time, score_avg, scores_count;
    public String global_rank, image_big, short_desc, star, lat, lng, address, extraditable, category;
    public String hotel_id, name, name_fa, name_en, thumbnail;
    /**
     * This is a primitive int, while the score fields nearby are strings.
     */
    public int user_rate;
    public List<HotelRules> rules_fa;
    public List<HotelService> services;

}
