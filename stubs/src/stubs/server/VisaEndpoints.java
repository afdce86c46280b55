/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the visas of the seed
 * stubs/seed/visa.json, their free places and their applications, kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The visa pages' endpoints (visa_context).
 *
 * <ul>
 * <li>visa/VisaCategoryList (the search page's category tab and the list's category sheet): the
 * tree of continents and their countries, CategoryList; a country's category_type_id is the id
 * the search sends.</li>
 * <li>visa/SearchVisa (VisaTicketListPresenter): DestinationId (a country id) → VisaDataSearch
 * {searchid, filterOptions {GoalTravel, Agents}, dataList}: the visas for that country, each with
 * its packages' goals and prices (visa_review); none is a success with an empty list. The search,
 * the detail and the status first lapse the applications not paid in time, freeing their places.</li>
 * <li>visa/DetailVisa (VisaDetailPresenter): Id, SearchId → VisaDataDetail {visa, detail (the
 * packages, with their free places now), comments}.</li>
 * <li>visa/CaptchaVisa (VisaPassengerInfoPresenter): id, subVisaId → a captcha that carries the
 * chosen package; refused for a package not booked online.</li>
 * <li>visa/ReservationVisa (VisaPassengerInfoPresenter): captcha, captchaID, the contact,
 * discount, passengers {"1": {...}} (pType 1 adult, 2 child, 3 infant) → the application, a
 * Reservations reservation holding its places, as RegisterResponseData with params.listdid
 * {visa, visa_packages} and the applicants' lists. A wrong captcha, a bad discount code, no adult,
 * or more applicants than free places fail with a message.</li>
 * <li>visa/checkReserveStatus, reserveId → ReserveStatus by code: 1 the agency has not answered
 * yet (a package of online_reserve_type 0 is answered confirm_after seconds after the application
 * was made), 2 confirmed (change_description the agency's note; the ten minutes to pay start
 * then), 3 paid, 0 ended (cancelled or not paid in time).</li>
 * <li>visa/cancelReserve, id → an application not yet paid is cancelled and its places freed.</li>
 * <li>visa/BuyTicketVisa and visa/GetStatusVisa: Reservations' payment from credit (once the
 * agency has confirmed) and status; the visa is issued when paid.</li>
 * </ul>
 */
final class VisaEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Goal {
        int id;
        String title;
    }

    static final class Continent {
        int id;
        String name, name_en;
        List<String> countries;
    }

    static final class Price {
        String price, label;
    }

    static final class Package {
        int id, goal, num_enter, num_residence, visa_credit, delivery, online_reserve_type, confirm_after;
        String title, residence_name, passport_name, online_reserve, confirm_note;
        /** Free places for adults, children, infants; taken by applications, given back when one ends unpaid. */
        int[] capacity;
        List<Price> price_adult, price_baby, price_inf;
        List<String> requre_doc, important_info;

        /** One person's price at that age (0 adult, 1 child, 2 infant): the sum of its parts. */
        int price(int age) {
            int sum = 0;
            for (Price part : age == 0 ? price_adult : age == 1 ? price_baby : price_inf) {
                sum += Integer.parseInt(part.price);
            }
            return sum;
        }
    }

    static final class Visa {
        String id, title, country, description, color;
        int agency, from_date;
        List<JsonObject> comments;
        List<Package> packages;
    }

    private static final class VisaFile {
        List<Goal> goals;
        List<Continent> categories;
        List<Visa> visas;
    }

    /** What a booking captcha was issued for. */
    static final class Choice {
        Visa visa;
        Package pack;
    }

    /** An application: its reservation, what it is for, and the agency's answer. */
    static final class Application {
        Reservations.Reservation reservation;
        Package pack;
        /** When the agency answers (epoch seconds); 0 once it has, or when the package needs no answer. */
        long answer_at;
        boolean cancelled;
    }

    static final String KIND = "visa";

    private final VisaFile seed = seed("visa.json", VisaFile.class);
    private final Map<String, Application> applications = new LinkedHashMap<>();
    private BookingServer server;
    private int last_search;

    @Override
    public void register(BookingServer server) {
        this.server = server;
        for (Visa visa : seed.visas) {
            server.image("visa_" + visa.id + ".png", Pictures.card(640, 400, Integer.parseInt(visa.color, 16)));
        }
        server.route("visa/VisaCategoryList", body -> ok(categories()));
        server.route("visa/SearchVisa", this::search);
        server.route("visa/DetailVisa", this::detail);
        server.route("visa/CaptchaVisa", this::captcha);
        server.route("visa/ReservationVisa", this::reserve);
        server.route("visa/checkReserveStatus", this::check);
        server.route("visa/cancelReserve", this::cancel);
        server.route("visa/BuyTicketVisa", this::buy);
        server.route("visa/GetStatusVisa", body -> Reservations.status(body, KIND));
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** The continents, each with its countries as leaves. */
    private JsonArray categories() {
        JsonArray tree = new JsonArray();
        int id = seed.categories.size();
        for (Continent continent : seed.categories) {
            JsonObject node = category(continent.id, 0, "continent", continent.name, continent.name_en, "");
            JsonArray children = node.getAsJsonArray("children");
            for (String code : continent.countries) {
                CityEndpoints.Country country = CityEndpoints.country(code);
                children.add(category(++id, continent.id, "country", country.fa, country.en, country.id));
            }
            tree.add(node);
        }
        return tree;
    }

    private static JsonObject category(int id, int parent, String type, String name, String name_en, String country_id) {
        JsonObject node = new JsonObject();
        node.addProperty("category_id", id);
        node.addProperty("tour_category_id", id);
        node.addProperty("parents_id", parent);
        node.addProperty("category_type", type);
        node.addProperty("name", name);
        node.addProperty("name_en", name_en);
        node.addProperty("category_type_id", country_id);
        node.addProperty("category_type_name", name);
        node.addProperty("category_type_name_en", name_en);
        node.addProperty("category_type_source", "country");
        node.addProperty("category_type_source_id", "0");
        node.addProperty("category_type_source_name", "");
        node.add("children", new JsonArray());
        return node;
    }

    /** DestinationId → the visas for that country, with the goals and agencies to filter them by. */
    private JsonObject search(JsonObject body) {
        Reservations.lapse_unpaid();
        String destination = text(body, "DestinationId", "");
        JsonArray list = new JsonArray();
        Map<Integer, String> goals = new LinkedHashMap<>(), agents = new LinkedHashMap<>();
        for (Visa visa : seed.visas) {
            if (CityEndpoints.country(visa.country).id.equals(destination)) {
                list.add(visa(visa));
                agents.put(visa.agency, AgencyEndpoints.agency(visa.agency).name);
                for (Package pack : visa.packages) {
                    goals.put(pack.goal, goal(pack.goal));
                }
            }
        }
        JsonObject filters = new JsonObject();
        filters.add("GoalTravel", filter(goals));
        filters.add("Agents", filter(agents));
        JsonObject data = new JsonObject();
        data.addProperty("searchid", ++last_search);
        data.add("filterOptions", filters);
        data.add("dataList", list);
        return ok(data);
    }

    /** Id → the visa, its packages with their free places, and its comments. */
    private JsonObject detail(JsonObject body) {
        Reservations.lapse_unpaid();
        Visa visa = visa(text(body, "Id", ""));
        if (visa == null) {
            return fail("ویزای مورد نظر یافت نشد");
        }
        JsonArray packages = new JsonArray();
        for (Package pack : visa.packages) {
            packages.add(pack(pack, true));
        }
        JsonObject master = new JsonObject();
        master.addProperty("comment", String.valueOf(visa.comments.size()));
        master.addProperty("likes", String.valueOf(visa.comments.stream().mapToInt(c -> c.get("likes").getAsInt()).sum()));
        JsonArray comments = new JsonArray();
        for (JsonObject comment : visa.comments) {
            JsonObject item = comment.deepCopy();
            item.add("children", new JsonArray());
            comments.add(item);
        }
        JsonObject all = new JsonObject();
        all.add("comment_master", master);
        all.add("comment", comments);
        JsonObject data = new JsonObject();
        data.add("visa", visa(visa));
        data.add("detail", packages);
        data.add("comments", all);
        return ok(data);
    }

    /** id (the visa), subVisaId (its package) → a captcha for an application to that package. */
    private JsonObject captcha(JsonObject body) {
        Visa visa = visa(text(body, "id", ""));
        Package pack = visa == null ? null : pack(visa, number(body, "subVisaId", 0));
        if (pack == null) {
            return fail("بسته ویزای مورد نظر یافت نشد");
        }
        if (!"1".equals(pack.online_reserve)) {
            return fail("این بسته به صورت آنلاین رزرو نمی شود");
        }
        Choice choice = new Choice();
        choice.visa = visa;
        choice.pack = pack;
        return ok(Accounts.new_captcha(choice));
    }

    /** The application of the captcha's package, its places held. */
    private JsonObject reserve(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null) {
            return fail("کد امنیتی اشتباه است");
        }
        if (!(captcha.about instanceof Choice)) {
            return fail("کد امنیتی اشتباه است");
        }
        Visa visa = ((Choice) captcha.about).visa;
        Package pack = ((Choice) captcha.about).pack;
        List<Reservations.Traveller> travellers = new ArrayList<>();
        int[] counts = new int[3];
        long price = 0;
        JsonObject passengers = body.has("passengers") && body.get("passengers").isJsonObject() ? body.getAsJsonObject("passengers") : new JsonObject();
        for (String key : passengers.keySet()) {
            Reservations.Traveller traveller = Reservations.traveller(passengers.getAsJsonObject(key));
            int age = Math.min(Math.max(traveller.pType, 1), 3) - 1;
            counts[age]++;
            traveller.price = pack.price(age);
            price += traveller.price;
            travellers.add(traveller);
        }
        if (counts[0] == 0) {
            return fail("حداقل یک مسافر بزرگسال لازم است");
        }
        for (int age = 0; age < 3; age++) {
            if (counts[age] > pack.capacity[age]) {
                return fail("ظرفیت این بسته برای این تعداد مسافر کافی نیست");
            }
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        for (int age = 0; age < 3; age++) {
            pack.capacity[age] -= counts[age];
        }
        Application application = new Application();
        application.pack = pack;
        application.answer_at = pack.online_reserve_type == 0 ? now() + pack.confirm_after : 0;
        Reservations.Reservation reservation = Reservations.reserve(body, KIND, "myappvisa", travellers, price, discount);
        application.reservation = reservation;
        reservation.release = () -> {
            for (int age = 0; age < 3; age++) {
                pack.capacity[age] += counts[age];
            }
        };
        LocalDate today = LocalDate.now();
        String destination = CityEndpoints.country(visa.country).fa;
        reservation.ticket.addProperty("from", visa.title);
        reservation.ticket.addProperty("to", destination);
        reservation.ticket.addProperty("destination_name", destination);
        reservation.ticket.addProperty("goal_travel_name", goal(pack.goal));
        reservation.ticket.addProperty("dateF", Reservations.jalali(today));
        reservation.ticket.addProperty("redate", Reservations.jalali(today.plusDays(pack.delivery)));
        applications.put(reservation.id, application);

        JsonObject params = new JsonObject();
        params.add("FirstName", list(travellers, t -> t.firstNameFa));
        params.add("LastName", list(travellers, t -> t.lastNameFa));
        params.add("FirstNameE", list(travellers, t -> t.firstNameEn));
        params.add("LastNameE", list(travellers, t -> t.lastNameEn));
        params.add("pGender", list(travellers, t -> String.valueOf(t.gender)));
        params.add("pType", list(travellers, t -> String.valueOf(t.pType)));
        params.add("meliCode", list(travellers, t -> t.melliCode));
        params.add("passNumber", list(travellers, t -> t.passportId));
        params.add("nationality", list(travellers, t -> t.nationality));
        JsonObject listdid = new JsonObject();
        JsonObject visa_item = new JsonObject();
        visa_item.addProperty("id", visa.id);
        visa_item.addProperty("title_fa", visa.title);
        visa_item.addProperty("city_name", destination);
        visa_item.addProperty("destination_name", destination);
        listdid.add("visa", visa_item);
        JsonObject pack_item = pack(pack, false);
        JsonObject facts = pack(pack, true);
        for (String field : new String[]{"residence_name", "passport_name", "num_enter", "num_residence", "visa_credit", "delivery"}) {
            pack_item.add(field, facts.get(field));
        }
        pack_item.addProperty("online_reserve", "1".equals(pack.online_reserve) ? 1 : 0);
        pack_item.addProperty("online_reserve_type", pack.online_reserve_type);
        listdid.add("visa_packages", pack_item);
        params.add("listdid", listdid);
        return Reservations.register_reply(reservation, params);
    }

    /** reserveId → the agency's answer so far, or how the application ended. */
    private JsonObject check(JsonObject body) {
        Application application = applications.get(text(body, "reserveId", "").trim());
        if (application == null) {
            return fail("درخواست مورد نظر یافت نشد");
        }
        Reservations.Reservation reservation = application.reservation;
        if (reservation.paymentStatus == 1) {
            return code(3, "پرداخت انجام شد", null);
        }
        Reservations.lapse_unpaid();
        if (application.cancelled || reservation.status == 30) {
            return code(0, application.cancelled ? "این درخواست لغو شده است" : "زمان پرداخت این درخواست به پایان رسیده است", null);
        }
        if (application.answer_at > now()) {
            return code(1, "درخواست شما در انتظار تایید آژانس است", null);
        }
        if (application.answer_at > 0) {
            application.answer_at = 0;
            reservation.registerdate = now();
        }
        return code(2, "درخواست شما تایید شد", application.pack.confirm_note);
    }

    /** id → the application, unpaid, cancelled and its places freed. */
    private JsonObject cancel(JsonObject body) {
        Application application = applications.get(text(body, "id", "").trim());
        if (application == null || application.cancelled) {
            return fail("درخواست مورد نظر یافت نشد");
        }
        if (application.reservation.paymentStatus == 1) {
            return fail("درخواست پرداخت شده لغو نمی شود");
        }
        application.cancelled = true;
        if (application.reservation.status == 2) {
            application.reservation.status = 30;
            application.reservation.release.run();
        }
        return ok("", "درخواست شما لغو شد");
    }

    /** id → paid from the user's credit, once the agency has confirmed the application. */
    private JsonObject buy(JsonObject body) {
        Application application = applications.get(text(body, "id", "").trim());
        if (application != null && (application.cancelled || application.answer_at > 0)) {
            return fail(application.cancelled ? "این درخواست لغو شده است" : "درخواست شما هنوز تایید نشده است");
        }
        return Reservations.buy(body, KIND);
    }

    private static JsonArray list(List<Reservations.Traveller> travellers, Function<Reservations.Traveller, Object> field) {
        return GSON.toJsonTree(travellers.stream().map(field).collect(Collectors.toList())).getAsJsonArray();
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    /** A reply with its code also in data (ReserveStatus), and the agency's note. */
    private static JsonObject code(int code, String msg, String change_description) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        data.addProperty("change_description", change_description);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    //---------------------------------------- replies --------------------------------------------

    /** A visa as the list and the detail page read it (Visa). */
    private JsonObject visa(Visa visa) {
        AgencyEndpoints.Agency agency = AgencyEndpoints.agency(visa.agency);
        JsonObject item = new JsonObject();
        item.addProperty("id", visa.id);
        item.addProperty("ids", Integer.parseInt(visa.id));
        item.addProperty("owner", "local");
        item.addProperty("title", visa.title);
        item.addProperty("description", visa.description);
        item.addProperty("image", server.imageUrl("visa_" + visa.id + ".png"));
        item.addProperty("destination_id", Integer.parseInt(CityEndpoints.country(visa.country).id));
        item.addProperty("destination_name", CityEndpoints.country(visa.country).fa);
        item.addProperty("from_date", LocalDate.now().plusDays(visa.from_date).toString());
        item.addProperty("agent_id", agency.id);
        item.addProperty("agent_name", agency.name);
        item.addProperty("telephone", agency.telephone);
        JsonObject agent = new JsonObject();
        agent.addProperty("id", agency.id);
        agent.addProperty("telephone", agency.telephone);
        item.add("agent_detail", agent);
        item.addProperty("min_price", visa.packages.stream().mapToInt(p -> p.price(0)).min().orElse(0));
        JsonArray review = new JsonArray();
        for (Package pack : visa.packages) {
            review.add(pack(pack, false));
        }
        item.add("visa_review", review);
        return item;
    }

    /** A package (VisaPackage): its goal and prices; with full, its facts, places and documents too. */
    private JsonObject pack(Package pack, boolean full) {
        JsonObject item = new JsonObject();
        item.addProperty("id", pack.id);
        item.addProperty("title", pack.title);
        item.addProperty("goal_travel_id", pack.goal);
        item.addProperty("goal_travel_name", goal(pack.goal));
        item.addProperty("pre_price_adl", pack.price(0));
        item.addProperty("pre_price_chl", pack.price(1));
        item.addProperty("pre_price_inf", pack.price(2));
        if (full) {
            JsonObject facts = GSON.toJsonTree(pack).getAsJsonObject();
            for (String field : new String[]{"residence_name", "passport_name", "num_enter", "num_residence", "visa_credit",
                    "delivery", "online_reserve", "online_reserve_type", "price_adult", "price_baby", "price_inf",
                    "requre_doc", "important_info"}) {
                item.add(field, facts.get(field));
            }
            item.addProperty("capacity_adl", pack.capacity[0]);
            item.addProperty("capacity_chl", pack.capacity[1]);
            item.addProperty("capacity_inf", pack.capacity[2]);
        }
        return item;
    }

    private static JsonArray filter(Map<Integer, String> options) {
        JsonArray list = new JsonArray();
        options.forEach((id, title) -> {
            JsonObject option = new JsonObject();
            option.addProperty("id", String.valueOf(id));
            option.addProperty("title", title);
            list.add(option);
        });
        return list;
    }

    //---------------------------------------- lookups --------------------------------------------

    private Visa visa(String id) {
        for (Visa visa : seed.visas) {
            if (visa.id.equals(id.trim())) {
                return visa;
            }
        }
        return null;
    }

    private static Package pack(Visa visa, int id) {
        for (Package pack : visa.packages) {
            if (pack.id == id) {
                return pack;
            }
        }
        return null;
    }

    private String goal(int id) {
        for (Goal goal : seed.goals) {
            if (goal.id == id) {
                return goal.title;
            }
        }
        return "";
    }
}
