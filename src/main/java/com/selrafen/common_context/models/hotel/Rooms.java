/*
 * One bookable room offer: its name, sell key, meal type, prices, capacities, inventory, online
 * flag and a price list for each night.
 */
package com.selrafen.common_context.models.hotel;

import java.io.Serializable;
import java.util.List;

public class Rooms implements Serializable {
    public String Name, sellKey, SourceRoomModel, MealType;
    public int price, extraPrice, rackPrice, room_capacity, room_extra_capacity;
    public int SourceRoomId, inventory,nightCount,count,my_count_select_room;
    public boolean isOnline;
    public List<Nights> nights;

}
