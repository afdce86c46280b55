/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the hotels of the seed
 * stubs/seed/hotels.json, their rooms and nightly prices, and the rooms the reservations hold,
 * kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import saman.zamani.persiandate.PersianDate;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The hotel booking's own steps (the payment and the voucher are the shared ones of Reservations).
 *
 * <ul>
 * <li>hotel/searchHotelByCity: CityId, CheckIn, CheckOut (yyyy-MM-dd) → DataHotel {filterOptions
 * {star, category}, data: HotelListData[]}: the city's hotels with a room free every night of the
 * stay, each with its free rooms (Rooms: sellKey, Name, MealType, price and rackPrice for the
 * whole stay, extraPrice an extra bed's night, nights with each night's price, room_capacity,
 * room_extra_capacity, isOnline, inventory) and its SearchId, which the captcha request names. A stay that starts before today,
 * ends before it starts or is longer than thirty nights is refused.</li>
 * <li>hotel/hotelDetail: afraHotelId → HotelDetail {gallery, features, hotel}; the gallery's
 * pictures are drawn and served by this server.</li>
 * <li>hotel/CaptchaHD: SearchId, rooms [{sellKey, count}] → DataCaptcha {captchaID, base64, guests 0
 * (only each room's head guest is asked for), reserveData [{HotelData {services, rules_fa}}]}; rooms
 * asked for beyond those free are refused with a message and no captcha.</li>
 * <li>hotel/ReservationHD: captcha, captchaID, BookerPhone, BookerEmail, discount, CheckIn,
 * CheckOut, transferNeed, transferType, transferNumber, Rooms [{SellKey, ExtraDetail [{type, value}],
 * Guests [the room's head guest: FirstName, LastName, FirstNameE, LastNameE, nationality "ir" or
 * "in", NationalityCode, meliCode, PassportNumber, exPass, pGender]}], one entry a room → the
 * reservation (Reservations), its rooms held, as RegisterResponseData with params.ticket_change
 * [{hotel, days, tdateP, redateP, finalprice, ticket_change_passenger [one a room]}]. The price is
 * the rooms' nights, each extra bed's nights, the transfer and less the discount. Code 2 when
 * every room is online (confirmed at once), else code 1: the hotel answers within its
 * confirm_seconds. A wrong captcha, other rooms or dates than the captcha's, rooms no longer free,
 * a head guest without a name or a national code (a passport number and nationality for a
 * foreigner), more extra beds than the room has, a transfer without its trip number or an unknown
 * discount code are refused with a message.</li>
 * <li>hotel/CheckReserveStatusHD: reserveId → code 1 while the hotel has not answered, 2 once it
 * confirms (the ten minutes to pay start then), 0 when it turns the reservation down (its rooms
 * given back) or the reservation was cancelled.</li>
 * <li>hotel/cancelReserveHD: id → code 1, the reservation cancelled and its rooms given back; a
 * paid one is refused.</li>
 * <li>hotel/BuyTicketHD and hotel/GetStatusHD: id → Reservations.buy and Reservations.status, once
 * the hotel has confirmed; the voucher's ticket_change is added to the status, and ticket.expired
 * "1" when the ten minutes passed unpaid, for which BuyTicketHD answers code -101.</li>
 * <li>hotel/ExpiredHD: reserveId → an expired reservation asked of the hotel again: its rooms held
 * anew (refused when they are no longer free) and back to waiting for the hotel's answer.</li>
 * </ul>
 */
final class HotelEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Room {
        String key, name, meal;
        int capacity, extra_capacity, stock;
        long rack, extra;
        boolean online;
    }

    static final class Hotel {
        String id, city_id, name, name_en, category, category_fa, address, address_en, phone, website,
                short_desc, long_desc, delivery_time, discharge_time, create_year, rebuilding_year,
                floors_count, grade, age_child, extraditable_conditions, extraditable_desc;
        int star, discount, confirm_seconds;
        boolean refuses;
        JsonObject rate, transfer;
        List<String> features = new ArrayList<>(), gallery = new ArrayList<>();
        JsonArray rules;
        List<Room> rooms = new ArrayList<>();
    }

    private static final class HotelsFile {
        int weekend_percent;
        List<Hotel> hotels;
    }

    private static final HotelsFile SEED = seed("hotels.json", HotelsFile.class);

    //---------------------------------------- state ----------------------------------------------

    /** One hotel's answer to one search: the stay it was priced for. */
    static final class Search {
        final int id;
        final Hotel hotel;
        final LocalDate check_in, check_out;

        Search(int id, Hotel hotel, LocalDate check_in, LocalDate check_out) {
            this.id = id;
            this.hotel = hotel;
            this.check_in = check_in;
            this.check_out = check_out;
        }
    }

    /** What a captcha was issued for: a search and the count of each room asked for. */
    static final class Request {
        final Search search;
        final Map<Room, Integer> rooms;

        Request(Search search, Map<Room, Integer> rooms) {
            this.search = search;
            this.rooms = rooms;
        }
    }

    /** A hotel reservation: its stay, its rooms and the hotel's answer. */
    static final class Booking {
        final Request request;
        final Reservations.Reservation reservation;
        /** When the hotel answers; confirmed once it has said yes, over once refused or cancelled. */
        long answer_at;
        boolean confirmed, over;

        Booking(Request request, Reservations.Reservation reservation) {
            this.request = request;
            this.reservation = reservation;
        }
    }

    private BookingServer server;
    private final Map<Integer, Search> searches = new HashMap<>();
    private final Map<String, Booking> bookings = new HashMap<>();
    /** room key → night → rooms held that night. */
    private final Map<String, Map<LocalDate, Integer>> held = new HashMap<>();
    private int last_search = 500;

    @Override
    public void register(BookingServer server) {
        this.server = server;
        for (Hotel hotel : SEED.hotels) {
            for (int i = 0; i < hotel.gallery.size(); i++) {
                server.image(picture(hotel, i), Pictures.card(640, 400, Integer.parseInt(hotel.gallery.get(i), 16)));
            }
        }
        server.route("hotel/searchHotelByCity", this::search);
        server.route("hotel/hotelDetail", this::detail);
        server.route("hotel/CaptchaHD", this::captcha);
        server.route("hotel/ReservationHD", this::reservation);
        server.route("hotel/CheckReserveStatusHD", this::check_status);
        server.route("hotel/cancelReserveHD", this::cancel);
        server.route("hotel/BuyTicketHD", this::buy);
        server.route("hotel/GetStatusHD", this::status);
        server.route("hotel/ExpiredHD", this::expired);
    }

    //---------------------------------------- endpoints ------------------------------------------

    private JsonObject search(JsonObject body) {
        LocalDate check_in = date(text(body, "CheckIn", "")), check_out = date(text(body, "CheckOut", ""));
        if (check_in == null || check_out == null) {
            return fail("تاریخ ورود و خروج را وارد کنید");
        }
        if (check_in.isBefore(LocalDate.now())) {
            return fail("تاریخ ورود گذشته است");
        }
        if (!check_out.isAfter(check_in) || ChronoUnit.DAYS.between(check_in, check_out) > 30) {
            return fail("تاریخ خروج باید بعد از تاریخ ورود و حداکثر سی شب پس از آن باشد");
        }
        String city_id = text(body, "CityId", "");
        JsonArray data = new JsonArray();
        TreeSet<Integer> stars = new TreeSet<>();
        Map<String, String> categories = new LinkedHashMap<>();
        for (Hotel hotel : SEED.hotels) {
            if (!hotel.city_id.equals(city_id)) {
                continue;
            }
            Search search = new Search(++last_search, hotel, check_in, check_out);
            JsonArray rooms = new JsonArray();
            long min_price = Long.MAX_VALUE;
            for (Room room : hotel.rooms) {
                int free = free(room, check_in, check_out);
                if (free > 0) {
                    JsonObject item = room(search, room, free);
                    rooms.add(item);
                    for (JsonElement night : item.getAsJsonArray("nights")) {
                        min_price = Math.min(min_price, night.getAsJsonObject().get("price").getAsLong());
                    }
                }
            }
            if (rooms.size() == 0) {
                continue;
            }
            searches.put(search.id, search);
            stars.add(hotel.star);
            categories.put(hotel.category, hotel.category_fa);
            JsonObject item = new JsonObject();
            item.addProperty("AfraHotelId", hotel.id);
            item.addProperty("AfraCityId", hotel.city_id);
            item.addProperty("HotelName", hotel.name);
            item.addProperty("HotelNameCategory", hotel.category);
            item.addProperty("discountSite", hotel.discount);
            item.addProperty("MinPrice", min_price);
            item.addProperty("star", hotel.star);
            item.addProperty("SearchId", search.id);
            item.addProperty("nightCount", search_nights(search));
            item.addProperty("SourceHotelApi", "stand-in");
            item.addProperty("SourceHotelId", Integer.parseInt(hotel.id));
            item.addProperty("SourceCityId", hotel.city_id);
            item.add("HotelData", hotel_data(hotel));
            item.add("Rooms", rooms);
            data.add(item);
        }
        JsonArray star_options = new JsonArray();
        for (int star : stars.descendingSet()) {
            star_options.add(option(star + " ستاره", String.valueOf(star)));
        }
        JsonArray category_options = new JsonArray();
        for (Map.Entry<String, String> category : categories.entrySet()) {
            category_options.add(option(category.getValue(), category.getKey()));
        }
        JsonObject filters = new JsonObject();
        filters.add("star", star_options);
        filters.add("category", category_options);
        JsonObject reply = new JsonObject();
        CityEndpoints.City city = CityEndpoints.city(city_id);
        reply.addProperty("CityName", city == null ? "" : city.fa);
        reply.add("filterOptions", filters);
        reply.add("data", data);
        return ok(reply);
    }

    private JsonObject detail(JsonObject body) {
        Hotel hotel = hotel(text(body, "afraHotelId", ""));
        if (hotel == null) {
            return fail("هتل مورد نظر یافت نشد");
        }
        JsonArray gallery = new JsonArray();
        for (int i = 0; i < hotel.gallery.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("image_id", String.valueOf(i + 1));
            image.addProperty("path", server.imageUrl(picture(hotel, i)));
            image.addProperty("thumb_path", server.imageUrl(picture(hotel, i)));
            gallery.add(image);
        }
        JsonArray features = new JsonArray();
        for (int i = 0; i < hotel.features.size(); i++) {
            JsonObject feature = new JsonObject();
            feature.addProperty("feature_id", String.valueOf(i + 1));
            feature.addProperty("name", hotel.features.get(i));
            feature.addProperty("name_fa", hotel.features.get(i));
            features.add(feature);
        }
        CityEndpoints.City city = CityEndpoints.city(hotel.city_id);
        JsonObject info = new JsonObject();
        info.addProperty("hotel_id", hotel.id);
        info.addProperty("name", hotel.name);
        info.addProperty("name_fa", hotel.name);
        info.addProperty("name_en", hotel.name_en);
        info.addProperty("star", String.valueOf(hotel.star));
        info.addProperty("city_id", hotel.city_id);
        info.addProperty("city_name", city == null ? "" : city.fa);
        JsonObject seed = GSON.toJsonTree(hotel).getAsJsonObject();
        for (String field : new String[]{"address", "phone", "website", "short_desc", "long_desc", "delivery_time",
                "discharge_time", "create_year", "rebuilding_year", "floors_count", "grade", "age_child",
                "extraditable_conditions", "extraditable_desc"}) {
            info.add(field, seed.get(field));
        }
        info.addProperty("thumbnail", thumbnail(hotel));
        info.add("rules_fa", hotel.rules);
        info.add("user_rate_json", hotel.rate);
        info.addProperty("user_rate", hotel.rate.get("rate").getAsString());
        JsonObject data = new JsonObject();
        data.add("gallery", gallery);
        data.add("features", features);
        data.add("hotel", info);
        return ok(data);
    }

    private JsonObject captcha(JsonObject body) {
        Search search = searches.get(number(body, "SearchId", 0));
        if (search == null) {
            return fail("زمان جستجو به پایان رسیده است؛ دوباره جستجو کنید");
        }
        Map<Room, Integer> asked = new LinkedHashMap<>();
        JsonElement rooms = body.get("rooms");
        for (JsonElement element : rooms != null && rooms.isJsonArray() ? rooms.getAsJsonArray() : new JsonArray()) {
            Room room = room(search.hotel, text(element.getAsJsonObject(), "sellKey", ""));
            int count = number(element.getAsJsonObject(), "count", 0);
            if (room != null && count > 0) {
                asked.merge(room, count, Integer::sum);
            }
        }
        if (asked.isEmpty()) {
            return fail("اتاقی انتخاب نشده است");
        }
        for (Map.Entry<Room, Integer> room : asked.entrySet()) {
            int free = free(room.getKey(), search.check_in, search.check_out);
            if (room.getValue() > free) {
                return fail("از " + room.getKey().name + " فقط " + free + " اتاق خالی مانده است");
            }
        }
        JsonObject data = GSON.toJsonTree(Accounts.new_captcha(new Request(search, asked))).getAsJsonObject();
        data.addProperty("guests", 0);
        JsonObject hotel_data = new JsonObject();
        JsonArray services = new JsonArray();
        if (search.hotel.transfer != null) {
            JsonObject transfer = search.hotel.transfer.deepCopy();
            transfer.addProperty("type", "transfer");
            services.add(transfer);
        }
        hotel_data.add("services", services);
        hotel_data.add("rules_fa", search.hotel.rules);
        JsonObject reserve = new JsonObject();
        reserve.add("HotelData", hotel_data);
        JsonArray reserve_data = new JsonArray();
        reserve_data.add(reserve);
        data.add("reserveData", reserve_data);
        return ok(data);
    }

    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Request)) {
            return fail("کد امنیتی اشتباه است");
        }
        Request request = (Request) captcha.about;
        Search search = request.search;
        if (!search.check_in.equals(date(text(body, "CheckIn", ""))) || !search.check_out.equals(date(text(body, "CheckOut", "")))) {
            return fail("تاریخ ورود و خروج با جستجو یکی نیست؛ دوباره جستجو کنید");
        }
        JsonArray rooms = body.has("Rooms") && body.get("Rooms").isJsonArray() ? body.getAsJsonArray("Rooms") : new JsonArray();
        Map<Room, Integer> sent = new LinkedHashMap<>();
        for (JsonElement element : rooms) {
            sent.merge(room(search.hotel, text(element.getAsJsonObject(), "SellKey", "")), 1, Integer::sum);
        }
        if (!sent.equals(request.rooms)) {
            return fail("اتاق های رزرو با اتاق های انتخاب شده یکی نیست");
        }
        for (Map.Entry<Room, Integer> room : sent.entrySet()) {
            if (room.getValue() > free(room.getKey(), search.check_in, search.check_out)) {
                return fail("اتاق های انتخاب شده دیگر خالی نیستند؛ دوباره جستجو کنید");
            }
        }
        int nights = search_nights(search);
        long price = 0;
        List<Reservations.Traveller> guests = new ArrayList<>();
        JsonArray room_rows = new JsonArray();
        for (JsonElement element : rooms) {
            JsonObject item = element.getAsJsonObject();
            Room room = room(search.hotel, text(item, "SellKey", ""));
            JsonArray extras = item.has("ExtraDetail") ? item.getAsJsonArray("ExtraDetail") : new JsonArray();
            if (extras.size() > room.extra_capacity) {
                return fail(room.name + " بیش از " + room.extra_capacity + " تخت اضافه ندارد");
            }
            JsonArray head = item.has("Guests") ? item.getAsJsonArray("Guests") : new JsonArray();
            String missing = head.size() == 0 ? "نام" : missing(head.get(0).getAsJsonObject());
            if (missing != null) {
                return fail(missing + " سرپرست " + room.name + " را وارد کنید");
            }
            Reservations.Traveller guest = Reservations.traveller(traveller(head.get(0).getAsJsonObject()));
            long room_price = 0;
            for (LocalDate night = search.check_in; night.isBefore(search.check_out); night = night.plusDays(1)) {
                room_price += price(search.hotel, room, night);
            }
            room_price += extras.size() * room.extra * nights;
            guest.price = room_price;
            guests.add(guest);
            price += room_price;
            JsonObject row = new JsonObject();
            row.addProperty("room_name", room.name);
            row.addProperty("count", String.valueOf(room.capacity + extras.size()));
            row.addProperty("mealTypeMessage", MEALS.getOrDefault(room.meal, "بدون وعده غذایی"));
            row.addProperty("adult_count", String.valueOf(room.capacity));
            row.addProperty("ExtraCount", String.valueOf(extras.size()));
            row.addProperty("finalprice", room_price);
            row.addProperty("first_name", guest.firstNameFa);
            row.addProperty("last_name", guest.lastNameFa);
            row.addProperty("national_code", guest.melliCode);
            row.addProperty("passport_number", guest.passportId);
            room_rows.add(row);
        }
        boolean transfer = search.hotel.transfer != null && body.has("transferNeed") && body.get("transferNeed").getAsBoolean();
        if (transfer && text(body, "transferNumber", "").trim().isEmpty()) {
            return fail("شماره پرواز یا سفر خود را برای ترانسفر وارد کنید");
        }
        if (transfer) {
            price += search.hotel.transfer.get("price").getAsLong();
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        JsonObject contact = body.deepCopy();
        contact.addProperty("cellphoneNumber", text(body, "BookerPhone", ""));
        contact.addProperty("email", text(body, "BookerEmail", ""));
        Reservations.Reservation reservation = Reservations.reserve(contact, Accounts.HOTEL, "myapphotel", guests, price, discount);
        Booking booking = new Booking(request, reservation);
        hold_rooms(booking, 1);
        reservation.release = () -> hold_rooms(booking, -1);
        CityEndpoints.City city = CityEndpoints.city(search.hotel.city_id);
        reservation.ticket.addProperty("airline", search.hotel.name);
        reservation.ticket.addProperty("fromf", city == null ? "" : city.fa);
        reservation.ticket.addProperty("tof", search.hotel.name);
        reservation.ticket.addProperty("dateF", jalali(search.check_in));
        reservation.ticket.addProperty("departure", search.hotel.delivery_time);
        boolean online = online(request);
        booking.confirmed = online;
        booking.answer_at = System.currentTimeMillis() + search.hotel.confirm_seconds * 1000L;
        bookings.put(reservation.id, booking);
        JsonObject stay = stay(booking);
        stay.add("ticket_change_passenger", room_rows);
        JsonArray ticket_change = new JsonArray();
        ticket_change.add(stay);
        JsonObject params = new JsonObject();
        params.add("ticket_change", ticket_change);
        JsonObject reply = Reservations.register_reply(reservation, params);
        reply.addProperty("code", online ? 2 : 1);
        reply.addProperty("msg", online ? "رزرو شما ثبت شد" : "درخواست رزرو برای تایید به هتل فرستاده شد");
        return reply;
    }

    private JsonObject check_status(JsonObject body) {
        Booking booking = bookings.get(text(body, "reserveId", "").trim());
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (!booking.confirmed && !booking.over && System.currentTimeMillis() >= booking.answer_at) {
            if (booking.request.search.hotel.refuses) {
                booking.over = true;
                booking.reservation.status = 30;
                booking.reservation.release.run();
                Reservations.status(body_of(booking), Accounts.HOTEL);
            } else {
                booking.confirmed = true;
                booking.reservation.registerdate = System.currentTimeMillis() / 1000;
            }
        }
        if (booking.over) {
            return fail("هتل این رزرو را نپذیرفت یا رزرو لغو شده است");
        }
        JsonObject reply = ok(new JsonObject(), booking.confirmed ? "رزرو شما توسط هتل تایید شد" : "در انتظار تایید هتل");
        reply.addProperty("code", booking.confirmed ? 2 : 1);
        return reply;
    }

    private JsonObject cancel(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking == null || booking.over) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (booking.reservation.paymentStatus == 1) {
            return fail("این رزرو پرداخت شده است و لغو آن با پشتیبانی است");
        }
        booking.over = true;
        if (booking.reservation.status != 30) {
            booking.reservation.status = 30;
            booking.reservation.release.run();
        }
        Reservations.status(body_of(booking), Accounts.HOTEL);
        return ok("", "رزرو شما لغو شد");
    }

    private JsonObject buy(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking == null || !booking.confirmed || booking.over) {
            return fail("این رزرو هنوز توسط هتل تایید نشده است");
        }
        if (expired(booking, body)) {
            JsonObject data = new JsonObject();
            data.addProperty("id", booking.reservation.id);
            JsonObject reply = ok(data, "زمان پرداخت این رزرو به پایان رسیده است");
            reply.addProperty("code", -101);
            return reply;
        }
        return Reservations.buy(body, Accounts.HOTEL);
    }

    private JsonObject status(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking == null || !booking.confirmed || booking.over) {
            return fail("این رزرو هنوز توسط هتل تایید نشده است");
        }
        boolean expired = expired(booking, body);
        JsonObject reply = Reservations.status(body, Accounts.HOTEL);
        JsonObject data = reply.getAsJsonObject("data");
        data.getAsJsonObject("ticket").addProperty("expired", expired ? "1" : "0");
        JsonArray ticket_change = new JsonArray();
        ticket_change.add(stay(booking));
        data.add("ticket_change", ticket_change);
        return reply;
    }

    private JsonObject expired(JsonObject body) {
        Booking booking = bookings.get(text(body, "reserveId", "").trim());
        if (booking == null || !booking.confirmed || booking.over || !expired(booking, body)) {
            return fail("این رزرو منقضی نشده است");
        }
        Search search = booking.request.search;
        for (Map.Entry<Room, Integer> room : booking.request.rooms.entrySet()) {
            if (room.getValue() > free(room.getKey(), search.check_in, search.check_out)) {
                booking.over = true;
                return fail("اتاق های این رزرو دیگر خالی نیستند؛ دوباره جستجو کنید");
            }
        }
        hold_rooms(booking, 1);
        booking.reservation.status = 2;
        booking.reservation.registerdate = System.currentTimeMillis() / 1000;
        booking.confirmed = false;
        booking.answer_at = System.currentTimeMillis() + (online(booking.request) ? 0 : search.hotel.confirm_seconds * 1000L);
        Reservations.status(body_of(booking), Accounts.HOTEL);
        JsonObject data = new JsonObject();
        data.addProperty("id", booking.reservation.id);
        return ok(data, "درخواست رزرو دوباره برای تایید به هتل فرستاده شد");
    }

    /** Whether every room asked for is online: the hotel confirms those at once. */
    private static boolean online(Request request) {
        return request.rooms.keySet().stream().allMatch(room -> room.online);
    }

    /** Whether the reservation lapsed unpaid (Reservations lapses it when asked about it). */
    private static boolean expired(Booking booking, JsonObject body) {
        Reservations.status(body_of(booking), Accounts.HOTEL);
        return booking.reservation.status == 30 && booking.reservation.paymentStatus == 0;
    }

    /** A request body naming the booking's reservation, to have Reservations bring it up to date. */
    private static JsonObject body_of(Booking booking) {
        JsonObject body = new JsonObject();
        body.addProperty("id", booking.reservation.id);
        return body;
    }

    /** The stay as the invoice and the voucher read it (TicketChange), without its rooms. */
    private JsonObject stay(Booking booking) {
        Search search = booking.request.search;
        CityEndpoints.City city = CityEndpoints.city(search.hotel.city_id);
        JsonObject hotel = new JsonObject();
        hotel.addProperty("hotel_id", search.hotel.id);
        hotel.addProperty("name", search.hotel.name);
        hotel.addProperty("name_fa", search.hotel.name);
        hotel.addProperty("name_en", search.hotel.name_en);
        hotel.addProperty("star", String.valueOf(search.hotel.star));
        hotel.addProperty("address", search.hotel.address);
        hotel.addProperty("city_name", city == null ? "" : city.fa);
        hotel.addProperty("thumbnail", thumbnail(search.hotel));
        JsonObject stay = new JsonObject();
        stay.add("hotel", hotel);
        stay.addProperty("days", String.valueOf(search_nights(search)));
        stay.addProperty("tdate", search.check_in.toString());
        stay.addProperty("tdateP", jalali(search.check_in));
        stay.addProperty("redateP", jalali(search.check_out));
        stay.addProperty("finalprice", String.valueOf(booking.reservation.totalPrice));
        stay.addProperty("mobile", booking.reservation.cellphoneNumber);
        stay.addProperty("email", booking.reservation.email);
        return stay;
    }

    private static final Map<String, String> MEALS = Map.of("full_board", "صبحانه، ناهار و شام",
            "half_board", "صبحانه و شام", "breakfast", "صبحانه");

    /**
     * The first of a head guest's fields that is missing, named for the message; null when none
     * is. An Iranian gives the Persian names and a national code, a foreigner the English names,
     * the nationality and a passport number.
     */
    private static String missing(JsonObject guest) {
        boolean iranian = !"in".equals(text(guest, "nationality", "ir"));
        if (iranian && (text(guest, "FirstName", "").trim().isEmpty() || text(guest, "LastName", "").trim().isEmpty())) {
            return "نام و نام خانوادگی";
        }
        if (iranian && !Accounts.digits(text(guest, "meliCode", "")).matches("\\d{10}")) {
            return "کد ملی";
        }
        if (!iranian && (text(guest, "FirstNameE", "").trim().isEmpty() || text(guest, "LastNameE", "").trim().isEmpty())) {
            return "نام و نام خانوادگی لاتین";
        }
        if (!iranian && text(guest, "NationalityCode", "").trim().isEmpty()) {
            return "تابعیت";
        }
        if (!iranian && text(guest, "PassportNumber", "").trim().isEmpty()) {
            return "شماره گذرنامه";
        }
        return null;
    }

    /** A head guest in the fields Reservations.traveller reads. */
    private static JsonObject traveller(JsonObject guest) {
        JsonObject traveller = guest.deepCopy();
        traveller.addProperty("nationality", "in".equals(text(guest, "nationality", "ir")) ? 2 : 1);
        traveller.addProperty("nationalityId", text(guest, "NationalityCode", ""));
        traveller.addProperty("passNumber", text(guest, "PassportNumber", ""));
        return traveller;
    }

    /** Holds (sign 1) or gives back (sign -1) the booking's rooms. */
    private void hold_rooms(Booking booking, int sign) {
        for (Map.Entry<Room, Integer> room : booking.request.rooms.entrySet()) {
            hold(room.getKey(), booking.request.search.check_in, booking.request.search.check_out, sign * room.getValue());
        }
    }

    //---------------------------------------- rooms held -----------------------------------------

    /** Rooms of that kind free every night from check_in to the night before check_out. */
    int free(Room room, LocalDate check_in, LocalDate check_out) {
        Map<LocalDate, Integer> nights = held.getOrDefault(room.key, Map.of());
        int free = room.stock;
        for (LocalDate night = check_in; night.isBefore(check_out); night = night.plusDays(1)) {
            free = Math.min(free, room.stock - nights.getOrDefault(night, 0));
        }
        return free;
    }

    /** Holds count rooms of that kind for the stay (a negative count gives them back). */
    void hold(Room room, LocalDate check_in, LocalDate check_out, int count) {
        Map<LocalDate, Integer> nights = held.computeIfAbsent(room.key, k -> new HashMap<>());
        for (LocalDate night = check_in; night.isBefore(check_out); night = night.plusDays(1)) {
            nights.merge(night, count, Integer::sum);
        }
    }

    //---------------------------------------- prices ---------------------------------------------

    /** A night's board rate: weekend nights (Thursday, Friday) cost more. */
    static long rack(Room room, LocalDate night) {
        boolean weekend = night.getDayOfWeek() == DayOfWeek.THURSDAY || night.getDayOfWeek() == DayOfWeek.FRIDAY;
        return weekend ? room.rack * (100 + SEED.weekend_percent) / 100 : room.rack;
    }

    /** What the site sells a night for: the board rate less the hotel's discount, in whole thousands. */
    static long price(Hotel hotel, Room room, LocalDate night) {
        return rack(room, night) * (100 - hotel.discount) / 100 / 1000 * 1000;
    }

    /** A room as the list gives it (Rooms), priced for the search's stay. */
    private static JsonObject room(Search search, Room room, int free) {
        long price = 0, rack = 0;
        JsonArray nights = new JsonArray();
        for (LocalDate night = search.check_in; night.isBefore(search.check_out); night = night.plusDays(1)) {
            JsonObject item = new JsonObject();
            item.addProperty("date", night.toString());
            item.addProperty("jalaliDate", jalali_day(night));
            item.addProperty("price", price(search.hotel, room, night));
            item.addProperty("extraPrice", room.extra);
            nights.add(item);
            price += price(search.hotel, room, night);
            rack += rack(room, night);
        }
        JsonObject item = new JsonObject();
        item.addProperty("Name", room.name);
        item.addProperty("sellKey", room.key);
        item.addProperty("MealType", room.meal);
        item.addProperty("price", price);
        item.addProperty("rackPrice", rack);
        item.addProperty("extraPrice", room.extra);
        item.addProperty("room_capacity", room.capacity);
        item.addProperty("room_extra_capacity", room.extra_capacity);
        item.addProperty("isOnline", room.online);
        item.addProperty("inventory", free);
        item.addProperty("nightCount", search_nights(search));
        item.add("nights", nights);
        return item;
    }

    static int search_nights(Search search) {
        return (int) ChronoUnit.DAYS.between(search.check_in, search.check_out);
    }

    //---------------------------------------- helpers --------------------------------------------

    static Hotel hotel(String id) {
        for (Hotel hotel : SEED.hotels) {
            if (hotel.id.equals(id)) {
                return hotel;
            }
        }
        return null;
    }

    static Room room(Hotel hotel, String key) {
        for (Room room : hotel.rooms) {
            if (room.key.equals(key)) {
                return room;
            }
        }
        return null;
    }

    /** HotelData of a list item: the card's fields and the rules. */
    private JsonObject hotel_data(Hotel hotel) {
        JsonObject data = new JsonObject();
        data.addProperty("hotel_id", hotel.id);
        data.addProperty("name", hotel.name);
        data.addProperty("name_fa", hotel.name);
        data.addProperty("name_en", hotel.name_en);
        data.addProperty("star", String.valueOf(hotel.star));
        data.addProperty("category", hotel.category_fa);
        data.addProperty("address", hotel.address);
        data.addProperty("address_en", hotel.address_en);
        data.addProperty("thumbnail", thumbnail(hotel));
        data.addProperty("delivery_time", hotel.delivery_time);
        data.addProperty("discharge_time", hotel.discharge_time);
        data.add("rules_fa", hotel.rules);
        return data;
    }

    String thumbnail(Hotel hotel) {
        return hotel.gallery.isEmpty() ? "" : server.imageUrl(picture(hotel, 0));
    }

    private static String picture(Hotel hotel, int index) {
        return "hotel_" + hotel.id + "_" + (index + 1) + ".png";
    }

    private static JsonObject option(String title, String value) {
        JsonObject option = new JsonObject();
        option.addProperty("title", title);
        option.addProperty("value", value);
        return option;
    }

    /** A yyyy-MM-dd date, or null. */
    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static final String[] WEEKDAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};

    /** The night's weekday and Jalali date, "پنجشنبه 1403/05/11". */
    static String jalali_day(LocalDate date) {
        PersianDate day = new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return WEEKDAYS[day.getDayOfWeek()] + " " + jalali(date);
    }

    /** The date in the Jalali calendar, "1403/05/11". */
    static String jalali(LocalDate date) {
        PersianDate day = new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return String.format("%d/%02d/%02d", day.getShYear(), day.getShMonth(), day.getShDay());
    }
}
