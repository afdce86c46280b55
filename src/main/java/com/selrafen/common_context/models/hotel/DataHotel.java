/*
 * A hotel search result that holds the matching hotels and their filter options, along with trip
 * and search ids, the city name, a price and captcha fields.
 */
package com.selrafen.common_context.models.hotel;

import com.selrafen.common_context.models.filter.FilterOptions;

import java.io.Serializable;
import java.util.List;

public class DataHotel implements Serializable {
    public int Triptype, facturePrice, search_id, captcha_id;
    public String CityName, captcha_img;
    public FilterOptions filterOptions;
    public List<HotelListData> data;
}
