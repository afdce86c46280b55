package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The city, country and service-group lists of the pickers in city_context, from
 * seed/cities.json, seed/countries.json and seed/service_groups.json. Each endpoint filters by its
 * request's text: "default_city" (the pickers' first request) gives the frequent entries where the
 * picker heads its list "frequent", else the whole list; "" gives the whole list; any other text
 * gives the entries whose Persian or English name (or IATA code) contains it. Nothing found is a
 * success with an empty list, which the pickers show as "not found".
 *
 * <p>Reply fields are named as the app's models read them: FlightDomesticCity, CityYata, CityList,
 * ResultsCityCountryList, CountryList, ServiceType, ServiceResult. The seed is read-only, so the
 * lookups at the bottom are static and other features may use them.
 */
final class CityEndpoints implements BookingServer.Endpoints {

    static final String DEFAULT = "default_city";

    /** A city of seed/cities.json. */
    static final class City {
        String city_id, fa, en, state_fa, country_code, iata, bus_id;
        Integer train_id;
        boolean frequent;
        List<String> lists = new ArrayList<>();

        boolean in(String list) {
            return lists.contains(list);
        }
    }

    /** A country of seed/countries.json. */
    static final class Country {
        String id, code, cname, fa, en;
        boolean frequent;
        List<String> lists = new ArrayList<>();

        boolean in(String list) {
            return lists.contains(list);
        }
    }

    static final class ServiceGroup {
        int id;
        String fa, en;
    }

    private static final class CitiesFile {
        List<City> cities;
    }

    private static final class CountriesFile {
        List<Country> countries;
    }

    private static final class ServiceGroupsFile {
        List<ServiceGroup> service_groups;
    }

    static final List<City> CITIES = seed("cities.json", CitiesFile.class).cities;
    static final List<Country> COUNTRIES = seed("countries.json", CountriesFile.class).countries;
    static final List<ServiceGroup> SERVICE_GROUPS =
            seed("service_groups.json", ServiceGroupsFile.class).service_groups;

    @Override
    public void register(BookingServer server) {
        server.route("domesticflight/GetCityNameDF", this::domestic_flight_cities);
        server.route("domesticbus/getCityIR", this::bus_cities);
        server.route("tour/GetCityCountryNameTU", this::tour_places);
        server.route("internationalflight/GetCityNameIF", this::international_flight_cities);
        server.route("train/GetCityNameDT", this::train_cities);
        server.route("service/serviceGroup", this::service_groups);
        server.route("hotel/searchCity", this::hotel_cities);
        server.route("visa/getCountryVisa", this::visa_countries);
        server.route("internationalflight/CountriListIF", this::countries);
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** Name → List&lt;FlightDomesticCity&gt; of Iranian cities with an airport. */
    private JsonObject domestic_flight_cities(JsonObject body) {
        String query = text(body, "Name", "");
        return ok(matching(CITIES, city -> city.in("df") && wanted(query, city.frequent, city.fa, city.en, city.iata),
                CityEndpoints::domestic_flight_city));
    }

    /**
     * SearchKey → List&lt;FlightDomesticCity&gt; of bus cities; id is the terminal id the bus search
     * sends, yata (the picker's second line) the English name.
     */
    private JsonObject bus_cities(JsonObject body) {
        String query = text(body, "SearchKey", "");
        return ok(matching(CITIES, city -> city.in("bus") && wanted(query, city.frequent, city.fa, city.en),
                CityEndpoints::bus_city));
    }

    /**
     * Name, TourType, Origin → {results: List&lt;CityList&gt;} of tour cities and countries.
     * TourType 1 keeps the places in Iran; Origin other than 0 (a departure) keeps cities only.
     */
    private JsonObject tour_places(JsonObject body) {
        String query = text(body, "Name", "");
        boolean domestic_only = number(body, "TourType", 0) == 1;
        boolean cities_only = number(body, "Origin", 0) != 0;
        JsonArray results = matching(CITIES, city -> city.in("tour")
                && (!domestic_only || "IR".equals(city.country_code))
                && wanted(query, city.frequent, city.fa, city.en), CityEndpoints::city_list);
        if (!domestic_only && !cities_only) {
            results.addAll(matching(COUNTRIES, country -> country.in("tour")
                    && wanted(query, country.frequent, country.fa, country.en), CityEndpoints::country_place));
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        return ok(data);
    }

    /** Name → List&lt;CityYata&gt; of cities with international flights. */
    private JsonObject international_flight_cities(JsonObject body) {
        String query = text(body, "Name", "");
        return ok(matching(CITIES, city -> city.in("if") && wanted(query, city.frequent, city.fa, city.en, city.iata),
                CityEndpoints::international_flight_city));
    }

    /** Name ("" = all) → List&lt;CityYata&gt; of train stations; the train search sends data. */
    private JsonObject train_cities(JsonObject body) {
        String query = text(body, "Name", "");
        return ok(matching(CITIES, city -> city.in("train") && wanted(query, true, city.fa, city.en),
                CityEndpoints::train_city));
    }

    /** text ("" = all) → {results: List&lt;ServiceType&gt;}; the service search sends id. */
    private JsonObject service_groups(JsonObject body) {
        String query = text(body, "text", "");
        JsonObject data = new JsonObject();
        data.add("results", matching(SERVICE_GROUPS, group -> wanted(query, true, group.fa, group.en),
                CityEndpoints::service_type));
        return ok(data);
    }

    /** CountryCode ("" = any), SearchKey ("" = all) → List&lt;CityList&gt; of hotel cities. */
    private JsonObject hotel_cities(JsonObject body) {
        String country_code = text(body, "CountryCode", "");
        String query = text(body, "SearchKey", "");
        return ok(matching(CITIES, city -> city.in("hotel")
                && (country_code.isEmpty() || country_code.equalsIgnoreCase(city.country_code))
                && wanted(query, true, city.fa, city.en), CityEndpoints::city_list));
    }

    /** data_search ("default_city" = all) → List&lt;CountryList&gt; of visa countries; the visa search sends id. */
    private JsonObject visa_countries(JsonObject body) {
        String query = text(body, "data_search", "");
        return ok(matching(COUNTRIES, country -> country.in("visa") && wanted(query, true, country.fa, country.en),
                CityEndpoints::country_list));
    }

    /** Name ("default_city" = all) → List&lt;CountryList&gt;, the nationality picker: fname, ename, code, cname. */
    private JsonObject countries(JsonObject body) {
        String query = text(body, "Name", "");
        return ok(matching(COUNTRIES, country -> wanted(query, true, country.fa, country.en),
                CityEndpoints::country_list));
    }

    //---------------------------------------- reply items ----------------------------------------
    // Each place as its picker returns it; SettingEndpoints' banners carry the same objects.

    /** FlightDomesticCity as domesticflight/GetCityNameDF gives it. */
    static JsonObject domestic_flight_city(City city) {
        JsonObject item = flight_city(city);
        item.addProperty("id", city.city_id);
        item.addProperty("yata", city.iata);
        return item;
    }

    /** FlightDomesticCity of a bus city: id is the terminal id the bus search sends, yata (the picker's second line) the English name. */
    static JsonObject bus_city(City city) {
        JsonObject item = flight_city(city);
        item.addProperty("id", city.bus_id);
        item.addProperty("yata", city.en);
        item.addProperty("airport", "");
        item.addProperty("airportf", "");
        return item;
    }

    /** CityYata as internationalflight/GetCityNameIF gives it. */
    static JsonObject international_flight_city(City city) {
        JsonObject item = flight_city(city);
        item.addProperty("id", Integer.parseInt(city.city_id));
        item.addProperty("yata", city.iata);
        Country country = country(city.country_code);
        item.addProperty("country_id", country == null ? "" : country.id);
        return item;
    }

    /** CityYata of a train station: id is the station id, data the English name. */
    static JsonObject train_city(City city) {
        JsonObject item = new JsonObject();
        item.addProperty("id", city.train_id);
        item.addProperty("city_id", city.city_id);
        item.addProperty("data", city.en);
        item.addProperty("dataf", city.fa);
        item.addProperty("parent", "0");
        item.addProperty("dis", city.fa + "," + city.en);
        return item;
    }

    /** ServiceType; the service search sends id. */
    static JsonObject service_type(ServiceGroup group) {
        JsonObject item = new JsonObject();
        item.addProperty("id", group.id);
        item.addProperty("name_fa", group.fa);
        item.addProperty("name_en", group.en);
        item.addProperty("name", group.fa);
        item.addProperty("text", group.fa);
        item.addProperty("disabled", false);
        return item;
    }

    /** The fields FlightDomesticCity and CityYata share; the caller adds id, yata and the rest. */
    private static JsonObject flight_city(City city) {
        Country country = country(city.country_code);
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

    /** A city as CityList; country_id is "0" for a city, as in the app's own default places. */
    static JsonObject city_list(City city) {
        Country country = country(city.country_code);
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

    /** A country as a tour place (CityList); city_id is "" as in the app's "all" place. */
    static JsonObject country_place(Country country) {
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

    static JsonObject country_list(Country country) {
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

    //---------------------------------------- matching -------------------------------------------

    /** The entries keep accepts, in the seed's order, each as item makes it. */
    private static <T> JsonArray matching(List<T> entries, Predicate<T> keep, Function<T, JsonObject> item) {
        JsonArray list = new JsonArray();
        entries.stream().filter(keep).map(item).forEach(list::add);
        return list;
    }

    /**
     * Whether an entry answers the query: "" → yes; "default_city" → if frequent (callers whose
     * picker lists everything pass true); else one of the names contains the query.
     */
    static boolean wanted(String query, boolean frequent, String... names) {
        String needle = normal(query);
        if (needle.isEmpty()) {
            return true;
        }
        if (needle.equals(DEFAULT)) {
            return frequent;
        }
        for (String name : names) {
            if (name != null && normal(name).contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /** Arabic yeh/kaf as Persian, the zero-width non-joiner as a space, lower case, trimmed. */
    static String normal(String text) {
        return text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9').replace('\u200C', ' ')
                .toLowerCase(Locale.ROOT).trim();
    }

    //---------------------------------------- lookups for other features -------------------------

    static City city(String city_id) {
        for (City city : CITIES) {
            if (city.city_id.equals(city_id)) {
                return city;
            }
        }
        return null;
    }

    static City city_by_iata(String iata) {
        for (City city : CITIES) {
            if (city.iata != null && city.iata.equalsIgnoreCase(iata)) {
                return city;
            }
        }
        return null;
    }

    static Country country(String code) {
        for (Country country : COUNTRIES) {
            if (country.code.equalsIgnoreCase(code)) {
                return country;
            }
        }
        return null;
    }
}
