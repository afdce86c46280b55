// Stand-in for com.ali.uneversaldatetools, a library not served by any registry (named in the README),
// written from the app's callers (common_context/my_class/convert_date/Hijrah.java).
package com.ali.uneversaldatetools.model;

/** A calendar date as year, month (1..12) and day of month. */
public class DateModel
{
    public int year;
    public int month;
    public int day;

    public DateModel()
    {
    }

    public DateModel(int year, int month, int day)
    {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public String toString()
    {
        return year + "/" + month + "/" + day;
    }
}
