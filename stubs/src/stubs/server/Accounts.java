/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the users' accounts,
 * their sessions, captchas and order histories, kept in memory from the seed stubs/seed/accounts.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The accounts every feature shares, and the endpoints of the user's account.
 *
 * <ul>
 * <li>Authenticate/CreateSession (LoginFragment): cellphone, password → UserLoginInfo {token,
 * user_name, user_cellphone, user_image, user_mojodi, user_etebar} with a new session token; an
 * unknown mobile or a wrong password fails with a message.</li>
 * <li>Authenticate/RegisterUser (RegisterFragment): cellphoneRegister, password, lastname (the
 * form's one full-name field), email → a new user with no balance or credit, logged in as above;
 * a mobile already registered fails.</li>
 * <li>Authenticate/Captcha (the password recovery, the payment form, the tour request): a new
 * captcha, DataCaptcha {captchaID, base64 PNG}.</li>
 * <li>Authenticate/RecoveryPass (ForgotPasswordFragment): captcha, captchaId, forgetPassCellphone,
 * forgetPassEmail, forgetPassSendType "sendTypePhone" | "sendTypeEmail" → the user's password is
 * sent to that mobile or, when the email is the user's, to that email (see {@link #sent_to}).</li>
 * <li>userpanel/GetInfoUser (OrderHistoryFragment): the logged-in user's reservations, OrderHistory
 * {domesticFlight, internationalFlight, bus, train, hotel}, each newest first; a guest fails.</li>
 * </ul>
 *
 * <p>For the other features (all static, acting on the running server's accounts):
 * <ul>
 * <li>{@link #user_of(JsonObject)}: the user of a request; the app puts the stored session
 * {@code token} and {@code UserCellphone} in every body, empty for a guest.</li>
 * <li>{@link #debit(User, long)} and {@link #credit(User, long)}: pay from, or give back to, the
 * account; a reply's {@code mojodi}/{@code etebar} (or {@code wallet}/{@code etebar}) are then
 * {@link User#mojodi} and {@link User#etebar}.</li>
 * <li>{@link #new_captcha(Object)} and {@link #solve(int, String)}: a feature's own captcha endpoint
 * (CaptchaDF, CaptchaBus, ...) issues one and its reservation endpoint checks it; the captcha
 * carries what it was asked for (the chosen offer), since the reservation calls send only its id.</li>
 * <li>{@link #add_order(String, String, Object)}: a booking's reservation goes into its user's
 * order history.</li>
 * </ul>
 */
public final class Accounts implements BookingServer.Endpoints {

    /**
     * The five lists of the order history, named as OrderHistory's fields, and the services' and
     * tours' lists, which the app's history does not show.
     */
    public static final String DOMESTIC_FLIGHT = "domesticFlight", INTERNATIONAL_FLIGHT = "internationalFlight",
            BUS = "bus", TRAIN = "train", HOTEL = "hotel", SERVICE = "service", TOUR = "tour";
    private static final List<String> KINDS = List.of(DOMESTIC_FLIGHT, INTERNATIONAL_FLIGHT, BUS, TRAIN, HOTEL, SERVICE, TOUR);

    /** One account. mojodi is the balance, etebar the credit, both in rial. */
    static final class User {
        String mobile, password, name, email;
        long mojodi, etebar;
        /** kind → reservations, oldest first. */
        final transient Map<String, List<Object>> orders = new HashMap<>();
    }

    /** A captcha as the app reads it (DataCaptcha: captchaID, base64); reply it with ok(captcha). */
    static final class Captcha {
        final int captchaID;
        final String base64;
        final transient String code;
        /** What the captcha was asked for, given to new_captcha. */
        final transient Object about;

        Captcha(int captchaID, String code, Object about) {
            this.captchaID = captchaID;
            this.code = code;
            this.about = about;
            this.base64 = Base64.getEncoder().encodeToString(png(code));
        }
    }

    private static final class AccountsFile {
        List<User> users;
    }

    /** The accounts of the server started last (tests and the start run one at a time). */
    private static Accounts current;

    private final Map<String, User> users = new LinkedHashMap<>();
    /** token → mobile. */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<Integer, Captcha> captchas = new HashMap<>();
    private final Map<String, List<String>> outbox = new HashMap<>();
    private final Random random = new Random();
    private int last_captcha;

    Accounts() {
        for (User user : seed("accounts.json", AccountsFile.class).users) {
            users.put(user.mobile, new_user(user.mobile, user.password, user.name, user.email, user.mojodi, user.etebar));
        }
    }

    @Override
    public void register(BookingServer server) {
        current = this;
        server.route("Authenticate/CreateSession", this::create_session);
        server.route("Authenticate/RegisterUser", this::register_user);
        server.route("Authenticate/Captcha", body -> ok(new_captcha(null)));
        server.route("Authenticate/RecoveryPass", this::recovery_pass);
        server.route("userpanel/GetInfoUser", this::get_info_user);
    }

    //---------------------------------------- for the other features -----------------------------

    /**
     * The logged-in user who sent this body: its token must be one this server issued, to the
     * mobile in its UserCellphone. Null for a guest.
     */
    static User user_of(JsonObject body) {
        String mobile = current.sessions.get(text(body, "token", ""));
        return mobile != null && mobile.equals(digits(text(body, "UserCellphone", ""))) ? current.users.get(mobile) : null;
    }

    /**
     * Pays amount from the account: from the credit (etebar) first, the rest from the balance
     * (mojodi). False, changing nothing, when the two together fall short.
     */
    static boolean debit(User user, long amount) {
        if (user.etebar + user.mojodi < amount) {
            return false;
        }
        long from_etebar = Math.min(user.etebar, amount);
        user.etebar -= from_etebar;
        user.mojodi -= amount - from_etebar;
        return true;
    }

    /** Adds amount to the balance (mojodi), e.g. to give back what a failed booking took. */
    static void credit(User user, long amount) {
        user.mojodi += amount;
    }

    /** A new captcha: a random five-digit code drawn in a PNG. about is what solve gives back with it. */
    static Captcha new_captcha(Object about) {
        Accounts accounts = current;
        String code = String.valueOf(10000 + accounts.random.nextInt(90000));
        Captcha captcha = new Captcha(++accounts.last_captcha, code, about);
        accounts.captchas.put(captcha.captchaID, captcha);
        return captcha;
    }

    /**
     * The captcha with that id when code is the one in its image (Persian digits allowed), else
     * null. Either way the id is used up: the app loads a new captcha after each reply.
     */
    static Captcha solve(int id, String code) {
        Captcha captcha = current.captchas.remove(id);
        return captcha != null && captcha.code.equals(digits(code)) ? captcha : null;
    }

    /**
     * Puts a reservation into the order history of the user with that mobile (none: nothing
     * happens). kind is one of DOMESTIC_FLIGHT, INTERNATIONAL_FLIGHT, BUS, TRAIN, HOTEL, SERVICE, TOUR;
     * any other (a visa booking) is not kept.
     * reservation is any object Gson writes as one element of the app's lists,
     * {"ticket": {...}, "passengers": [...]}, with the field names of the app's order_history
     * Ticket (id, an int that grows with each reservation; airline, pnr, fromf, tof,
     * passengersCount, registerdateF, dateF, departure, finalPrice, status ("3" issued), statusF,
     * paymentStatus ("1" paid), paymentStatusF, pdflink, all strings) and Passenger. It is written
     * anew at each request, so the caller can keep it and move its status on.
     */
    public static void add_order(String mobile, String kind, Object reservation) {
        if (!KINDS.contains(kind)) {
            return;
        }
        User user = current.users.get(mobile);
        if (user != null) {
            user.orders.computeIfAbsent(kind, k -> new ArrayList<>()).add(reservation);
        }
    }

    /** For tests only, since a test can't read the image: the code of the captcha issued last. */
    public static String last_captcha_code() {
        return current.captchas.containsKey(current.last_captcha) ? current.captchas.get(current.last_captcha).code : null;
    }

    /**
     * For tests only: the texts "sent" by SMS or email to that mobile or email, oldest first.
     * Nothing leaves this machine; they are only kept here.
     */
    public static List<String> sent_to(String address) {
        return current.outbox.getOrDefault(address, Collections.emptyList());
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** cellphone, password → UserLoginInfo. */
    private JsonObject create_session(JsonObject body) {
        User user = users.get(digits(text(body, "cellphone", "")));
        if (user == null) {
            return fail("کاربری با این شماره موبایل ثبت نام نکرده است");
        }
        if (!user.password.equals(text(body, "password", ""))) {
            return fail("شماره موبایل یا رمز عبور اشتباه است");
        }
        return ok(login_info(user), "خوش آمدید");
    }

    /** cellphoneRegister, password, lastname (full name), email → UserLoginInfo of the new user. */
    private JsonObject register_user(JsonObject body) {
        String mobile = digits(text(body, "cellphoneRegister", ""));
        String name = text(body, "lastname", "").trim();
        String email = text(body, "email", "").trim();
        String password = text(body, "password", "");
        if (!mobile.matches("09\\d{9}")) {
            return fail("شماره موبایل معتبر نیست");
        }
        if (users.containsKey(mobile)) {
            return fail("با این شماره موبایل قبلا ثبت نام شده است");
        }
        if (name.isEmpty() || !email.contains("@") || password.length() < 6) {
            return fail("اطلاعات ثبت نام کامل نیست");
        }
        User user = new_user(mobile, password, name, email, 0, 0);
        users.put(mobile, user);
        return ok(login_info(user), "ثبت نام با موفقیت انجام شد");
    }

    /**
     * captcha, captchaId, forgetPassCellphone, forgetPassEmail, forgetPassSendType → the password
     * goes to the user's mobile, or to the email when that is the user's.
     */
    private JsonObject recovery_pass(JsonObject body) {
        if (solve(number(body, "captchaId", 0), text(body, "captcha", "")) == null) {
            return fail("کد امنیتی اشتباه است");
        }
        User user = users.get(digits(text(body, "forgetPassCellphone", "")));
        if (user == null) {
            return fail("کاربری با این شماره موبایل ثبت نام نکرده است");
        }
        String message = "رمز عبور حساب کاربری شما: " + user.password;
        if ("sendTypeEmail".equals(text(body, "forgetPassSendType", ""))) {
            String email = text(body, "forgetPassEmail", "").trim();
            if (!email.equalsIgnoreCase(user.email)) {
                return fail("ایمیل وارد شده با حساب کاربری این شماره موبایل یکی نیست");
            }
            outbox.computeIfAbsent(user.email, k -> new ArrayList<>()).add(message);
            return ok(null, "رمز عبور به ایمیل " + user.email + " فرستاده شد");
        }
        outbox.computeIfAbsent(user.mobile, k -> new ArrayList<>()).add(message);
        return ok(null, "رمز عبور به شماره " + user.mobile + " پیامک شد");
    }

    /** (the session in the base body) → OrderHistory of that user. */
    private JsonObject get_info_user(JsonObject body) {
        User user = user_of(body);
        if (user == null) {
            return fail("برای دیدن سوابق خرید ابتدا وارد حساب کاربری خود شوید");
        }
        JsonObject history = new JsonObject();
        for (String kind : KINDS) {
            JsonArray list = new JsonArray();
            List<Object> orders = user.orders.getOrDefault(kind, Collections.emptyList());
            for (int i = orders.size() - 1; i >= 0; i--) {
                list.add(BookingServer.GSON.toJsonTree(orders.get(i)));
            }
            history.add(kind, list);
        }
        return ok(history);
    }

    //---------------------------------------- helpers --------------------------------------------

    private static User new_user(String mobile, String password, String name, String email, long mojodi, long etebar) {
        User user = new User();
        user.mobile = mobile;
        user.password = password;
        user.name = name;
        user.email = email;
        user.mojodi = mojodi;
        user.etebar = etebar;
        return user;
    }

    /** Logs the user in: a new session token, and the user as the app stores it. */
    private JsonObject login_info(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.mobile);
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("user_name", user.name);
        info.addProperty("user_cellphone", user.mobile);
        info.addProperty("user_image", "");
        info.addProperty("user_mojodi", user.mojodi);
        info.addProperty("user_etebar", user.etebar);
        info.addProperty("user_level", "1");
        return info;
    }

    /** The text with Persian and Arabic digits made ASCII, trimmed. */
    static String digits(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.trim().toCharArray()) {
            out.append(c >= '\u06F0' && c <= '\u06F9' ? (char) ('0' + c - '\u06F0')
                    : c >= '\u0660' && c <= '\u0669' ? (char) ('0' + c - '\u0660') : c);
        }
        return out.toString();
    }

    //---------------------------------------- captcha image --------------------------------------

    /** 5×7 digits, one row a number, bit 4 the left column. */
    private static final int[][] FONT = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}, {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}, {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}, {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}, {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}, {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}};

    private static final int SCALE = 4;

    /** The code drawn dark on light, each digit a little up or down, with speckles: a grey PNG. */
    static byte[] png(String code) {
        Random random = new Random();
        int width = 8 + code.length() * 6 * SCALE, height = 7 * SCALE + 12;
        byte[] pixels = new byte[width * height];
        Arrays.fill(pixels, (byte) 235);
        for (int i = 0; i < width * height / 12; i++) {
            pixels[random.nextInt(pixels.length)] = (byte) (120 + random.nextInt(100));
        }
        for (int d = 0; d < code.length(); d++) {
            int[] glyph = FONT[code.charAt(d) - '0'];
            int left = 4 + d * 6 * SCALE, top = 2 + random.nextInt(9);
            for (int row = 0; row < 7 * SCALE; row++) {
                for (int col = 0; col < 5 * SCALE; col++) {
                    if ((glyph[row / SCALE] >> (4 - col / SCALE) & 1) == 1) {
                        pixels[(top + row) * width + left + col] = (byte) 40;
                    }
                }
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setDataElements(0, 0, width, height, pixels);
        return Pictures.png(image);
    }
}
