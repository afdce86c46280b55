/*
 * Drives the international flight booking through the app's UI: search form, result list with
 * filtering and sorting, details sheet, confirmation, passenger entry, invoice, payment and
 * ticket. Each test starts the app and opens the flow from the main menu. City, country, passenger
 * and contact editors are separate activities: each is built with Robolectric from the intent the
 * app started, and return_result hands its result back. The helpers must run in order:
 * edit_passenger stores the pending request in editing, the fillers return the same editor, and
 * save sends it back. row scrolls a position into view before anything reads or taps it.
 */
package com.selrafen.international_flight_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.country.CountryListActivity;
import com.selrafen.city_context.view.international_flight.CityYataActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.international_flight_context.view._1_ticket_list.IfTicketListFragment;
import com.selrafen.international_flight_context.view._2_confirm_ticket.IfConfirmTicketFragment;
import com.selrafen.international_flight_context.view._3_passenger_info.IfPassengerInfoFragment;
import com.selrafen.international_flight_context.view._4_factor.IfFactorFragment;
import com.selrafen.international_flight_context.view._5_payment.IfPaymentFragment;
import com.selrafen.international_flight_context.view._6_get_ticket.IfGetTicketFragment;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.server.Accounts;
import stubs.server.Reservations;

/** The international flight booking, from the main menu's entry, against the stand-in's flights. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class InternationalFlightTest extends ServerTest {

    /**
     * Only the destination is picked here, and it is the same city as the form's default origin,
     * so the search is refused with a dialog.
     */
    @Test
    public void searchesTheRouteOfThePickedCitiesOneWayAndRoundTripAndRefusesTheSameCityTwice() throws Exception {
        open();
        pick_city(R.id.select_city_destination_layer, "مشه");
        tap(main, R.id.search_button);
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        pick_city(R.id.select_city_origin_layer, "تهرا");
        pick_city(R.id.select_city_destination_layer, "دبی");
        // The origin's airport code shows in brackets next to the city.
        assertEquals("(THR)", text(main, R.id.select_city_origin_yata));

        // tomorrow's flights, Emirates' and Mahan's charter, the cheapest first
        tap(main, R.id.search_button);
        RecyclerView list = list();
        // The list page replaces the form, so this wait covers both the page switch and the
        // arrival of results.
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the cheaper fare; row 1 flies IKA to DXB.
        assertEquals("ماهان", row_text(list, 0, R.id.text1));
        assertEquals("19,500,000", row_text(list, 0, R.id.text8));
        assertEquals("IKA", row_text(list, 1, R.id.text2));
        assertEquals("DXB", row_text(list, 1, R.id.text3));
        assertEquals("امارات", row_text(list, 1, R.id.text1));

        // back to the form, round trip for two adults: each pair shows both ways at the package's price
        main.onBackPressed();
        // switch_button2 turns on the round trip, and the people dialog then adds a second adult.
        tap(main, R.id.switch_button2);
        tap(main, R.id.select_people);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.adult_plus));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_button));
        tap(main, R.id.search_button);
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
        assertEquals(2, list().getAdapter().getItemCount());
        // The price is the package's, for two adults both ways; the return columns show the
        // airports reversed.
        assertEquals("70,000,000", row_text(list(), 0, R.id.text8));
        assertEquals("DXB", row_text(list(), 0, R.id.come_back_text2));
        assertEquals("IKA", row_text(list(), 0, R.id.come_back_text3));
    }

    @Test
    public void theRoundTripListPairsEachReturnFlightOfAPackageFiltersByStopsAndSortsByTakeOff() throws Exception {
        open();
        // Mashhad to Istanbul, tomorrow and back in four days
        search_round_trip();
        RecyclerView list = list();
        // Four rows come from three fares, because one fare carries two return flights. That fare
        // gives two pairs, rows 2 and 3, which share the outbound flight.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("قشم ایر", row_text(list, 0, R.id.going_text1));
        assertEquals("49,000,000", row_text(list, 0, R.id.text8));
        // Turkish's fare takes either of its two return flights
        assertEquals("TK887", row_text(list, 2, R.id.going_text10));
        assertEquals("TK884", row_text(list, 2, R.id.come_back_text10));
        assertEquals("TK887", row_text(list, 3, R.id.going_text10));
        assertEquals("TK886", row_text(list, 3, R.id.come_back_text10));

        // non-stop flights unchecked: Mahan's through Tehran is left
        tap(page(IfTicketListFragment.class).findViewById(R.id.filtering));
        Dialog filter = ShadowDialog.getLatestDialog();
        // The stops filter is a list nested in the third section of the filter dialog; its first
        // entry is the non-stop option.
        RecyclerView stops = row(filter.findViewById(R.id.recycler_view), 2).findViewById(R.id.recycler_view);
        assertEquals("0 توقف", row_text(stops, 0, R.id.show_title));
        // Tapping the checked entry unchecks it.
        tap(row(stops, 0).findViewById(R.id.main_layer));
        tap(filter.findViewById(R.id.btn_filter_done));
        // Only the one-stop pair is left, and its return leg is the connecting flight.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 توقف", row_text(list, 0, R.id.going_text7));
        assertEquals("W5113", row_text(list, 0, R.id.come_back_text10));

        // all again, the earliest take-off first
        tap(page(IfTicketListFragment.class).findViewById(R.id.filtering));
        // btn_filter_check checks the options again before done applies them, which brings all
        // four rows back.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_filter_check));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_filter_done));
        tap(page(IfTicketListFragment.class).findViewById(R.id.sorting));
        // The first sort option orders by outbound take-off ascending, as the times at rows 0, 2
        // and 3 show.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
        assertEquals("04:50", row_text(list, 0, R.id.going_text4));
        assertEquals("06:00", row_text(list, 2, R.id.going_text4));
        assertEquals("09:20", row_text(list, 3, R.id.going_text4));
    }

    @Test
    public void theDetailsSheetShowsTheLegsOfBothWaysTheirBaggageAndFareRulesOnceEvenAfterARefresh() throws Exception {
        open();
        search_round_trip();
        // Mahan's, through Tehran both ways
        tap(row(list(), 1).findViewById(R.id.header_layer));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView going = sheet.findViewById(R.id.going_recycle_view), back = sheet.findViewById(R.id.comeback_recycle_view);
        // Two legs per direction, through a connecting city.
        assertEquals(2, going.getAdapter().getItemCount());
        assertEquals("MHD", row_text(going, 0, R.id.text5));
        assertEquals("تهران", row_text(going, 0, R.id.text16));
        assertEquals("06:00", row_text(going, 0, R.id.text11));
        assertEquals("90 دقیقه", row_text(going, 0, R.id.text12));
        assertEquals("W5112", row_text(going, 1, R.id.flight_number));
        assertEquals("W51063", row_text(back, 1, R.id.flight_number));

        ViewGroup tabs = sheet.findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        tap(tabs.getChildAt(1).findViewById(R.id.custom_tab_layout_main));
        assertEquals(0, ((ViewPager) sheet.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView baggage = sheet.findViewById(R.id.recycler_view1), rules = sheet.findViewById(R.id.recycler_view2);
        // The rules list shows only once its data has arrived, so the counts below are read after
        // loading.
        waitUntil(() -> rules.isShown());
        // a header and four legs, four columns each
        assertEquals(20, baggage.getAdapter().getItemCount());
        // With four cells per row and the header at positions 0 to 3, position 7 is the last cell
        // of the first leg's row.
        assertEquals("30 KG", row_text(baggage, 7, R.id.text1));
        assertEquals(2, rules.getAdapter().getItemCount());
        assertEquals("W5 - IST-MHD", row_text(rules, 1, R.id.text1));
        // A pull reloads the lists; the unchanged counts show that rows are replaced, not
        // appended.
        pull(sheet.findViewById(R.id.swipe_refresh_layout));
        waitUntil(() -> rules.isShown());
        assertEquals(20, baggage.getAdapter().getItemCount());
        assertEquals(2, rules.getAdapter().getItemCount());
        // Dismissed so that the next tap's sheet is the latest dialog.
        sheet.dismiss();

        // Qeshm Air's charter: its airline published no fare rules
        tap(row(list(), 0).findViewById(R.id.header_layer));
        View rules_layer = ShadowDialog.getLatestDialog().findViewById(R.id.layer2);
        // layer2 carries the notice shown when the airline gave no fare rules.
        waitUntil(rules_layer::isShown);
        assertEquals("قوانین نرخ این پرواز از سوی ایرلاین اعلام نشده است", text(rules_layer, R.id.text2));
    }

    @Test
    public void aRoundTripIsReservedForAPassengerWhosePassportOutlastsItAndTheInvoiceShowsBothWays() throws Exception {
        open();
        search_round_trip();
        // Turkish's, back on TK884
        tap(row(list(), 2).findViewById(R.id.main_layer));
        View confirm = page(IfConfirmTicketFragment.class);
        assertEquals(2, step());
        assertEquals("TK884", text(confirm, R.id.come_back_text12));
        tap(confirm.findViewById(R.id.confirm_button));
        View passengers_page = page(IfPassengerInfoFragment.class);
        ImageView captcha = passengers_page.findViewById(R.id.captcha_img);
        // The image appearing means a captcha has been issued, so register can read
        // Accounts.last_captcha_code().
        waitUntil(() -> captcha.getDrawable() != null);

        // the passenger with his passport, which the editor leaves to expire today
        save(passenger(edit_passenger(0)));
        // For this passenger, the row shows the passport number under a passport label.
        assertEquals("P12345678", row_text(passengers_page.findViewById(R.id.recycler_view), 0, R.id.meli_code, R.id.text));
        assertEquals("شماره پاسپورت", row_text(passengers_page.findViewById(R.id.recycler_view), 0, R.id.meli_code, R.id.label));
        contact(passengers_page);
        register(passengers_page, "SAFAR10");
        // This waits for the passport message itself, so an earlier dialog cannot satisfy it.
        waitUntil(() -> dialog_message().startsWith("گذرنامه"));
        assertEquals("گذرنامه سارا کریمی باید دست کم تا شش ماه پس از پایان سفر اعتبار داشته باشد", dialog_message());

        // valid until 2031: reserved, 10% (at most 3,000,000) off
        save(passport_until_2031(edit_passenger(0)));
        register(passengers_page, "SAFAR10");
        waitUntil(() -> step() == 4);
        View invoice = page(IfFactorFragment.class);
        // The code takes 10% of 64,000,000, which is 6,400,000, but caps it at 3,000,000, so the
        // total is 61,000,000.
        assertEquals("64,000,000 ریال", text(invoice, R.id.price));
        assertEquals("61,000,000 ریال", text(invoice, R.id.totalPrice));
        assertEquals("TK887", text(invoice, R.id.going_text12));
        assertEquals("TK884", text(invoice, R.id.come_back_text12));
        assertEquals("استانبول", text(invoice, R.id.text16));
        assertEquals("Sara Karimi", row_text(invoice.findViewById(R.id.recycler_view), 0, R.id.name_family_en, R.id.text));
        tap(invoice.findViewById(R.id.confirm_button));
        assertEquals(5, step());
        View payment = page(IfPaymentFragment.class);
        assertEquals("61,000,000", text(payment, R.id.text1));

        // a guest pays through a bank, whose gateway leaves it unpaid
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // A guest sees two banks; a logged-in user also gets a credit row at index 2, as the last
        // test shows.
        assertEquals(2, banks.getAdapter().getItemCount());
        tap(row(banks, 0).findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        String gateway = shadowOf(main).getNextStartedActivity().getDataString();
        // The gateway link carries the reservation number; the bank segment, APP and dev=1 are
        // checked literally.
        assertTrue(gateway.matches("https://[^/]+/flighti/payment/mellat/\\d+/APP\\?dev=1"));
        // onNewIntent is protected on Activity, so reflection calls it with the VIEW intent built
        // from Reservations.gateway. This delivers the gateway's return to the running activity.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Reservations.gateway(gateway)))));
        waitUntil(() -> dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        // An unpaid reservation stays at step 5 with the bank choice still shown, so paying can be
        // tried again.
        assertEquals(5, step());
        assertTrue(payment.findViewById(R.id.bank_layer).isShown());
    }

    @Test
    public void payingFromCreditIssuesTheCharterTicketAtTheNextRequestAndTakesTheCreditOnce() throws Exception {
        main = (FragmentActivity) startApp();
        // logged in through the drawer: balance 25,000,000, credit 5,000,000
        ((DrawerLayout) main.findViewById(com.tourgardan.android.R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        tap(main, com.tourgardan.android.R.id.option_login);
        ((CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.cell_phone)).setText("09121234567");
        ((CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.password)).setText("123456");
        tap(main, com.tourgardan.android.R.id.btn_login);
        // The user info area shows only after the login has succeeded.
        waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.user_info_layer).isShown());
        open_from_menu();

        // tomorrow's Qeshm Air charter to Istanbul, one way, the cheapest, for an adult and an infant
        tap(main, R.id.select_people);
        // Adds an infant to the default adult.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.infant_plus));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_button));
        tap(main, R.id.search_button);
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
        tap(row(list(), 0).findViewById(R.id.main_layer));
        tap(page(IfConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(IfPassengerInfoFragment.class);
        waitUntil(() -> ((ImageView) passengers_page.findViewById(R.id.captcha_img)).getDrawable() != null);
        // Adult and infant get the same names, numbers and far passport expiry, which is why the
        // ticket lists the same name twice.
        save(passport_until_2031(passenger(edit_passenger(0))));
        save(passport_until_2031(passenger(edit_passenger(1))));
        contact(passengers_page);
        // 30,500,000 less the code's 3,000,000
        register(passengers_page, "SAFAR10");
        waitUntil(() -> step() == 4);
        // the invoice lays out both travellers below its header
        assertEquals(2, ((RecyclerView) page(IfFactorFragment.class).findViewById(R.id.recycler_view)).getChildCount());
        tap(page(IfFactorFragment.class).findViewById(R.id.confirm_button));

        View payment = page(IfPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // The credit row offers 30,000,000: the 25,000,000 balance plus the 5,000,000 credit.
        assertEquals("اعتبار حساب:30,000,000 ریال", row_text(banks, 2, R.id.name));
        tap(row(banks, 2).findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        // wait_layer shows while the ticket is still pending.
        waitUntil(payment.findViewById(R.id.wait_layer)::isShown);
        // the page asks again after ten seconds: the charter's ticket is issued
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> step() == 6);
        View ticket = page(IfGetTicketFragment.class);
        assertEquals("پرواز : قشم ایر QB2281", text(ticket, R.id.text8));
        assertEquals("مبدا : مشهد", text(ticket, R.id.text5));
        assertEquals("مبلغ : 27,500,000 ریال", text(ticket, R.id.text2));
        assertEquals("سارا کریمی\nسارا کریمی", text(ticket, R.id.text15));
        // 30,000,000 available less the 27,500,000 charged leaves 2,500,000; this holds only if
        // the second request did not charge again.
        assertEquals(2_500_000L, UserInformation.getCredit(main));
        // the link opens the ticket's page
        tap(ticket.findViewById(R.id.btn_get_ticket));
        String link = shadowOf(main).getNextStartedActivity().getDataString();
        // The ticket link points at the server the test runs against.
        assertTrue(link.startsWith(server.baseUrl() + "/ticket/"));
        // Fetches the page over HTTP and checks that it names the flight and the passenger and
        // shows the issued state.
        String page = new String(new java.net.URL(link).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page.contains("قشم ایر QB2281") && page.contains("سارا کریمی") && page.contains("صادر شده"));
    }

    //---------------------------------------- helpers --------------------------------------------

    private EditCommonPassengerActivity last_editor;
    /**
     * edit_passenger sets this and save consumes it, so each save must follow the edit_passenger
     * that opened its editor. A second edit_passenger in between would answer the wrong request.
     */
    private ShadowActivity.IntentForResult editing;

    /** Opens the passenger editor at that row of the passenger page. */
    private EditCommonPassengerActivity edit_passenger(int position) {
        tap(row(page(IfPassengerInfoFragment.class).findViewById(R.id.recycler_view), position).findViewById(R.id.main_layer));
        editing = shadowOf(main).getNextStartedActivityForResult();
        // setup() runs the activity through create, start and resume, so its views exist before
        // anything is typed.
        last_editor = Robolectric.buildActivity(EditCommonPassengerActivity.class, editing.intent).setup().get();
        return last_editor;
    }

    /** The editor's button, its passenger back on the passenger page. */
    private void save(Activity editor) {
        tap(editor, R.id.btn_edit);
        return_result(main, editing, editor);
    }

    /** Picks Iran in the country list the editor's field opens. */
    private static void pick_country(Activity editor, int field) {
        tap(editor, field);
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The picker is built from the exact intent the editor started, so its extras match a real
        // launch.
        CountryListActivity picker = Robolectric.buildActivity(CountryListActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText("ایران");
        RecyclerView countries = picker.findViewById(R.id.recyclerView_city);
        // Typing the name narrows the list; requiring exactly one row means tapRow at 0 cannot
        // pick another country.
        waitUntil(() -> countries.isShown() && countries.getAdapter().getItemCount() == 1);
        tapRow(countries, 0);
        return_result(editor, started, picker);
    }

    /** A passenger with Persian and English names, national code, passport number, nationality and issuing country. */
    private EditCommonPassengerActivity passenger(EditCommonPassengerActivity editor) {
        type(editor, R.id.first_name_fa, "سارا");
        type(editor, R.id.last_name_fa, "کریمی");
        type(editor, R.id.first_name_en, "Sara");
        type(editor, R.id.last_name_en, "Karimi");
        type(editor, R.id.meli_code, "0012345679");
        type(editor, R.id.passport_number, "P12345678");
        // Both country fields, nationality and issuing country, get the same pick.
        pick_country(editor, R.id.nationality);
        pick_country(editor, R.id.nationalityc);
        return editor;
    }

    /** The passport's expiry picked in the editor's calendar: a day of January 2031. */
    private static EditCommonPassengerActivity passport_until_2031(EditCommonPassengerActivity editor) {
        tap(editor, R.id.expiredDatePassport);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // The calendar dialog first offers a year grid: the year cell, then the first month row,
        // then day 15 on the pager's first page.
        tap(cell(calendar.findViewById(R.id.recycle_view), "2031"));
        tap(row(calendar.findViewById(R.id.recycle_view), 0).findViewById(R.id.show_item));
        // The pager's child 0 is taken as the shown month's day grid.
        tap(cell(((RecyclerView) ((ViewPager) calendar.findViewById(R.id.pager)).getChildAt(0)), "15"));
        return editor;
    }

    /** The contact, typed in its editor. */
    private void contact(View passengers_page) {
        tap(passengers_page.findViewById(R.id.phone_info_area));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The contact editor is driven like the passenger editor, but its pending request is kept
        // locally, not in editing.
        EditCommonPhoneInfoActivity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, "09121112222");
        type(contact, R.id.email, "sara@mail.example");
        tap(contact, R.id.btn_edit);
        return_result(main, started, contact);
    }

    /** The captcha as shown, the discount code and the terms accepted, then the register button. */
    private static void register(View passengers_page, String discount) {
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((EditText) passengers_page.findViewById(R.id.discount)).setText(discount);
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        // The terms checkbox is ticked before the tap.
        tap(passengers_page.findViewById(R.id.register_btn));
    }

    /** The cell of a calendar grid that shows that text. */
    private static View cell(RecyclerView grid, String shown) {
        // Scans every cell, scrolling each into view through row, and returns the first whose text
        // matches exactly.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = row(grid, i).findViewById(R.id.show_item);
            if (((TextView) item).getText().toString().equals(shown)) {
                return item;
            }
        }
        // A missing value fails the test with that value named, rather than with a null tap.
        throw new AssertionError("no " + shown);
    }

    /**
     * A finger's pull down the view, then the end of the spinner's move to its place (nothing
     * draws frames here, so its animation is ended as its last frame would).
     */
    private static void pull(ViewGroup view) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts near the top, at y 10, and moves down in 30-pixel steps to 600. That is
        // twenty moves, timestamped to match their distance.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 700, android.view.MotionEvent.ACTION_UP, x, 600, 0));
        // onAnimationEnd is protected on View, so it is reached by reflection; the child at index
        // 1 receives it.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(view.getChildAt(1));
        // Idling runs the work that the ended animation posted, so the refresh starts before the
        // caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches the form's route (Mashhad to Istanbul) as a round trip, tomorrow and back in four days. */
    private void search_round_trip() {
        // Turns on the round trip, keeping the form's default dates and route.
        tap(main, R.id.switch_button2);
        tap(main, R.id.search_button);
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
    }

    /** Starts the app and opens the international flights from the main menu. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        open_from_menu();
    }

    private void open_from_menu() {
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        // Waits for all eight menu entries; entry 3 is the international flights entry.
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 3);
        // Returns only once the flight fragment's page is on screen.
        waitUntil(() -> page(IfTicketListFragment.class) != null);
    }

    private RecyclerView list() {
        return page(IfTicketListFragment.class).findViewById(R.id.recycler_view);
    }

    /** Opens the city picker at that field of the form, types and takes the first city. */
    private void pick_city(int field, String typed) {
        tap(main, field);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CityYataActivity picker = Robolectric.buildActivity(CityYataActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        // Exactly one match is required, so the first row is the typed city.
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        return_result(main, started, picker);
    }

    /** Hands what the activity the app started returned back to the app. */
    private static void return_result(Activity parent, ShadowActivity.IntentForResult started, Activity activity) {
        // Passes the picker's result code and data to the parent as if the picker had finished.
        shadowOf(parent).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Idling runs the parent's result handling before the caller reads the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row_text(RecyclerView list, int position, int... ids) {
        return text(row(list, position), ids);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Off-screen positions have no view holder until a layout pass binds them; without
        // scrolling and idling, findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
