/*
 * Carries a single id string, which is null until set.
 */
package com.selrafen.common_context.models.hotel.data_reserv;

import java.io.Serializable;

public class HotelExpired implements Serializable {
    public String id;

}
