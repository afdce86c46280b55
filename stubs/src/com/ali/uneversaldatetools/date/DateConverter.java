// Stand-in for com.ali.uneversaldatetools, a library not served by any registry (named in the README),
// written from the app's callers (common_context/my_class/convert_date/Hijrah.java).
package com.ali.uneversaldatetools.date;

import com.ali.uneversaldatetools.model.DateModel;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;

/**
 * Gregorian <-> Hijri through the JDK's java.time.chrono.HijrahDate (the Umm al-Qura calendar),
 * which covers 1300..1600 AH (1882..2174 CE); the app's pickers stay within it. Outside that range a
 * java.time.DateTimeException is thrown. Month and day overflow roll on (day 30 of a 29-day month is
 * the first of the next).
 */
public class DateConverter
{
    public static DateModel GregorianToHijri(int year, int month, int day)
    {
        LocalDate gregorian = LocalDate.of(year, 1, 1).plusMonths(month - 1).plusDays(day - 1);
        HijrahDate hijri = HijrahDate.from(gregorian);
        return new DateModel(hijri.get(ChronoField.YEAR), hijri.get(ChronoField.MONTH_OF_YEAR),
                hijri.get(ChronoField.DAY_OF_MONTH));
    }

    public static DateModel HijriToGregorian(int year, int month, int day)
    {
        HijrahDate hijri = HijrahDate.of(year, 1, 1).plus(month - 1, ChronoUnit.MONTHS).plus(day - 1, ChronoUnit.DAYS);
        LocalDate gregorian = LocalDate.from(hijri);
        return new DateModel(gregorian.getYear(), gregorian.getMonthValue(), gregorian.getDayOfMonth());
    }
}
