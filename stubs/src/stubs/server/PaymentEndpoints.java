/*
 * Part of the stand-in for the agency's booking server (see BookingServer): the online payment
 * form's banks, from stubs/seed/payment.json, and its payment requests, kept in memory.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.server.BookingServer.fail;
import static stubs.server.BookingServer.number;
import static stubs.server.BookingServer.ok;
import static stubs.server.BookingServer.seed;
import static stubs.server.BookingServer.text;

/**
 * The payment form of the drawer (PaymentFormPresenter): a guest pays the agency an amount of
 * their own choosing through a bank's gateway.
 *
 * <ul>
 * <li>payment/getPaymentFormInfo → List&lt;Bank&gt; {id, name (sent back), nameP (label), link
 * (logo URL; empty, so the app keeps its own image)}: the gateways of the seed.</li>
 * <li>payment/payMoneyPublic: paymentUsername, paymentCellphone, peymentAmount (rial, digits),
 * paymentEmail, paymentDescribe, paymentBank (a bank's name), captcha, captchaID → the request is
 * kept, unpaid, and its token is the reply's data; the app then opens the bank's gateway page for
 * that token. A wrong captcha or a bad field fails with a message.</li>
 * </ul>
 *
 * <p>The gateway is a billing service: its stand-in takes no money, so every payment stays unpaid.
 */
final class PaymentEndpoints implements BookingServer.Endpoints {

    /** A gateway, as the app's Bank reads it. */
    static final class Bank {
        int id;
        String name, nameP, link;
    }

    /** One kept payment request. */
    static final class Payment {
        String token, name, mobile, email, describe, bank;
        long amount;
    }

    private static final class PaymentFile {
        List<Bank> banks;
    }

    static final List<Bank> BANKS = seed("payment.json", PaymentFile.class).banks;

    /** token → payment, oldest first; none is ever marked paid here. */
    private final Map<String, Payment> payments = new LinkedHashMap<>();

    @Override
    public void register(BookingServer server) {
        server.route("payment/getPaymentFormInfo", body -> ok(new ArrayList<>(BANKS)));
        server.route("payment/payMoneyPublic", this::pay_money_public);
    }

    private JsonObject pay_money_public(JsonObject body) {
        if (Accounts.solve(number(body, "captchaID", 0), text(body, "captcha", "")) == null) {
            return fail("کد امنیتی اشتباه است");
        }
        Payment payment = new Payment();
        payment.name = text(body, "paymentUsername", "").trim();
        payment.mobile = Accounts.digits(text(body, "paymentCellphone", ""));
        payment.email = text(body, "paymentEmail", "").trim();
        payment.describe = text(body, "paymentDescribe", "").trim();
        payment.bank = text(body, "paymentBank", "");
        String amount = Accounts.digits(text(body, "peymentAmount", ""));
        if (payment.name.length() < 3) {
            return fail("نام و نام خانوادگی را وارد کنید");
        }
        if (!payment.mobile.matches("09\\d{9}")) {
            return fail("شماره موبایل معتبر نیست");
        }
        if (!amount.matches("\\d{1,15}") || (payment.amount = Long.parseLong(amount)) <= 0) {
            return fail("مبلغ معتبر نیست");
        }
        if (!payment.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("ایمیل معتبر نیست");
        }
        if (BANKS.stream().noneMatch(bank -> bank.name.equals(payment.bank))) {
            return fail("درگاه بانک مورد نظر را انتخاب کنید");
        }
        payment.token = UUID.randomUUID().toString().replace("-", "");
        payments.put(payment.token, payment);
        return ok(payment.token, "درخواست پرداخت " + String.format(Locale.ROOT, "%,d", payment.amount)
                + " ریال ثبت شد. پرداخت را در درگاه بانک انجام دهید.");
    }
}
