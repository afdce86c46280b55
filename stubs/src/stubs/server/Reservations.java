/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the reservations of
 * every booking flow, their payment and their tickets, kept in memory, with the banks and discount
 * codes of the seed stubs/seed/reservations.json.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.ZoneId;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

/**
 * The booking steps every flow shares.
 */
final class Reservations {

    private static final String[] WEEKDAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    //---------------------------------------- dates ----------------------------------------------

    /** The date in the Jalali calendar, "1403/05/12". */
    static String jalali(LocalDate date) {
        return new PersianDateFormat("Y/m/d").format(persian(date));
    }

    /** The date in the Jalali calendar with its weekday, "جمعه 12 مرداد 1403". */
    static String jalali_long(LocalDate date) {
        PersianDate day = persian(date);
        return WEEKDAYS[day.getDayOfWeek()] + " " + day.getShDay() + " " + MONTHS[day.getShMonth() - 1] + " " + day.getShYear();
    }

    private static PersianDate persian(LocalDate date) {
        return new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }
}
