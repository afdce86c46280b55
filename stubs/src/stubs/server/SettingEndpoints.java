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
 * service_type is a service group id and becomes a ServiceType. A banner must give every field
 * its page's BannerOption reader uses (a missing origin or destination would crash the search form).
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

    private static final SettingsFile SEED = seed("settings.json", SettingsFile.class);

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
                return CityEndpoints.domestic_flight_city(CityEndpoints.city(value.getAsString()));
            case "bus_origin":
            case "bus_destination":
                return CityEndpoints.bus_city(CityEndpoints.city(value.getAsString()));
            case "train_origin":
            case "train_destination":
                return CityEndpoints.train_city(CityEndpoints.city(value.getAsString()));
            case "flighti_origin":
            case "flighti_destination":
                return CityEndpoints.international_flight_city(CityEndpoints.city(value.getAsString()));
            case "hotel_destination":
                return CityEndpoints.city_list(CityEndpoints.city(value.getAsString()));
            case "tour_origin":
            case "tour_destination":
            case "service_destination":
                return tour_place(value.getAsString());
            case "visa_destination":
                return CityEndpoints.country_list(CityEndpoints.country(value.getAsString()));
            case "service_type":
                return service_type(value.getAsInt());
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

    /** A tour or service place (CityList): a city id or a country code. */
    private static JsonObject tour_place(String id) {
        CityEndpoints.City city = CityEndpoints.city(id);
        return city != null ? CityEndpoints.city_list(city) : CityEndpoints.country_place(CityEndpoints.country(id));
    }

    private static JsonObject service_type(int id) {
        for (CityEndpoints.ServiceGroup group : CityEndpoints.SERVICE_GROUPS) {
            if (group.id == id) {
                return CityEndpoints.service_type(group);
            }
        }
        throw new IllegalStateException("settings.json: " + id + " is no service group");
    }

    private static String text_or_empty(String text) {
        return text == null ? "" : text;
    }
}
