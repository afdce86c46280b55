package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.text;

/**
 * The agency's push-notification feedback, which can't be had: the pushes themselves come from
 * Firebase (a run hands them to the app's FCMService), and the app reports back what became of each.
 *
 * <ul>
 * <li>websiteinfo/notification_response (FCMService on receipt, NotifActionActivity on a tap),
 * id_notif (the push's id), type "view" or "click" → kept in order of arrival; the app ignores the
 * reply. A missing id or another type is refused.</li>
 * <li>GET /images/push_large.png and /images/push_small.png: the pictures an advertising push names
 * (image_url, image_small), plain solid shapes that the app downloads while it builds the
 * notification.</li>
 * </ul>
 */
public final class NotificationEndpoints implements BookingServer.Endpoints {

    private static final Map<BookingServer, NotificationEndpoints> BY_SERVER = new WeakHashMap<>();

    /** "view 12", "click 12", ...: the reports in order of arrival. */
    private final List<String> reports = new ArrayList<>();

    @Override
    public void register(BookingServer server) {
        server.route("websiteinfo/notification_response", this::notification_response);
        server.image("push_large.png", Pictures.solid(256, 128, 0x1E88E5));
        server.image("push_small.png", Pictures.solid(64, 64, 0xFB8C00));
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, this);
        }
    }

    /** For tests: the reports this server has been sent so far, each "type id_notif". */
    public static List<String> reports(BookingServer server) {
        NotificationEndpoints feature;
        synchronized (BY_SERVER) {
            feature = BY_SERVER.get(server);
        }
        synchronized (server) {
            return new ArrayList<>(feature.reports);
        }
    }

    /** id_notif (int), type ("view" or "click") → code 1; the report is kept. */
    private JsonObject notification_response(JsonObject body) {
        int id_notif = number(body, "id_notif", 0);
        String type = text(body, "type", "");
        if (id_notif <= 0 || !(type.equals("view") || type.equals("click"))) {
            return fail("گزارش اعلان نامعتبر است");
        }
        reports.add(type + " " + id_notif);
        return ok(null);
    }
}
