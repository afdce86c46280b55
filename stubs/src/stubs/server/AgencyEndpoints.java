package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;

/**
 * The travel agencies of seed/agencies.json, which the tour, service and visa detail pages open in
 * AgentDetailFragment.
 *
 * <ul>
 * <li>agency/travelAgency, id → Agent {id, name, admin_fname, admin_lname, telephone, cellphone,
 * website, address, support_fname, support_lname, support_email, support_phone, gallery [{image}],
 * members [{last_name, type, phone}], social [{name, link}]}; the gallery's pictures are drawn and
 * served by this server. An unknown id is refused.</li>
 * </ul>
 *
 * <p>The seed is read-only; {@link #agency(int)} lets other features name an agency.
 */
final class AgencyEndpoints implements BookingServer.Endpoints {

    /** An agency of the seed, with Agent's field names. */
    static final class Agency {
        int id;
        String name, admin_fname, admin_lname, telephone, cellphone, website, address,
                support_fname, support_lname, support_email, support_phone;
        List<String> gallery_colors = new ArrayList<>();
        JsonArray members, social;
    }

    private static final class AgenciesFile {
        List<Agency> agencies;
    }

    static final List<Agency> AGENCIES = seed("agencies.json", AgenciesFile.class).agencies;

    /** The agency with this id, or null. */
    static Agency agency(int id) {
        for (Agency agency : AGENCIES) {
            if (agency.id == id) {
                return agency;
            }
        }
        return null;
    }

    private BookingServer server;

    @Override
    public void register(BookingServer server) {
        this.server = server;
        for (Agency agency : AGENCIES) {
            for (int i = 0; i < agency.gallery_colors.size(); i++) {
                server.image(picture(agency, i), Pictures.card(640, 400, Integer.parseInt(agency.gallery_colors.get(i), 16)));
            }
        }
        server.route("agency/travelAgency", this::travel_agency);
    }

    private static String picture(Agency agency, int i) {
        return "agency_" + agency.id + "_" + (i + 1) + ".png";
    }

    private JsonObject travel_agency(JsonObject body) {
        Agency agency = agency(number(body, "id", 0));
        if (agency == null) {
            return fail("آژانس مورد نظر یافت نشد");
        }
        JsonObject data = GSON.toJsonTree(agency).getAsJsonObject();
        data.remove("gallery_colors");
        JsonArray gallery = new JsonArray();
        for (int i = 0; i < agency.gallery_colors.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("image", server.imageUrl(picture(agency, i)));
            gallery.add(image);
        }
        data.add("gallery", gallery);
        return ok(data);
    }
}
