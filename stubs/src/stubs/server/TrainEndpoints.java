/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the trains, from the
 * seed stubs/seed/trains.json, with each day's free places kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import saman.zamani.persiandate.PersianDate;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;
import static stubs.server.Reservations.jalali;

/**
 * The train booking (train_context).
 *
 * <ul>
 * <li>train/SearchDT (TrainTicketListPresenter): Origin, Destination (English station names),
 * DepartDate and, when TripType is 2, ReturnDate (Jalali Y/m/d), CabinType (1 brothers, 2 sisters,
 * 3 everyone), Iscoupe (whole coupes) → TrainDataList: that day's trains of the route whose wagons
 * are sold to that cabin type (with coupes, when asked), not yet departed, each with its free
 * places as Counting (0: full) and, for whole coupes, the price of a coupe; on a round trip the
 * return day's trains of the way back; the companies and wagons of each list for the filter. A day
 * before today or past the sale days is refused with a message.</li>
 * <li>train/timeLine (TrainRouteInfoPresenter): pTrainNumber, CircularPeriod, CircularNumberSerial,
 * MoveDate (the train's DepartureDate) → List&lt;TimeLineList&gt;: its stations and the times it
 * reaches them.</li>
 * <li>train/CaptchaDT (TrainPassengerInfoPresenter): searchid, id, rid (the chosen going and
 * return trains) → DataCaptcha {captchaID, base64}; the captcha remembers the trains.</li>
 * <li>train/ReservationDT: captchaID, captcha, cellphoneNumber, email, discount, trainNumber and
 * retrainNumber (the trains' ids), passengers {"1": {...}, ...} → the reservation
 * (RegisterResponseData, see Reservations) with the trains' times (params.listdid, listrid) and the
 * passengers as parallel lists. Refused with a message: a wrong captcha, other trains than the
 * captcha's, a departed train, a passenger without names or national code (ten digits) or passport,
 * a wrong mobile, an unknown discount code. The places are held when they are free.</li>
 * <li>train/CheckReserveStatusDT (the wait pages): reserveId → ReserveStatus; the reply's code is
 * the state: 1 while the railway has not answered (confirm_seconds), then 2 reserved (its places
 * were free), 0 refused (they were not), 3 once the ticket is issued (a paid reservation's ticket
 * is issued at this request), -1 cancelled or lapsed.</li>
 * <li>train/cancelReserve: id → an unpaid reservation cancelled, its places given back.</li>
 * <li>train/BuyTicketDT and train/GetStatusDT: id → Reservations.buy (for a reservation the railway
 * confirmed) and Reservations.status, whose ticket carries buy_status 1. A paid ticket is issued
 * by the railway afterwards: the payment page waits, and the wait page's next check issues it.</li>
 * </ul>
 */
final class TrainEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Schedule {
        int number, price, seats, compartment, period, serial;
        String company, company_en, wagon_type, wagon, departure, tooltip;
        List<Integer> cabins;
        /** Set from its route. */
        transient Route route;
    }

    static final class Route {
        String from, to;
        List<List<Object>> stations;
        List<Schedule> trains;

        /** The minutes from the departure to the arrival. */
        int minutes() {
            return ((Number) stations.get(stations.size() - 1).get(1)).intValue();
        }

        String station(int i) {
            return (String) stations.get(i).get(0);
        }
    }

    private static final class TrainsFile {
        int[] days;
        int confirm_seconds;
        List<Route> routes;
    }

    static final TrainsFile SEED = seed("trains.json", TrainsFile.class);

    static {
        for (Route route : SEED.routes) {
            for (Schedule schedule : route.trains) {
                schedule.route = route;
            }
        }
    }

    //---------------------------------------- state ----------------------------------------------

    /** One day's train of a schedule, with its free places. */
    static final class Run {
        final Schedule schedule;
        final LocalDate date;
        int seats;

        Run(Schedule schedule, LocalDate date) {
            this.schedule = schedule;
            this.date = date;
            this.seats = schedule.seats;
        }

        LocalDateTime departs() {
            return date.atTime(LocalTime.parse(schedule.departure));
        }
    }

    /** A train as a search offered it: the day's train, sold by the place or by the coupe. */
    static final class Offer {
        final String id;
        final Run run;
        final boolean coupe;

        Offer(Run run, boolean coupe) {
            this.id = run.schedule.number + "-" + run.date.toString().replace("-", "") + (coupe ? "-coupe" : "");
            this.run = run;
            this.coupe = coupe;
        }

        /** The places passengers take: whole coupes for a coupe offer. */
        int places(int passengers) {
            int compartment = run.schedule.compartment;
            return coupe ? (passengers + compartment - 1) / compartment * compartment : passengers;
        }

        /** The price the list shows: one place, or one whole coupe. */
        long price() {
            return (long) run.schedule.price * (coupe ? run.schedule.compartment : 1);
        }
    }

    /** What a captcha was asked for: the going train and the return train (null one way). */
    static final class Choice {
        final Offer going, comeback;

        Choice(Offer going, Offer comeback) {
            this.going = going;
            this.comeback = comeback;
        }
    }

    /** A reservation as the railway sees it: answered confirm_seconds after it was made. */
    static final class Booking {
        final Reservations.Reservation reservation;
        final long answered_at;
        /** Its places were free, and so are held. */
        final boolean held;

        Booking(Reservations.Reservation reservation, boolean held) {
            this.reservation = reservation;
            this.answered_at = reservation.registerdate + SEED.confirm_seconds;
            this.held = held;
        }
    }

    /** "number/date" → that day's train, made when first searched. */
    private final Map<String, Run> runs = new HashMap<>();
    private final Map<String, Offer> offers = new HashMap<>();
    private final Map<String, Booking> bookings = new HashMap<>();
    private int last_search;

    @Override
    public void register(BookingServer server) {
        server.route("train/SearchDT", this::search);
        server.route("train/timeLine", this::time_line);
        server.route("train/CaptchaDT", this::captcha);
        server.route("train/ReservationDT", this::reservation);
        server.route("train/CheckReserveStatusDT", this::check_reserve_status);
        server.route("train/cancelReserve", this::cancel_reserve);
        server.route("train/BuyTicketDT", this::buy_ticket);
        server.route("train/GetStatusDT", body -> Reservations.status(body, Accounts.TRAIN));
    }

    //---------------------------------------- endpoints ------------------------------------------

    private JsonObject search(JsonObject body) {
        Reservations.lapse_unpaid();
        String origin = text(body, "Origin", ""), destination = text(body, "Destination", "");
        boolean round_trip = number(body, "TripType", 1) == 2;
        LocalDate date = jalali_date(text(body, "DepartDate", ""));
        LocalDate return_date = round_trip ? jalali_date(text(body, "ReturnDate", "")) : null;
        if (date == null || round_trip && return_date == null) {
            return fail("تاریخ حرکت معتبر نیست");
        }
        LocalDate today = LocalDate.now();
        if (date.isBefore(today.plusDays(SEED.days[0])) || round_trip && return_date.isBefore(date)) {
            return fail("تاریخ حرکت گذشته است");
        }
        LocalDate last = today.plusDays(SEED.days[1]);
        if (date.isAfter(last) || round_trip && return_date.isAfter(last)) {
            return fail("فروش بلیط قطار فقط تا تاریخ " + jalali(last) + " آغاز شده است");
        }
        int cabin = number(body, "CabinType", 3);
        boolean coupe = body.has("Iscoupe") && body.get("Iscoupe").getAsBoolean();
        int search_id = ++last_search;
        List<JsonObject> going = trains(origin, destination, date, cabin, coupe, search_id);
        List<JsonObject> comeback = round_trip ? trains(destination, origin, return_date, cabin, coupe, search_id) : List.of();
        JsonObject train = new JsonObject();
        train.add("GoTrains", BookingServer.GSON.toJsonTree(going));
        train.add("ReturnTrains", BookingServer.GSON.toJsonTree(comeback));
        JsonObject datalist = new JsonObject();
        datalist.add("train", train);
        JsonObject data = new JsonObject();
        data.add("datalist", datalist);
        // the trains carry no city or company (as opposed to rail company) to filter by
        data.add("Cities", new JsonArray());
        data.add("Company", new JsonArray());
        data.add("Trainco", titles(going, "CompanyName"));
        data.add("Wagon", titles(going, "WagonName"));
        data.add("returnTrainco", titles(comeback, "CompanyName"));
        data.add("returnWagon", titles(comeback, "WagonName"));
        return ok(data);
    }

    private JsonObject time_line(JsonObject body) {
        int number = number(body, "pTrainNumber", 0);
        LocalDate date = jalali_date(text(body, "MoveDate", ""));
        for (Route route : SEED.routes) {
            for (Schedule schedule : route.trains) {
                if (schedule.number == number && schedule.period == number(body, "CircularPeriod", 0)
                        && schedule.serial == number(body, "CircularNumberSerial", 0) && date != null) {
                    JsonArray stations = new JsonArray();
                    LocalDateTime departs = date.atTime(LocalTime.parse(schedule.departure));
                    for (int i = 0; i < route.stations.size(); i++) {
                        LocalDateTime enters = departs.plusMinutes(((Number) route.stations.get(i).get(1)).intValue());
                        JsonObject station = new JsonObject();
                        station.addProperty("row", String.valueOf(i + 1));
                        station.addProperty("StationName", route.station(i));
                        station.addProperty("EnterTime", enters.toLocalTime().toString());
                        station.addProperty("EnterTimeF", enters.toLocalTime().toString());
                        station.addProperty("DayAfter", String.valueOf(enters.toLocalDate().toEpochDay() - date.toEpochDay()));
                        stations.add(station);
                    }
                    return ok(stations);
                }
            }
        }
        return fail("مسیر حرکت این قطار یافت نشد");
    }

    private JsonObject captcha(JsonObject body) {
        Offer going = offers.get(text(body, "id", ""));
        String rid = text(body, "rid", "");
        Offer comeback = rid.isEmpty() ? null : offers.get(rid);
        if (going == null || !rid.isEmpty() && comeback == null) {
            return fail("قطار انتخاب شده یافت نشد. دوباره جستجو کنید");
        }
        return ok(Accounts.new_captcha(new Choice(going, comeback)));
    }

    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Choice)) {
            return fail("کد امنیتی وارد شده اشتباه است");
        }
        Choice choice = (Choice) captcha.about;
        if (!choice.going.id.equals(text(body, "trainNumber", ""))
                || !(choice.comeback == null ? "" : choice.comeback.id).equals(text(body, "retrainNumber", ""))) {
            return fail("قطار انتخاب شده یافت نشد. دوباره جستجو کنید");
        }
        if (!choice.going.run.departs().isAfter(LocalDateTime.now())) {
            return fail("این قطار حرکت کرده است");
        }
        List<Reservations.Traveller> passengers = new ArrayList<>();
        JsonObject list = body.has("passengers") && body.get("passengers").isJsonObject()
                ? body.getAsJsonObject("passengers") : new JsonObject();
        for (String key : list.keySet()) {
            Reservations.Traveller traveller = Reservations.traveller(list.getAsJsonObject(key));
            if (traveller.firstNameFa.isEmpty() || traveller.lastNameFa.isEmpty()) {
                return fail("نام و نام خانوادگی همه مسافران لازم است");
            }
            if (traveller.nationality == 1 ? !traveller.melliCode.matches("\\d{10}") : traveller.passportId.isEmpty()) {
                return fail((traveller.nationality == 1 ? "کد ملی " : "شماره گذرنامه ")
                        + traveller.firstNameFa + " " + traveller.lastNameFa + " معتبر نیست");
            }
            passengers.add(traveller);
        }
        if (passengers.isEmpty()) {
            return fail("اطلاعات مسافران وارد نشده است");
        }
        if (!Accounts.digits(text(body, "cellphoneNumber", "")).matches("09\\d{9}")) {
            return fail("شماره موبایل معتبر نیست");
        }
        List<Offer> legs = choice.comeback == null ? List.of(choice.going) : List.of(choice.going, choice.comeback);
        int count = passengers.size();
        long price = 0;
        boolean free = true;
        for (Offer leg : legs) {
            price += (long) leg.places(count) * leg.run.schedule.price;
            free &= leg.run.seats >= leg.places(count);
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        for (Reservations.Traveller traveller : passengers) {
            traveller.price = price / count;
        }
        Reservations.Reservation reservation = Reservations.reserve(body, Accounts.TRAIN, "myapptrain",
                passengers, price, discount);
        reservation.issue_later = true;
        if (free) {
            legs.forEach(leg -> leg.run.seats -= leg.places(count));
            reservation.release = () -> legs.forEach(leg -> leg.run.seats += leg.places(count));
        }
        bookings.put(reservation.id, new Booking(reservation, free));
        Schedule going = choice.going.run.schedule;
        JsonObject ticket = reservation.ticket;
        ticket.addProperty("from", going.route.from);
        ticket.addProperty("to", going.route.to);
        ticket.addProperty("fromf", going.route.station(0));
        ticket.addProperty("tof", going.route.station(going.route.stations.size() - 1));
        ticket.addProperty("date", jalali(choice.going.run.date));
        ticket.addProperty("dateF", Reservations.jalali_long(choice.going.run.date));
        ticket.addProperty("departure", going.departure);
        ticket.addProperty("airline", going.company + " " + going.number);
        if (choice.comeback != null) {
            ticket.addProperty("redate", jalali(choice.comeback.run.date));
            ticket.addProperty("redateF", Reservations.jalali_long(choice.comeback.run.date));
        }
        ticket.addProperty("buy_status", 1);
        ticket.addProperty("buy_status_msg", "");
        JsonObject params = new JsonObject();
        params.addProperty("from", going.route.from);
        params.addProperty("to", going.route.to);
        params.addProperty("cityNameFrom", going.route.station(0));
        params.addProperty("cityNameTo", going.route.station(going.route.stations.size() - 1));
        params.addProperty("tripType", String.valueOf(legs.size()));
        params.addProperty("discount", discount);
        params.add("listdid", leg_times(choice.going));
        if (choice.comeback != null) {
            params.add("listrid", leg_times(choice.comeback));
        }
        params.add("FirstName", each(passengers, traveller -> traveller.firstNameFa));
        params.add("LastName", each(passengers, traveller -> traveller.lastNameFa));
        params.add("FirstNameE", each(passengers, traveller -> traveller.firstNameEn));
        params.add("LastNameE", each(passengers, traveller -> traveller.lastNameEn));
        params.add("pGender", each(passengers, traveller -> String.valueOf(traveller.gender)));
        params.add("pType", each(passengers, traveller -> String.valueOf(traveller.pType)));
        params.add("meliCode", each(passengers, traveller -> traveller.melliCode));
        params.add("passNumber", each(passengers, traveller -> traveller.passportId));
        return Reservations.register_reply(reservation, params);
    }

    private JsonObject check_reserve_status(JsonObject body) {
        Booking booking = bookings.get(text(body, "reserveId", "").trim());
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        Reservations.Reservation reservation = booking.reservation;
        // the statuses as GetStatus gives them, an unpaid one lapsed when its time is over
        JsonObject ticket = Reservations.status(with_id(body, reservation.id), Accounts.TRAIN)
                .getAsJsonObject("data").getAsJsonObject("ticket");
        int status = ticket.get("status").getAsInt(), paid = ticket.get("paymentStatus").getAsInt();
        if (status == 30) {
            return reserve_status(-1, "این رزرو لغو شده یا زمان پرداخت آن به پایان رسیده است");
        }
        if (Instant.now().getEpochSecond() < booking.answered_at) {
            return reserve_status(1, "درخواست رزرو به راه آهن فرستاده شد. در انتظار پاسخ");
        }
        if (!booking.held) {
            Reservations.cancel(reservation);
            return reserve_status(0, "ظرفیت قطار برای این تعداد مسافر کافی نیست. رزرو انجام نشد");
        }
        if (paid == 1 && status == 2) {
            Reservations.buy(with_id(body, reservation.id), Accounts.TRAIN);
            status = reservation.status;
        }
        if (status == 3) {
            return reserve_status(3, "بلیط شما صادر شد");
        }
        return reserve_status(2, "رزرو شما انجام شد. برای خرید بلیط پرداخت کنید");
    }

    private JsonObject cancel_reserve(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (booking.reservation.paymentStatus == 1) {
            return fail("رزرو پرداخت شده قابل لغو نیست");
        }
        if (booking.reservation.status != 30) {
            Reservations.cancel(booking.reservation);
        }
        return ok("", "رزرو شما لغو شد");
    }

    private JsonObject buy_ticket(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking != null && (!booking.held || Instant.now().getEpochSecond() < booking.answered_at)) {
            return fail("این رزرو هنوز از سوی راه آهن تایید نشده است");
        }
        return Reservations.buy(body, Accounts.TRAIN);
    }

    //---------------------------------------- trains ---------------------------------------------

    /** The Train items of that day's trains of the route, for that cabin type, whole coupes or not. */
    private List<JsonObject> trains(String from, String to, LocalDate date, int cabin, boolean coupe, int search_id) {
        List<JsonObject> list = new ArrayList<>();
        for (Route route : SEED.routes) {
            if (!route.from.equalsIgnoreCase(from) || !route.to.equalsIgnoreCase(to)) {
                continue;
            }
            for (Schedule schedule : route.trains) {
                Run run = runs.computeIfAbsent(schedule.number + "/" + date, key -> new Run(schedule, date));
                if (schedule.cabins.contains(cabin) && (!coupe || schedule.compartment > 0)
                        && run.departs().isAfter(LocalDateTime.now())) {
                    Offer offer = new Offer(run, coupe);
                    offers.put(offer.id, offer);
                    list.add(train_item(offer, search_id));
                }
            }
        }
        return list;
    }

    /** A Train as the list, the details sheet and the confirm page read it. */
    private static JsonObject train_item(Offer offer, int search_id) {
        Run run = offer.run;
        Schedule schedule = run.schedule;
        Route route = schedule.route;
        LocalDateTime arrives = run.departs().plusMinutes(route.minutes());
        JsonObject item = new JsonObject();
        item.addProperty("id", offer.id);
        item.addProperty("searchId", search_id);
        item.addProperty("TrainNumber", schedule.number);
        item.addProperty("CompanyName", schedule.company);
        item.addProperty("CompanyPersianName", schedule.company);
        item.addProperty("CompanyNameE", schedule.company_en);
        item.addProperty("WagonTypeName", schedule.wagon_type);
        item.addProperty("WagonName", schedule.wagon);
        item.addProperty("DepartureDate", jalali(run.date));
        item.addProperty("DepartureTime", schedule.departure);
        item.addProperty("ArrivalDate", jalali(arrives.toLocalDate()));
        item.addProperty("ArrivalTime", arrives.toLocalTime().toString());
        item.addProperty("OriginTerminalPersianName", route.station(0));
        item.addProperty("DestinationTerminalPersianName", route.station(route.stations.size() - 1));
        // free places, or free whole coupes' places
        item.addProperty("Counting", offer.coupe ? run.seats / schedule.compartment * schedule.compartment : run.seats);
        item.addProperty("Compartment", offer.coupe ? 1 : 0);
        item.addProperty("CompartmentCapicity", schedule.compartment);
        item.addProperty("FullPrice", offer.price());
        item.addProperty("Price", schedule.price);
        item.addProperty("CircularPeriod", schedule.period);
        item.addProperty("CircularNumberSerial", schedule.serial);
        item.addProperty("stops", route.stations.size() - 2);
        if (schedule.tooltip != null) {
            item.addProperty("Tooltip", schedule.tooltip);
        }
        return item;
    }

    /** A leg's ListDid as the invoice reads it: the departure time and the Jalali day. */
    private static JsonObject leg_times(Offer offer) {
        Schedule schedule = offer.run.schedule;
        JsonObject leg = new JsonObject();
        leg.addProperty("DepartureTime", schedule.departure);
        leg.addProperty("departureTimeFormat", Reservations.jalali_long(offer.run.date));
        leg.addProperty("CompanyPersianName", schedule.company);
        leg.addProperty("WagonName", schedule.wagon);
        leg.addProperty("WagonTypeName", schedule.wagon_type);
        return leg;
    }

    /** The ReserveStatus reply: the code (the state the wait pages switch on) and its message. */
    private static JsonObject reserve_status(int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        data.addProperty("change_description", "");
        JsonObject reply = ok(data, msg);
        reply.addProperty("code", code);
        return reply;
    }

    /** One field of each passenger, as the invoice's parallel lists. */
    private static JsonArray each(List<Reservations.Traveller> passengers, Function<Reservations.Traveller, String> field) {
        JsonArray values = new JsonArray();
        passengers.forEach(traveller -> values.add(field.apply(traveller)));
        return values;
    }

    /** The body with id set, as the shared reservation calls read it. */
    private static JsonObject with_id(JsonObject body, String id) {
        JsonObject copy = body.deepCopy();
        copy.addProperty("id", id);
        return copy;
    }

    /** [{title}] of the field's values in the list, each once. */
    private static JsonArray titles(List<JsonObject> trains, String field) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject train : trains) {
            values.add(train.get(field).getAsString());
        }
        JsonArray list = new JsonArray();
        for (String value : values) {
            JsonObject item = new JsonObject();
            item.addProperty("title", value);
            list.add(item);
        }
        return list;
    }

    //---------------------------------------- dates ----------------------------------------------

    /** "1403/05/12" as the app sends Jalali dates (PersianDateFormat Y/m/d); null if it is none. */
    static LocalDate jalali_date(String text) {
        String[] parts = text.trim().split("/");
        try {
            PersianDate date = new PersianDate().initJalaliDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]), 12, 0, 0);
            return parts.length != 3 ? null : Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
        } catch (RuntimeException e) {
            return null;
        }
    }

}
