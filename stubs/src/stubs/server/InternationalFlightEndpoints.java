/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the international
 * flights, from the seed stubs/seed/international_flights.json, with each flight's seats per day
 * and each search's offers kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The international flight booking (international_flight_context).
 *
 * <ul>
 * <li>internationalflight/SearchIF (IfTicketListPresenter, sent twice: Type 2 the scheduled
 * airlines, Type 4 the charters): Origin, Destination (city codes), DepartDate, ReturnDate
 * (yyyy-MM-dd; "" one way), Adult, Child, Infant, TripType (1 one way, 2 round trip) →
 * DataForeign {searchid, datalist, AirlinesT, StopsT, CitiesT}: the offers of that Type on the
 * route that fly those days, not yet departed, with a seat for each adult and child. One way:
 * each outbound itinerary. Round trip: each outbound and each return itinerary of an offer, the
 * return ones marked returnFlight, all with the offer's providerKey, pricingType and a package id
 * of their own, by which the app pairs them. totalPriceFinal is the fare of all the passengers,
 * for the round trip on both.</li>
 * <li>internationalflight/RulesIF (IfRoleInfoPresenter): id, searchid, rid → RulesFlighti: the
 * baggage of each leg, and the fare rules of each way when the airline published them.</li>
 * <li>internationalflight/CaptchaIF (IfPassengerInfoPresenter): searchid, id, rid →
 * DataCaptcha; the captcha remembers the chosen flights, which the reservation does not resend.</li>
 * <li>internationalflight/ReservationIF: captchaID, captcha, cellphoneNumber, email, discount,
 * airline, flightNumber, reairline, reflightNumber, passengers {"1": {...}, ...} → the reservation
 * (IfRegisterResponseData, see Reservations) with params tripType and listdid, listrid (the
 * chosen flights). Refused with a message: a wrong captcha, a passenger without names, passport
 * number or (an Iranian's) national code, a passport that expires less than six months after the
 * trip ends, no adult, more infants than adults, fewer seats left than adults and children, an
 * unknown discount code. The seats are held until the reservation lapses unpaid.</li>
 * <li>internationalflight/BuyTicketIF and internationalflight/GetStatusIF: id → Reservations.buy and
 * Reservations.status. A charter's ticket is issued at the purchase request after payment.</li>
 * </ul>
 */
final class InternationalFlightEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Airport {
        String city, name;
    }

    static final class Leg {
        String flight, from, to, dep, arr;
        int minutes;
    }

    static final class Itinerary {
        String time;
        List<Leg> legs;
    }

    static final class Offer {
        int type, seats;
        String providerKey, pricingType, airline, from, to, baggage, rules;
        @com.google.gson.annotations.SerializedName("class")
        String cabin;
        List<Itinerary> outbound, inbound;
        long[] oneway, round;
        List<DayOfWeek> weekdays;
    }

    static final class RuleDetail {
        String Category, Rules;
    }

    private static final class FlightsFile {
        int[] days;
        Map<String, Airport> airports;
        Map<String, String> airlines;
        List<Offer> offers;
        Map<String, List<RuleDetail>> rules;
    }

    private static final FlightsFile SEED = seed("international_flights.json", FlightsFile.class);

    //---------------------------------------- state ----------------------------------------------

    /** One day's journey of an itinerary, with its seats left. */
    static final class Trip {
        final Offer offer;
        final Itinerary itinerary;
        final LocalDate date;
        int seats;

        Trip(Offer offer, Itinerary itinerary, LocalDate date) {
            this.offer = offer;
            this.itinerary = itinerary;
            this.date = date;
            this.seats = offer.seats;
        }
    }

    /** A row of a search's list (DataList): a trip offered for that search's passengers. */
    static final class Row {
        String id;
        Search search;
        Trip trip;
        boolean back;
        String package_id;
    }

    /** A search as it was asked. */
    static final class Search {
        int id, adult, child, infant;
        boolean round;
    }

    /** What a captcha was asked for: the chosen outbound row and, on a round trip, the return row. */
    static final class Choice {
        Row going, back;
    }

    private final Map<String, Trip> trips = new HashMap<>();
    private final Map<String, Row> rows = new HashMap<>();
    private int last_search = 4000, last_row;

    @Override
    public void register(BookingServer server) {
        server.route("internationalflight/SearchIF", this::search);
        server.route("internationalflight/RulesIF", this::rules);
        server.route("internationalflight/CaptchaIF", this::captcha);
        server.route("internationalflight/ReservationIF", this::reservation);
        server.route("internationalflight/BuyTicketIF", body -> Reservations.buy(body, Accounts.INTERNATIONAL_FLIGHT));
        server.route("internationalflight/GetStatusIF", body -> Reservations.status(body, Accounts.INTERNATIONAL_FLIGHT));
    }

    //---------------------------------------- endpoints ------------------------------------------

    private JsonObject search(JsonObject body) {
        String origin = text(body, "Origin", ""), destination = text(body, "Destination", "");
        Search search = new Search();
        search.round = number(body, "TripType", 1) == 2;
        search.adult = number(body, "Adult", 1);
        search.child = number(body, "Child", 0);
        search.infant = number(body, "Infant", 0);
        LocalDate depart, back = null;
        try {
            depart = LocalDate.parse(text(body, "DepartDate", ""));
            if (search.round) {
                back = LocalDate.parse(text(body, "ReturnDate", ""));
            }
        } catch (DateTimeParseException e) {
            return fail("تاریخ پرواز معتبر نیست");
        }
        if (origin.equalsIgnoreCase(destination)) {
            return fail("مبدا و مقصد نمی تواند یکسان باشد");
        }
        if (search.adult < 1 || search.infant > search.adult) {
            return fail("تعداد مسافران معتبر نیست");
        }
        if (back != null && back.isBefore(depart)) {
            return fail("تاریخ برگشت نمی تواند پیش از تاریخ رفت باشد");
        }
        Reservations.lapse_unpaid();
        search.id = ++last_search;
        int type = number(body, "Type", 0);
        JsonArray list = new JsonArray();
        Map<String, Integer> airlines = new LinkedHashMap<>(), stops = new LinkedHashMap<>();
        for (int i = 0; i < SEED.offers.size(); i++) {
            Offer offer = SEED.offers.get(i);
            boolean forth = offer.from.equals(origin) && offer.to.equals(destination);
            if (offer.type != type || !forth && !(offer.to.equals(origin) && offer.from.equals(destination))
                    || !flies(offer, depart) || back != null && !flies(offer, back)) {
                continue;
            }
            List<Row> outbound = rows(search, offer, forth ? offer.outbound : offer.inbound, depart, false);
            List<Row> inbound = back == null ? List.of() : rows(search, offer, forth ? offer.inbound : offer.outbound, back, true);
            if (outbound.isEmpty() || back != null && inbound.isEmpty()) {
                continue;
            }
            String package_id = "P" + search.id + "-" + i;
            for (List<Row> way : List.of(outbound, inbound)) {
                for (Row row : way) {
                    row.package_id = package_id;
                    rows.put(row.id, row);
                    list.add(data_list(row));
                    String airline = SEED.airlines.get(offer.airline) + " (" + offer.airline + ")";
                    airlines.merge(airline, 1, Integer::sum);
                    stops.merge(String.valueOf(row.trip.itinerary.legs.size() - 1), 1, Integer::sum);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("searchid", search.id);
        data.add("datalist", list);
        data.add("AirlinesT", counts(airlines));
        data.add("StopsT", counts(stops));
        JsonArray cities = new JsonArray();
        for (String code : List.of(origin, destination)) {
            CityEndpoints.City city = CityEndpoints.city_by_iata(code);
            JsonObject item = new JsonObject();
            item.addProperty("yata", code);
            item.addProperty("dataf", city == null ? code : city.fa);
            item.addProperty("airport", "All Airports");
            item.addProperty("airportf", "همه فرودگاه ها");
            item.addProperty("searchid", String.valueOf(search.id));
            cities.add(item);
        }
        data.add("CitiesT", cities);
        return ok(data);
    }

    private JsonObject rules(JsonObject body) {
        Row going = rows.get(text(body, "id", "")), back = rows.get(text(body, "rid", ""));
        if (going == null || going.search.id != number(body, "searchid", 0)) {
            return fail("اطلاعات این پرواز دیگر در دسترس نیست، دوباره جستجو کنید");
        }
        JsonArray baggage = new JsonArray(), fare_rules = new JsonArray();
        for (Row row : back == null ? List.of(going) : List.of(going, back)) {
            List<Leg> legs = row.trip.itinerary.legs;
            for (Leg leg : legs) {
                JsonObject item = new JsonObject();
                item.addProperty("Departure", leg.from);
                item.addProperty("Arrival", leg.to);
                item.addProperty("FlightNo", leg.flight);
                item.addProperty("Baggage", row.trip.offer.baggage);
                baggage.add(item);
            }
            if (row.trip.offer.rules != null) {
                JsonObject rule = new JsonObject();
                rule.addProperty("Airline", row.trip.offer.airline);
                rule.addProperty("CityPair", city(legs.get(0).from) + "-" + city(legs.get(legs.size() - 1).to));
                rule.add("RuleDetails", GSON.toJsonTree(SEED.rules.get(row.trip.offer.rules)));
                fare_rules.add(rule);
            }
        }
        JsonObject data = new JsonObject();
        data.add("baggage", section("BaggageInfoes", baggage, "اطلاعات بار این پرواز در دسترس نیست"));
        data.add("rules", section("FareRules", fare_rules, "قوانین نرخ این پرواز از سوی ایرلاین اعلام نشده است"));
        return ok(data);
    }

    private JsonObject captcha(JsonObject body) {
        Choice choice = new Choice();
        choice.going = rows.get(text(body, "id", ""));
        String rid = text(body, "rid", "");
        choice.back = rid.isEmpty() ? null : rows.get(rid);
        if (choice.going == null || choice.going.back || choice.going.search.id != number(body, "searchid", 0)
                || choice.going.search.round != (choice.back != null)
                || choice.back != null && (!choice.back.back || !choice.back.package_id.equals(choice.going.package_id))) {
            return fail("پرواز مورد نظر یافت نشد، دوباره جستجو کنید");
        }
        for (Row row : choice.back == null ? List.of(choice.going) : List.of(choice.going, choice.back)) {
            if (row.trip.seats < row.search.adult + row.search.child || !departs(row.trip).isAfter(LocalDateTime.now())) {
                return fail("ظرفیت این پرواز تکمیل شده است");
            }
        }
        return ok(Accounts.new_captcha(choice));
    }

    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Choice)) {
            return fail("کد امنیتی وارد شده اشتباه است");
        }
        Choice choice = (Choice) captcha.about;
        Trip going = choice.going.trip, back = choice.back == null ? null : choice.back.trip;
        if (!sent(body, "airline", "flightNumber", going) || back != null && !sent(body, "reairline", "reflightNumber", back)) {
            return fail("پرواز مورد نظر یافت نشد");
        }
        LocalDate passport_until = lands(back != null ? back : going).plusMonths(6);
        List<Reservations.Traveller> passengers = new ArrayList<>();
        JsonObject list = body.has("passengers") && body.get("passengers").isJsonObject()
                ? body.getAsJsonObject("passengers") : new JsonObject();
        int[] count = new int[4];
        long price = 0;
        for (String key : list.keySet()) {
            JsonObject passenger = list.getAsJsonObject(key);
            Reservations.Traveller traveller = Reservations.traveller(passenger);
            String name = traveller.firstNameFa + " " + traveller.lastNameFa;
            if (traveller.firstNameFa.isEmpty() || traveller.lastNameFa.isEmpty()
                    || traveller.firstNameEn.isEmpty() || traveller.lastNameEn.isEmpty()) {
                return fail("نام و نام خانوادگی فارسی و انگلیسی همه مسافران لازم است");
            }
            if (traveller.nationality == 1 && !traveller.melliCode.matches("\\d{10}")) {
                return fail("کد ملی " + name + " معتبر نیست");
            }
            if (traveller.passportId.isEmpty()) {
                return fail("شماره گذرنامه " + name + " را وارد کنید");
            }
            LocalDate expires;
            try {
                expires = LocalDate.parse(text(passenger, "exPass", "").trim());
            } catch (DateTimeParseException e) {
                expires = LocalDate.MIN;
            }
            if (expires.isBefore(passport_until)) {
                return fail("گذرنامه " + name + " باید دست کم تا شش ماه پس از پایان سفر اعتبار داشته باشد");
            }
            if (traveller.pType < 1 || traveller.pType > 3) {
                return fail("نوع مسافر " + name + " معتبر نیست");
            }
            traveller.price = fare(going.offer, back != null, traveller.pType);
            price += traveller.price;
            count[traveller.pType]++;
            passengers.add(traveller);
        }
        int seats = count[1] + count[2];
        if (count[1] == 0) {
            return fail("حداقل یک مسافر بزرگسال لازم است");
        }
        if (count[3] > count[1]) {
            return fail("تعداد نوزاد نمی تواند بیشتر از تعداد بزرگسال باشد");
        }
        int seats_left = back == null ? going.seats : Math.min(going.seats, back.seats);
        if (seats > seats_left) {
            return fail("ظرفیت این پرواز " + seats_left + " نفر است");
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        going.seats -= seats;
        if (back != null) {
            back.seats -= seats;
        }
        Reservations.Reservation reservation = Reservations.reserve(body, Accounts.INTERNATIONAL_FLIGHT, "myappi",
                passengers, price, discount);
        reservation.release = () -> {
            going.seats += seats;
            if (back != null) {
                back.seats += seats;
            }
        };
        reservation.issue_later = going.offer.type == 4;
        List<Leg> legs = going.itinerary.legs;
        String from = city(legs.get(0).from), to = city(legs.get(legs.size() - 1).to);
        JsonObject listdid = itinerary(going), listrid = back == null ? null : itinerary(back);
        JsonObject ticket = reservation.ticket;
        ticket.addProperty("from", from);
        ticket.addProperty("to", to);
        ticket.addProperty("fromf", city_name(legs.get(0).from));
        ticket.addProperty("tof", city_name(legs.get(legs.size() - 1).to));
        ticket.addProperty("date", going.date.toString());
        ticket.addProperty("dateF", Reservations.jalali(going.date));
        if (back != null) {
            ticket.addProperty("redate", back.date.toString());
            ticket.addProperty("redateF", Reservations.jalali(back.date));
        }
        ticket.addProperty("departure", legs.get(0).dep);
        ticket.addProperty("airline", SEED.airlines.get(going.offer.airline));
        ticket.addProperty("flightNumber", legs.get(0).flight);
        ticket.addProperty("class", going.offer.cabin);
        ticket.add("listdid", listdid);
        if (listrid != null) {
            ticket.add("listrid", listrid);
        }
        JsonObject params = new JsonObject();
        params.addProperty("tripType", back == null ? "1" : "2");
        params.addProperty("from", from);
        params.addProperty("to", to);
        params.addProperty("date", going.date.toString());
        params.addProperty("dateP", Reservations.jalali_long(going.date));
        params.addProperty("airline", going.offer.airline);
        params.addProperty("flightNumber", legs.get(0).flight);
        params.addProperty("discount", discount);
        params.add("listdid", listdid);
        if (listrid != null) {
            params.add("listrid", listrid);
        }
        return Reservations.register_reply(reservation, params);
    }

    //---------------------------------------- flights --------------------------------------------

    /** Whether the body names the trip's airline and first flight under those fields. */
    private static boolean sent(JsonObject body, String airline, String flight_number, Trip trip) {
        return trip.offer.airline.equals(text(body, airline, "")) && trip.itinerary.legs.get(0).flight.equals(text(body, flight_number, ""));
    }

    private static boolean flies(Offer offer, LocalDate date) {
        LocalDate today = LocalDate.now();
        return !date.isBefore(today.plusDays(SEED.days[0])) && !date.isAfter(today.plusDays(SEED.days[1]))
                && (offer.weekdays == null || offer.weekdays.contains(date.getDayOfWeek()));
    }

    /** The rows of those itineraries on that day that have seats for the search and are still to fly. */
    private List<Row> rows(Search search, Offer offer, List<Itinerary> itineraries, LocalDate date, boolean back) {
        List<Row> list = new ArrayList<>();
        for (Itinerary itinerary : itineraries) {
            Trip trip = trips.computeIfAbsent(SEED.offers.indexOf(offer) + "/" + offer.outbound.contains(itinerary)
                    + itineraries.indexOf(itinerary) + "/" + date, key -> new Trip(offer, itinerary, date));
            if (trip.seats >= search.adult + search.child && departs(trip).isAfter(LocalDateTime.now())) {
                Row row = new Row();
                row.id = "IF" + (++last_row);
                row.search = search;
                row.trip = trip;
                row.back = back;
                list.add(row);
            }
        }
        return list;
    }

    private static LocalDateTime departs(Trip trip) {
        return trip.date.atTime(LocalTime.parse(trip.itinerary.legs.get(0).dep));
    }

    /** The fare of one passenger of type pType (1 adult, 2 child, 3 infant) on a one-way or round trip. */
    static long fare(Offer offer, boolean round, int pType) {
        return (round ? offer.round : offer.oneway)[Math.min(Math.max(pType, 1), 3) - 1];
    }

    /** A row as DataList. */
    private static JsonObject data_list(Row row) {
        Trip trip = row.trip;
        Offer offer = trip.offer;
        Search search = row.search;
        JsonObject item = itinerary(trip);
        item.addProperty("id", row.id);
        item.addProperty("searchId", search.id);
        item.addProperty("providerKey", offer.providerKey);
        item.addProperty("pricingType", offer.pricingType);
        item.addProperty("packageId", row.package_id);
        item.addProperty("stops", trip.itinerary.legs.size() - 1);
        item.addProperty("returnFlight", row.back);
        item.addProperty("totalPriceFinal", search.adult * fare(offer, search.round, 1)
                + search.child * fare(offer, search.round, 2) + search.infant * fare(offer, search.round, 3));
        return item;
    }

    /** The fields DataList and the invoice's ListDid share: the airline, times and legs of a trip. */
    static JsonObject itinerary(Trip trip) {
        List<Leg> legs = trip.itinerary.legs;
        JsonObject item = new JsonObject();
        item.addProperty("airline", trip.offer.airline);
        item.addProperty("airelineName", SEED.airlines.get(trip.offer.airline));
        item.addProperty("flightNumber", legs.get(0).flight);
        item.addProperty("Class", trip.offer.cabin);
        item.addProperty("takeoffTime", legs.get(0).dep);
        item.addProperty("arriveTime", legs.get(legs.size() - 1).arr);
        item.addProperty("flightTime", trip.itinerary.time);
        JsonArray list = new JsonArray();
        LocalDateTime at = trip.date.atStartOfDay();
        for (Leg leg : legs) {
            LocalDateTime departure = at.toLocalDate().atTime(LocalTime.parse(leg.dep));
            departure = departure.isBefore(at) ? departure.plusDays(1) : departure;
            LocalDateTime arrival = departure.toLocalDate().atTime(LocalTime.parse(leg.arr));
            arrival = arrival.isBefore(departure) ? arrival.plusDays(1) : arrival;
            at = arrival;
            JsonObject json = new JsonObject();
            json.addProperty("flightNo", leg.flight);
            json.addProperty("carrierCode", trip.offer.airline);
            json.addProperty("carrierName", SEED.airlines.get(trip.offer.airline));
            json.addProperty("Class", trip.offer.cabin);
            json.addProperty("departureAirport", leg.from);
            json.addProperty("departureAirportName", SEED.airports.get(leg.from).name);
            json.addProperty("departureCityName", city_name(leg.from));
            json.addProperty("arrivalAirport", leg.to);
            json.addProperty("arrivalAirportName", SEED.airports.get(leg.to).name);
            json.addProperty("arrivalCityName", city_name(leg.to));
            json.addProperty("localDepartureDate", departure.toLocalDate() + " " + leg.dep + ":00");
            json.addProperty("localArrivalDate", arrival.toLocalDate() + " " + leg.arr + ":00");
            json.addProperty("departureTime", leg.dep);
            json.addProperty("arrivalTime", leg.arr);
            json.addProperty("numStops", 0);
            json.addProperty("legDurationMinute", leg.minutes);
            list.add(json);
        }
        item.add("legs", list);
        return item;
    }

    /** The day the trip's last leg lands. */
    static LocalDate lands(Trip trip) {
        JsonArray legs = itinerary(trip).getAsJsonArray("legs");
        return LocalDate.parse(legs.get(legs.size() - 1).getAsJsonObject().get("localArrivalDate").getAsString().split(" ")[0]);
    }

    private static JsonArray counts(Map<String, Integer> names) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> name : names.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("name", name.getKey());
            item.addProperty("count", name.getValue());
            list.add(item);
        }
        return list;
    }

    /** Baggage or Rules: {Success, the list under its name} or, with none, {Success: false, Error}. */
    private static JsonObject section(String name, JsonArray list, String none) {
        JsonObject section = new JsonObject();
        section.addProperty("Success", list.size() > 0);
        section.add(name, list);
        if (list.size() == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("Id", "0");
            error.addProperty("Message", none);
            section.add("Error", error);
        }
        return section;
    }

    /** The city code of an airport. */
    static String city(String airport) {
        return SEED.airports.get(airport).city;
    }

    /** The Persian name of an airport's city. */
    static String city_name(String airport) {
        CityEndpoints.City city = CityEndpoints.city_by_iata(city(airport));
        return city == null ? airport : city.fa;
    }
}
