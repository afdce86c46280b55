/*
 * Serializable holder of a time_stamp alongside year, month, day and time parts under j_, m_ and
 * h_ prefixes, with five format strings per prefix.
 */
package com.selrafen.common_context.models.common;

import java.io.Serializable;

public class DateTimeFormat implements Serializable {

    /**
     * Boxed Long, so an unset timestamp is null rather than 0.
     */
    public Long time_stamp;

    public String short_week;

    public String hour;

    /**
     * Year fields are ints and read 0 when unset, while the other parts are Strings that stay
     * null.
     */
    public int j_year;

    public String j_month;

    public String long_week;

    public String second;

    public String j_long_month;

    public String m_month;

    public String j_day;

    public String minute;

    public String h_day;

    public int h_year;

    public String h_month;

    public int m_year;

    public String h_short_month;

    public String am_pm;

    public String h_long_month;

    public String m_day;

    public String m_long_month;

    public String j_short_month;

    public String m_short_month;

    /**
     * The format fields start as empty strings, so reading one before it is filled gives "" rather
     * than null.
     */
    public String j_format1 = "";

    public String m_format1 = "";

    public String h_format1 = "";

    public String j_format2 = "";

    public String m_format2 = "";

    public String h_format2 = "";

    public String j_format3 = "";

    public String m_format3 = "";

    public String h_format3 = "";

    public String m_format4 = "";

    public String j_format4 = "";

    public String h_format4 = "";

    public String m_format5 = "";

    public String j_format5 = "";

    public String h_format5 = "";
}
