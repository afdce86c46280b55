/*
 * Holds one calendar day's state; every field has a default, so a new instance holds no nulls.
 */
package com.selrafen.common_context.models.calendar;

public class DayInfo {
    public Long time_stamp = 0L;
    public String title = "";
    public boolean clickable = false;
    public boolean selected = false;
    public boolean is_today = false;
}
