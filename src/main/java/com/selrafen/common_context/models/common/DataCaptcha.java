/*
 * Groups captchaID and base64 with the search dates, reserve entries, a link and guest and infant
 * counts in one serializable holder.
 */
package com.selrafen.common_context.models.common;

import com.selrafen.common_context.models.hotel.HotelListData;

import java.io.Serializable;
import java.util.List;

public class DataCaptcha implements Serializable {

    public int captchaID;

    public String base64;

    public int infant;

    public SearchCaptcha search;

    public List<HotelListData> reserveData;

    public String link;

    public int guests;
}
