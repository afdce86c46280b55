/*
 * Fills the online payment form opened from the main screen and submits it twice. The first submit
 * uses a deliberately wrong captcha and must be refused without opening anything. The second uses
 * the issued captcha and must open the chosen bank's gateway. Accounts.last_captcha_code() gives
 * the test the current captcha and also signals when a new one is issued.
 */
package com.selrafen.payment_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.ServerTest;
import com.selrafen.common_context.my_class.FixVariables;

import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class PaymentFormTest extends ServerTest {

    /**
     * Each form field is a compound view; its inner edit_text is what takes the input.
     */
    private static EditText field(View form, int id) {
        return form.findViewById(id).findViewById(R.id.edit_text);
    }

    @Test
    public void anAmountIsSentToTheChosenBanksGatewayOnceTheCaptchaIsRight() throws Exception {
        Activity main = startApp();
        main.findViewById(com.tourgardan.android.R.id.option_online_payment).performClick();
        waitUntil(() -> main.findViewById(R.id.show_detail) != null && main.findViewById(R.id.show_detail).isShown());
        View form = main.findViewById(R.id.show_detail);
        RecyclerView banks = form.findViewById(R.id.recycler_view);
        // Waits until three banks are listed and a captcha has been issued.
        waitUntil(() -> banks.getAdapter().getItemCount() == 3 && Accounts.last_captcha_code() != null);

        field(form, R.id.first_name).setText("علی محمدی");
        field(form, R.id.mobile).setText("09351234567");
        EditText price = field(form, R.id.price);
        // Inserting digit by digit at the cursor passes each keystroke through the field's text
        // handling, which produces the grouped form asserted below.
        for (char digit : "2500000000".toCharArray()) {
            price.getText().insert(price.getSelectionEnd(), String.valueOf(digit));
        }
        assertEquals("2,500,000,000", price.getText().toString());
        field(form, R.id.email).setText("ali@example.com");
        field(form, R.id.message).setText("پیش پرداخت تور آنتالیا");
        tapRow(banks, 1);

        String code = Accounts.last_captcha_code();
        // Guarantees a wrong answer whatever the real code is: if the code happens to be 12345,
        // 54321 is typed instead.
        field(form, R.id.text_captcha).setText(code.equals("12345") ? "54321" : "12345");
        form.findViewById(R.id.send_payment).performClick();
        // A refused captcha is replaced by a new one, so a changed code marks that the reply has
        // arrived.
        waitUntil(() -> Accounts.last_captcha_code() != null && !Accounts.last_captcha_code().equals(code));
        assertEquals("کد امنیتی اشتباه است", dialog_message());
        // No gateway opens on a wrong captcha.
        assertNull(shadowOf(main).getNextStartedActivity());

        field(form, R.id.text_captcha).setText(Accounts.last_captcha_code());
        form.findViewById(R.id.send_payment).performClick();
        // The confirmation dialog quotes the grouped amount.
        waitUntil(() -> dialog_message().contains("2,500,000,000"));
        Intent gateway = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gateway.getAction());
        // Pattern.quote keeps the base URL literal, so only the payment id has to match \w+.
        assertTrue(gateway.getDataString().matches(Pattern.quote(FixVariables.BASE_URL_HTTP + "/payment/paymentp/") + "\\w+/APP\\?dev=1"));
    }
}
