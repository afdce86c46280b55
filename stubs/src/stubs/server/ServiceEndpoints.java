/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the services (medical
 * services, city tours, ...) of the seed stubs/seed/services.json, their search, details and
 * booking, with the packages' capacities kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * with an empty list.</li>
 * <li>service/DetailService (ServiceDetailPresenter): Id, SearchId (a search of this server that
 * found it) → ServiceDataDetail {service, service_packages, gallery, comments}.</li>
 * <li>service/CaptchaService (ServicePassengerInfoPresenter): id, searchid, packageId → a
 * captcha that carries the chosen package to the reservation; a package not booked in the app is
 * refused.</li>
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

    //---------------------------------------- state ----------------------------------------------

    /** A fresh copy per server start: the capacities change as services are booked. */
    private final ServicesFile seed = seed("services.json", ServicesFile.class);
    private final Map<String, Service> services = new LinkedHashMap<>();
    /** searchid → the ids of the services it found. */
    private final Map<Integer, List<String>> searches = new HashMap<>();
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
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** CityId, ServiceGroupId, FromDate → ServiceDataSearch. */
    private JsonObject search(JsonObject body) {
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
