/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the domestic flights,
 * from the seed stubs/seed/domestic_flights.json, with each day's seats kept in memory.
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
import java.util.List;
import java.util.Map;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The domestic flight booking (domestic_flight_context).
 *
 * <ul>
 * <li>domesticflight/SerachDF (DfTicketListPresenter): Origin, Destination (IATA codes),
 * DepartDate (yyyy-MM-dd), Adult, Child, Infant → DomesticFlightListData {data, searchid}: that
 * day's flights of the route that have a seat for each adult and child, not yet departed. Each
 * flight carries its seats left as capacity and its canceling rules.</li>
 * <li>domesticflight/CaptchaDF (DfPassengerInfoPresenter): id, searchId, date of the chosen
 * flight → DataCaptcha {captchaID, base64, infant}; the captcha remembers the flight, which the
 * reservation does not resend. infant is 0 for an airline that takes no infants.</li>
 * <li>domesticflight/ReservationDF: captchaID, captcha, cellphoneNumber, email, discount,
 * airline, flightNumber, class, passengersCount, passengers {"1": {...}, ...} → the reservation
 * (RegisterResponseData, see Reservations). Refused with a message: a wrong captcha, a passenger
 * without names, national code (ten digits) or passport, no adult, more infants than adults, an
 * infant on an airline that takes none, fewer seats left than adults and children, an unknown
 * discount code. The seats are held until the reservation lapses unpaid.</li>
 * <li>domesticflight/BuyTicketDF and domesticflight/GetStatusDF: id → Reservations.buy and
 * Reservations.status. A charter's ticket is issued at the purchase request after payment.</li>
 * </ul>
 */
final class DomesticFlightEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Airline {
        String code, fa, canceling;
        int infant;
    }

    static final class Schedule {
        String from, to, airline, number, departure, type;
        @com.google.gson.annotations.SerializedName("class")
        String fare_class;
        int minutes, seats;
        long price;
        List<DayOfWeek> weekdays;
    }

    static final class Fares {
        int child_percent, infant_percent;
    }

    private static final class FlightsFile {
        int[] days;
        Fares fares;
        List<Airline> airlines;
        Map<String, JsonObject> canceling;
        List<Schedule> flights;
    }

    private static final FlightsFile SEED = seed("domestic_flights.json", FlightsFile.class);

    //---------------------------------------- state ----------------------------------------------

    /** One day's flight of a schedule: the id the app sends back, and its seats left. */
    static final class Flight {
        final int id;
        final Schedule schedule;
        final LocalDate date;
        int seats;

        Flight(int id, Schedule schedule, LocalDate date) {
            this.id = id;
            this.schedule = schedule;
            this.date = date;
            this.seats = schedule.seats;
        }

        LocalDateTime departs() {
            return date.atTime(LocalTime.parse(schedule.departure));
        }
    }

    /** "schedule index/date" → that day's flight, made when first searched. */
    private final Map<String, Flight> flights = new HashMap<>();
    private final Map<Integer, Flight> by_id = new HashMap<>();
    private int last_flight = 1000, last_search;

    @Override
    public void register(BookingServer server) {
        server.route("domesticflight/SerachDF", this::search);
        server.route("domesticflight/CaptchaDF", this::captcha);
        server.route("domesticflight/ReservationDF", this::reservation);
        server.route("domesticflight/BuyTicketDF", body -> Reservations.buy(body, Accounts.DOMESTIC_FLIGHT));
        server.route("domesticflight/GetStatusDF", body -> Reservations.status(body, Accounts.DOMESTIC_FLIGHT));
    }

    //---------------------------------------- endpoints ------------------------------------------

    private JsonObject search(JsonObject body) {
        String origin = text(body, "Origin", ""), destination = text(body, "Destination", "");
        LocalDate date;
        try {
            date = LocalDate.parse(text(body, "DepartDate", ""));
        } catch (DateTimeParseException e) {
            return fail("تاریخ پرواز معتبر نیست");
        }
        int seats_needed = Math.max(1, number(body, "Adult", 1)) + Math.max(0, number(body, "Child", 0));
        Reservations.lapse_unpaid();
        int search_id = ++last_search;
        JsonArray data = new JsonArray();
        for (int i = 0; i < SEED.flights.size(); i++) {
            Schedule schedule = SEED.flights.get(i);
            if (schedule.from.equalsIgnoreCase(origin) && schedule.to.equalsIgnoreCase(destination) && flies(schedule, date)) {
                Flight flight = flight(i, date);
                if (flight.seats >= seats_needed && flight.departs().isAfter(LocalDateTime.now())) {
                    data.add(flight_item(flight, search_id));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("searchid", search_id);
        return ok(reply);
    }

    private JsonObject captcha(JsonObject body) {
        Flight flight = by_id.get(number(body, "id", 0));
        if (flight == null || !flight.date.toString().equals(text(body, "date", ""))) {
            return fail("پرواز مورد نظر یافت نشد");
        }
        if (flight.seats == 0 || !flight.departs().isAfter(LocalDateTime.now())) {
            return fail("ظرفیت این پرواز تکمیل شده است");
        }
        JsonObject data = BookingServer.GSON.toJsonTree(Accounts.new_captcha(flight)).getAsJsonObject();
        data.addProperty("infant", airline(flight.schedule.airline).infant);
        return ok(data);
    }

    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Flight)) {
            return fail("کد امنیتی وارد شده اشتباه است");
        }
        Flight flight = (Flight) captcha.about;
        Schedule schedule = flight.schedule;
        if (!schedule.airline.equals(text(body, "airline", "")) || !schedule.number.equals(text(body, "flightNumber", ""))) {
            return fail("پرواز مورد نظر یافت نشد");
        }
        List<Reservations.Traveller> passengers = new ArrayList<>();
        JsonObject list = body.has("passengers") && body.get("passengers").isJsonObject()
                ? body.getAsJsonObject("passengers") : new JsonObject();
        int[] count = new int[4];
        long price = 0;
        for (String key : list.keySet()) {
            Reservations.Traveller traveller = Reservations.traveller(list.getAsJsonObject(key));
            String name = traveller.firstNameFa + " " + traveller.lastNameFa;
            if (traveller.firstNameFa.isEmpty() || traveller.lastNameFa.isEmpty()
                    || traveller.firstNameEn.isEmpty() || traveller.lastNameEn.isEmpty()) {
                return fail("نام و نام خانوادگی فارسی و انگلیسی همه مسافران لازم است");
            }
            if (traveller.nationality == 1 ? !traveller.melliCode.matches("\\d{10}") : traveller.passportId.isEmpty()) {
                return fail((traveller.nationality == 1 ? "کد ملی " : "شماره گذرنامه ") + name + " معتبر نیست");
            }
            if (traveller.pType < 1 || traveller.pType > 3) {
                return fail("نوع مسافر " + name + " معتبر نیست");
            }
            traveller.price = fare(schedule, traveller.pType);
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
        if (count[3] > 0 && airline(schedule.airline).infant == 0) {
            return fail("این پرواز مسافر نوزاد نمی پذیرد");
        }
        if (seats > flight.seats) {
            return fail("ظرفیت این پرواز " + flight.seats + " نفر است");
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        flight.seats -= seats;
        Reservations.Reservation reservation = Reservations.reserve(body, Accounts.DOMESTIC_FLIGHT, "myapp",
                passengers, price, discount);
        reservation.release = () -> flight.seats += seats;
        reservation.issue_later = charter(schedule);
        Airline airline = airline(schedule.airline);
        LocalTime departure = LocalTime.parse(schedule.departure);
        JsonObject ticket = reservation.ticket;
        ticket.addProperty("from", schedule.from);
        ticket.addProperty("to", schedule.to);
        ticket.addProperty("fromf", city_name(schedule.from));
        ticket.addProperty("tof", city_name(schedule.to));
        ticket.addProperty("date", flight.date.toString());
        ticket.addProperty("dateF", Reservations.jalali(flight.date));
        ticket.addProperty("departure", schedule.departure);
        ticket.addProperty("airline", airline.fa);
        ticket.addProperty("flightNumber", schedule.number);
        ticket.addProperty("class", schedule.fare_class);
        ticket.addProperty("bTypeE", schedule.type);
        JsonObject params = new JsonObject();
        params.addProperty("cityNameFrom", city_name(schedule.from));
        params.addProperty("cityNameTo", city_name(schedule.to));
        params.addProperty("from", schedule.from);
        params.addProperty("to", schedule.to);
        params.addProperty("departure", schedule.departure);
        params.addProperty("arrive", departure.plusMinutes(schedule.minutes).toString());
        params.addProperty("date", flight.date.toString());
        params.addProperty("dateP", Reservations.jalali_long(flight.date));
        params.addProperty("airline", airline.code);
        params.addProperty("airlineP", airline.fa);
        params.addProperty("flightNumber", schedule.number);
        params.addProperty("flightName", airline.fa + " " + schedule.number);
        params.addProperty("class", schedule.fare_class);
        params.addProperty("discount", discount);
        params.addProperty("changeclass", charter(schedule) ? 1 : 0);
        return Reservations.register_reply(reservation, params);
    }

    //---------------------------------------- flights --------------------------------------------

    private static boolean flies(Schedule schedule, LocalDate date) {
        LocalDate today = LocalDate.now();
        return !date.isBefore(today.plusDays(SEED.days[0])) && !date.isAfter(today.plusDays(SEED.days[1]))
                && (schedule.weekdays == null || schedule.weekdays.contains(date.getDayOfWeek()));
    }

    private Flight flight(int schedule, LocalDate date) {
        return flights.computeIfAbsent(schedule + "/" + date, key -> {
            Flight flight = new Flight(++last_flight, SEED.flights.get(schedule), date);
            by_id.put(flight.id, flight);
            return flight;
        });
    }

    /** A DomesticFlightList as the list, the details sheet and the confirm page read it. */
    private static JsonObject flight_item(Flight flight, int search_id) {
        Schedule schedule = flight.schedule;
        Airline airline = airline(schedule.airline);
        LocalTime departure = LocalTime.parse(schedule.departure);
        JsonObject item = new JsonObject();
        item.addProperty("id", flight.id);
        item.addProperty("searchId", search_id);
        item.addProperty("date", flight.date.toString());
        item.addProperty("datep", Reservations.jalali_long(flight.date));
        item.addProperty("dateE", flight.date.toString());
        item.addProperty("from", schedule.from);
        item.addProperty("to", schedule.to);
        item.addProperty("cityNameFrom", city_name(schedule.from));
        item.addProperty("cityNameTo", city_name(schedule.to));
        item.addProperty("departure", schedule.departure);
        item.addProperty("arrive", departure.plusMinutes(schedule.minutes).toString());
        item.addProperty("ptime", schedule.minutes);
        item.addProperty("ptime_int", departure.getHour() * 60 + departure.getMinute());
        item.addProperty("period_time", schedule.minutes / 60 + ":" + String.format("%02d", schedule.minutes % 60));
        item.addProperty("airline", airline.code);
        item.addProperty("airlineP", airline.fa);
        item.addProperty("flightName", airline.fa + " " + schedule.number);
        item.addProperty("flightNumber", schedule.number);
        item.addProperty("class", schedule.fare_class);
        item.addProperty("bTypeE", schedule.type);
        item.addProperty("bTypeP", charter(schedule) ? "چارتری" : "سیستمی");
        item.addProperty("stop", "0");
        item.addProperty("totalPrice", String.valueOf(schedule.price));
        item.addProperty("totalPriceNumber", String.valueOf(schedule.price));
        item.addProperty("adlPrice", String.valueOf(schedule.price));
        item.addProperty("chdPrice", String.valueOf(fare(schedule, 2)));
        item.addProperty("infrice", String.valueOf(fare(schedule, 3)));
        item.addProperty("capacity", flight.seats);
        JsonObject canceling = new JsonObject();
        canceling.addProperty("code", 1);
        canceling.addProperty("msg", "قوانین استرداد " + airline.fa);
        canceling.add("data", SEED.canceling.get(airline.canceling));
        item.add("canceling", canceling);
        return item;
    }

    static boolean charter(Schedule schedule) {
        return "charter".equals(schedule.type);
    }

    /** The fare of one passenger of type pType (1 adult, 2 child, 3 infant). */
    static long fare(Schedule schedule, int pType) {
        return pType == 2 ? schedule.price * SEED.fares.child_percent / 100
                : pType == 3 ? schedule.price * SEED.fares.infant_percent / 100 : schedule.price;
    }

    static Airline airline(String code) {
        for (Airline airline : SEED.airlines) {
            if (airline.code.equals(code)) {
                return airline;
            }
        }
        throw new IllegalStateException("airline not in the seed: " + code);
    }

    private static String city_name(String iata) {
        CityEndpoints.City city = CityEndpoints.city_by_iata(iata);
        return city == null ? iata : city.fa;
    }
}
