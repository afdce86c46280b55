/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the reservations of
 * every booking flow, their payment and their tickets, kept in memory, with the banks, discount
 * codes and terms of the seed stubs/seed/reservations.json.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

import static stubs.server.BookingServer.GSON;
import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The booking steps every flow shares, after its own search and captcha: the reservation, the
 * invoice, the payment from account credit or through a bank, the wait for the ticket and the
 * ticket. A flow's endpoints call the static methods below; the shared endpoints are its own.
 *
 * <p>How a flow books (see DomesticFlightEndpoints):
 * <ol>
 * <li>Its captcha endpoint issues {@link Accounts#new_captcha(Object)} with the chosen offer; its
 * reservation endpoint gets the offer back from {@link Accounts#solve(int, String)}.</li>
 * <li>It reads the passengers with {@link #traveller(JsonObject)}, prices them, checks the
 * discount code with {@link #discount(JsonObject, long)}, holds its places and calls
 * {@link #reserve}: a reservation of status 2 (reserved), paymentStatus 0 (unpaid), registered now.
 * The logged-in user who made it finds it in the order history ({@link Accounts#add_order}).</li>
 * <li>It answers with {@link #register_reply(Reservation, JsonObject)}, the RegisterResponseData of
 * the invoice: id, price, discount, totalPrice (what is paid), the banks, the user's mojodi and
 * etebar, and its own params with finalprice, passengersCount and the contact added.</li>
 * <li>Its BuyTicket and GetStatus endpoints are {@link #buy(JsonObject, String)} and
 * {@link #status(JsonObject, String)}.</li>
 * </ol>
 *
 * <p>The statuses, as the payment pages switch on them (ticket.status, ticket.paymentStatus):
 * (2, 0) reserved and unpaid; (2, 1) paid, the ticket being issued; (3, 1) issued; (30, 0) lapsed:
 * unpaid ten minutes after it was made, its places given back (a flow's search first calls
 * {@link #lapse_unpaid()}). Paying from credit takes totalPrice
 * from the user's credit, then balance, once: a reservation already paid is not charged again.
 * A flow whose tickets the carrier confirms after payment (a charter flight) sets
 * {@link Reservation#issue_later}; its ticket is then issued at the next BuyTicket call, which the
 * app sends every ten seconds while it waits.
 *
 * <p>The bank gateway is a billing service: its stand-in, {@link #gateway(String)}, leaves the
 * payment unpaid and gives back the link the app returns by.
 *
 * <p>Shared endpoints: websiteinfo/informationPhone (EditCommonPassengerPresenter): phone, email →
 * the passengers of the earlier reservations made with that contact, as PassengerInformation;
 * websiteinfo/TermAndCondition (TermsAndConditionActivity) → Condition, the terms of each service;
 * GET /ticket/{id}, the page of an issued ticket its pdflink names.
 */
public final class Reservations implements BookingServer.Endpoints {

    /** Unpaid reservations lapse after this many seconds. */
    static final long PAYMENT_WINDOW = 10 * 60;

    //---------------------------------------- seed -----------------------------------------------

    static final class Bank {
        int id;
        String name, nameP;
    }

    static final class Discount {
        String code;
        int percent;
        long max;
    }

    private static final class ReservationsFile {
        List<Bank> banks;
        List<Discount> discounts;
        JsonObject terms;
    }

    private static final ReservationsFile SEED = seed("reservations.json", ReservationsFile.class);

    //---------------------------------------- state ----------------------------------------------

    /** A passenger of a reservation, with the fields of the app's PassengerInformation. */
    static final class Traveller {
        String firstNameFa, lastNameFa, firstNameEn, lastNameEn, melliCode, passportId, nationalityId;
        int nationality, gender, pType;
        long birthdayT, expiredDatePassportT;
        /** Set by the flow: what this passenger pays. */
        long price;
        String ticketNumber;
    }

    /** One reservation of any flow. */
    static final class Reservation {
        final String id;
        /** The order history list it belongs to, one of Accounts' kinds. */
        final String kind;
        /** The scheme of the link the app returns by from the bank, e.g. "myapp" for domestic flights. */
        final String return_scheme;
        /** The user it belongs to; null for a guest's. */
        Accounts.User owner;
        final String cellphoneNumber, email;
        final List<Traveller> passengers;
        final long price, discount, totalPrice;
        long registerdate = Instant.now().getEpochSecond();
        int status = 2, paymentStatus = 0;
        boolean issue_later;
        /** The flow's own ticket fields (from, to, fromf, tof, dateF, departure, airline, flightNumber, ...). */
        final JsonObject ticket = new JsonObject();
        /** Gives the held places back, when it lapses. */
        Runnable release = () -> { };
        String pnr = "";
        /** Its entry in the owner's order history, kept up to date. */
        final JsonObject order = new JsonObject();

        Reservation(String id, String kind, String return_scheme, String cellphoneNumber, String email,
                    List<Traveller> passengers, long price, long discount) {
            this.id = id;
            this.kind = kind;
            this.return_scheme = return_scheme;
            this.cellphoneNumber = cellphoneNumber;
            this.email = email;
            this.passengers = passengers;
            this.price = price;
            this.discount = discount;
            this.totalPrice = price - discount;
        }
    }

    /** The reservations of the server started last (tests and the start run one at a time). */
    private static Reservations current;

    private final Map<String, Reservation> reservations = new LinkedHashMap<>();
    private final Random random = new Random();
    private BookingServer server;
    private int last_id = 70000;

    @Override
    public void register(BookingServer server) {
        current = this;
        this.server = server;
        server.route("websiteinfo/informationPhone", this::information_phone);
        server.route("websiteinfo/TermAndCondition", body -> ok(SEED.terms));
        server.page("/ticket/", this::ticket_page);
    }

    //---------------------------------------- for the flows --------------------------------------

    /**
     * A passenger as the passenger pages send it: FirstName, LastName, FirstNameE, LastNameE,
     * nationality (1 Iranian, 2 foreign), nationalityId, pGender, pType (1 adult, 2 child, 3
     * infant), meliCode or passNumber, birthday and exPass (yyyy-MM-dd, may be empty).
     */
    static Traveller traveller(JsonObject passenger) {
        Traveller traveller = new Traveller();
        traveller.firstNameFa = text(passenger, "FirstName", "").trim();
        traveller.lastNameFa = text(passenger, "LastName", "").trim();
        traveller.firstNameEn = text(passenger, "FirstNameE", "").trim();
        traveller.lastNameEn = text(passenger, "LastNameE", "").trim();
        traveller.nationality = BookingServer.number(passenger, "nationality", 1);
        traveller.nationalityId = text(passenger, "nationalityId", "");
        traveller.gender = BookingServer.number(passenger, "pGender", 1);
        traveller.pType = BookingServer.number(passenger, "pType", 1);
        traveller.melliCode = Accounts.digits(text(passenger, "meliCode", ""));
        traveller.passportId = text(passenger, "passNumber", "").trim();
        traveller.birthdayT = epoch_second(text(passenger, "birthday", ""));
        traveller.expiredDatePassportT = traveller.nationality == 2 ? epoch_second(text(passenger, "exPass", "")) : 0;
        return traveller;
    }

    /**
     * What the body's discount code takes off price: 0 for no code, -1 for a code that is not
     * one of the seed's.
     */
    static long discount(JsonObject body, long price) {
        String code = text(body, "discount", "").trim();
        if (code.isEmpty()) {
            return 0;
        }
        for (Discount discount : SEED.discounts) {
            if (discount.code.equalsIgnoreCase(code)) {
                return Math.min(discount.max, price * discount.percent / 100);
            }
        }
        return -1;
    }

    /**
     * A new reservation of the body's user (a guest's when none is logged in), with the body's
     * contact (cellphoneNumber, email). The flow fills its ticket fields and release, then answers
     * with register_reply.
     */
    static Reservation reserve(JsonObject body, String kind, String return_scheme, List<Traveller> passengers,
                               long price, long discount) {
        Reservations reservations = current;
        Reservation reservation = new Reservation(String.valueOf(++reservations.last_id), kind, return_scheme,
                Accounts.digits(text(body, "cellphoneNumber", "")), text(body, "email", "").trim(),
                passengers, price, discount);
        reservations.reservations.put(reservation.id, reservation);
        Accounts.User user = Accounts.user_of(body);
        if (user != null) {
            reservation.owner = user;
            Accounts.add_order(user.mobile, kind, reservation.order);
        }
        return reservation;
    }

    /**
     * The reservation reply (RegisterResponseData) of the invoice and payment pages; params are
     * the flow's (route, dates, ...), to which finalprice, passengersCount, cellphoneNumber and
     * email are added.
     */
    static JsonObject register_reply(Reservation reservation, JsonObject params) {
        params.add("finalprice", GSON.toJsonTree(List.of(reservation.totalPrice)));
        params.addProperty("passengersCount", String.valueOf(reservation.passengers.size()));
        params.addProperty("cellphoneNumber", reservation.cellphoneNumber);
        params.addProperty("email", reservation.email);
        Accounts.User user = reservation.owner;
        JsonObject data = new JsonObject();
        data.addProperty("id", reservation.id);
        data.addProperty("price", reservation.price);
        data.addProperty("discount", reservation.discount);
        data.addProperty("totalPrice", reservation.totalPrice);
        data.addProperty("mojodi", user == null ? 0 : user.mojodi);
        data.addProperty("etebar", user == null ? 0 : user.etebar);
        data.add("bank", GSON.toJsonTree(SEED.banks));
        data.add("params", params);
        sync(reservation);
        return ok(data, "رزرو با موفقیت انجام شد");
    }

    /**
     * BuyTicket: id → PaymentData {id}. Pays the reservation from the logged-in user's credit and
     * balance; a paid one is not charged again, and one waiting for its ticket gets it now.
     */
    static JsonObject buy(JsonObject body, String kind) {
        Reservation reservation = find(text(body, "id", ""), kind);
        Accounts.User user = Accounts.user_of(body);
        if (reservation == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        if (user == null) {
            return fail("برای پرداخت از اعتبار، وارد حساب کاربری خود شوید");
        }
        if (reservation.owner != null && reservation.owner != user) {
            return fail("این رزرو متعلق به حساب کاربری دیگری است");
        }
        if (reservation.paymentStatus == 1) {
            if (reservation.status == 2) {
                issue(reservation);
            }
        } else if (reservation.status == 30) {
            return fail("زمان پرداخت این رزرو به پایان رسیده است");
        } else if (!Accounts.debit(user, reservation.totalPrice)) {
            return fail("اعتبار حساب شما برای این خرید کافی نیست");
        } else {
            if (reservation.owner == null) {
                reservation.owner = user;
                Accounts.add_order(user.mobile, reservation.kind, reservation.order);
            }
            reservation.paymentStatus = 1;
            if (!reservation.issue_later) {
                issue(reservation);
            }
        }
        sync(reservation);
        JsonObject data = new JsonObject();
        data.addProperty("id", reservation.id);
        return ok(data, reservation.status == 3 ? "بلیط شما صادر شد" : "پرداخت انجام شد");
    }

    /**
     * GetStatus: id → StatusResponse {ticket, passengers, wallet, etebar}: the reservation's
     * statuses and ticket, and the asking user's balance and credit (0 for a guest).
     */
    static JsonObject status(JsonObject body, String kind) {
        Reservation reservation = find(text(body, "id", ""), kind);
        if (reservation == null) {
            return fail("رزرو مورد نظر یافت نشد");
        }
        Accounts.User user = Accounts.user_of(body);
        JsonObject ticket = reservation.ticket.deepCopy();
        ticket.addProperty("id", reservation.id);
        ticket.addProperty("status", String.valueOf(reservation.status));
        ticket.addProperty("statusF", status_name(reservation));
        ticket.addProperty("paymentStatus", String.valueOf(reservation.paymentStatus));
        ticket.addProperty("paymentStatusF", payment_status_name(reservation));
        ticket.addProperty("registerdate", String.valueOf(reservation.registerdate));
        ticket.addProperty("pnr", reservation.pnr);
        ticket.addProperty("pdflink", pdflink(reservation));
        ticket.addProperty("price", String.valueOf(reservation.price));
        ticket.addProperty("discount", String.valueOf(reservation.discount));
        ticket.addProperty("finalPrice", String.valueOf(reservation.totalPrice));
        ticket.addProperty("passengersCount", String.valueOf(reservation.passengers.size()));
        ticket.addProperty("cellphoneNumber", reservation.cellphoneNumber);
        ticket.addProperty("email", reservation.email);
        JsonObject data = new JsonObject();
        data.add("ticket", ticket);
        data.add("passengers", passengers(reservation));
        data.addProperty("wallet", user == null ? 0 : user.mojodi);
        data.addProperty("etebar", user == null ? 0 : user.etebar);
        return ok(data);
    }

    /**
     * The bank's page at url, the address a payment page opens (…/payment/{bank}/{id}/APP): the
     * stand-in takes no payment and leaves the reservation unpaid, and gives back the link the
     * gateway sends the user to, {scheme}://payment/id/{id}, by which the app asks for the status.
     * Null when the address names no bank or reservation it knows.
     */
    public static String gateway(String url) {
        String[] parts = url.split("\\?")[0].split("/payment/");
        String[] path = parts.length == 2 ? parts[1].split("/") : new String[0];
        Reservation reservation = path.length >= 2 ? current.reservations.get(path[1]) : null;
        boolean bank = path.length >= 2 && SEED.banks.stream().anyMatch(b -> b.name.equals(path[0]));
        return reservation == null || !bank ? null : reservation.return_scheme + "://payment/id/" + reservation.id;
    }

    /** For tests only: as if that many seconds had passed since each reservation was made. */
    public static void pass(long seconds) {
        for (Reservation reservation : current.reservations.values()) {
            reservation.registerdate -= seconds;
        }
    }

    /** Cancels an unpaid reservation as a lapsed one is (status 30), its places given back. */
    static void cancel(Reservation reservation) {
        reservation.status = 30;
        reservation.release.run();
        sync(reservation);
    }

    //---------------------------------------- dates ----------------------------------------------

    /** The date in the Jalali calendar, "1403/05/12". */
    static String jalali(LocalDate date) {
        return new PersianDateFormat("Y/m/d").format(persian(date));
    }

    /** The date in the Jalali calendar with its weekday, "جمعه 12 مرداد 1403". */
    static String jalali_long(LocalDate date) {
        PersianDate day = persian(date);
        return WEEKDAYS[day.getDayOfWeek()] + " " + day.getShDay() + " " + MONTHS[day.getShMonth() - 1] + " " + day.getShYear();
    }

    private static final String[] WEEKDAYS = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private static PersianDate persian(LocalDate date) {
        return new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    //---------------------------------------- endpoints ------------------------------------------

    /** phone, email → List&lt;PassengerInformation&gt;: each passenger once, newest first. */
    private JsonObject information_phone(JsonObject body) {
        String phone = Accounts.digits(text(body, "phone", "")), email = text(body, "email", "").trim();
        List<Reservation> all = new ArrayList<>(reservations.values());
        JsonArray data = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Reservation reservation = all.get(i);
            if (reservation.cellphoneNumber.equals(phone) && reservation.email.equalsIgnoreCase(email)) {
                for (Traveller traveller : reservation.passengers) {
                    String key = traveller.nationality == 1 ? traveller.melliCode : traveller.passportId;
                    if (!seen.contains(key)) {
                        seen.add(key);
                        data.add(earlier_passenger(traveller));
                    }
                }
            }
        }
        return ok(data);
    }

    /**
     * GET /ticket/{id}, the page a ticket link opens: the issued reservation's code, what was
     * booked, its dates, passengers, amount and status. None for an unknown or unissued id.
     */
    private String ticket_page(String id) {
        Reservation reservation = reservations.get(id);
        if (reservation == null || reservation.status != 3) {
            return null;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>بلیط ")
                .append(reservation.id).append("</title></head><body><table>");
        row(page, "شماره رزرو", reservation.id);
        row(page, "کد رزرو (PNR)", reservation.pnr);
        String booked = field(reservation, "title") + " " + field(reservation, "airline") + " " + field(reservation, "flightNumber");
        row(page, "رزرو", booked.trim());
        row(page, "مسیر", field(reservation, "fromf") + " - " + field(reservation, "tof"));
        row(page, "تاریخ", field(reservation, "dateF") + " " + field(reservation, "departure"));
        row(page, "تاریخ برگشت", field(reservation, "redateF"));
        for (Traveller traveller : reservation.passengers) {
            row(page, "مسافر", traveller.firstNameFa + " " + traveller.lastNameFa + " (" + traveller.firstNameEn + " "
                    + traveller.lastNameEn + ") شماره بلیط " + traveller.ticketNumber);
        }
        row(page, "مبلغ پرداختی (ریال)", String.format("%,d", reservation.totalPrice));
        row(page, "وضعیت", status_name(reservation) + "، " + payment_status_name(reservation));
        return page.append("</table></body></html>").toString();
    }

    //---------------------------------------- helpers --------------------------------------------

    /** The ticket field of the flow, "" when it has none. */
    private static String field(Reservation reservation, String name) {
        JsonElement value = reservation.ticket.get(name);
        return value == null ? "" : value.getAsString();
    }

    /** A row of the ticket page; a row with nothing to show is left out. */
    private static void row(StringBuilder page, String label, String value) {
        if (!value.trim().isEmpty()) {
            page.append("<tr><th>").append(label).append("</th><td>")
                    .append(value.replace("&", "&amp;").replace("<", "&lt;")).append("</td></tr>");
        }
    }

    /** The reservation of that kind with that id, lapsed first when its payment time is over. */
    private static Reservation find(String id, String kind) {
        Reservation reservation = current.reservations.get(id.trim());
        if (reservation == null || !reservation.kind.equals(kind)) {
            return null;
        }
        lapse(reservation);
        return reservation;
    }

    /** Lapses the reservations whose payment time is over, giving their places back; a flow's search calls it first. */
    static void lapse_unpaid() {
        current.reservations.values().forEach(Reservations::lapse);
    }

    private static void lapse(Reservation reservation) {
        if (reservation.paymentStatus == 0 && reservation.status == 2
                && Instant.now().getEpochSecond() > reservation.registerdate + PAYMENT_WINDOW) {
            reservation.status = 30;
            reservation.release.run();
            sync(reservation);
        }
    }

    /** Issues the ticket of a paid reservation: its PNR and each passenger's ticket number. */
    private static void issue(Reservation reservation) {
        Random random = current.random;
        StringBuilder pnr = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            pnr.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        }
        reservation.pnr = pnr.toString();
        for (Traveller traveller : reservation.passengers) {
            traveller.ticketNumber = String.valueOf(1000000000L + random.nextInt(900000000));
        }
        reservation.status = 3;
    }

    /** The ticket's page on the stand-in (see ticket_page); the app opens it in a browser. */
    private static String pdflink(Reservation reservation) {
        return reservation.status == 3 ? current.server.baseUrl() + "/ticket/" + reservation.id : "";
    }

    private static String status_name(Reservation reservation) {
        return reservation.status == 3 ? "صادر شده" : reservation.status == 30 ? "منقضی شده"
                : reservation.paymentStatus == 1 ? "در حال صدور" : "رزرو شده";
    }

    private static String payment_status_name(Reservation reservation) {
        return reservation.paymentStatus == 1 ? "پرداخت شده" : "پرداخت نشده";
    }

    /** The passengers as StatusResponse and the order history read them (Passenger). */
    private static JsonArray passengers(Reservation reservation) {
        JsonArray list = new JsonArray();
        for (Traveller traveller : reservation.passengers) {
            JsonObject passenger = new JsonObject();
            passenger.addProperty("FirstName", traveller.firstNameFa);
            passenger.addProperty("LastName", traveller.lastNameFa);
            passenger.addProperty("firstName", traveller.firstNameFa);
            passenger.addProperty("lastName", traveller.lastNameFa);
            passenger.addProperty("firstNameE", traveller.firstNameEn);
            passenger.addProperty("lastNameE", traveller.lastNameEn);
            passenger.addProperty("pType", String.valueOf(traveller.pType));
            passenger.addProperty("pGender", String.valueOf(traveller.gender));
            passenger.addProperty("nationality", String.valueOf(traveller.nationality));
            passenger.addProperty("nationalityId", traveller.nationalityId);
            passenger.addProperty("meliCode", traveller.melliCode);
            passenger.addProperty("passNumber", traveller.passportId);
            passenger.addProperty("ticketNumber", traveller.ticketNumber == null ? "" : traveller.ticketNumber);
            passenger.addProperty("pnr", reservation.pnr);
            passenger.addProperty("price", String.valueOf(traveller.price));
            passenger.addProperty("finalPrice", String.valueOf(traveller.price));
            list.add(passenger);
        }
        return list;
    }

    /** Writes the reservation's order history entry anew ({ticket, passengers}, as OrderHistory reads it). */
    private static void sync(Reservation reservation) {
        JsonObject ticket = new JsonObject();
        for (Map.Entry<String, JsonElement> field : reservation.ticket.entrySet()) {
            ticket.add(field.getKey(), field.getValue());
        }
        ticket.addProperty("id", Integer.parseInt(reservation.id));
        ticket.addProperty("pnr", reservation.pnr);
        ticket.addProperty("passengersCount", String.valueOf(reservation.passengers.size()));
        ticket.addProperty("registerdateF", jalali(LocalDate.ofInstant(Instant.ofEpochSecond(reservation.registerdate), ZoneId.systemDefault())));
        ticket.addProperty("finalPrice", String.valueOf(reservation.totalPrice));
        ticket.addProperty("status", String.valueOf(reservation.status));
        ticket.addProperty("statusF", status_name(reservation));
        ticket.addProperty("paymentStatus", String.valueOf(reservation.paymentStatus));
        ticket.addProperty("paymentStatusF", payment_status_name(reservation));
        ticket.addProperty("pdflink", pdflink(reservation));
        reservation.order.add("ticket", ticket);
        reservation.order.add("passengers", passengers(reservation));
    }

    /** A passenger as websiteinfo/informationPhone gives it (PassengerInformation). */
    private static JsonObject earlier_passenger(Traveller traveller) {
        JsonObject item = new JsonObject();
        item.addProperty("firstNameFa", traveller.firstNameFa);
        item.addProperty("lastNameFa", traveller.lastNameFa);
        item.addProperty("firstNameEn", traveller.firstNameEn);
        item.addProperty("lastNameEn", traveller.lastNameEn);
        item.addProperty("melliCode", traveller.melliCode);
        item.addProperty("passportId", traveller.passportId);
        item.addProperty("nationality", traveller.nationality);
        item.addProperty("gender", traveller.gender);
        item.addProperty("birthdayT", traveller.birthdayT);
        item.addProperty("expiredDatePassportT", traveller.expiredDatePassportT);
        return item;
    }

    /** Noon of a yyyy-MM-dd date in epoch seconds; 0 for none. */
    private static long epoch_second(String date) {
        try {
            return LocalDate.parse(date.trim()).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }
}
