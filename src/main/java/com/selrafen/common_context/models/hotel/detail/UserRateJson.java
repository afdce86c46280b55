/*
 * A user rating split into rate, price, room, facility and position, each kept as a string.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;

public class UserRateJson implements Serializable {
    public String rate;
    public String price;
    public String room;
    public String facility;
    public String position;
}
