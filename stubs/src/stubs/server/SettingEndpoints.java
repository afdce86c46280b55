package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;

/**
 * The agency's site settings and promo banners, from seed/settings.json: what the app asks for at
 * its start.
 *
 * <ul>
 * <li>websiteinfo/BaseSetting (MainPresenter) → BaseSettingData: the background images, contact
 * data, Analytics id, the current app version with its update type, link and message, and config,
 * the service switches ("1" on). The app caches the switches, and PublicFunction.allowAccessToPage
 * reads them to build its menus.</li>
 * <li>websiteinfo/advertising (BannerPresenter), master_id → BannerData: that strip's master
 * {id, status, title, icon} and its banners [{id, master_id, status, title, image, type_id,
 * options}]. type_id is the page code a tap opens, options the BannerOption that fills in that
 * page's search form and starts the search. An unknown master_id gives master.status 0 and no
 * banners, which the app hides. A banner whose service the config switches off is left out.</li>
 * </ul>
 *
 * <p>In the seed, a banner's options use BannerOption's field names with short values, which are
 * expanded on each request: a place is a city_id of cities.json (or a country code of
 * countries.json where the picker also offers countries) and becomes the object that service's
 * city picker returns; a *_date is a number of days from today and becomes epoch seconds; a
 * service_type is a service group id and becomes a ServiceType. The seed is checked when the
 * server starts: each banner must give every field its page's BannerOption reader uses (a missing
 * origin or destination would crash the search form), and nothing from another service.
 */
final class SettingEndpoints implements BookingServer.Endpoints {

    //---------------------------------------- seed -----------------------------------------------

    /** The fields of BaseSettingData that MainPresenter reads. */
    static final class BaseSetting {
        String version, update_url, update_message;
        int update_type;
        String componyNameSite, logo, slogan, alert, tell, address, email, ga_trackingId;
        String main_menu_bg, hotel_bg, bus_bg, tour_bg, flight_bg, international_flight_bg, service_bg,
                train_bg, visa_bg, splash_bg, online_payment_bg, request_tour_bg;
        Config config;
    }

    /** ConfigData: the service switches, "1" = on. */
    static final class Config {
        String activeDF, activeIF, activeBU, activeTA, activeTO, activeDH, activeIH, activeVisa, activeSR,
                activeOP;

        /** Whether the page a banner opens is switched on, as PublicFunction.allowAccessToPage decides. */
        boolean allows(int page) {
            switch (page) {
                case 1: return "1".equals(activeBU);
                case 2: return "1".equals(activeTA);
                case 3: return activeDH == null || "1".equals(activeDH);
                case 4: return activeDF == null || "1".equals(activeDF);
                case 5: return "1".equals(activeIF);
                case 6:
                case 17: return "1".equals(activeTO);
                case 14: return "1".equals(activeSR);
                case 15: return "1".equals(activeVisa);
                case 16: return "1".equals(activeOP);
                default: return page >= 7 && page <= 13 || page == 18;
            }
        }
    }

    static final class Strip {
        int master_id, status;
        String title, icon;
        List<Banner> banners = new ArrayList<>();
    }

    static final class Banner {
        int id, type_id;
        Integer status;
        String title, image;
        JsonObject options;
    }

    private static final class SettingsFile {
        BaseSetting base_setting;
        List<Strip> banner_strips;
    }

    /** Page code → the BannerOption field prefix its MainPageFragment reads. */
    private static final Map<Integer, String> PREFIX = new LinkedHashMap<>();

    static {
        PREFIX.put(1, "bus_");
        PREFIX.put(2, "train_");
        PREFIX.put(3, "hotel_");
        PREFIX.put(4, "flight_");
        PREFIX.put(5, "flighti_");
        PREFIX.put(6, "tour_");
        PREFIX.put(14, "service_");
        PREFIX.put(15, "visa_");
    }

    /** Read after PREFIX is filled, which checked() uses. */
    private static final SettingsFile SEED = checked(seed("settings.json", SettingsFile.class));

    @Override
    public void register(BookingServer server) {
        server.route("websiteinfo/BaseSetting", this::base_setting);
        server.route("websiteinfo/advertising", this::advertising);
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** (base body only) → BaseSettingData. */
    private JsonObject base_setting(JsonObject body) {
        return ok(SEED.base_setting);
    }

    /** master_id (int, 0 when absent) → BannerData of that strip. */
    private JsonObject advertising(JsonObject body) {
        int master_id = number(body, "master_id", 0);
        Strip strip = null;
        for (Strip candidate : SEED.banner_strips) {
            if (candidate.master_id == master_id) {
                strip = candidate;
            }
        }
        JsonObject master = new JsonObject();
        master.addProperty("id", master_id);
        master.addProperty("status", strip == null ? 0 : strip.status);
        master.addProperty("title", strip == null ? "" : text_or_empty(strip.title));
        master.addProperty("icon", strip == null ? "" : text_or_empty(strip.icon));
        JsonArray banners = new JsonArray();
        if (strip != null && strip.status != 0) {
            for (Banner banner : strip.banners) {
                if ((banner.status == null || banner.status != 0) && SEED.base_setting.config.allows(banner.type_id)) {
                    banners.add(banner_item(master_id, banner));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("master", master);
        data.add("banner", banners);
        return ok(data);
    }

    //---------------------------------------- reply items ----------------------------------------

    private static JsonObject banner_item(int master_id, Banner banner) {
        JsonObject item = new JsonObject();
        item.addProperty("id", banner.id);
        item.addProperty("master_id", master_id);
        item.addProperty("status", 1);
        item.addProperty("title", text_or_empty(banner.title));
        // Picasso.load("") throws in BannerAdapter; null shows the placeholder without a fetch.
        item.add("image", banner.image == null || banner.image.trim().isEmpty()
                ? JsonNull.INSTANCE : new JsonPrimitive(banner.image));
        item.addProperty("type_id", banner.type_id);
        item.add("options", options(banner.options));
        return item;
    }

    /** The seed's short options as a BannerOption. */
    private static JsonObject options(JsonObject seed_options) {
        JsonObject options = new JsonObject();
        for (Map.Entry<String, JsonElement> field : seed_options.entrySet()) {
            options.add(field.getKey(), expand(field.getKey(), field.getValue()));
        }
        return options;
    }

    /** One BannerOption field from its seed value; throws on a value the field can't take. */
    private static JsonElement expand(String field, JsonElement value) {
        if (field.endsWith("_date")) {
            return new JsonPrimitive(days_from_today(value.getAsInt()));
        }
        switch (field) {
            case "flight_origin":
            case "flight_destination":
                return domestic_flight_city(city(field, value.getAsString(), "df"));
            case "bus_origin":
            case "bus_destination":
                return bus_city(city(field, value.getAsString(), "bus"));
            case "train_origin":
            case "train_destination":
                return train_city(city(field, value.getAsString(), "train"));
            case "flighti_origin":
            case "flighti_destination":
                return international_flight_city(city(field, value.getAsString(), "if"));
            case "hotel_destination":
                return city_list(city(field, value.getAsString(), "hotel"));
            case "tour_origin":
            case "tour_destination":
            case "service_destination":
                return tour_place(field, value.getAsString());
            case "visa_destination":
                return country_list(country(field, value.getAsString(), "visa"));
            case "service_type":
                return service_type(field, value.getAsInt());
            case "train_trip_type":
            case "flighti_trip_type":
            case "tour_type_search":
            case "service_type_search":
                return new JsonPrimitive(value.getAsInt());
            default:
                throw new IllegalStateException("settings.json: no BannerOption field " + field);
        }
    }

    /** Epoch seconds of noon, local time, days from today (noon keeps the day in any offset the app applies). */
    static long days_from_today(int days) {
        return LocalDate.now().plusDays(days).atTime(LocalTime.NOON).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    // The place objects below are shaped as CityEndpoints' pickers return them, so a prefilled
    // form holds what a user's pick would.

    /** FlightDomesticCity as domesticflight/GetCityNameDF gives it. */
    private static JsonObject domestic_flight_city(CityEndpoints.City city) {
        JsonObject item = flight_city(city);
        item.addProperty("id", city.city_id);
        item.addProperty("yata", city.iata);
        return item;
    }

    /** FlightDomesticCity as domesticbus/getCityIR gives it: id is the terminal id. */
    private static JsonObject bus_city(CityEndpoints.City city) {
        JsonObject item = flight_city(city);
        item.addProperty("id", city.bus_id);
        item.addProperty("yata", city.en);
        item.addProperty("airport", "");
        item.addProperty("airportf", "");
        return item;
    }

    /** CityYata as internationalflight/GetCityNameIF gives it. */
    private static JsonObject international_flight_city(CityEndpoints.City city) {
        JsonObject item = flight_city(city);
        item.addProperty("id", Integer.parseInt(city.city_id));
        item.addProperty("yata", city.iata);
        CityEndpoints.Country country = CityEndpoints.country(city.country_code);
        item.addProperty("country_id", country == null ? "" : country.id);
        return item;
    }

    /** CityYata as train/GetCityNameDT gives it: id is the station id, data the English name. */
    private static JsonObject train_city(CityEndpoints.City city) {
        JsonObject item = new JsonObject();
        item.addProperty("id", city.train_id);
        item.addProperty("city_id", city.city_id);
        item.addProperty("data", city.en);
        item.addProperty("dataf", city.fa);
        item.addProperty("parent", "0");
        item.addProperty("dis", city.fa + "," + city.en);
        return item;
    }

    private static JsonObject flight_city(CityEndpoints.City city) {
        CityEndpoints.Country country = CityEndpoints.country(city.country_code);
        JsonObject item = new JsonObject();
        item.addProperty("city_id", city.city_id);
        item.addProperty("data", city.en);
        item.addProperty("dataf", city.fa);
        item.addProperty("country", city.country_code);
        item.addProperty("countryNameE", country == null ? "" : country.en);
        item.addProperty("countryNameP", country == null ? "" : country.fa);
        item.addProperty("airport", "All Airports");
        item.addProperty("airportf", "همه فرودگاه ها");
        item.addProperty("parent", "0");
        item.addProperty("dis", (country == null ? "" : country.en) + "," + city.en
                + (city.iata == null ? "" : "," + city.iata));
        return item;
    }

    /** A tour or service place (CityList) as tour/GetCityCountryNameTU gives it: a city id or a country code. */
    private static JsonObject tour_place(String field, String id) {
        CityEndpoints.City city = CityEndpoints.city(id);
        if (city != null) {
            return city_list(city(field, id, "tour"));
        }
        CityEndpoints.Country country = country(field, id, "tour");
        JsonObject item = new JsonObject();
        item.addProperty("name", country.fa);
        item.addProperty("name_en", country.en);
        item.addProperty("city_id", "");
        item.addProperty("type", "country");
        item.addProperty("country_code", country.code);
        item.addProperty("country_id", country.id);
        item.addProperty("state_name", "");
        return item;
    }

    /** A city as CityList (hotel and tour pickers). */
    private static JsonObject city_list(CityEndpoints.City city) {
        CityEndpoints.Country country = CityEndpoints.country(city.country_code);
        JsonObject item = new JsonObject();
        item.addProperty("name", city.fa);
        item.addProperty("name_en", city.en);
        item.addProperty("city_id", city.city_id);
        item.addProperty("type", "city");
        item.addProperty("country_code", city.country_code);
        item.addProperty("country_id", "0");
        item.addProperty("state_name", city.state_fa != null ? city.state_fa : country == null ? "" : country.fa);
        return item;
    }

    /** CountryList as visa/getCountryVisa gives it. */
    private static JsonObject country_list(CityEndpoints.Country country) {
        JsonObject item = new JsonObject();
        item.addProperty("id", country.id);
        item.addProperty("fname", country.fa);
        item.addProperty("ename", country.en);
        item.addProperty("name", country.fa);
        item.addProperty("name_en", country.en);
        item.addProperty("code", country.code);
        item.addProperty("country_code", country.code);
        item.addProperty("cname", country.cname);
        item.addProperty("text", country.fa);
        return item;
    }

    /** ServiceType as service/serviceGroup gives it. */
    private static JsonObject service_type(String field, int id) {
        for (CityEndpoints.ServiceGroup group : CityEndpoints.SERVICE_GROUPS) {
            if (group.id == id) {
                JsonObject item = new JsonObject();
                item.addProperty("id", group.id);
                item.addProperty("name_fa", group.fa);
                item.addProperty("name_en", group.en);
                item.addProperty("name", group.fa);
                item.addProperty("text", group.fa);
                item.addProperty("disabled", false);
                return item;
            }
        }
        throw new IllegalStateException("settings.json: " + field + " " + id + " is no service group");
    }

    //---------------------------------------- lookups and checks ---------------------------------

    private static CityEndpoints.City city(String field, String city_id, String list) {
        CityEndpoints.City city = CityEndpoints.city(city_id);
        if (city == null || !city.in(list)) {
            throw new IllegalStateException("settings.json: " + field + " " + city_id + " is no city of the " + list + " list");
        }
        return city;
    }

    private static CityEndpoints.Country country(String field, String code, String list) {
        CityEndpoints.Country country = CityEndpoints.country(code);
        if (country == null || !country.in(list)) {
            throw new IllegalStateException("settings.json: " + field + " " + code + " is no country of the " + list + " list");
        }
        return country;
    }

    private static String text_or_empty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Fails the start on a seed the app would trip over: a missing version or config switch (the
     * app throws on null), or a banner whose options miss a field its page reads or carry
     * another page's. Every option is expanded once, so an unknown id fails here too.
     */
    private static SettingsFile checked(SettingsFile file) {
        BaseSetting base = file.base_setting;
        if (base == null || base.version == null || base.config == null) {
            throw new IllegalStateException("settings.json: base_setting needs version and config");
        }
        Config config = base.config;
        for (String flag : new String[]{config.activeDF, config.activeIF, config.activeBU, config.activeTA,
                config.activeTO, config.activeDH, config.activeIH, config.activeVisa, config.activeSR, config.activeOP}) {
            if (flag == null) {
                throw new IllegalStateException("settings.json: config needs all ten active* switches");
            }
        }
        if (file.banner_strips == null) {
            file.banner_strips = new ArrayList<>();
        }
        List<Integer> master_ids = new ArrayList<>();
        for (Strip strip : file.banner_strips) {
            if (master_ids.contains(strip.master_id)) {
                throw new IllegalStateException("settings.json: two strips with master_id " + strip.master_id);
            }
            master_ids.add(strip.master_id);
            for (Banner banner : strip.banners) {
                String prefix = prefix_of(banner.type_id);
                JsonObject options = banner.options == null ? new JsonObject() : banner.options;
                banner.options = options;
                for (String field : options.keySet()) {
                    if (!field.startsWith(prefix)) {
                        throw new IllegalStateException("settings.json: banner " + banner.id + " (page "
                                + banner.type_id + ") has " + field);
                    }
                }
                for (String field : required(banner.type_id, options)) {
                    if (!options.has(field)) {
                        throw new IllegalStateException("settings.json: banner " + banner.id + " needs " + field);
                    }
                }
                options(options);
            }
        }
        return file;
    }

    /** The option prefix of a page a banner can open. */
    private static String prefix_of(int page) {
        String prefix = PREFIX.get(page);
        if (prefix == null) {
            throw new IllegalStateException("settings.json: a banner opens page " + page + ", which takes no options");
        }
        return prefix;
    }

    /** The option fields each MainPageFragment reads for a banner, as they apply to these options. */
    private static List<String> required(int page, JsonObject options) {
        List<String> fields = new ArrayList<>();
        switch (page) {
            case 1:
                fields.addAll(List.of("bus_origin", "bus_destination", "bus_from_date"));
                break;
            case 2:
                fields.addAll(List.of("train_origin", "train_destination", "train_trip_type", "train_from_date"));
                if (number(options, "train_trip_type", 0) == 2) {
                    fields.add("train_to_date");
                }
                break;
            case 3:
                fields.addAll(List.of("hotel_destination", "hotel_from_date", "hotel_to_date"));
                break;
            case 4:
                fields.addAll(List.of("flight_origin", "flight_destination", "flight_from_date"));
                break;
            case 5:
                fields.addAll(List.of("flighti_origin", "flighti_destination", "flighti_trip_type", "flighti_from_date"));
                if (number(options, "flighti_trip_type", 0) == 2) {
                    fields.add("flighti_to_date");
                }
                break;
            case 6:
                fields.addAll(List.of("tour_origin", "tour_destination", "tour_type_search"));
                if (number(options, "tour_type_search", 0) == 1) {
                    fields.addAll(List.of("tour_from_date", "tour_to_date"));
                }
                break;
            case 14:
                fields.addAll(List.of("service_destination", "service_type_search"));
                if (number(options, "service_type_search", 0) == 1) {
                    fields.addAll(List.of("service_type", "service_from_date"));
                }
                break;
            case 15:
                fields.add("visa_destination");
                break;
            default:
                break;
        }
        return fields;
    }
}
