/*
 * One room in a reservation with its sell key, prices, extra capacity and details, user discount,
 * guests, chosen extra guest count and room name.
 */
package com.selrafen.common_context.models.hotel.data_reserv;

import java.io.Serializable;
import java.util.List;

public class RoomReserv implements Serializable {
    public String SellKey = "";
    public int extraPrice, rackPrice, roomExtraCapacity, discountUser;
    public List<ExtraDetail> ExtraDetail;
    public List<Guest> Guests;
    public int selected_extra_guests = 0;
    public String room_name = "";
}
