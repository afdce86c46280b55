// Stand-in for saman.zamani.persiandate, a library not served by any registry (named in the README),
// written from the app's callers (common_context/my_class/convert_date/Jalali.java).
package saman.zamani.persiandate;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

/**
 * One instant, read as a Jalali (Solar Hijri) date-time in the JVM's default time zone.
 * Leap years follow the arithmetic 33-year rule (a year y is leap when (25y + 11) mod 33 < 8),
 * which agrees with the official calendar for 1210..1634 AP (1831..2256 CE).
 */
public class PersianDate
{
    /** Epoch day (days since 1970-01-01) of 1 Farvardin 1 AP counted back by the rule above, so that 1 Farvardin 1403 = 2024-03-20. */
    private static final long EPOCH_DAY_OF_1_1_1 = -492268L;

    private long time_ms;

    public PersianDate()
    {
        this(System.currentTimeMillis());
    }

    public PersianDate(Long time_ms)
    {
        this.time_ms = time_ms;
    }

    /** Sets this date to the given Jalali date and time in the default time zone; month and day overflow roll on. */
    public PersianDate initJalaliDate(int year, int month, int day, int hour, int minute, int second)
    {
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        long epoch_day = yearStart(year) + monthOffset(month) + day - 1;
        LocalDateTime local = LocalDate.ofEpochDay(epoch_day).atStartOfDay()
                .plusHours(hour).plusMinutes(minute).plusSeconds(second);
        time_ms = local.atZone(zone()).toInstant().toEpochMilli();
        return this;
    }

    public Long getTime()
    {
        return time_ms;
    }

    public int getShYear()
    {
        return fields()[0];
    }

    public int getShMonth()
    {
        return fields()[1];
    }

    public int getShDay()
    {
        return fields()[2];
    }

    /** 0 for Saturday through 6 for Friday, the order of the app's week_name array. */
    public int getDayOfWeek()
    {
        return Math.floorMod(localDateTime().toLocalDate().toEpochDay() + 5, 7);
    }

    public int getHour()
    {
        return localDateTime().getHour();
    }

    public int getMinute()
    {
        return localDateTime().getMinute();
    }

    public int getSecond()
    {
        return localDateTime().getSecond();
    }

    public static boolean isLeap(int year)
    {
        return Math.floorMod(25L * year + 11, 33) < 8;
    }

    public static int monthLength(int year, int month)
    {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeap(year) ? 30 : 29;
    }

    /** year, month, day of this instant in the Jalali calendar. */
    private int[] fields()
    {
        long epoch_day = localDateTime().toLocalDate().toEpochDay();
        int year = (int) Math.floorDiv((epoch_day - EPOCH_DAY_OF_1_1_1) * 33, 12053) + 1;
        while (yearStart(year + 1) <= epoch_day) year++;
        while (yearStart(year) > epoch_day) year--;
        int day_of_year = (int) (epoch_day - yearStart(year)); // 0-based
        int month = day_of_year < 186 ? day_of_year / 31 + 1 : (day_of_year - 6) / 30 + 1;
        int day = day_of_year - monthOffset(month) + 1;
        return new int[]{year, month, day};
    }

    /** Epoch day of 1 Farvardin of the given year. */
    private static long yearStart(long year)
    {
        long leaps_before = Math.floorDiv(8 * (year - 1) + 29, 33); // leap years in 1..year-1
        return EPOCH_DAY_OF_1_1_1 + 365 * (year - 1) + leaps_before;
    }

    /** Days in the year before the first of the month. */
    private static int monthOffset(int month)
    {
        return month <= 7 ? 31 * (month - 1) : 30 * (month - 1) + 6;
    }

    private LocalDateTime localDateTime()
    {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(time_ms), zone());
    }

    private static ZoneId zone()
    {
        return TimeZone.getDefault().toZoneId();
    }

    @Override
    public String toString()
    {
        int[] f = fields();
        return f[0] + "/" + f[1] + "/" + f[2];
    }
}
