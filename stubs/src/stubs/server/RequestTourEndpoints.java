/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the custom tour
 * requests, kept in memory.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import saman.zamani.persiandate.PersianDate;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.text;

/**
 * tour/getRequestTour (RequestTourStep2Presenter): a request for a tour the agency does not list.
 * The body carries the captcha (CaptchaCode, captcha_id, as Authenticate/Captcha issued it), the
 * two places (source_* and dest_*: id, name, type "city" or "country", as the tour picker
 * tour/GetCityCountryNameTU gives them), from_date and to_date (Jalali "yyyy/mm/dd"), the people
 * (adult_count, baby_count, inf_count), tour_type, hotel_star (1-5), the contact (family, mobile)
 * and desc. A request that passes is kept with a tracking code of its own, which is the reply's
 * data; the message tells the user what happens next. A wrong captcha, an unknown or repeated
 * place, dates not in the future or out of order, no adult or a bad mobile fail with a message.
 */
final class RequestTourEndpoints implements BookingServer.Endpoints {

    /** One kept request. */
    static final class TourRequest {
        String tracking_code, family, mobile, desc;
        String source_name, dest_name;
        LocalDate from_date, to_date;
        int adult_count, baby_count, inf_count, tour_type, hotel_star;
    }

    private final List<TourRequest> requests = new ArrayList<>();

    @Override
    public void register(BookingServer server) {
        server.route("tour/getRequestTour", this::request_tour);
    }

    private JsonObject request_tour(JsonObject body) {
        if (Accounts.solve(number(body, "captcha_id", 0), text(body, "CaptchaCode", "")) == null) {
            return fail("کد امنیتی اشتباه است");
        }
        String source = place(body, "source");
        String dest = place(body, "dest");
        if (source == null || dest == null) {
            return fail("مبدا و مقصد تور را انتخاب کنید");
        }
        if (source.equals(dest)) {
            return fail("مبدا و مقصد نمی تواند یکسان باشد");
        }
        LocalDate from = jalali(text(body, "from_date", ""));
        LocalDate to = jalali(text(body, "to_date", ""));
        if (from == null || to == null) {
            return fail("تاریخ رفت و برگشت را وارد کنید");
        }
        if (!from.isAfter(LocalDate.now())) {
            return fail("تاریخ رفت باید بعد از امروز باشد");
        }
        if (!to.isAfter(from)) {
            return fail("تاریخ برگشت باید بعد از تاریخ رفت باشد");
        }
        TourRequest request = new TourRequest();
        request.family = text(body, "family", "").trim();
        request.mobile = Accounts.digits(text(body, "mobile", ""));
        request.desc = text(body, "desc", "");
        request.source_name = text(body, "source_name", "");
        request.dest_name = text(body, "dest_name", "");
        request.from_date = from;
        request.to_date = to;
        request.adult_count = number(body, "adult_count", 0);
        request.baby_count = number(body, "baby_count", 0);
        request.inf_count = number(body, "inf_count", 0);
        request.tour_type = number(body, "tour_type", 0);
        request.hotel_star = number(body, "hotel_star", 0);
        if (request.adult_count < 1 || request.baby_count < 0 || request.inf_count < 0) {
            return fail("حداقل یک مسافر بزرگسال لازم است");
        }
        if (request.tour_type != 1 && request.tour_type != 2) {
            return fail("نوع تور را انتخاب کنید");
        }
        if (request.hotel_star < 1 || request.hotel_star > 5) {
            return fail("تعداد ستاره هتل پیشنهادی را مشخص کنید");
        }
        if (request.family.length() < 3) {
            return fail("نام درخواست کننده را وارد کنید");
        }
        if (!request.mobile.matches("09\\d{9}")) {
            return fail("شماره موبایل معتبر نیست");
        }
        request.tracking_code = String.valueOf(72000 + requests.size() + 1);
        requests.add(request);
        return ok(request.tracking_code, "درخواست تور " + request.dest_name + " ثبت شد. کارشناسان ما برای هماهنگی با شماره "
                + request.mobile + " تماس می گیرند. کد پیگیری درخواست شما:");
    }

    /**
     * The place of a request, prefix "source" or "dest", as "city:id" or "country:code"; null when
     * it is no place of the tour picker.
     */
    private static String place(JsonObject body, String prefix) {
        String type = text(body, prefix + "_type", "");
        if ("city".equals(type)) {
            CityEndpoints.City city = CityEndpoints.city(text(body, prefix + "_id", ""));
            return city != null && city.in("tour") ? "city:" + city.city_id : null;
        }
        if ("country".equals(type)) {
            // A country comes with an empty id, so it is known by its name.
            String name = text(body, prefix + "_name", "");
            for (CityEndpoints.Country country : CityEndpoints.COUNTRIES) {
                if (country.in("tour") && (country.fa.equals(name) || country.en.equalsIgnoreCase(name))) {
                    return "country:" + country.code;
                }
            }
        }
        return null;
    }

    /** A Jalali "yyyy/mm/dd" as a day; null when it is not one. */
    private static LocalDate jalali(String date) {
        String[] parts = Accounts.digits(date).split("/");
        if (parts.length != 3) {
            return null;
        }
        try {
            int year = Integer.parseInt(parts[0]), month = Integer.parseInt(parts[1]), day = Integer.parseInt(parts[2]);
            if (month < 1 || month > 12 || day < 1 || day > PersianDate.monthLength(year, month)) {
                return null;
            }
            long ms = new PersianDate().initJalaliDate(year, month, day, 0, 0, 0).getTime();
            return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
