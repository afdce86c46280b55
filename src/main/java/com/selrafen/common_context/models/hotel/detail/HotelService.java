/*
 * A hotel service with a type, label and description, and an Integer price that can be null.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;

public class HotelService implements Serializable {
    public String type, label, description;
    public Integer price;
}
