/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the buses, from the
 * seed stubs/seed/buses.json, with each day's seats kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The bus booking (bus_context).
 *
 * <ul>
 * <li>domesticbus/SearchBus (BusTicketListPresenter): Origin, Destination (the cities' bus ids),
 * DepartDate (yyyy-MM-dd), Adult → BusListData {searchid, datalist, filterOptions.Busco}: that
 * day's buses of the route with a free seat for each adult, not yet departed; Busco lists their
 * companies (title and value, the name the list shows).</li>
 * <li>domesticbus/CaptchaBus (the seat page and the passenger page): searchid, id (a bus of that
 * search) → BusPreReserve {busseatraft.Seates [{Row, Column, Number, Status}], captchaID, base64}:
 * the bus's seats as they are now (Available, or BookedForMale / BookedForFemale when sold) and a
 * new captcha that remembers the bus.</li>
 * <li>domesticbus/ReservationBus (BusPassengerInfoPresenter): captcha, captchaID, discount,
 * cellphoneNumber, email, passengersCount, passengers {"1".."n": {seat, FirstName, LastName,
 * pGender, nationality, meliCode or FirstNameE, LastNameE and passNumber}} → RegisterResponseData:
 * the captcha's bus, one to four free seats of it, one passenger each; the seats are taken (sold
 * to a man or a woman by pGender) until the reservation lapses unpaid. params carry the route,
 * cityNameFrom/To and listdid (terminals, departure time) the invoice shows.</li>
 * <li>domesticbus/BuyTicketBus, domesticbus/GetStatusBus: see Reservations.</li>
 * </ul>
 */
final class BusEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Company {
        String code, fa;
    }

    static final class Layout {
        String name;
        List<String> rows;
    }

    static final class Booked {
        List<Integer> male, female;
    }

    static final class Schedule {
        String from, to, departure, company, layout;
        int from_terminal, to_terminal, discount;
        long price;
        Booked booked;
    }

    private static final class BusesFile {
        int[] days;
        List<Company> companies;
        Map<String, List<String>> terminals;
        Map<String, Layout> layouts;
        List<Schedule> buses;
    }

    private static final BusesFile SEED = seed("buses.json", BusesFile.class);

    static final String MALE = "BookedForMale", FEMALE = "BookedForFemale", FREE = "Available";

    //---------------------------------------- state ----------------------------------------------

    /** One day's bus of a schedule: the id the app sends back, and its seats by number. */
    static final class Bus {
        final int id;
        final Schedule schedule;
        final LocalDate date;
        /** seat number → {row, column}. */
        final Map<Integer, int[]> places = new TreeMap<>();
        /** seat number → FREE, MALE or FEMALE. */
        final Map<Integer, String> seats = new TreeMap<>();

        Bus(int id, Schedule schedule, LocalDate date) {
            this.id = id;
            this.schedule = schedule;
            this.date = date;
            List<String> rows = SEED.layouts.get(schedule.layout).rows;
            int number = 0;
            for (int row = 0; row < rows.size(); row++) {
                for (int column = 0; column < rows.get(row).length(); column++) {
                    if (rows.get(row).charAt(column) == 'S') {
                        places.put(++number, new int[]{row + 1, column + 1});
                        seats.put(number, FREE);
                    }
                }
            }
            schedule.booked.male.forEach(seat -> seats.put(seat, MALE));
            schedule.booked.female.forEach(seat -> seats.put(seat, FEMALE));
        }

        LocalDateTime departs() {
            return date.atTime(LocalTime.parse(schedule.departure));
        }

        int free() {
            return (int) seats.values().stream().filter(FREE::equals).count();
        }

        /** The fare of one seat after the company's discount. */
        long fare() {
            return schedule.price * (100 - schedule.discount) / 100;
        }
    }

    /** "schedule index/date" → that day's bus, made when first searched. */
    private final Map<String, Bus> buses = new HashMap<>();
    private final Map<Integer, Bus> by_id = new HashMap<>();
    private int last_bus = 5000, last_search;

    @Override
    public void register(BookingServer server) {
        server.route("domesticbus/SearchBus", this::search);
        server.route("domesticbus/CaptchaBus", this::captcha);
        server.route("domesticbus/ReservationBus", this::reservation);
        server.route("domesticbus/BuyTicketBus", body -> Reservations.buy(body, Accounts.BUS));
        server.route("domesticbus/GetStatusBus", body -> Reservations.status(body, Accounts.BUS));
    }

    //---------------------------------------- endpoints ------------------------------------------

    private JsonObject search(JsonObject body) {
        String origin = text(body, "Origin", ""), destination = text(body, "Destination", "");
        LocalDate date;
        try {
            date = LocalDate.parse(text(body, "DepartDate", ""));
        } catch (DateTimeParseException e) {
            return fail("تاریخ حرکت معتبر نیست");
        }
        int seats_needed = Math.max(1, number(body, "Adult", 1));
        int search_id = ++last_search;
        JsonArray datalist = new JsonArray();
        Set<String> companies = new LinkedHashSet<>();
        for (int i = 0; i < SEED.buses.size(); i++) {
            Schedule schedule = SEED.buses.get(i);
            if (schedule.from.equals(origin) && schedule.to.equals(destination) && runs(date)) {
                Bus bus = bus(i, date);
                if (bus.free() >= seats_needed && bus.departs().isAfter(LocalDateTime.now())) {
                    datalist.add(bus_item(bus));
                    companies.add(company(schedule.company).fa);
                }
            }
        }
        JsonArray busco = new JsonArray();
        for (String company : companies) {
            JsonObject option = new JsonObject();
            option.addProperty("title", company);
            option.addProperty("value", company);
            busco.add(option);
        }
        JsonObject filters = new JsonObject();
        filters.add("Busco", busco);
        JsonObject reply = new JsonObject();
        reply.addProperty("searchid", search_id);
        reply.add("datalist", datalist);
        reply.add("filterOptions", filters);
        return ok(reply);
    }

    private JsonObject captcha(JsonObject body) {
        Bus bus = by_id.get(number(body, "id", 0));
        int search_id = number(body, "searchid", 0);
        if (bus == null || search_id < 1 || search_id > last_search) {
            return fail("اتوبوس انتخاب شده یافت نشد. دوباره جستجو کنید");
        }
        if (!bus.departs().isAfter(LocalDateTime.now())) {
            return fail("این اتوبوس حرکت کرده است");
        }
        JsonArray seats = new JsonArray();
        for (Map.Entry<Integer, int[]> place : bus.places.entrySet()) {
            JsonObject seat = new JsonObject();
            seat.addProperty("Row", place.getValue()[0]);
            seat.addProperty("Column", place.getValue()[1]);
            seat.addProperty("Number", place.getKey());
            seat.addProperty("Status", bus.seats.get(place.getKey()));
            seats.add(seat);
        }
        JsonObject raft = new JsonObject();
        raft.add("Seates", seats);
        raft.addProperty("AvailableSeats", bus.free());
        raft.addProperty("Company", company(bus.schedule.company).fa);
        raft.addProperty("ID", String.valueOf(bus.id));
        raft.addProperty("Price", bus.fare());
        raft.addProperty("Type", SEED.layouts.get(bus.schedule.layout).name);
        raft.addProperty("DepartureDate", bus.date.toString());
        JsonObject reply = BookingServer.GSON.toJsonTree(Accounts.new_captcha(bus)).getAsJsonObject();
        reply.add("busseatraft", raft);
        return ok(reply);
    }

    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Bus)) {
            return fail("کد امنیتی وارد شده اشتباه است");
        }
        Bus bus = (Bus) captcha.about;
        if (!bus.departs().isAfter(LocalDateTime.now())) {
            return fail("این اتوبوس حرکت کرده است");
        }
        JsonObject list = body.has("passengers") && body.get("passengers").isJsonObject()
                ? body.getAsJsonObject("passengers") : new JsonObject();
        if (list.size() < 1 || list.size() > 4 || list.size() != number(body, "passengersCount", 0)) {
            return fail("برای هر صندلی یک مسافر لازم است (حداکثر 4 صندلی)");
        }
        List<Reservations.Traveller> passengers = new ArrayList<>();
        Map<Integer, String> taken = new LinkedHashMap<>();
        for (String key : list.keySet()) {
            JsonObject passenger = list.getAsJsonObject(key);
            Reservations.Traveller traveller = Reservations.traveller(passenger);
            String name = traveller.firstNameFa + " " + traveller.lastNameFa;
            if (traveller.firstNameFa.isEmpty() || traveller.lastNameFa.isEmpty()) {
                return fail("نام و نام خانوادگی همه مسافران لازم است");
            }
            if (traveller.nationality == 1 ? !traveller.melliCode.matches("\\d{10}")
                    : traveller.passportId.isEmpty() || traveller.firstNameEn.isEmpty() || traveller.lastNameEn.isEmpty()) {
                return fail((traveller.nationality == 1 ? "کد ملی " : "شماره گذرنامه و نام انگلیسی ") + name + " معتبر نیست");
            }
            int seat = number(passenger, "seat", 0);
            if (!FREE.equals(bus.seats.get(seat)) || taken.containsKey(seat)) {
                return fail("صندلی " + seat + " دیگر خالی نیست. صندلی دیگری انتخاب کنید");
            }
            taken.put(seat, traveller.gender == 2 ? FEMALE : MALE);
            traveller.price = bus.fare();
            passengers.add(traveller);
        }
        long price = bus.fare() * passengers.size();
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        bus.seats.putAll(taken);
        Reservations.Reservation reservation = Reservations.reserve(body, Accounts.BUS, "myappbus", passengers, price, discount);
        reservation.release = () -> taken.keySet().forEach(seat -> bus.seats.put(seat, FREE));
        Schedule schedule = bus.schedule;
        String from = city(schedule.from).fa, to = city(schedule.to).fa;
        JsonObject ticket = reservation.ticket;
        ticket.addProperty("from", schedule.from);
        ticket.addProperty("to", schedule.to);
        ticket.addProperty("fromf", from);
        ticket.addProperty("tof", to);
        ticket.addProperty("date", bus.date.toString());
        ticket.addProperty("dateF", Reservations.jalali(bus.date));
        ticket.addProperty("departure", schedule.departure);
        ticket.addProperty("airline", company(schedule.company).fa);
        JsonObject listdid = bus_item(bus);
        JsonObject params = new JsonObject();
        params.addProperty("cityNameFrom", from);
        params.addProperty("cityNameTo", to);
        params.addProperty("from", schedule.from);
        params.addProperty("to", schedule.to);
        params.addProperty("date", bus.date.toString());
        params.addProperty("dateP", Reservations.jalali_long(bus.date));
        params.addProperty("departure", schedule.departure);
        params.addProperty("discount", discount);
        params.add("listdid", listdid);
        return Reservations.register_reply(reservation, params);
    }

    //---------------------------------------- buses ----------------------------------------------

    private static boolean runs(LocalDate date) {
        LocalDate today = LocalDate.now();
        return !date.isBefore(today.plusDays(SEED.days[0])) && !date.isAfter(today.plusDays(SEED.days[1]));
    }

    private Bus bus(int schedule, LocalDate date) {
        return buses.computeIfAbsent(schedule + "/" + date, key -> {
            Bus bus = new Bus(++last_bus, SEED.buses.get(schedule), date);
            by_id.put(bus.id, bus);
            return bus;
        });
    }

    /** A BusList as the list, the seat page and the invoice read it. */
    private static JsonObject bus_item(Bus bus) {
        Schedule schedule = bus.schedule;
        CityEndpoints.City from = city(schedule.from), to = city(schedule.to);
        Company company = company(schedule.company);
        JsonObject item = new JsonObject();
        item.addProperty("id", String.valueOf(bus.id));
        item.addProperty("CompanyCode", company.code);
        item.addProperty("CompanyPersianName", company.fa);
        item.addProperty("BusType", SEED.layouts.get(schedule.layout).name);
        item.addProperty("DepartureDate", bus.date.toString());
        item.addProperty("DepartureTime", schedule.departure);
        item.addProperty("OriginCode", schedule.from);
        item.addProperty("OriginName", from.en);
        item.addProperty("OriginPersianName", from.fa);
        item.addProperty("OriginTerminalPersianName", terminal(schedule.from, schedule.from_terminal));
        item.addProperty("DestinationCode", schedule.to);
        item.addProperty("DestinationName", to.en);
        item.addProperty("DestinationPersianName", to.fa);
        item.addProperty("DestinationTerminalPersianName", terminal(schedule.to, schedule.to_terminal));
        item.addProperty("AvailableSeatCount", bus.free());
        item.addProperty("Price", schedule.price);
        item.addProperty("DiscountPercentage", schedule.discount);
        item.addProperty("totalPrice", schedule.price);
        item.addProperty("totalPriceFinal", bus.fare());
        item.addProperty("adultPrice", bus.fare());
        return item;
    }

    static String terminal(String city, int index) {
        List<String> terminals = SEED.terminals.get(city);
        return terminals == null ? "" : terminals.get(index);
    }

    static Company company(String code) {
        for (Company company : SEED.companies) {
            if (company.code.equals(code)) {
                return company;
            }
        }
        throw new IllegalStateException("company not in the seed: " + code);
    }

    static CityEndpoints.City city(String bus_id) {
        for (CityEndpoints.City city : CityEndpoints.CITIES) {
            if (bus_id.equals(city.bus_id)) {
                return city;
            }
        }
        throw new IllegalStateException("bus city not in the seed: " + bus_id);
    }
}
