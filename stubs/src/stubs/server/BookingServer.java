/*
 * A small stand-in for the agency's booking server, which can't be had. It answers the app's
 * "webservice/<group>/<name>" calls on 127.0.0.1 from a seed data set shipped beside it
 * (stubs/seed/*.json on the class path) and keeps what the calls change in memory. The start command
 * and the tests run it in their own JVM on a free port.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * The server. Each feature answers its endpoints from a class of its own that implements
 * {@link Endpoints} and is listed in {@link #FEATURES}; its {@code register} calls
 * {@link #route(String, Function)} once per endpoint. A handler gets the request's JSON body and
 * returns the whole reply, built with {@link #ok(Object)} or {@link #fail(String)}.
 *
 * <p>Requests are handled one at a time (see {@link #dispatch}), so the features' in-memory state
 * needs no locking.
 */
public final class BookingServer {

    /** One feature's endpoints. A new instance per server start holds that feature's state. */
    public interface Endpoints {
        void register(BookingServer server);
    }

    /** The features, in no particular order. Add a feature's class here. */
    private static final List<Supplier<Endpoints>> FEATURES = List.of(
            CityEndpoints::new,
            DomesticFlightEndpoints::new,
            Reservations::new,
            SettingEndpoints::new,
            Accounts::new,
            NotificationEndpoints::new,
            RequestTourEndpoints::new,
            PaymentEndpoints::new,
            InfoEndpoints::new,
            AgencyEndpoints::new,
            BusEndpoints::new,
            InternationalFlightEndpoints::new,
            ServiceEndpoints::new,
            TrainEndpoints::new,
            HotelEndpoints::new,
            TourEndpoints::new,
            VisaEndpoints::new
    );

    public static final Gson GSON = new Gson();

    private static final String PREFIX = "/webservice/";

    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Function<String, String>> pages = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    private BookingServer() {
    }

    /** Starts a server with every feature's endpoints, on 127.0.0.1 and a free port. */
    public static BookingServer start() {
        BookingServer server = new BookingServer();
        for (Supplier<Endpoints> feature : FEATURES) {
            feature.get().register(server);
        }
        server.listen();
        return server;
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Answers POST /webservice/{path} (the query string is ignored) with the handler's reply.
     * path is "group/name" as in the app's URLs, e.g. "domesticflight/GetCityNameDF".
     */
    public synchronized void route(String path, Function<JsonObject, JsonObject> handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
    }

    /** Serves png at GET /images/{name}, for the pictures the app downloads itself (e.g. a push's). */
    public synchronized void image(String name, byte[] png) {
        images.put(name, png);
    }

    /**
     * Serves GET {prefix}{rest} with the HTML page that handler gives for rest; no page (null) is
     * a 404. Called one request at a time, as the endpoints are.
     */
    public synchronized void page(String prefix, Function<String, String> handler) {
        pages.put(prefix, handler);
    }

    /** The address of an image served by {@link #image}. */
    public String imageUrl(String name) {
        return baseUrl() + "/images/" + name;
    }

    //---------------------------------------- replies --------------------------------------------

    /** {"code":1,"msg":"...","data":data}; data is any object Gson can write (or a JsonElement). */
    public static JsonObject ok(Object data) {
        return ok(data, "عملیات با موفقیت انجام شد");
    }

    public static JsonObject ok(Object data, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.addProperty("msg", msg);
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return reply;
    }

    /** {"code":0,"msg":msg}: the app shows msg. */
    public static JsonObject fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", msg);
        return reply;
    }

    //---------------------------------------- request fields -------------------------------------

    /** A field of the body as a string; absent or null gives def. */
    public static String text(JsonObject body, String field, String def) {
        JsonElement value = body.get(field);
        return value == null || value.isJsonNull() ? def : value.getAsString();
    }

    /** A field of the body as an int (a number or a numeric string); absent, null or not a number gives def. */
    public static int number(JsonObject body, String field, int def) {
        JsonElement value = body.get(field);
        if (value == null || !value.isJsonPrimitive()) {
            return def;
        }
        try {
            return value.getAsInt();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    //---------------------------------------- seed -----------------------------------------------

    /** Reads /stubs/seed/{file} from the class path into type, e.g. seed("cities.json", CitiesFile.class). */
    public static <T> T seed(String file, Class<T> type) {
        return seed(file, (Type) type);
    }

    /** As above for a generic type, e.g. new TypeToken&lt;List&lt;City&gt;&gt;() {}.getType(). */
    public static <T> T seed(String file, Type type) {
        String resource = "/stubs/seed/" + file;
        InputStream in = BookingServer.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("seed file not on the class path: " + resource);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    //---------------------------------------- HTTP -----------------------------------------------

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "booking-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts it: started from
        // a daemon thread, a server nobody stopped does not keep the JVM alive.
        Thread starter = new Thread(http::start, "booking-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] png = image_at(exchange.getRequestURI().getPath());
        if (png != null && "GET".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        String html = page_at(exchange.getRequestURI().getPath());
        if (html != null && "GET".equals(exchange.getRequestMethod())) {
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        int status;
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Function<JsonObject, JsonObject> handler =
                    path.startsWith(PREFIX) ? handler(path.substring(PREFIX.length())) : null;
            if (handler == null) {
                status = 404;
                reply = fail("unknown endpoint");
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply = fail("POST only");
            } else {
                JsonObject body = body(exchange);
                if (body == null) {
                    status = 400;
                    reply = fail("the body is not a JSON object");
                } else {
                    status = 200;
                    reply = dispatch(handler, body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = fail("server error: " + e);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Function<JsonObject, JsonObject> handler(String path) {
        return routes.get(path);
    }

    private synchronized byte[] image_at(String path) {
        return path.startsWith("/images/") ? images.get(path.substring("/images/".length())) : null;
    }

    private synchronized String page_at(String path) {
        for (Map.Entry<String, Function<String, String>> page : pages.entrySet()) {
            if (path.startsWith(page.getKey())) {
                return page.getValue().apply(path.substring(page.getKey().length()));
            }
        }
        return null;
    }

    /** One request at a time over all features. */
    private synchronized JsonObject dispatch(Function<JsonObject, JsonObject> handler, JsonObject body) {
        JsonObject reply = handler.apply(body);
        return reply != null ? reply : fail("no reply");
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
