/*
 * Builds a DateTimeFormat holding one instant in the Jalali, Gregorian and Hijri calendars. The
 * timestamp goes through each of the three converters, and the numbers and padded strings are
 * copied over. Month and weekday names come from string-array resources, and five text layouts are
 * composed per calendar. The weekday name comes from the Gregorian converter's week index and is
 * shared by all three calendars. Out-of-range indexes fall back to slot 12 of each month array and
 * slot 7 of the week array, so those arrays need at least 13 and 8 entries.
 */
package com.selrafen.common_context.my_class.convert_date;

import android.content.Context;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.common.DateTimeFormat;

public class MakeDateFormat
{
    /**
     * Uses the device clock at call time.
     */
    public static DateTimeFormat getCurrentTimeFormat(Context context)
    {
        return getTimeFormat(context, System.currentTimeMillis());
    }

    public static DateTimeFormat getTimeFormat(Context context,Long time_stamp)
    {
        DateTimeFormat dateTimeFormat=new DateTimeFormat();

        Jalali date_ = new Jalali();
        date_.ConvertTimeStamp(time_stamp);
        dateTimeFormat.time_stamp=time_stamp;
        dateTimeFormat.j_year=date_.year;
        dateTimeFormat.j_month=date_.str_month;
        dateTimeFormat.j_day=date_.str_day;

        // Month 1..12 maps to array index 0..11, so month 7 reads index 6. Anything else reads the
        // fallback at index 12.
        if(date_.month >=1 && date_.month <= 12)
            dateTimeFormat.j_long_month=context.getResources().getStringArray(R.array.jalali_months)[date_.month-1];
        else
            dateTimeFormat.j_long_month=context.getResources().getStringArray(R.array.jalali_months)[12];

        Milady date_m =new Milady();
        date_m.ConvertTimeStamp(time_stamp);

        dateTimeFormat.m_year=date_m.year;
        dateTimeFormat.m_month=date_m.str_month;
        dateTimeFormat.m_day = date_m.str_day;
        // The am/pm marker and the hour, minute and second strings come only from the Gregorian
        // conversion.
        dateTimeFormat.am_pm = date_m.am_pm;
        dateTimeFormat.hour = date_m.str_hour;
        dateTimeFormat.minute = date_m.str_minute;
        dateTimeFormat.second = date_m.str_second;

        if(date_m.month >= 1 && date_m.month <= 12)
        {
            dateTimeFormat.m_long_month=context.getResources().getStringArray(R.array.milady_months)[date_m.month-1];
            dateTimeFormat.m_short_month=context.getResources().getStringArray(R.array.milady_months_short)[date_m.month-1];
        }
        else
        {
            dateTimeFormat.m_long_month=context.getResources().getStringArray(R.array.milady_months)[12];
            dateTimeFormat.m_short_month=context.getResources().getStringArray(R.array.milady_months_short)[12];
        }

        // Index 0 is Saturday through 6 for Friday, as set in Milady; any other value reads the
        // fallback at index 7.
        if(date_m.week >=0 && date_m.week <= 6)
            dateTimeFormat.long_week=context.getResources().getStringArray(R.array.week_name)[date_m.week];
        else
            dateTimeFormat.long_week=context.getResources().getStringArray(R.array.week_name)[7];

        // The Hijri fields come from the timestamp shifted forward one day inside
        // Hijrah.ConvertTimeStamp, so they can differ from the other two calendars' day.
        Hijrah date_h=new Hijrah();
        date_h.ConvertTimeStamp(time_stamp);
        if(date_h.month >= 1 && date_h.month <= 12)
            dateTimeFormat.h_long_month = context.getResources().getStringArray(R.array.hijrah_months)[date_h.month-1];
        else
            dateTimeFormat.h_long_month = context.getResources().getStringArray(R.array.hijrah_months)[12];

        dateTimeFormat.h_year = date_h.year;
        dateTimeFormat.h_month = date_h.str_month;
        dateTimeFormat.h_day = date_h.str_day;

        // format1 is numeric with padded month and day, using "/" for Jalali and Hijri and "-" for
        // Gregorian.
        dateTimeFormat.j_format1 = date_.year+"/"+date_.str_month+"/"+date_.str_day;
        dateTimeFormat.m_format1 = date_m.year+"-"+date_m.str_month+"-"+date_m.str_day;
        dateTimeFormat.h_format1 = date_h.year+"/"+date_h.str_month+"/"+date_h.str_day;

        // format2 uses the unpadded int day, e.g. day 5 gives "5 " followed by the month name.
        dateTimeFormat.j_format2=date_.day+" "+dateTimeFormat.j_long_month;
        dateTimeFormat.m_format2=date_m.day+" "+dateTimeFormat.m_long_month;
        dateTimeFormat.h_format2=date_h.day+" "+dateTimeFormat.h_long_month;

        // format3 is the weekday name plus year, format4 adds day and month name, and format5
        // drops the year from format4.
        dateTimeFormat.j_format3=dateTimeFormat.long_week+" "+date_.year;
        dateTimeFormat.m_format3=dateTimeFormat.long_week+" "+date_m.year;
        dateTimeFormat.h_format3=dateTimeFormat.long_week+" "+date_h.year;

        dateTimeFormat.j_format4=dateTimeFormat.long_week+" "+date_.day+" "+dateTimeFormat.j_long_month+" "+date_.year;
        dateTimeFormat.m_format4=dateTimeFormat.long_week+" "+date_m.day+" "+dateTimeFormat.m_long_month+" "+date_m.year;
        dateTimeFormat.h_format4=dateTimeFormat.long_week+" "+date_h.day+" "+dateTimeFormat.h_long_month+" "+date_h.year;

        dateTimeFormat.j_format5=dateTimeFormat.long_week+" "+date_.day+" "+dateTimeFormat.j_long_month;
        dateTimeFormat.m_format5=dateTimeFormat.long_week+" "+date_m.day+" "+dateTimeFormat.m_long_month;
        dateTimeFormat.h_format5=dateTimeFormat.long_week+" "+date_h.day+" "+dateTimeFormat.h_long_month;

        return dateTimeFormat;
    }
}
