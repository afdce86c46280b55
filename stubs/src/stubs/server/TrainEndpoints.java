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

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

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

    /** "number/date" → that day's train, made when first searched. */
    private final Map<String, Run> runs = new HashMap<>();
    private final Map<String, Offer> offers = new HashMap<>();
    private int last_search;

    @Override
    public void register(BookingServer server) {
        server.route("train/SearchDT", this::search);
        server.route("train/timeLine", this::time_line);
        server.route("train/CaptchaDT", this::captcha);
    }

    //---------------------------------------- endpoints ------------------------------------------

    private JsonObject search(JsonObject body) {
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

    /** The date as the railway writes it, Jalali Y/m/d. */
    static String jalali(LocalDate date) {
        return new PersianDateFormat("Y/m/d").format(new PersianDate(date.atTime(12, 0)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }
}
