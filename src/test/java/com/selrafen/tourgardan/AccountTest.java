/*
 * Drives the account flows of the main activity through its navigation drawer with Robolectric:
 * registering, logging in with a wrong and then the right password, logging out, recovering a
 * password behind a captcha, and reading the order history. Each test starts the app with the
 * inherited startApp, keeps the activity in main, and then works through the helpers at the end,
 * which find views on that activity, click them and drain the main looper so that the work a click
 * posts runs before the next assertion. Steps that wait on a server reply poll with waitUntil for
 * a visible change. Accounts seeds orders before the app starts and is read afterwards for captcha
 * codes and sent recovery messages.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.selrafen.ServerTest;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.models.order_history.DomesticFlightHistory;
import com.selrafen.common_context.models.order_history.Ticket;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.selrafen.tourgardan.view.order_history.OrderHistoryFragment;
import com.selrafen.tourgardan.view.order_history.ShowBusTicketFragment;
import com.selrafen.tourgardan.view.order_history.ShowFlightTicketFragment;
import com.tourgardan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.server.Accounts;

/** The account's jobs, from the drawer of the app's main screen, against the stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * The activity every helper reads, so each test must set it from startApp before calling any
     * of them.
     */
    MainActivity main;

    @Test
    public void registeringRefusesABadMobileThenLogsTheNewUserIn() throws Exception {
        main = (MainActivity) startApp();
        tap_drawer_entry(R.id.option_login);
        tap(R.id.btn_register);
        tap(R.id.term_and_condition);
        // Robolectric only records the started intent and does not run the activity, so the terms
        // activity is built by hand from that same intent.
        Intent terms_intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TermsAndConditionActivity.class.getName(), terms_intent.getComponent().getClassName());
        // the terms page opens on the rules of registering
        TermsAndConditionActivity terms = Robolectric.buildActivity(TermsAndConditionActivity.class, terms_intent).setup().get();
        View terms_page = terms.findViewById(R.id.main_layer);
        // The terms text is read only once its layer is shown, so the check does not run against
        // an empty page.
        waitUntil(() -> terms_page.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) terms.findViewById(R.id.text1)).getText().toString().startsWith("با ثبت نام، شماره موبایل شما"));

        type(R.id.first_name, "نیما رستمی");
        // A seven-digit mobile, which the form refuses with an error on the field itself, read
        // through the TextInputLayout inside the custom field.
        type(R.id.cellphoneRegister, "0913123");
        type(R.id.email, "nima.rostami@mail.example");
        type(R.id.password1, "secret1");
        type(R.id.password2, "secret1");
        ((CheckBox) main.findViewById(R.id.is_checked)).setChecked(true);
        tap(R.id.register);
        assertEquals("شماره موبایل وارد شده معتبر نیست", error(R.id.cellphoneRegister));

        // Only the mobile is corrected and the other typed values stay, so the second registration
        // differs from the first in the number alone.
        type(R.id.cellphoneRegister, "09131234567");
        tap(R.id.register);
        // The user info layer shows only once the drawer is in its logged-in state; a new account
        // starts with zero balance and zero credit.
        waitUntil(() -> main.findViewById(R.id.user_info_layer).isShown());
        assertEquals("نیما رستمی", text(R.id.user_name));
        assertEquals("09131234567", text(R.id.user_phone));
        assertEquals("موجودی : 0 ریال", text(R.id.user_mojoodi));
        assertEquals("اعتبار : 0 ریال", text(R.id.user_etebar));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() throws Exception {
        main = (MainActivity) startApp();
        // log_in opens the drawer, fills both fields and taps login in a single step without
        // waiting for the reply.
        log_in("09121234567", "wrong-password");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("شماره موبایل یا رمز عبور اشتباه است", dialog_message());
        // The login entry stays visible after the refusal, so the user is still a guest.
        assertEquals(View.VISIBLE, main.findViewById(R.id.option_login).getVisibility());

        // The form is still on screen and keeps the mobile, so only the password is typed again.
        type(R.id.password, "123456");
        tap(R.id.btn_login);
        waitUntil(() -> main.findViewById(R.id.user_info_layer).isShown());
        assertEquals("مریم احمدی", text(R.id.user_name));
        assertEquals("09121234567", text(R.id.user_phone));
        // The amounts come back grouped by thousands, for example 25,000,000 rials of balance for
        // this seeded account.
        assertEquals("موجودی : 25,000,000 ریال", text(R.id.user_mojoodi));
        assertEquals("اعتبار : 5,000,000 ریال", text(R.id.user_etebar));
    }

    @Test
    public void loggingOutAfterTheConfirmationBringsBackTheGuestDrawer() throws Exception {
        main = (MainActivity) startApp();
        log_in("09351112233", "654321");
        waitUntil(() -> main.findViewById(R.id.user_info_layer).isShown());

        tap_drawer_entry(R.id.option_logout);
        // Logging out goes through a confirmation dialog, and its done button performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        // Reopening the drawer also idles the main looper, which runs the work the confirmation
        // posted before the visibility checks.
        open_drawer();
        assertEquals(View.GONE, main.findViewById(R.id.user_info_layer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.option_logout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.option_order_history).getVisibility());
        assertTrue(main.findViewById(R.id.option_login).isShown());
    }

    @Test
    public void recoveryRefusesAWrongCaptchaThenSendsThePasswordByTheChosenWay() throws Exception {
        main = (MainActivity) startApp();
        tap_drawer_entry(R.id.option_login);
        tap(R.id.btn_forgot_password);
        ImageView image = main.findViewById(R.id.captcha_img);
        // The captcha picture arrives after the page opens, so the test waits for a drawable
        // before keeping a reference to it.
        waitUntil(() -> image.getDrawable() != null);

        type(R.id.cell_phone, "09351112233");
        type(R.id.captcha, "00000");
        // Each send reloads the captcha, so a different drawable instance (reference inequality)
        // shows that the reply has arrived.
        Drawable first = image.getDrawable();
        tap(R.id.button_send);
        waitUntil(() -> image.getDrawable() != first);
        assertEquals("کد امنیتی اشتباه است", dialog_message());

        // the switch's second button: send it to the email
        tap(R.id.switch_button2);
        // The email field is shown only once the email option is picked.
        assertTrue(main.findViewById(R.id.email).isShown());
        type(R.id.email, "reza.karimi@mail.example");
        // last_captcha_code gives the code of the newest captcha, the one issued by the reload
        // after the failed try.
        type(R.id.captcha, Accounts.last_captcha_code());
        Drawable second = image.getDrawable();
        tap(R.id.button_send);
        waitUntil(() -> image.getDrawable() != second);
        assertEquals("رمز عبور به ایمیل reza.karimi@mail.example فرستاده شد", dialog_message());
        // One message went to the email and none to the phone, so the chosen way decided the
        // destination.
        assertEquals(1, Accounts.sent_to("reza.karimi@mail.example").size());
        assertEquals(0, Accounts.sent_to("09351112233").size());
    }

    @Test
    public void theOrderHistoryListsTheUsersOwnBookingsNewestFirst() throws Exception {
        // The newer order's PDF link points at the test server, so the intent from the download
        // click can be compared with it.
        String pdf = server.baseUrl() + "/ticket/1002.pdf";
        // Two flight orders belong to the user who logs in and one bus order to another mobile;
        // status "3" with payment "1" is the issued, paid one.
        Accounts.add_order("09121234567", Accounts.DOMESTIC_FLIGHT, order(1001, "1", "0", null));
        Accounts.add_order("09121234567", Accounts.DOMESTIC_FLIGHT, order(1002, "3", "1", pdf));
        Accounts.add_order("09351112233", Accounts.BUS, order(1003, "3", "1", null));
        main = (MainActivity) startApp();
        log_in("09121234567", "123456");
        waitUntil(() -> main.findViewById(R.id.user_info_layer).isShown());

        tap_drawer_entry(R.id.option_order_history);
        // Waits until the history page is the current fragment and its main layer is shown.
        waitUntil(() -> page() instanceof OrderHistoryFragment && page().getView().findViewById(R.id.main_layer).isShown());
        // the pager opens on the domestic flights, the tab at the end of the row
        ViewGroup tabs = main.findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        // Child 4 of the custom tab row is the domestic flight tab, and its text color is expected
        // to be color6.
        TextView domestic_tab = tabs.getChildAt(4).findViewById(R.id.custom_tab_layout_text1);
        assertEquals("پرواز داخلی", domestic_tab.getText().toString());
        assertEquals(main.getColor(R.color.color6), domestic_tab.getCurrentTextColor());
        RecyclerView flights = list(ShowFlightTicketFragment.class);
        waitUntil(() -> flights.findViewHolderForAdapterPosition(0) != null);
        // Only the user's two flights are listed, and 1002 is at position 0 although it was added
        // after 1001.
        assertEquals(2, flights.getAdapter().getItemCount());
        View newest = flights.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("کد رزرو : 1002", ((TextView) newest.findViewById(R.id.text11)).getText().toString());
        assertEquals("صادر شده", ((TextView) newest.findViewById(R.id.text9)).getText().toString());
        // finalPrice "12500000" is shown grouped as 12,500,000.
        assertEquals("مبلغ : 12,500,000 ریال", ((TextView) newest.findViewById(R.id.text8)).getText().toString());
        // The download icon starts an ACTION_VIEW intent on the PDF link, which Robolectric
        // records.
        newest.findViewById(R.id.download_icon).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf, view.getDataString());

        // Child 2 of the row is the bus tab, and the click goes to its inner
        // custom_tab_layout_main view.
        tabs.getChildAt(2).findViewById(R.id.custom_tab_layout_main).performClick();
        // list returns null until the bus fragment has a view, so the wait ends once it has been
        // created.
        waitUntil(() -> list(ShowBusTicketFragment.class) != null);
        // The only bus order belongs to another mobile, so this user's bus list is empty.
        assertEquals(0, list(ShowBusTicketFragment.class).getAdapter().getItemCount());
    }

    //---------------------------------------- helpers --------------------------------------------

    private static DomesticFlightHistory order(int id, String status, String payment_status, String pdflink) {
        // Builds a flight history entry with a fixed airline, route and price of 12500000. The
        // display texts follow the codes: status "3" gives the issued text and any other status
        // the awaiting-payment text, while payment "1" gives the paid text.
        DomesticFlightHistory order = new DomesticFlightHistory();
        order.ticket = new Ticket();
        order.ticket.id = id;
        order.ticket.airline = "ایران ایر";
        order.ticket.fromf = "تهران";
        order.ticket.tof = "مشهد";
        order.ticket.finalPrice = "12500000";
        order.ticket.status = status;
        order.ticket.statusF = status.equals("3") ? "صادر شده" : "در انتظار پرداخت";
        order.ticket.paymentStatus = payment_status;
        order.ticket.paymentStatusF = payment_status.equals("1") ? "پرداخت شده" : "پرداخت نشده";
        order.ticket.pdflink = pdflink;
        // An empty passenger list rather than null.
        order.passengers = new ArrayList<>();
        return order;
    }

    /** The list of the order history's page shown by that fragment class, once it has a view. */
    private RecyclerView list(Class<? extends Fragment> page) {
        // Searches the current page's child fragments. A fragment of the class that has no view
        // yet is skipped, and the result is null when none qualifies, which is why callers poll.
        for (Fragment fragment : page().getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /** The page the main screen shows. */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
    }

    private void log_in(String mobile, String password) {
        // Does not wait: each caller waits on the outcome it expects.
        tap_drawer_entry(R.id.option_login);
        type(R.id.cell_phone, mobile);
        type(R.id.password, password);
        tap(R.id.btn_login);
    }

    private void open_drawer() {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap_drawer_entry(int id) {
        open_drawer();
        // Fails early if the entry is hidden, as the login entry is once a user is logged in.
        assertTrue(main.findViewById(id).isShown());
        tap(id);
    }

    private void tap(int id) {
        // performClick runs the listener at once; idling then runs what it posted, such as
        // fragment transactions.
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((CustomLabelEditText) main.findViewById(id)).setText(text);
    }

    private String error(int id) {
        // String.valueOf turns a missing error into "null", so assertEquals fails with a readable
        // message instead of throwing.
        return String.valueOf(((TextInputLayout) main.findViewById(id).findViewById(R.id.label_edit_text)).getError());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
