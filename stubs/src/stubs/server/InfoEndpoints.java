package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The agency's info pages, from seed/info.json, and the messages sent from its contact page.
 *
 * <ul>
 * <li>websiteinfo/AboutUs → AboutUs {about_text (HTML in the request's lang), about_certificate (the
 * address of the licence picture this server draws)}.</li>
 * <li>websiteinfo/ContactUs → ContactUs {email1, email2, tell, mobile, address (in the request's
 * lang), linkedin, telegram, instagram, twitter, facebook, gPlus ("" = none), lat, lng}.</li>
 * <li>websiteinfo/ContactUsSendMessage, name_family, mobile_number, email_address, message_text →
 * checks each field (a name, an 09 mobile of 11 digits, an e-mail address, a text), refuses the
 * first bad one with its reason and keeps a good message; the reply's msg gives its number.</li>
 * </ul>
 */
final class InfoEndpoints implements BookingServer.Endpoints {

    private static final class InfoFile {
        About about;
        Contact contact;
    }

    private static final class About {
        Map<String, String> text;
        String license_number;
    }

    private static final class Contact {
        String email1, email2, tell, mobile, linkedin, telegram, instagram, twitter, facebook, gPlus;
        Map<String, String> address;
        double lat, lng;
    }

    /** A message sent from the contact page. */
    static final class Message {
        int number;
        String name_family, mobile_number, email_address, message_text;
    }

    private static final InfoFile SEED = seed("info.json", InfoFile.class);

    private static final Pattern MOBILE = Pattern.compile("^09\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private final List<Message> messages = new ArrayList<>();
    private BookingServer server;

    @Override
    public void register(BookingServer server) {
        this.server = server;
        server.image("about_certificate.png", Pictures.card(480, 340, 0xF3E9C6));
        server.route("websiteinfo/AboutUs", this::about_us);
        server.route("websiteinfo/ContactUs", this::contact_us);
        server.route("websiteinfo/ContactUsSendMessage", this::send_message);
    }

    /** The request's lang when the seed has it, else fa. */
    private static String in_lang(Map<String, String> texts, JsonObject body) {
        String lang = text(body, "lang", "fa");
        return texts.containsKey(lang) ? texts.get(lang) : texts.get("fa");
    }

    private JsonObject about_us(JsonObject body) {
        JsonObject data = new JsonObject();
        data.addProperty("about_text", in_lang(SEED.about.text, body));
        data.addProperty("about_certificate", server.imageUrl("about_certificate.png"));
        return ok(data);
    }

    private JsonObject contact_us(JsonObject body) {
        Contact contact = SEED.contact;
        JsonObject data = new JsonObject();
        data.addProperty("email1", contact.email1);
        data.addProperty("email2", contact.email2);
        data.addProperty("tell", contact.tell);
        data.addProperty("mobile", contact.mobile);
        data.addProperty("address", in_lang(contact.address, body));
        data.addProperty("linkedin", contact.linkedin);
        data.addProperty("telegram", contact.telegram);
        data.addProperty("instagram", contact.instagram);
        data.addProperty("twitter", contact.twitter);
        data.addProperty("facebook", contact.facebook);
        data.addProperty("gPlus", contact.gPlus);
        data.addProperty("lat", contact.lat);
        data.addProperty("lng", contact.lng);
        return ok(data);
    }

    private JsonObject send_message(JsonObject body) {
        Message message = new Message();
        message.name_family = text(body, "name_family", "").trim();
        message.mobile_number = digits(text(body, "mobile_number", "").trim());
        message.email_address = text(body, "email_address", "").trim();
        message.message_text = text(body, "message_text", "").trim();
        if (message.name_family.isEmpty()) {
            return fail("نام و نام خانوادگی را وارد کنید");
        }
        if (!MOBILE.matcher(message.mobile_number).matches()) {
            return fail("شماره موبایل وارد شده معتبر نیست");
        }
        if (!EMAIL.matcher(message.email_address).matches()) {
            return fail("ایمیل وارد شده معتبر نیست");
        }
        if (message.message_text.isEmpty()) {
            return fail("متن پیام را وارد کنید");
        }
        message.number = messages.size() + 1;
        messages.add(message);
        return ok(String.valueOf(message.number), "پیام شما دریافت شد. شماره پیگیری: " + message.number);
    }

    /** Persian and Arabic-Indic digits as ASCII. */
    private static String digits(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '۰' && c <= '۹') {
                c = (char) ('0' + c - '۰');
            } else if (c >= '٠' && c <= '٩') {
                c = (char) ('0' + c - '٠');
            }
            out.append(c);
        }
        return out.toString();
    }
}
