/*
 * Converts between epoch-millisecond timestamps and Hijri dates, using a Gregorian date as the
 * go-between for DateConverter. ConvertTimeStamp fills the instance fields. It formats the
 * timestamp plus one day as a Gregorian yyyy/MM/dd string in the default time zone, converts that
 * to Hijri, and zero-pads day and month into the string fields. ConvertDateString runs the other
 * way: Hijri "year/month/day" to Gregorian noon, then subtracts one day. The two one-day shifts
 * run in opposite directions.
 */
package com.selrafen.common_context.my_class.convert_date;

import com.ali.uneversaldatetools.date.DateConverter;
import com.ali.uneversaldatetools.model.DateModel;
import com.selrafen.common_context.my_class.PublicFunction;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Hijrah
{
    public Long timeStamp = Long.valueOf(0);
    public int day;
    public int month;
    public int year;
    public String str_day;
    public String str_month;

    public void ConvertTimeStamp(Long time_stamp)
    {
        timeStamp = time_stamp;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
        // The Gregorian date handed to the converter is that of time_stamp plus 86400000 ms (one
        // day), taken in the default time zone.
        String Record_ = simpleDateFormat.format(new Date(time_stamp +86400000));
        String[] codes = Record_.split("/");

        // codes holds year, month and day in that order, matching the yyyy/MM/dd pattern above.
        DateModel date = DateConverter.GregorianToHijri(Integer.valueOf(codes[0]),Integer.valueOf(codes[1]),Integer.valueOf(codes[2]));
        year = date.year;
        month = date.month;
        day = date.day;
        // Pads to two digits, so day 7 becomes "07" while day 12 stays "12"; month is padded the
        // same way below.
        if(day <10)
            str_day = "0"+day;
        else
            str_day = ""+day;

        if(month <10)
        {
            str_month = "0"+month;
        }
        else
        {
            str_month =""+month;
        }
        str_day = PublicFunction.persianToEnglish(str_day);
        str_month = PublicFunction.persianToEnglish(str_month);
    }

    /**
     * Expects "year/month/day" in the Hijri calendar. A short or non-numeric string throws here,
     * since these steps sit outside the try block.
     */
    public static Long ConvertDateString(String dateString)
    {
        String[] codes = dateString.split("/");
        Long timestamp=0L;

        DateModel date = DateConverter.HijriToGregorian(Integer.valueOf(codes[0]),Integer.valueOf(codes[1]),Integer.valueOf(codes[2]));

        int month_ = date.month;
        int day_ = date.day;
        String str_day = "";
        String str_month ="";
        if(day_ <10)
            str_day = "0"+day_;
        else
            str_day = day_+"";

        if(month_ <10)
        {
            str_month = "0"+month_;
        }
        else
        {
            str_month =month_+"";
        }
        str_day = PublicFunction.persianToEnglish(str_day);
        str_month = PublicFunction.persianToEnglish(str_month);

        // Builds a Gregorian "yyyy-MM-dd 12:00:00" string, with month 3 and day 5 written as "03"
        // and "05".
        String Sdate = date.year+"-"+str_month+"-"+str_day+" 12:00:00";
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            Date date1=simpleDateFormat.parse(Sdate);
            // Takes one day back off, the reverse of the one-day shift in ConvertTimeStamp. If
            // parsing fails, the method returns 0.
            timestamp = date1.getTime()-86400000;
        }
        catch (Exception ex)
        {

        }
        return timestamp;
    }
}
