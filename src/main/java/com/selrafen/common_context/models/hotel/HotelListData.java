/*
 * One hotel search hit with its minimum price, star, sort order, discount, source ids, bookable
 * rooms and a nested HotelData description.
 */
package com.selrafen.common_context.models.hotel;

import java.io.Serializable;
import java.util.List;

public class HotelListData implements Serializable {
    /**
     * Boxed, so these stay null when the JSON leaves them out.
     */
    public Integer MinPrice, star, sort, discountSite;
    public int SearchId,nightCount,SourceHotelId;
    public List<Rooms> Rooms;
    public String AfraCityId, AfraHotelId, HotelName, HotelNameCategory;
    public String SourceCityId, SourceHotelApi;
    public HotelData HotelData;

}
