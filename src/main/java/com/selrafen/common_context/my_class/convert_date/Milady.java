/*
 * Handles Gregorian dates with SimpleDateFormat in the default locale and time zone.
 * ConvertTimeStamp formats one pattern, splits on "/" and fills the fields by position. The
 * weekday index is worked out separately with an English formatter. The static helpers turn
 * "yyyy-MM-dd" into a noon timestamp, a timestamp into "yyyy/MM/dd", and a timestamp into a
 * Saturday-based weekday index.
 */
package com.selrafen.common_context.my_class.convert_date;

import com.selrafen.common_context.my_class.PublicFunction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Milady
{
    public int day=0;
    public int month=0;
    public int year=0;
    public String str_day = "";
    public String str_month = "";
    public  String am_pm = "";
    public String str_hour = "";
    public String str_minute = "";
    public String str_second = "";
    /**
     * timeStamp and week have package access; MakeDateFormat reads week from the same package.
     */
    Long timeStamp = Long.valueOf(0);
    int week = 0;

    public void ConvertTimeStamp(Long time_stamp)
    {
        timeStamp = time_stamp;
        // Split parts by index: 0 year, 1 month, 2 day, 3 am/pm marker, 4 hour on the 24-hour
        // clock, 5 minute, 6 second, 7 weekday. Part 7 is not read here.
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd/a/HH/mm/ss/E");
        String Record_ = simpleDateFormat.format(new Date(time_stamp));
        String[] codes = Record_.split("/");
        year =Integer.valueOf(codes[0]);
        month = Integer.valueOf(codes[1]);
        day = Integer.valueOf(codes[2]);

        str_month = codes[1];
        str_day = codes[2];
        am_pm = codes[3];
        str_hour = codes[4];
        str_minute = codes[5];
        str_second = codes[6];

        str_month = PublicFunction.persianToEnglish(str_month);
        str_day = PublicFunction.persianToEnglish(str_day);
        str_hour = PublicFunction.persianToEnglish(str_hour);
        str_minute = PublicFunction.persianToEnglish(str_minute);
        str_second = PublicFunction.persianToEnglish(str_second);

        // Weekday names are formatted with English abbreviations whatever the default locale.
        switch (new SimpleDateFormat("E", Locale.ENGLISH).format(new Date(time_stamp)))
        {
            // Saturday is 0 and Friday is 6. If no case matches, week keeps its earlier value: 0
            // on a new object, or whatever an earlier call set.
            case "Sat":
                week = 0;
                break;
            case "Sun":
                week = 1;
                break;
            case "Mon":
                week = 2;
                break;
            case "Tue":
                week = 3;
                break;
            case "Wed":
                week = 4;
                break;
            case "Thu":
                week = 5;
                break;
            case "Fri":
                week = 6;
                break;
        }
        month = Integer.valueOf(codes[1]);
    }

    /**
     * Expects "yyyy-MM-dd" and returns that day at 12:00:00 in the default time zone, or 0 if
     * parsing throws. The default lenient parsing rolls out-of-range fields over rather than
     * failing, so month 13 lands in the next year.
     */
    public static Long ConvertDateString(String dateString)
    {
        Long timestamp = 0L;
        String Sdate = dateString + " 12:00:00";
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date=simpleDateFormat.parse(Sdate);
            timestamp = date.getTime();
        }
        catch (Exception ex)
        {

        }
        return timestamp;
    }


    /**
     * Formats in the default time zone, so the same timestamp can give a different day on another
     * device setting.
     */
    public static String ConvertTimeStampToString(Long timestamp)
    {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
        String Record_ = simpleDateFormat.format(new Date(timestamp));
        return Record_;
    }

    /**
     * Returns 0 for Saturday through 6 for Friday, whatever the default locale.
     */
    public static int getDayOfWeek(Long timestamp)
    {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("E", Locale.ENGLISH);
        String day = simpleDateFormat.format(new Date(timestamp));
        // Stays 0, the same as Saturday, if the abbreviation matches no case.
        int PersianDayOfWeek=0;

        switch (day)
        {
            case "Sat":
                PersianDayOfWeek = 0;
                break;
            case "Sun":
                PersianDayOfWeek = 1;
                break;
            case "Mon":
                PersianDayOfWeek = 2;
                break;
            case "Tue":
                PersianDayOfWeek = 3;
                break;
            case "Wed":
                PersianDayOfWeek = 4;
                break;
            case "Thu":
                PersianDayOfWeek = 5;
                break;
            case "Fri":
                PersianDayOfWeek = 6;
                break;
        }
        return PersianDayOfWeek;
    }
}
