/*
 * One hotel rule with a category, name, description and type, all strings.
 */
package com.selrafen.common_context.models.hotel.detail;

import java.io.Serializable;

public class HotelRules implements Serializable {
    public String category, name, description;
    public String type;
}
