/*
 * Converts between epoch-millisecond timestamps and Jalali dates with the PersianDate library.
 * ConvertTimeStamp formats with pattern "Y/m/d/w" and reads the slash-separated parts by position
 * into year, month, day and week. The raw month and day text goes into the string fields.
 * ConvertDateString builds a Jalali date at 12:00:00 from "year/month/day" and returns its
 * millisecond time.
 */
package com.selrafen.common_context.my_class.convert_date;

import com.selrafen.common_context.my_class.PublicFunction;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

public class Jalali
{
    public int day=0;
    public int month=0;
    public int year=0;
    public int week=0;
    public String str_day = "";
    public String str_month = "";
    public Long timeStamp= Long.valueOf(0);

    public void ConvertTimeStamp(Long time_stamp)
    {
        timeStamp = time_stamp;

        PersianDate persianDate = new PersianDate(time_stamp);
        // The indices 0 to 3 used below depend on this pattern's field order; changing the pattern
        // means changing them too.
        String date = new PersianDateFormat("Y/m/d/w").format(persianDate);

        String[] codes = date.split("/");
        year =Integer.valueOf(codes[0]);
        month = Integer.valueOf(codes[1]);
        day = Integer.valueOf(codes[2]);
        week = Integer.valueOf(codes[3]);

        str_month = codes[1];
        str_day = codes[2];

        str_month = PublicFunction.persianToEnglish(str_month);
        str_day = PublicFunction.persianToEnglish(str_day);
    }


    public static Long ConvertDateString(String dateString)
    {
        String[] codes = dateString.split("/");
        Long timestamp = 0L;
        PersianDate persianDate = new PersianDate();
        // The date is set at noon. A string with fewer than three parts or non-numeric parts
        // throws rather than returning 0.
        PersianDate pesianOutDate = persianDate.initJalaliDate(Integer.valueOf(codes[0]),Integer.valueOf(codes[1]),Integer.valueOf(codes[2]),12,0,0);
        timestamp = pesianOutDate.getTime();
        return timestamp;
    }
}
