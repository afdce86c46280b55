/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the services (medical
 * services, city tours, ...) of the seed stubs/seed/services.json, their search, details and
 * booking, with the packages' capacities kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The service pages' endpoints (ServiceMainPageFragment and its steps). Reply fields are named as
 * the app's models read them: CategoryList, ServiceDataSearch, Service, ServiceDataDetail,
 * ServicePackage, DataCaptcha.
 *
 * <ul>
 * <li>service/ServiceCategoryList (CategoryFragment) → the category tree: countries, each with
 * its cities.</li>
 * <li>service/SearchService (ServiceTicketListPresenter): CityId ("" = any city), ServiceGroupId
 * ("" = any group), FromDate (yyyy-MM-dd, "" = any day from today on) → ServiceDataSearch
 * {searchid, dataList: the services of that city and group that can be had on that day,
 * filterOptions {ServiceType, City, Agents} of the services found}. Nothing found is a success
 * with an empty list. The search, the details and the status first lapse the unpaid reservations
 * past their time (Reservations.lapse_unpaid), so their places come back.</li>
 * <li>service/DetailService (ServiceDetailPresenter): Id, SearchId (a search of this server that
 * found it) → ServiceDataDetail {service, service_packages, gallery, comments}.</li>
 * <li>service/CaptchaService (ServicePassengerInfoPresenter): id, searchid, packageId → a
 * captcha that carries the chosen package to the reservation; a package not booked in the app is
 * refused.</li>
 * <li>service/ReservationService (ServicePassengerInfoPresenter): captcha, captchaID, the
 * contact (cellphoneNumber, email), discount and passengers {"1": {...}} (pType 1 adult, 2 child,
 * 3 infant) → a reservation of the package's places (see Reservations), priced by each passenger's
 * type, as RegisterResponseData with params.listdid {service, package {online_reserve,
 * online_reserve_type}} and the passengers' lists. A wrong captcha, a passenger without names or
 * national code (passport and English names for a foreigner), more passengers of a type than the
 * package has places, a bad mobile or discount code is refused.</li>
 * <li>service/checkReserveStatus (the wait pages): reserveId → ReserveStatus by the code: 1 while
 * the agency has not answered (a package of online_reserve_type 0: it confirms
 * {@link #AGENCY_ANSWER} seconds after the reservation, and its ten minutes to pay start then), 2
 * once it has (data.change_description: its note) or for a package paid at once, -1 cancelled, 0
 * lapsed or unknown.</li>
 * <li>service/cancelReserve (the wait page): id → the unpaid reservation is cancelled and its
 * places given back.</li>
 * <li>service/BuyTicketService, service/GetStatusService (the payment pages): as
 * Reservations.buy and Reservations.status; a reservation the agency has not confirmed yet, or one
 * the agency settles by phone (online_reserve_type 2), is not paid in the app.</li>
 * </ul>
 */
final class ServiceEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Part {
        String price, label;
    }

    static final class Program {
        String title, value;
    }

    static final class Comment {
        String message;
        int likes;
    }

    /** A package of a service; the capacities are what is left to book. */
    static final class Package {
        int id;
        String title_fa, description, online_reserve, online_reserve_type, color;
        int adult_pre_price, child_pre_price, inf_pre_price;
        int adult_capacity, child_capacity, inf_capacity;
        List<Part> adult_price, child_price, inf_price;
        List<Program> programs;
        List<String> gallery_colors;
    }

    static final class Service {
        String id, title_fa, title_en, city_id, age_range, use_time, address, lat, lng, description, color;
        int group, service_type, agent_id, from_day, to_day, count_session;
        List<String> facility, terms_and_conditions, equipment, gallery_colors;
        List<Program> programs, extra_connect;
        List<Comment> comments;
        List<Package> packages;

        LocalDate from() {
            return LocalDate.now().plusDays(from_day);
        }

        LocalDate to() {
            return LocalDate.now().plusDays(to_day);
        }
    }

    static final class Category {
        int id;
        String name, name_en, category_type, category_type_id, color;
        List<Category> children;
    }

    private static final class ServicesFile {
        List<Service> services;
        List<Category> categories;
    }

    /** What a service captcha was asked for: the reservation gets it back from Accounts.solve. */
    static final class Choice {
        final Service service;
        final Package pack;

        Choice(Service service, Package pack) {
            this.service = service;
            this.pack = pack;
        }
    }

    /** A service reservation and the agency's answer to it. */
    static final class Booking {
        final Reservations.Reservation reservation;
        final Choice choice;
        final long made = Instant.now().getEpochSecond();
        boolean confirmed, cancelled;

        Booking(Reservations.Reservation reservation, Choice choice) {
            this.reservation = reservation;
            this.choice = choice;
        }

        int reserve_type() {
            return Integer.parseInt(choice.pack.online_reserve_type);
        }
    }

    /** The passengers' lists of a reservation's params, as the wait page's invoice reads them. */
    private static final Map<String, Function<Reservations.Traveller, Object>> PASSENGER_LISTS = new LinkedHashMap<>();

    static {
        PASSENGER_LISTS.put("FirstName", traveller -> traveller.firstNameFa);
        PASSENGER_LISTS.put("LastName", traveller -> traveller.lastNameFa);
        PASSENGER_LISTS.put("FirstNameE", traveller -> traveller.firstNameEn);
        PASSENGER_LISTS.put("LastNameE", traveller -> traveller.lastNameEn);
        PASSENGER_LISTS.put("pGender", traveller -> traveller.gender);
        PASSENGER_LISTS.put("pType", traveller -> traveller.pType);
        PASSENGER_LISTS.put("meliCode", traveller -> traveller.melliCode);
        PASSENGER_LISTS.put("passNumber", traveller -> traveller.passportId);
    }

    /** Seconds after a reservation that waits for it that the agency confirms it. */
    static final long AGENCY_ANSWER = 5;

    //---------------------------------------- state ----------------------------------------------

    /** A fresh copy per server start: the capacities change as services are booked. */
    private final ServicesFile seed = seed("services.json", ServicesFile.class);
    private final Map<String, Service> services = new LinkedHashMap<>();
    /** searchid → the ids of the services it found. */
    private final Map<Integer, List<String>> searches = new HashMap<>();
    /** reservation id → its booking. */
    private final Map<String, Booking> bookings = new HashMap<>();
    private int last_search = 500;
    private BookingServer server;

    ServiceEndpoints() {
        for (Service service : seed.services) {
            services.put(service.id, service);
        }
    }

    @Override
    public void register(BookingServer server) {
        this.server = server;
        for (Service service : services.values()) {
            server.image(logo(service), Pictures.card(300, 300, color(service.color)));
            for (int i = 0; i < service.gallery_colors.size(); i++) {
                pictures(server, "service_" + service.id + "_" + (i + 1), service.gallery_colors.get(i));
            }
            for (Package pack : service.packages) {
                server.image(logo(pack), Pictures.card(300, 300, color(pack.color)));
                for (int i = 0; i < pack.gallery_colors.size(); i++) {
                    pictures(server, "service_package_" + pack.id + "_" + (i + 1), pack.gallery_colors.get(i));
                }
            }
        }
        pictures(server, seed.categories);
        server.route("service/ServiceCategoryList", body -> ok(categories(seed.categories, 0)));
        server.route("service/SearchService", this::search);
        server.route("service/DetailService", this::detail);
        server.route("service/CaptchaService", this::captcha);
        server.route("service/ReservationService", this::reservation);
        server.route("service/checkReserveStatus", this::check_reserve_status);
        server.route("service/cancelReserve", this::cancel_reserve);
        server.route("service/BuyTicketService", this::buy);
        server.route("service/GetStatusService", body -> Reservations.status(body, Accounts.SERVICE));
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** CityId, ServiceGroupId, FromDate → ServiceDataSearch. */
    private JsonObject search(JsonObject body) {
        Reservations.lapse_unpaid();
        String city = text(body, "CityId", "").trim();
        String group = text(body, "ServiceGroupId", "").trim();
        LocalDate day;
        try {
            String from = text(body, "FromDate", "").trim();
            day = from.isEmpty() ? null : LocalDate.parse(from);
        } catch (DateTimeParseException e) {
            return fail("تاریخ جستجو معتبر نیست");
        }
        if (day != null && day.isBefore(LocalDate.now())) {
            return fail("تاریخ جستجو گذشته است");
        }
        int searchid = ++last_search;
        List<String> found = new ArrayList<>();
        JsonArray list = new JsonArray();
        Map<String, String> types = new LinkedHashMap<>(), cities = new LinkedHashMap<>(), agents = new LinkedHashMap<>();
        for (Service service : services.values()) {
            boolean open = day == null ? !service.to().isBefore(LocalDate.now())
                    : !day.isBefore(service.from()) && !day.isAfter(service.to());
            if (open && (city.isEmpty() || city.equals(service.city_id))
                    && (group.isEmpty() || group.equals(String.valueOf(service.group)))) {
                found.add(service.id);
                list.add(service_item(service, searchid));
                types.put(String.valueOf(service.group), group_name(service));
                cities.put(service.city_id, city(service).fa);
                agents.put(String.valueOf(service.agent_id), AgencyEndpoints.agency(service.agent_id).name);
            }
        }
        searches.put(searchid, found);
        JsonObject filters = new JsonObject();
        filters.add("ServiceType", options(types));
        filters.add("City", options(cities));
        filters.add("Agents", options(agents));
        JsonObject data = new JsonObject();
        data.addProperty("searchid", searchid);
        data.add("dataList", list);
        data.add("filterOptions", filters);
        return ok(data);
    }

    /** Id, SearchId → ServiceDataDetail. */
    private JsonObject detail(JsonObject body) {
        Reservations.lapse_unpaid();
        Service service = services.get(text(body, "Id", ""));
        List<String> found = searches.get(number(body, "SearchId", 0));
        if (service == null) {
            return fail("خدمت مورد نظر یافت نشد");
        }
        if (found == null || !found.contains(service.id)) {
            return fail("زمان جستجوی شما به پایان رسیده است، دوباره جستجو کنید");
        }
        JsonObject data = new JsonObject();
        data.add("service", service_item(service, number(body, "SearchId", 0)));
        data.add("service_packages", packages(service));
        data.add("gallery", gallery("service_" + service.id, service.gallery_colors.size()));
        JsonObject master = new JsonObject();
        master.addProperty("comment", String.valueOf(service.comments.size()));
        master.addProperty("likes", String.valueOf(service.comments.stream().mapToInt(c -> c.likes).sum()));
        JsonArray comments = new JsonArray();
        for (Comment comment : service.comments) {
            JsonObject item = new JsonObject();
            item.addProperty("message", comment.message);
            item.addProperty("likes", comment.likes);
            item.add("children", new JsonArray());
            comments.add(item);
        }
        JsonObject all = new JsonObject();
        all.add("comment_master", master);
        all.add("comment", comments);
        data.add("comments", all);
        return ok(data);
    }

    /** id, searchid, packageId → DataCaptcha, carrying the chosen package. */
    private JsonObject captcha(JsonObject body) {
        Service service = services.get(text(body, "id", ""));
        Package pack = service == null ? null : pack(service, number(body, "packageId", 0));
        List<String> found = searches.get(number(body, "searchid", 0));
        if (pack == null || found == null || !found.contains(service.id)) {
            return fail("بسته مورد نظر یافت نشد، دوباره جستجو کنید");
        }
        if (!"1".equals(pack.online_reserve)) {
            return fail("این بسته را فقط از آژانس می توان رزرو کرد");
        }
        return ok(Accounts.new_captcha(new Choice(service, pack)));
    }

    /** The passengers of the captcha's package → RegisterResponseData. */
    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Choice)) {
            return fail("کد امنیتی وارد شده اشتباه است");
        }
        Choice choice = (Choice) captcha.about;
        Package pack = choice.pack;
        JsonObject list = body.has("passengers") && body.get("passengers").isJsonObject()
                ? body.getAsJsonObject("passengers") : new JsonObject();
        List<Reservations.Traveller> passengers = new ArrayList<>();
        int[] count = new int[4];
        long price = 0;
        for (String key : list.keySet()) {
            Reservations.Traveller traveller = Reservations.traveller(list.getAsJsonObject(key));
            String name = traveller.firstNameFa + " " + traveller.lastNameFa;
            if (traveller.firstNameFa.isEmpty() || traveller.lastNameFa.isEmpty()) {
                return fail("نام و نام خانوادگی همه مسافران لازم است");
            }
            if (traveller.nationality == 1 ? !traveller.melliCode.matches("\\d{10}")
                    : traveller.passportId.isEmpty() || traveller.firstNameEn.isEmpty() || traveller.lastNameEn.isEmpty()) {
                return fail((traveller.nationality == 1 ? "کد ملی " : "شماره گذرنامه و نام انگلیسی ") + name + " معتبر نیست");
            }
            if (traveller.pType < 1 || traveller.pType > 3) {
                return fail("رده سنی " + name + " معتبر نیست");
            }
            traveller.price = new int[]{0, pack.adult_pre_price, pack.child_pre_price, pack.inf_pre_price}[traveller.pType];
            price += traveller.price;
            count[traveller.pType]++;
            passengers.add(traveller);
        }
        if (passengers.isEmpty()) {
            return fail("دست کم یک مسافر لازم است");
        }
        if (count[1] > pack.adult_capacity || count[2] > pack.child_capacity || count[3] > pack.inf_capacity) {
            return fail("ظرفیت باقی مانده " + pack.title_fa + ": " + pack.adult_capacity + " بزرگسال، "
                    + pack.child_capacity + " کودک و " + pack.inf_capacity + " نوزاد");
        }
        if (!Accounts.digits(text(body, "cellphoneNumber", "")).matches("09\\d{9}")) {
            return fail("شماره موبایل معتبر نیست");
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        pack.adult_capacity -= count[1];
        pack.child_capacity -= count[2];
        pack.inf_capacity -= count[3];
        Reservations.Reservation reservation = Reservations.reserve(body, Accounts.SERVICE, "myappservice", passengers, price, discount);
        reservation.release = () -> {
            pack.adult_capacity += count[1];
            pack.child_capacity += count[2];
            pack.inf_capacity += count[3];
        };
        Booking booking = new Booking(reservation, choice);
        bookings.put(reservation.id, booking);
        Service service = choice.service;
        JsonObject ticket = reservation.ticket;
        ticket.addProperty("from", service.title_fa + " - " + pack.title_fa);
        ticket.addProperty("to", city(service).fa);
        ticket.addProperty("fromf", service.title_fa);
        ticket.addProperty("tof", city(service).fa);
        ticket.addProperty("date", service.from().toString());
        ticket.addProperty("dateF", jalali(service.from()));
        ticket.addProperty("redate", jalali(service.to()));
        ticket.addProperty("redateF", jalali(service.to()));

        JsonObject listed = new JsonObject();
        listed.addProperty("title_fa", service.title_fa);
        listed.addProperty("city_name", city(service).fa);
        listed.addProperty("from_dateP", jalali(service.from()));
        listed.addProperty("to_dateP", jalali(service.to()));
        JsonObject package_item = new JsonObject();
        package_item.addProperty("id", String.valueOf(pack.id));
        package_item.addProperty("title", pack.title_fa);
        package_item.addProperty("online_reserve", 1);
        package_item.addProperty("online_reserve_type", booking.reserve_type());
        JsonObject listdid = new JsonObject();
        listdid.add("service", listed);
        listdid.add("package", package_item);
        JsonObject params = new JsonObject();
        params.add("listdid", listdid);
        params.addProperty("discount", discount);
        for (Map.Entry<String, Function<Reservations.Traveller, Object>> field : PASSENGER_LISTS.entrySet()) {
            JsonArray values = new JsonArray();
            passengers.forEach(traveller -> values.add(String.valueOf(field.getValue().apply(traveller))));
            params.add(field.getKey(), values);
        }
        return Reservations.register_reply(reservation, params);
    }

    /** reserveId → ReserveStatus, by the code. */
    private JsonObject check_reserve_status(JsonObject body) {
        Reservations.lapse_unpaid();
        Booking booking = bookings.get(text(body, "reserveId", "").trim());
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (booking.cancelled) {
            return answer(-1, "این رزرو لغو شده است", null);
        }
        if (booking.reservation.status == 30) {
            return answer(0, "زمان پرداخت این رزرو به پایان رسیده است", null);
        }
        long now = Instant.now().getEpochSecond();
        if (booking.reserve_type() == 0 && !booking.confirmed && now >= booking.made + AGENCY_ANSWER) {
            booking.confirmed = true;
            booking.reservation.registerdate = now;
        }
        if (booking.reserve_type() == 0 && !booking.confirmed) {
            return answer(1, "درخواست شما برای آژانس فرستاده شد، منتظر تایید آن بمانید", new JsonObject());
        }
        JsonObject data = new JsonObject();
        data.addProperty("change_description", booking.reserve_type() == 0
                ? "آژانس ظرفیت " + booking.choice.pack.title_fa + " را تا پایان زمان پرداخت برای شما نگه می دارد" : "");
        return answer(2, "رزرو شما تایید شد", data);
    }

    /** id → the unpaid reservation cancelled, its places given back. */
    private JsonObject cancel_reserve(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (booking.reservation.paymentStatus == 1) {
            return fail("رزرو پرداخت شده را نمی توان لغو کرد");
        }
        if (booking.cancelled || booking.reservation.status == 30) {
            return fail("این رزرو پیش از این لغو شده یا زمان آن گذشته است");
        }
        booking.cancelled = true;
        booking.reservation.status = 30;
        booking.reservation.release.run();
        return ok("", "رزرو شما لغو شد");
    }

    /** id → Reservations.buy, once the agency has confirmed the reservation. */
    private JsonObject buy(JsonObject body) {
        Booking booking = bookings.get(text(body, "id", "").trim());
        if (booking != null && booking.cancelled) {
            return fail("این رزرو لغو شده است");
        }
        if (booking != null && booking.reserve_type() == 0 && !booking.confirmed) {
            return fail("رزرو شما هنوز توسط آژانس تایید نشده است");
        }
        if (booking != null && booking.reserve_type() == 2) {
            return fail("پرداخت این رزرو با تماس کارشناس آژانس انجام می شود");
        }
        return Reservations.buy(body, Accounts.SERVICE);
    }

    private static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    //---------------------------------------- reply items ----------------------------------------

    /** Service, as the list, its quick look and the detail page read it. */
    private JsonObject service_item(Service service, int searchid) {
        AgencyEndpoints.Agency agency = AgencyEndpoints.agency(service.agent_id);
        JsonObject item = new JsonObject();
        item.addProperty("id", service.id);
        item.addProperty("ids", Integer.parseInt(service.id));
        item.addProperty("searchid", searchid);
        item.addProperty("owner", "agency");
        item.addProperty("title", service.title_fa);
        item.addProperty("title_fa", service.title_fa);
        item.addProperty("title_en", service.title_en);
        item.addProperty("logo", server.imageUrl(logo(service)));
        item.addProperty("service_type_id", service.group);
        item.addProperty("service_type_name", group_name(service));
        item.addProperty("service_type", service.service_type);
        item.addProperty("city_id", Integer.parseInt(service.city_id));
        item.addProperty("city_name", city(service).fa);
        item.addProperty("agent_id", service.agent_id);
        item.addProperty("agent_name", agency.name);
        item.addProperty("telephone", agency.telephone);
        JsonObject agent = new JsonObject();
        agent.addProperty("id", agency.id);
        agent.addProperty("name", agency.name);
        agent.addProperty("telephone", agency.telephone);
        agent.addProperty("cellphone", agency.cellphone);
        agent.addProperty("address", agency.address);
        item.add("agent_detail", agent);
        item.addProperty("min_adult_price", service.packages.stream().mapToInt(p -> p.adult_pre_price).min().orElse(0));
        item.addProperty("min_child_price", service.packages.stream().mapToInt(p -> p.child_pre_price).min().orElse(0));
        item.addProperty("min_inf_price", service.packages.stream().mapToInt(p -> p.inf_pre_price).min().orElse(0));
        item.addProperty("save_type", service.packages.isEmpty() ? "0" : "1");
        item.add("package", packages(service));
        item.addProperty("from_date", service.from().toString());
        item.addProperty("to_date", service.to().toString());
        item.addProperty("from_dateJ", jalali(service.from()));
        item.addProperty("to_dateJ", jalali(service.to()));
        item.addProperty("from_dateP", jalali(service.from()));
        item.addProperty("to_dateP", jalali(service.to()));
        item.addProperty("age_range", service.age_range);
        item.addProperty("use_time", service.use_time);
        item.addProperty("count_session", service.count_session);
        item.add("facility", GSON.toJsonTree(service.facility));
        item.add("terms_and_conditions", GSON.toJsonTree(service.terms_and_conditions));
        item.add("equipment", GSON.toJsonTree(service.equipment));
        item.add("programs", GSON.toJsonTree(service.programs));
        item.add("extra_connect", GSON.toJsonTree(service.extra_connect));
        item.addProperty("address", service.address);
        item.addProperty("lat", service.lat);
        item.addProperty("lng", service.lng);
        item.addProperty("description", service.description);
        return item;
    }

    /** The service's packages (ServicePackage), with what is left of their capacities. */
    private JsonArray packages(Service service) {
        JsonArray list = new JsonArray();
        for (Package pack : service.packages) {
            JsonObject item = GSON.toJsonTree(pack).getAsJsonObject();
            item.remove("color");
            item.remove("gallery_colors");
            item.addProperty("service_id", Integer.parseInt(service.id));
            item.addProperty("logo", server.imageUrl(logo(pack)));
            item.add("gallery", gallery("service_package_" + pack.id, pack.gallery_colors.size()));
            list.add(item);
        }
        return list;
    }

    /** Galleries [{imageURL, imageURL_thumbs}] of the pictures named prefix_1 .. prefix_count. */
    private JsonArray gallery(String prefix, int count) {
        JsonArray list = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("imageURL", server.imageUrl(prefix + "_" + i + ".png"));
            item.addProperty("imageURL_thumbs", server.imageUrl(prefix + "_" + i + "_thumb.png"));
            list.add(item);
        }
        return list;
    }

    /** The tree as CategoryList nodes, parents_id being the parent's id (0 at the top). */
    private JsonArray categories(List<Category> nodes, int parent) {
        JsonArray list = new JsonArray();
        for (Category node : nodes) {
            JsonObject item = new JsonObject();
            item.addProperty("category_id", node.id);
            item.addProperty("tour_category_id", node.id);
            item.addProperty("parents_id", parent);
            item.addProperty("name", node.name);
            item.addProperty("name_fa", node.name);
            item.addProperty("name_en", node.name_en);
            item.addProperty("logo", server.imageUrl(logo(node)));
            item.addProperty("category_type", node.category_type);
            item.addProperty("category_type_id", node.category_type_id);
            item.addProperty("category_type_name", node.name);
            item.addProperty("category_type_name_en", node.name_en);
            item.add("children", categories(node.children, node.id));
            list.add(item);
        }
        return list;
    }

    private static JsonArray options(Map<String, String> options) {
        JsonArray list = new JsonArray();
        options.forEach((id, title) -> {
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("title", title);
            list.add(item);
        });
        return list;
    }

    //---------------------------------------- helpers --------------------------------------------

    static Package pack(Service service, int id) {
        for (Package pack : service.packages) {
            if (pack.id == id) {
                return pack;
            }
        }
        return null;
    }

    private static String group_name(Service service) {
        for (CityEndpoints.ServiceGroup group : CityEndpoints.SERVICE_GROUPS) {
            if (group.id == service.group) {
                return group.fa;
            }
        }
        return "";
    }

    private static CityEndpoints.City city(Service service) {
        for (CityEndpoints.City city : CityEndpoints.CITIES) {
            if (city.city_id.equals(service.city_id)) {
                return city;
            }
        }
        throw new IllegalStateException("services.json names an unknown city: " + service.city_id);
    }

    /** The pictures of the category nodes under nodes. */
    private static void pictures(BookingServer server, List<Category> nodes) {
        for (Category node : nodes) {
            server.image(logo(node), Pictures.card(200, 200, color(node.color)));
            pictures(server, node.children);
        }
    }

    private static String logo(Category node) {
        return "service_category_" + node.id + ".png";
    }

    private static String logo(Service service) {
        return "service_" + service.id + ".png";
    }

    private static String logo(Package pack) {
        return "service_package_" + pack.id + ".png";
    }

    /** A picture and its thumbnail, name.png (640×400) and name_thumb.png (160×100). */
    private static void pictures(BookingServer server, String name, String color) {
        server.image(name + ".png", Pictures.card(640, 400, color(color)));
        server.image(name + "_thumb.png", Pictures.card(160, 100, color(color)));
    }

    private static int color(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /** The date in the Jalali calendar, "1403/05/12". */
    static String jalali(LocalDate date) {
        return new PersianDateFormat("Y/m/d").format(new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }
}
