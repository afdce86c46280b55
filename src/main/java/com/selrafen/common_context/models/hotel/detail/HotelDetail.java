/*
 * A hotel detail payload that groups the image gallery, the feature list and the hotel record
 * itself.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;
import java.util.List;

public class HotelDetail implements Serializable {
    public List<Galleries> gallery;
    public List<Features> features;
    public Hotel hotel;

}
