/*
 * Checks the Jalali, Hijri and Gregorian converters against fixed instants. The tests turn
 * timestamps into calendar fields and turn date strings back into timestamps. A third test reads
 * the weekday under a Persian default locale.
 */
package com.selrafen.common_context;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selrafen.common_context.my_class.convert_date.Hijrah;
import com.selrafen.common_context.my_class.convert_date.Jalali;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.convert_date.Milady;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarConversionTest {

    /**
     * Builds the local-time instant of that day's noon. clear() drops every field of the current
     * time, milliseconds included. The month is shifted by one because Calendar counts months from
     * 0, so noon(y, 3, d) sets the third month.
     */
    private static long noon(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void jalaliDateOfATimestampAndBack() {
        Jalali jalali = new Jalali();
        // ConvertTimeStamp fills the public fields year, month, day and week that are read below.
        jalali.ConvertTimeStamp(noon(2024, 3, 20));
        assertEquals(1403, jalali.year);
        assertEquals(1, jalali.month);
        assertEquals(1, jalali.day);
        assertEquals(4, jalali.week); // Wednesday, counted from Saturday = 0
        // the leap day of 1399
        assertEquals(noon(2021, 3, 20), (long) Jalali.ConvertDateString("1399/12/30"));
    }

    @Test
    public void hijriDateRoundTrip() {
        // The parsed timestamp is fed straight back, so this checks only the round trip, not which
        // Gregorian day it lands on.
        long timestamp = Hijrah.ConvertDateString("1445/9/1");
        Hijrah hijrah = new Hijrah();
        hijrah.ConvertTimeStamp(timestamp);
        assertEquals(1445, hijrah.year);
        assertEquals(9, hijrah.month);
        assertEquals(1, hijrah.day);
    }

    @Test
    public void theWeekdayIsRightWhateverTheDeviceLanguage() {
        long wednesday = noon(2024, 3, 20);
        Context context = RuntimeEnvironment.getApplication();
        Locale device = Locale.getDefault();
        // The default locale is JVM-wide, so the finally block must restore it; otherwise later
        // tests in the same run would see Persian.
        Locale.setDefault(new Locale("fa"));
        try {
            // The expected name comes from the app's own week_name array at index 4, the slot the
            // converters' week numbering gives Wednesday.
            assertEquals(context.getResources().getStringArray(R.array.week_name)[4],
                    MakeDateFormat.getTimeFormat(context, wednesday).long_week);
            // the calendar's month grid starts its first day under this weekday
            assertEquals(4, Milady.getDayOfWeek(wednesday));
        } finally {
            Locale.setDefault(device);
        }
    }
}
