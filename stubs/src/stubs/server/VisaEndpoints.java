/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the visas of the seed
 * stubs/seed/visa.json, their free places and their applications, kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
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
 * The visa pages' endpoints (visa_context).
 *
 * <ul>
 * <li>visa/VisaCategoryList (the search page's category tab and the list's category sheet): the
 * tree of continents and their countries, CategoryList; a country's category_type_id is the id
 * the search sends.</li>
 * <li>visa/SearchVisa (VisaTicketListPresenter): DestinationId (a country id) → VisaDataSearch
 * {searchid, filterOptions {GoalTravel, Agents}, dataList}: the visas for that country, each with
 * its packages' goals and prices (visa_review); none is a success with an empty list.</li>
 * <li>visa/DetailVisa (VisaDetailPresenter): Id, SearchId → VisaDataDetail {visa, detail (the
 * packages, with their free places now), comments}.</li>
 * <li>visa/CaptchaVisa (VisaPassengerInfoPresenter): id, subVisaId → a captcha that carries the
 * chosen package.</li>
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

    private final VisaFile seed = seed("visa.json", VisaFile.class);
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
        return ok(Accounts.new_captcha(new Object[]{visa, pack}));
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
        agent.addProperty("id", String.valueOf(agency.id));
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
