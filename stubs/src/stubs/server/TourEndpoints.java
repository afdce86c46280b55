/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the tours of the seed
 * stubs/seed/tours.json, their categories, search, details and bookings, kept in memory.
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
import java.util.TreeMap;

import saman.zamani.persiandate.PersianDate;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The tour flow's endpoints (tour_context), named as the app's models read them:
 *
 * <ul>
 * <li>tour/TourCategoryList → List&lt;CategoryList&gt;: the seed's tree of continents, countries and
 * cities; a city or country leaf names the destination and, when the seed gives one, the origin
 * (category_type_source "city", category_type_source_id its city_id; "0" any origin).</li>
 * <li>tour/SearchTU, SourceType/SourceId, DestinationType/DestinationId ("city": a city_id,
 * "country": a country id; an empty id is any place), FromDate/ToDate (yyyy-MM-dd, both empty for
 * any date) → TourDataSearch: the tours between those places with a package leaving in that range,
 * each with only those packages, and the filter lists (Season, Class, Company, Origin, Destination,
 * Star, TravelType, TravelTypeFilter, Type, TourType) of the values found. Each search gets its
 * searchid; the detail then shows the packages that search found.</li>
 * <li>tour/DetailTU, Id, SearchId → TourDataDetail {tour}: the tour with its agency, gallery,
 * route, documents, terms, comments and packages (prices per hotel option with their sub-prices
 * and free capacity, services, transportation legs, travel program).</li>
 * <li>tour/CaptchaTU, id, packageId → a captcha for booking that package, refused for a package
 * that can't be booked online.</li>
 * <li>tour/ReservationTU, captcha, captchaID, passengers {"1": {..., packagePriceId, subPriceId},
 * ...} (each unit of a sub-price its type persons), services [{serviceId}], discount, contact →
 * RegisterResponseData of the package the captcha was asked for (see {@link Reservations}), its
 * params.listdid.packages.online_reserve_type telling the app what comes next. Each passenger
 * pays the sub-price's pre_price and the services chosen. A wrong captcha, a passenger without
 * names or national code (passport number for a foreigner), a sub-price of another package, more
 * units than are free or an unknown discount code is refused.</li>
 * <li>tour/checkReserveStatus, reserveId → ReserveStatus, as code: 1 while the agency has not
 * answered, 2 confirmed (and for a reservation that needs no confirmation), 0 refused or lapsed,
 * -1 cancelled.</li>
 * <li>tour/cancelReserve, id → code 1, the reservation cancelled and its units given back; a paid
 * one is refused.</li>
 * <li>tour/BuyTicketTU and tour/GetStatusTU, id → Reservations' buy and status; buying is refused
 * before the agency has confirmed and for a package the agency sells by phone.</li>
 * </ul>
 *
 * <p>The online-reserve types of a package: 1, pay at once: the reservation holds its units.
 * 2, the agency calls the buyer: the reservation holds its units and is not paid in the app.
 * 0, the agency confirms first: the reservation holds nothing until the agency answers, which it
 * does agency_answer_seconds after it was made, at the next checkReserveStatus: it confirms and
 * holds the units while they are free, else refuses. Held units are given back when an unpaid
 * reservation lapses (Reservations; the search, details and status ask it to first) or is cancelled.
 */
final class TourEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    static final class Leg {
        String type, from, to, time, number;
        int carrier, day;
    }

    static final class Hotel {
        String name, service_type;
        int star;
        List<Integer> foods = new ArrayList<>();
    }

    /** A unit of a price option: a room of type persons, say; capacity and fill_capacity count units. */
    static final class SubPrice {
        String id, title;
        int type, price_type, capacity, fill_capacity;
        long pre_price;
        JsonArray price_list;

        int free() {
            return capacity - fill_capacity;
        }
    }

    static final class PriceOption {
        String id, title;
        List<Hotel> hotels = new ArrayList<>();
        List<SubPrice> sub_prices = new ArrayList<>();
    }

    static final class Service {
        String id, name;
        long price;
    }

    static final class Package {
        String id, title, online_reserve;
        int from_day, nights, online_reserve_type, travel_type, carrier;
        List<Service> services = new ArrayList<>();
        List<Leg> legs = new ArrayList<>();
        JsonObject note;
        List<PriceOption> prices = new ArrayList<>();

        LocalDate from() {
            return LocalDate.now().plusDays(from_day);
        }

        LocalDate to() {
            return from().plusDays(nights);
        }

        boolean started() {
            return from_day < 0;
        }

        /** Online, not yet started. */
        boolean bookable() {
            return "1".equals(online_reserve) && !started();
        }

        long min_price() {
            long min = Long.MAX_VALUE;
            for (PriceOption option : prices) {
                for (SubPrice sub : option.sub_prices) {
                    min = Math.min(min, sub.pre_price);
                }
            }
            return min;
        }
    }

    static final class Route {
        String city, lat, lng;
    }

    static final class Comment {
        String message;
        int likes;
        List<Comment> replies = new ArrayList<>();
    }

    static final class Tour {
        String id, number, title, title_en, source, dest, short_desc, long_desc, likes;
        int agency, season, goal, kind, is_special;
        int class_id;
        List<String> covered_items, require_documents, terms, gallery;
        List<Route> route;
        List<Comment> comments = new ArrayList<>();
        List<Package> packages;

        Package find(String package_id) {
            for (Package pack : packages) {
                if (pack.id.equals(package_id)) {
                    return pack;
                }
            }
            return null;
        }
    }

    static final class Carrier {
        int id;
        String name, yata;
        // the class a passenger travels in
        String class_name;
    }

    static final class Category {
        int id;
        String name, name_en, type, place, source;
        List<Category> children = new ArrayList<>();
    }

    private static final class ToursFile {
        int agency_answer_seconds;
        Map<String, String> seasons, classes, goals, kinds, travel_types;
        List<JsonObject> carriers;
        List<Category> categories;
        List<JsonObject> tours;
    }

    /** What a search found: the packages of each tour that leave in its dates. */
    private static final class Search {
        final Map<String, List<String>> packages = new HashMap<>();
    }

    private final ToursFile seed;
    /** The tours, read anew at each start: capacities change as they are booked. */
    private final List<Tour> tours = new ArrayList<>();
    private final Map<Integer, Carrier> carriers = new HashMap<>();
    private final Map<Integer, Search> searches = new HashMap<>();
    /** reservation id → its booking. */
    private final Map<String, Booking> bookings = new HashMap<>();
    private int last_search = 500;
    private BookingServer server;

    TourEndpoints() {
        seed = seed("tours.json", ToursFile.class);
        for (JsonObject tour : seed.tours) {
            // "class" is a Java word: the seed's class is read into class_id.
            tour.add("class_id", tour.get("class"));
            tours.add(GSON.fromJson(tour, Tour.class));
        }
        for (JsonObject item : seed.carriers) {
            item.add("class_name", item.get("class"));
            Carrier carrier = GSON.fromJson(item, Carrier.class);
            carriers.put(carrier.id, carrier);
        }
    }

    @Override
    public void register(BookingServer server) {
        this.server = server;
        for (Tour tour : tours) {
            for (int i = 0; i < tour.gallery.size(); i++) {
                int color = Integer.parseInt(tour.gallery.get(i), 16);
                server.image(picture(tour, i, ""), Pictures.card(640, 400, color));
                server.image(picture(tour, i, "_s"), Pictures.card(160, 100, color));
            }
        }
        server.route("tour/TourCategoryList", body -> ok(categories(seed.categories, 0)));
        server.route("tour/SearchTU", this::search);
        server.route("tour/DetailTU", this::detail);
        server.route("tour/CaptchaTU", this::captcha);
        server.route("tour/ReservationTU", this::reservation);
        server.route("tour/checkReserveStatus", this::check_reserve_status);
        server.route("tour/cancelReserve", this::cancel_reserve);
        server.route("tour/BuyTicketTU", this::buy);
        server.route("tour/GetStatusTU", body -> Reservations.status(body, Accounts.TOUR));
    }

    //---------------------------------------- categories -----------------------------------------

    private JsonArray categories(List<Category> level, int parent) {
        JsonArray list = new JsonArray();
        for (Category category : level) {
            JsonObject item = new JsonObject();
            item.addProperty("category_id", category.id);
            item.addProperty("tour_category_id", category.id);
            item.addProperty("parents_id", parent);
            item.addProperty("name", category.name);
            item.addProperty("name_en", category.name_en);
            item.addProperty("category_type", category.type);
            item.addProperty("category_type_name", category.name);
            item.addProperty("category_type_name_en", category.name_en);
            String place = "";
            if ("city".equals(category.type)) {
                place = category.place;
            } else if ("country".equals(category.type)) {
                place = CityEndpoints.country(category.place).id;
            }
            item.addProperty("category_type_id", place);
            CityEndpoints.City source = category.source == null ? null : CityEndpoints.city(category.source);
            item.addProperty("category_type_source", source == null ? "" : "city");
            item.addProperty("category_type_source_id", source == null ? "0" : source.city_id);
            item.addProperty("category_type_source_name", source == null ? "" : source.fa);
            item.addProperty("category_type_source_name_en", source == null ? "" : source.en);
            item.add("children", categories(category.children, category.id));
            list.add(item);
        }
        return list;
    }

    //---------------------------------------- search ---------------------------------------------

    private JsonObject search(JsonObject body) {
        Reservations.lapse_unpaid();
        LocalDate from = date(text(body, "FromDate", "")), to = date(text(body, "ToDate", ""));
        if ((from == null) != (to == null) || from != null && to.isBefore(from)) {
            return fail("بازه تاریخ جستجو درست نیست");
        }
        int searchid = ++last_search;
        Search search = new Search();
        searches.put(searchid, search);
        JsonArray list = new JsonArray();
        Map<String, Map<String, String>> facets = new LinkedHashMap<>();
        for (String facet : new String[]{"Season", "Class", "Company", "Origin", "Destination", "Star", "TravelType",
                "TravelTypeFilter", "Type", "TourType"}) {
            facets.put(facet, new TreeMap<>());
        }
        for (Tour tour : tours) {
            if (!at(tour.source, text(body, "SourceType", ""), text(body, "SourceId", ""))
                    || !at(tour.dest, text(body, "DestinationType", ""), text(body, "DestinationId", ""))) {
                continue;
            }
            List<Package> found = new ArrayList<>();
            for (Package pack : tour.packages) {
                if (from == null || !pack.from().isBefore(from) && !pack.from().isAfter(to)) {
                    found.add(pack);
                }
            }
            if (found.isEmpty()) {
                continue;
            }
            List<String> ids = new ArrayList<>();
            found.forEach(pack -> ids.add(pack.id));
            search.packages.put(tour.id, ids);
            list.add(list_item(tour, found, searchid));
            AgencyEndpoints.Agency agency = AgencyEndpoints.agency(tour.agency);
            facets.get("Season").put(String.valueOf(tour.season), seed.seasons.get(String.valueOf(tour.season)));
            facets.get("Class").put(String.valueOf(tour.class_id), seed.classes.get(String.valueOf(tour.class_id)));
            facets.get("Company").put(String.valueOf(agency.id), agency.name);
            facets.get("Origin").put(tour.source, CityEndpoints.city(tour.source).fa);
            facets.get("Destination").put(tour.dest, CityEndpoints.city(tour.dest).fa);
            facets.get("Type").put(String.valueOf(tour.goal), seed.goals.get(String.valueOf(tour.goal)));
            facets.get("TourType").put(String.valueOf(tour.kind), seed.kinds.get(String.valueOf(tour.kind)));
            for (Package pack : found) {
                int star = pack.prices.get(0).hotels.get(0).star;
                facets.get("Star").put(String.valueOf(star), star + " ستاره");
                facets.get("TravelType").put(String.valueOf(pack.travel_type), seed.travel_types.get(String.valueOf(pack.travel_type)));
                facets.get("TravelTypeFilter").put(String.valueOf(pack.carrier), carriers.get(pack.carrier).name);
            }
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, Map<String, String>> facet : facets.entrySet()) {
            JsonArray options = new JsonArray();
            facet.getValue().forEach((id, title) -> {
                JsonObject option = new JsonObject();
                option.addProperty("id", id);
                option.addProperty("title", title);
                options.add(option);
            });
            data.add(facet.getKey(), options);
        }
        data.add("dataList", list);
        return ok(data);
    }

    /** Whether a tour's city is the place of a search: type "country" an id of countries.json, else a city_id; "" any. */
    private static boolean at(String city_id, String type, String id) {
        if (id.isEmpty()) {
            return true;
        }
        if ("country".equals(type)) {
            CityEndpoints.Country country = CityEndpoints.country(CityEndpoints.city(city_id).country_code);
            return country != null && country.id.equals(id);
        }
        return city_id.equals(id);
    }

    /** A tour as the result list reads it (DataList), with the packages found. */
    private JsonObject list_item(Tour tour, List<Package> found, int searchid) {
        AgencyEndpoints.Agency agency = AgencyEndpoints.agency(tour.agency);
        CityEndpoints.City source = CityEndpoints.city(tour.source), dest = CityEndpoints.city(tour.dest);
        JsonObject item = new JsonObject();
        item.addProperty("id", tour.id);
        item.addProperty("ids", Integer.parseInt(tour.id));
        item.addProperty("searchid", searchid);
        item.addProperty("owner", String.valueOf(agency.id));
        item.addProperty("title", tour.title);
        item.addProperty("title_fa", tour.title);
        item.addProperty("title_en", tour.title_en);
        item.addProperty("thumbnail", server.imageUrl(picture(tour, 0, "")));
        long min_price = Long.MAX_VALUE;
        for (Package pack : found) {
            min_price = Math.min(min_price, pack.min_price());
        }
        item.addProperty("min_price", min_price);
        item.addProperty("source_city", source.fa);
        item.addProperty("source_city_id", Integer.parseInt(source.city_id));
        item.addProperty("dest_city", dest.fa);
        item.addProperty("dest_city_id", Integer.parseInt(dest.city_id));
        item.addProperty("agent_id", String.valueOf(agency.id));
        item.addProperty("agent_name", agency.name);
        item.addProperty("CompanyId", agency.id);
        item.addProperty("CompanyTitle", agency.name);
        item.addProperty("telephone", agency.telephone);
        item.addProperty("season", tour.season);
        item.addProperty("season_name", seed.seasons.get(String.valueOf(tour.season)));
        item.addProperty("tour_class_id", tour.class_id);
        item.addProperty("tour_class", seed.classes.get(String.valueOf(tour.class_id)));
        item.addProperty("tour_type_id", tour.goal);
        item.addProperty("tour_type", seed.goals.get(String.valueOf(tour.goal)));
        item.addProperty("travel_type", tour.kind);
        item.addProperty("is_special", tour.is_special);
        item.addProperty("short_desc", tour.short_desc);
        item.add("covered_items", GSON.toJsonTree(tour.covered_items));
        item.addProperty("save_type", "1");
        item.addProperty("displayTour", tour.id);
        JsonArray packages = new JsonArray();
        for (Package pack : found) {
            Carrier carrier = carriers.get(pack.carrier);
            PriceOption first = pack.prices.get(0);
            JsonObject row = new JsonObject();
            row.addProperty("id", pack.id);
            row.addProperty("title", pack.title);
            row.addProperty("from_date", Reservations.jalali(pack.from()));
            row.addProperty("to_date", Reservations.jalali(pack.to()));
            row.addProperty("from_dateP", Reservations.jalali(pack.from()));
            row.addProperty("to_dateP", Reservations.jalali(pack.to()));
            row.addProperty("nights_count", String.valueOf(pack.nights));
            row.addProperty("days_count", String.valueOf(pack.nights + 1));
            row.addProperty("travel_type", pack.travel_type);
            row.addProperty("travel_type_title", seed.travel_types.get(String.valueOf(pack.travel_type)));
            row.addProperty("company", carrier.name);
            row.addProperty("company_yata", carrier.yata);
            row.addProperty("carrier", carrier.id);
            row.addProperty("star", first.hotels.get(0).star);
            row.addProperty("starTitle", first.hotels.get(0).name);
            JsonArray two_bed = new JsonArray();
            for (SubPrice sub : first.sub_prices) {
                if (sub.type == 2 && two_bed.size() == 0) {
                    for (int i = 0; i < sub.price_list.size(); i++) {
                        JsonObject part = sub.price_list.get(i).getAsJsonObject();
                        JsonObject price = new JsonObject();
                        price.add("price", part.get("values"));
                        price.add("label", part.get("unit_label"));
                        two_bed.add(price);
                    }
                }
            }
            row.add("two_bed_price", two_bed);
            row.addProperty("online_reserve", "1".equals(pack.online_reserve) ? 1 : 0);
            row.addProperty("online_reserve_type", pack.online_reserve_type);
            packages.add(row);
        }
        item.add("package", packages);
        return item;
    }

    //---------------------------------------- detail ---------------------------------------------

    private JsonObject detail(JsonObject body) {
        Reservations.lapse_unpaid();
        Tour tour = tour(text(body, "Id", ""));
        if (tour == null) {
            return fail("تور مورد نظر یافت نشد");
        }
        Search search = searches.get(number(body, "SearchId", 0));
        List<String> found = search == null ? null : search.packages.get(tour.id);
        AgencyEndpoints.Agency agency = AgencyEndpoints.agency(tour.agency);
        CityEndpoints.City source = CityEndpoints.city(tour.source), dest = CityEndpoints.city(tour.dest);
        JsonObject item = new JsonObject();
        item.addProperty("agent_id", String.valueOf(agency.id));
        item.addProperty("agent_name", agency.name);
        JsonObject agent = new JsonObject();
        agent.addProperty("id", agency.id);
        agent.addProperty("name", agency.name);
        agent.addProperty("telephone", agency.telephone);
        agent.addProperty("cellphone", agency.cellphone);
        agent.addProperty("address", agency.address);
        item.add("agent_detail", agent);
        item.addProperty("telephone", agency.telephone);
        item.addProperty("TourNumber", tour.number);
        item.addProperty("title", tour.title);
        item.addProperty("title_fa", tour.title);
        item.addProperty("title_en", tour.title_en);
        item.addProperty("source_city", source.fa);
        item.addProperty("dest_city", dest.fa);
        item.addProperty("source_country", CityEndpoints.country(source.country_code).fa);
        item.addProperty("dest_country", CityEndpoints.country(dest.country_code).fa);
        item.addProperty("tour_type", seed.kinds.get(String.valueOf(tour.kind)));
        item.addProperty("tour_class", seed.classes.get(String.valueOf(tour.class_id)));
        item.addProperty("season_name", seed.seasons.get(String.valueOf(tour.season)));
        item.addProperty("short_desc", tour.short_desc);
        item.addProperty("long_desc", tour.long_desc);
        item.addProperty("save_type", "1");
        item.addProperty("displayTour", tour.id);
        item.addProperty("thumbnail", server.imageUrl(picture(tour, 0, "_s")));
        item.addProperty("image_big", server.imageUrl(picture(tour, 0, "")));
        JsonArray gallery = new JsonArray();
        for (int i = 0; i < tour.gallery.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("imageURL", server.imageUrl(picture(tour, i, "")));
            image.addProperty("imageURL_thumbs", server.imageUrl(picture(tour, i, "_s")));
            gallery.add(image);
        }
        item.add("gallery", gallery);
        JsonArray cities = new JsonArray();
        for (Route stop : tour.route) {
            JsonObject city = new JsonObject();
            city.addProperty("city_id", stop.city);
            city.addProperty("city_name", CityEndpoints.city(stop.city).fa);
            city.addProperty("city_name_en", CityEndpoints.city(stop.city).en);
            city.addProperty("lat", stop.lat);
            city.addProperty("lng", stop.lng);
            cities.add(city);
        }
        item.add("tour_cities_connect", cities);
        item.add("covered_items_list", GSON.toJsonTree(tour.covered_items));
        item.add("require_documents_list", GSON.toJsonTree(tour.require_documents));
        item.add("terms_and_conditions_list", GSON.toJsonTree(tour.terms));
        JsonObject comment_master = new JsonObject();
        comment_master.addProperty("comment", String.valueOf(count(tour.comments)));
        comment_master.addProperty("likes", tour.likes);
        item.add("comment_master", comment_master);
        item.add("comment", comments(tour.comments));
        JsonArray packages = new JsonArray();
        long min_price = Long.MAX_VALUE;
        int min_nights = Integer.MAX_VALUE;
        LocalDate first = null, last = null;
        for (Package pack : tour.packages) {
            if (found == null || found.contains(pack.id)) {
                packages.add(package_detail(tour, pack));
                min_price = Math.min(min_price, pack.min_price());
                min_nights = Math.min(min_nights, pack.nights);
                first = first == null || pack.from().isBefore(first) ? pack.from() : first;
                last = last == null || pack.to().isAfter(last) ? pack.to() : last;
            }
        }
        item.add("packages", packages);
        item.addProperty("min_price", String.valueOf(min_price));
        item.addProperty("min_nights_count", String.valueOf(min_nights));
        item.addProperty("min_stay_night", String.valueOf(min_nights));
        item.addProperty("from_date", Reservations.jalali(first));
        item.addProperty("to_date", Reservations.jalali(last));
        JsonObject data = new JsonObject();
        data.add("tour", item);
        return ok(data);
    }

    private JsonObject package_detail(Tour tour, Package pack) {
        JsonObject item = new JsonObject();
        item.addProperty("package_id", pack.id);
        item.addProperty("tour_id", tour.id);
        item.addProperty("title", pack.title);
        item.addProperty("from_date", Reservations.jalali(pack.from()));
        item.addProperty("to_date", Reservations.jalali(pack.to()));
        item.add("from_date_j", date_parts(pack.from()));
        item.add("to_date_j", date_parts(pack.to()));
        item.addProperty("nights_count", pack.nights);
        item.addProperty("days_count", pack.nights + 1);
        item.addProperty("expire_start", pack.started());
        item.addProperty("expire_end", pack.to().isBefore(LocalDate.now()));
        item.addProperty("online_reserve", pack.online_reserve);
        item.addProperty("travel_company_name", carriers.get(pack.carrier).name);
        item.addProperty("travel_company_yata", carriers.get(pack.carrier).yata);
        JsonArray services = new JsonArray();
        for (Service service : pack.services) {
            JsonObject row = new JsonObject();
            row.addProperty("id", service.id);
            row.addProperty("service_name", service.name);
            row.addProperty("title", service.name + " (" + service.price + " ریال برای هر مسافر)");
            row.addProperty("price", String.valueOf(service.price));
            services.add(row);
        }
        item.add("service", services);
        JsonArray prices = new JsonArray();
        for (PriceOption option : pack.prices) {
            JsonObject row = new JsonObject();
            row.addProperty("id", option.id);
            row.addProperty("title", option.title);
            long min = Long.MAX_VALUE;
            JsonArray hotels = new JsonArray();
            for (Hotel hotel : option.hotels) {
                JsonObject hotel_row = new JsonObject();
                hotel_row.addProperty("hotel_name", hotel.name);
                hotel_row.addProperty("star", String.valueOf(hotel.star));
                hotel_row.addProperty("service_type", hotel.service_type);
                hotel_row.add("foods", GSON.toJsonTree(hotel.foods));
                hotels.add(hotel_row);
            }
            row.add("hotel_price", hotels);
            JsonArray subs = new JsonArray();
            for (SubPrice sub : option.sub_prices) {
                JsonObject sub_row = new JsonObject();
                sub_row.addProperty("id", sub.id);
                sub_row.addProperty("price_id", option.id);
                sub_row.addProperty("tour_id", tour.id);
                sub_row.addProperty("package_id", pack.id);
                sub_row.addProperty("title", sub.title);
                sub_row.addProperty("type", String.valueOf(sub.type));
                sub_row.addProperty("price_type", String.valueOf(sub.price_type));
                sub_row.addProperty("pre_price", String.valueOf(sub.pre_price));
                sub_row.addProperty("capacity", String.valueOf(sub.capacity));
                sub_row.addProperty("fill_capacity", String.valueOf(sub.fill_capacity));
                sub_row.add("price_list", sub.price_list);
                subs.add(sub_row);
                min = Math.min(min, sub.pre_price);
            }
            row.add("sub_price", subs);
            row.addProperty("min_price", min);
            prices.add(row);
        }
        item.add("price", prices);
        JsonArray legs = new JsonArray(), program = new JsonArray(), back = new JsonArray();
        for (Leg leg : pack.legs) {
            Carrier carrier = carriers.get(leg.carrier);
            JsonObject row = new JsonObject();
            row.addProperty("type", leg.type);
            row.addProperty("transportation_company_yata", carrier.yata);
            row.addProperty("transportation_name", carrier.name);
            row.addProperty("source_city_name", CityEndpoints.city(leg.from).fa);
            row.addProperty("dest_city_name", CityEndpoints.city(leg.to).fa);
            row.addProperty("date", Reservations.jalali(pack.from().plusDays(leg.day)));
            row.addProperty("time", leg.time);
            row.addProperty("fly_num", leg.number);
            row.addProperty("count_step", "0");
            row.addProperty("trans_class_name", carrier.class_name);
            legs.add(row);
            JsonObject step = new JsonObject();
            step.addProperty("type", "transportation");
            step.addProperty("trans_type", leg.type);
            step.addProperty("yata", carrier.yata);
            step.addProperty("transportation_name", carrier.name);
            step.addProperty("source_city_name", CityEndpoints.city(leg.from).fa);
            step.addProperty("dest_city_name", CityEndpoints.city(leg.to).fa);
            (leg.day < pack.nights ? program : back).add(step);
        }
        item.add("transportation", legs);
        JsonObject city = new JsonObject();
        city.addProperty("type", "cities");
        city.addProperty("city_name", CityEndpoints.city(tour.dest).fa);
        program.add(city);
        for (Hotel hotel : pack.prices.get(0).hotels) {
            JsonObject step = new JsonObject();
            step.addProperty("type", "hotels");
            step.addProperty("hotel_name", hotel.name);
            step.addProperty("star", String.valueOf(hotel.star));
            step.addProperty("service_type", hotel.service_type);
            step.add("foods", GSON.toJsonTree(hotel.foods));
            program.add(step);
        }
        for (Service service : pack.services) {
            JsonObject step = new JsonObject();
            step.addProperty("type", "services");
            step.addProperty("service_name", service.name);
            step.addProperty("title_service", service.name);
            step.addProperty("desc", "به انتخاب مسافر");
            program.add(step);
        }
        if (pack.note != null) {
            JsonObject step = pack.note.deepCopy();
            step.addProperty("type", "100");
            program.add(step);
        }
        program.addAll(back);
        item.add("travel_program", program);
        return item;
    }

    private static int count(List<Comment> comments) {
        int count = comments.size();
        for (Comment comment : comments) {
            count += count(comment.replies);
        }
        return count;
    }

    private static JsonArray comments(List<Comment> comments) {
        JsonArray list = new JsonArray();
        for (Comment comment : comments) {
            JsonObject item = new JsonObject();
            item.addProperty("message", comment.message);
            item.addProperty("likes", comment.likes);
            item.addProperty("status", 1);
            item.add("children", comments(comment.replies));
            list.add(item);
        }
        return list;
    }

    //---------------------------------------- booking --------------------------------------------

    /** What a captcha is asked for: the package to book. */
    static final class Pick {
        final Tour tour;
        final Package pack;

        Pick(Tour tour, Package pack) {
            this.tour = tour;
            this.pack = pack;
        }
    }

    private JsonObject captcha(JsonObject body) {
        Tour tour = tour(text(body, "id", ""));
        Package pack = tour == null ? null : tour.find(text(body, "packageId", ""));
        if (pack == null) {
            return fail("تور مورد نظر یافت نشد");
        }
        if (!pack.bookable()) {
            return fail("امکان رزرو آنلاین این تور وجود ندارد");
        }
        return ok(Accounts.new_captcha(new Pick(tour, pack)));
    }

    /** Where a reservation stands with the agency (online_reserve_type 0); the others are CONFIRMED from the start. */
    static final String WAITING = "waiting", CONFIRMED = "confirmed", REFUSED = "refused", CANCELLED = "cancelled";

    /** A tour reservation: the shared reservation, what it books and where it stands with the agency. */
    static final class Booking {
        final Reservations.Reservation reservation;
        final Package pack;
        /** The units it books of each sub-price. */
        final Map<SubPrice, Integer> units;
        String agency;

        Booking(Reservations.Reservation reservation, Package pack, Map<SubPrice, Integer> units) {
            this.reservation = reservation;
            this.pack = pack;
            this.units = units;
        }

        boolean free() {
            return units.entrySet().stream().allMatch(unit -> unit.getValue() <= unit.getKey().free());
        }

        /** Takes its units, to be given back when it lapses unpaid or is cancelled. */
        void hold() {
            units.forEach((sub, count) -> sub.fill_capacity += count);
            reservation.release = () -> units.forEach((sub, count) -> sub.fill_capacity -= count);
        }
    }

    private JsonObject reservation(JsonObject body) {
        Accounts.Captcha captcha = Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", ""));
        if (captcha == null || !(captcha.about instanceof Pick)) {
            return fail("کد امنیتی وارد شده اشتباه است");
        }
        Tour tour = ((Pick) captcha.about).tour;
        Package pack = ((Pick) captcha.about).pack;
        if (!pack.bookable()) {
            return fail("امکان رزرو آنلاین این تور وجود ندارد");
        }
        List<Service> services = new ArrayList<>();
        long services_price = 0;
        JsonArray chosen = body.has("services") && body.get("services").isJsonArray() ? body.getAsJsonArray("services") : new JsonArray();
        for (int i = 0; i < chosen.size(); i++) {
            String id = text(chosen.get(i).getAsJsonObject(), "serviceId", "");
            Service service = pack.services.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
            if (service == null) {
                return fail("خدمت انتخاب شده در این تور نیست");
            }
            services.add(service);
            services_price += service.price;
        }
        JsonObject list = body.has("passengers") && body.get("passengers").isJsonObject()
                ? body.getAsJsonObject("passengers") : new JsonObject();
        List<Reservations.Traveller> passengers = new ArrayList<>();
        Map<SubPrice, Integer> persons = new LinkedHashMap<>();
        long price = 0;
        for (String key : list.keySet()) {
            JsonObject passenger = list.getAsJsonObject(key);
            Reservations.Traveller traveller = Reservations.traveller(passenger);
            String name = traveller.firstNameFa + " " + traveller.lastNameFa;
            if (traveller.firstNameFa.isEmpty() || traveller.lastNameFa.isEmpty()
                    || traveller.firstNameEn.isEmpty() || traveller.lastNameEn.isEmpty()) {
                return fail("نام و نام خانوادگی فارسی و انگلیسی همه مسافران لازم است");
            }
            if (traveller.nationality == 1 ? !traveller.melliCode.matches("\\d{10}") : traveller.passportId.isEmpty()) {
                return fail((traveller.nationality == 1 ? "کد ملی " : "شماره گذرنامه ") + name + " معتبر نیست");
            }
            SubPrice sub = sub_price(pack, text(passenger, "packagePriceId", ""), text(passenger, "subPriceId", ""));
            if (sub == null) {
                return fail("قیمت انتخاب شده برای " + name + " در این تور نیست");
            }
            traveller.price = sub.pre_price + services_price;
            price += traveller.price;
            persons.merge(sub, 1, Integer::sum);
            passengers.add(traveller);
        }
        if (passengers.isEmpty()) {
            return fail("حداقل یک مسافر لازم است");
        }
        Map<SubPrice, Integer> units = new LinkedHashMap<>();
        persons.forEach((sub, count) -> units.put(sub, (count + sub.type - 1) / sub.type));
        for (Map.Entry<SubPrice, Integer> unit : units.entrySet()) {
            if (unit.getValue() > unit.getKey().free()) {
                return fail("ظرفیت " + unit.getKey().title + " این تور " + unit.getKey().free() + " واحد است");
            }
        }
        long discount = Reservations.discount(body, price);
        if (discount < 0) {
            return fail("کد تخفیف معتبر نیست");
        }
        Reservations.Reservation reservation = Reservations.reserve(body, Accounts.TOUR, "myapptour", passengers, price, discount);
        Booking booking = new Booking(reservation, pack, units);
        bookings.put(reservation.id, booking);
        if (pack.online_reserve_type == 0) {
            booking.agency = WAITING;
        } else {
            booking.agency = CONFIRMED;
            booking.hold();
        }
        CityEndpoints.City source = CityEndpoints.city(tour.source), dest = CityEndpoints.city(tour.dest);
        JsonObject ticket = reservation.ticket;
        ticket.addProperty("from", source.fa);
        ticket.addProperty("to", dest.fa);
        ticket.addProperty("fromf", source.fa);
        ticket.addProperty("tof", dest.fa);
        ticket.addProperty("dateF", Reservations.jalali(pack.from()));
        ticket.addProperty("redateF", Reservations.jalali(pack.to()));
        ticket.addProperty("title", tour.title);
        JsonObject tour_item = new JsonObject();
        tour_item.addProperty("id", tour.id);
        tour_item.addProperty("title_fa", tour.title);
        tour_item.addProperty("source_city", source.fa);
        tour_item.addProperty("dest_city", dest.fa);
        JsonObject package_item = new JsonObject();
        package_item.addProperty("id", pack.id);
        package_item.addProperty("title", pack.title);
        package_item.addProperty("from_dateP", Reservations.jalali(pack.from()));
        package_item.addProperty("to_dateP", Reservations.jalali(pack.to()));
        package_item.addProperty("nights_count", String.valueOf(pack.nights));
        package_item.addProperty("stay_night", String.valueOf(pack.nights + 1));
        package_item.addProperty("online_reserve", 1);
        package_item.addProperty("online_reserve_type", pack.online_reserve_type);
        JsonObject listdid = new JsonObject();
        listdid.add("tour", tour_item);
        listdid.add("package", package_item);
        JsonObject params = new JsonObject();
        params.add("listdid", listdid);
        for (String field : new String[]{"FirstName", "LastName", "FirstNameE", "LastNameE", "pGender", "pType", "meliCode", "passNumber"}) {
            JsonArray values = new JsonArray();
            for (String key : list.keySet()) {
                values.add(text(list.getAsJsonObject(key), field, ""));
            }
            params.add(field, values);
        }
        params.addProperty("discount", discount);
        return Reservations.register_reply(reservation, params);
    }

    private JsonObject check_reserve_status(JsonObject body) {
        Booking booking = booking(text(body, "reserveId", ""));
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (WAITING.equals(booking.agency) && booking.reservation.status == 2 && Instant.now().getEpochSecond()
                >= booking.reservation.registerdate + seed.agency_answer_seconds) {
            if (booking.free()) {
                booking.agency = CONFIRMED;
                booking.hold();
            } else {
                booking.agency = REFUSED;
                booking.reservation.status = 30;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("change_description", "");
        if (REFUSED.equals(booking.agency)) {
            return reserve_status(0, "ظرفیت این تور تکمیل شده است و آژانس رزرو شما را نپذیرفت", data);
        }
        if (CANCELLED.equals(booking.agency)) {
            return reserve_status(-1, "این رزرو لغو شده است", data);
        }
        if (booking.reservation.status == 30) {
            return reserve_status(0, "زمان پرداخت این رزرو به پایان رسیده است", data);
        }
        return WAITING.equals(booking.agency) ? reserve_status(1, "رزرو شما برای تایید به آژانس فرستاده شده است", data)
                : reserve_status(2, "رزرو شما توسط آژانس تایید شد", data);
    }

    private JsonObject cancel_reserve(JsonObject body) {
        Booking booking = booking(text(body, "id", ""));
        if (booking == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (booking.reservation.paymentStatus == 1) {
            return fail("رزرو پرداخت شده قابل لغو نیست");
        }
        if (booking.reservation.status == 30) {
            return fail("این رزرو دیگر معتبر نیست");
        }
        if (CONFIRMED.equals(booking.agency)) {
            booking.reservation.release.run();
        }
        booking.agency = CANCELLED;
        booking.reservation.status = 30;
        return ok(booking.reservation.id, "رزرو شما لغو شد");
    }

    private JsonObject buy(JsonObject body) {
        Booking booking = booking(text(body, "id", ""));
        if (booking != null && booking.pack.online_reserve_type == 2) {
            return fail("پرداخت این تور پس از تماس کارشناسان آژانس انجام می شود");
        }
        if (booking != null && WAITING.equals(booking.agency)) {
            return fail("رزرو شما هنوز توسط آژانس تایید نشده است");
        }
        if (booking != null && !CONFIRMED.equals(booking.agency)) {
            return fail("این رزرو دیگر معتبر نیست");
        }
        return Reservations.buy(body, Accounts.TOUR);
    }

    /** The booking with that reservation id, the reservations whose payment time is over lapsed first. */
    private Booking booking(String id) {
        Reservations.lapse_unpaid();
        return bookings.get(id.trim());
    }

    private static JsonObject reserve_status(int code, String msg, JsonObject data) {
        JsonObject reply = ok(data, msg);
        reply.addProperty("code", code);
        return reply;
    }

    private static SubPrice sub_price(Package pack, String option_id, String sub_id) {
        for (PriceOption option : pack.prices) {
            for (SubPrice sub : option.sub_prices) {
                if (option.id.equals(option_id) && sub.id.equals(sub_id)) {
                    return sub;
                }
            }
        }
        return null;
    }

    //---------------------------------------- helpers --------------------------------------------

    private Tour tour(String id) {
        for (Tour tour : tours) {
            if (tour.id.equals(id.trim())) {
                return tour;
            }
        }
        return null;
    }

    private static String picture(Tour tour, int i, String size) {
        return "tour_" + tour.id + "_" + (i + 1) + size + ".png";
    }

    /** A yyyy-MM-dd date; null for "" or not a date. */
    private static LocalDate date(String text) {
        try {
            return text.trim().isEmpty() ? null : LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static final String[] WEEKDAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private static PersianDate persian(LocalDate date) {
        return new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /** DatePersian {year, month, day, weak}: the month and weekday by name. */
    private static JsonObject date_parts(LocalDate date) {
        PersianDate day = persian(date);
        JsonObject parts = new JsonObject();
        parts.addProperty("year", String.valueOf(day.getShYear()));
        parts.addProperty("month", MONTHS[day.getShMonth() - 1]);
        parts.addProperty("day", String.valueOf(day.getShDay()));
        parts.addProperty("weak", WEEKDAYS[day.getDayOfWeek()]);
        return parts;
    }
}
