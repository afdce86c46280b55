/*
 * Drives the bus booking through the app's own screens on Robolectric against the test server, one
 * test per stage: the search with its sorting and filtering, the seat map, the passenger page and
 * its invoice, and the payment. Each test starts the app, reaches the bus form from the main menu
 * and searches the form's route two days ahead, then moves on only by tapping views and waiting
 * for the step number or a view to change. Robolectric records the pickers and editors opened for
 * a result but never runs them, so the helpers build each one from its intent, fill it in and hand
 * its result back to the main activity. Rows are read by adapter position, so each read first
 * waits until that row is bound.
 */
package com.selrafen.bus_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.ServerTest;
import com.selrafen.bus_context.view._0_search_form.BusSearchFormFragment;
import com.selrafen.bus_context.view._1_ticket_list.BusTicketListFragment;
import com.selrafen.bus_context.view._2_select_seat.BusSelectSeatFragment;
import com.selrafen.bus_context.view._3_passenger_info.BusPassengerInfoFragment;
import com.selrafen.bus_context.view._4_factor.BusFactorFragment;
import com.selrafen.bus_context.view._5_payment.BusPaymentFragment;
import com.selrafen.bus_context.view._6_get_ticket.BusGetTicketFragment;
import com.selrafen.city_context.view.bus_city.BusCityActivity;
import com.selrafen.city_context.view.country.CountryListActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.models.user.UserInformation;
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

import stubs.server.Accounts;
import stubs.server.Reservations;

/** The bus booking, from the main menu's bus entry, against the stand-in's buses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BusTest extends ServerTest {

    @Test
    public void theSearchFindsTheDaysBusesOfTheRouteCheapestFirstAndFiltersThemByHourAndCompany() throws Exception {
        open();
        pick_city(R.id.select_city_destination_layer, "مشهد");
        tap(main, R.id.search_button);
        // Choosing the origin city as the destination too is refused with this dialog, and the
        // booking stays on the form, step 0.
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        assertEquals(0, step());
        pick_city(R.id.select_city_destination_layer, "تهران");
        search_in_two_days();

        // five buses Mashhad to Tehran; cheapest first by the price shown, after the companies' discounts
        tap(page(BusTicketListFragment.class).findViewById(R.id.sorting));
        // The sort sheet's third row, as the prices checked next show, orders the list by the
        // price shown, lowest first.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 2);
        // Five buses, so these five prices also fix the list's length; each is the price after the
        // company's discount, not the base fare.
        String[] prices = {"3,780,000", "4,500,000", "5,865,000", "6,200,000", "6,500,000"};
        assertEquals(prices.length, list().getAdapter().getItemCount());
        for (int i = 0; i < prices.length; i++) {
            assertEquals(prices[i], row_text(list(), i, R.id.text5));
        }
        assertEquals("ایران پیما", row_text(list(), 0, R.id.text6));
        assertEquals("09:15", row_text(list(), 0, R.id.text3));
        assertEquals("پایانه جنوب", row_text(list(), 0, R.id.text10));

        // no buses from 14 to 20, none of Hamsafar's
        tap(page(BusTicketListFragment.class).findViewById(R.id.filtering));
        RecyclerView groups = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Group 0 of the filter sheet holds the hour ranges and group 1 the companies; with one
        // row tapped in each, two of the five buses remain, in the same cheapest-first order.
        tap(filter_row(groups, 0, "شب"));
        tap(filter_row(groups, 1, "همسفر"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_filter_done));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("ایران پیما", row_text(list(), 0, R.id.text6));
        assertEquals("سیر و سفر", row_text(list(), 1, R.id.text6));
        assertEquals("13:00", row_text(list(), 1, R.id.text3));
    }

    @Test
    public void theSeatMapShowsEverySeatAndItsGuideAndTakesOneToFourFreeSeats() throws Exception {
        open();
        search_in_two_days();
        // Royal Safar's 2+1 bus: 8 rows, its last seat, 24, in the fourth column
        assertEquals("رویال سفر ایرانیان", row_text(list(), 2, R.id.text6));
        // Row 2 of the price-sorted list is the 2+1 bus; opening it moves to step 2.
        tapRow(list(), 2);
        assertEquals(2, step());
        View seats_page = page(BusSelectSeatFragment.class);
        RecyclerView grid = seats_page.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.isShown() && grid.getAdapter().getItemCount() > 0);
        // The grid lays the bus out in rows of five cells, 7 full rows plus a last row of 4, so 39
        // cells; seat 24 sits in the last cell, index 38.
        assertEquals(7 * 5 + 4, grid.getAdapter().getItemCount());
        assertEquals("24", seat(grid, 38).getText().toString());

        tap(seats_page.findViewById(R.id.guide_layer));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("صندلی خالی، قابل انتخاب", ((TextView) guide.findViewById(R.id.text1)).getText().toString());
        assertEquals("رزرو شده برای آقا", ((TextView) guide.findViewById(R.id.text4)).getText().toString());
        tap(guide.findViewById(R.id.close_icon));

        tap(seats_page.findViewById(R.id.button_confirm));
        // Confirming with nothing picked shows this dialog and does not move on.
        assertEquals("حداقل یک صندلی انتخاب کنید", dialog_message());
        // seats 1 and 24 are sold to men, 2 to a woman: none can be picked
        assertFalse(seat(grid, 0).isEnabled() || seat(grid, 1).isEnabled() || seat(grid, 38).isEnabled());
        // seats 3 to 7 (cells 3, 5, 6, 8, 10): the fifth is refused, the first is put back
        for (int cell : new int[]{3, 5, 6, 8, 10}) {
            tap(seat(grid, cell));
        }
        // The four taps on cells 3, 5, 6 and 8 are accepted; the one on cell 10 is refused with
        // the four-seat limit.
        assertEquals("حداکثر 4 صندلی قابل انتخاب است", dialog_message());
        // A second tap on cell 3 frees seat 3, which makes room for seat 7 at cell 10, so seats 4,
        // 5, 6 and 7 go to the passenger page and its four rows run from seat 4 to seat 7.
        tap(seat(grid, 3));
        tap(seat(grid, 10));
        tap(seats_page.findViewById(R.id.button_confirm));
        assertEquals(3, step());
        RecyclerView passengers = page(BusPassengerInfoFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> passengers.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, passengers.getAdapter().getItemCount());
        assertEquals("صندلی شماره 4", row_text(passengers, 0, R.id.edit_passenger));
        assertEquals("صندلی شماره 7", row_text(passengers, 3, R.id.edit_passenger));
    }

    @Test
    public void thePassengersOfTheSeatsAreReservedWithTheContactCaptchaAndDiscountAndTheSeatsAreTaken() throws Exception {
        open();
        search_in_two_days();
        // Iran Peyma's 09:15, 3,780,000 a seat, 39 free: seats 5 and 6
        assertEquals("39 نفر", row_text(list(), 0, R.id.text4));
        // Bus 0 of the list, cells 5 and 6: one passenger row per picked seat.
        View passengers_page = seats(0, 5, 6);
        contact("09121112222", "sara@mail.example");
        EditCommonPassengerActivity editor = edit_passenger(0);
        fill(editor, "سارا", "کریمی", "0012345679");
        tap(editor, R.id.gender);
        // The gender sheet's second row is picked here; the first passenger's other fields come
        // from fill.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        save(editor);
        // a foreign passenger: her passport number is what the server gets
        editor = edit_passenger(1);
        // radio2 switches the editor to a foreign passenger, so the national code is left empty
        // and the passport fields are filled instead.
        tap(editor, R.id.radio2);
        fill(editor, "لیلا", "حسینی", "");
        type(editor, R.id.first_name_en, "Leila");
        type(editor, R.id.last_name_en, "Hosseini");
        type(editor, R.id.passport_number, "P1234567");
        pick(editor, editor.findViewById(R.id.nationality), CountryListActivity.class, "عراق");
        pick(editor, editor.findViewById(R.id.nationalityc), CountryListActivity.class, "عراق");
        save(editor);
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((EditText) passengers_page.findViewById(R.id.discount)).setText("SAFAR10");
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);

        View invoice = page(BusFactorFragment.class);
        assertEquals("مشهد", text(invoice, R.id.text1));
        assertEquals("پایانه جنوب", text(invoice, R.id.text6));
        assertEquals("09:15", text(invoice, R.id.text4));
        // Two seats at 3,780,000 make 7,560,000; the discount code takes 756,000, a tenth of that,
        // leaving 6,804,000 as the total and as the amount repeated in text9.
        assertEquals("7,560,000 ریال", text(invoice, R.id.price));
        assertEquals("-756,000 ریال", text(invoice, R.id.discount));
        assertEquals("6,804,000 ریال", text(invoice, R.id.totalPrice));
        assertEquals("6,804,000", text(invoice, R.id.text9));
        RecyclerView rows = invoice.findViewById(R.id.recycler_view);
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Row 1 is the foreign passenger, and her code column shows the passport number.
        assertEquals("P1234567", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.meli_code, R.id.text));

        // the list, searched again, and the seat map count them taken, sold to a woman and a man
        for (int i = 0; i < 4; i++) {
            // Four backs walk from the invoice, step 4, down to the form, so the same route can be
            // searched again.
            main.onBackPressed();
        }
        tap(main, R.id.search_button);
        // The first bus had 39 free seats; after the two reserved ones it shows 37, which also
        // proves the list was fetched again and not reused.
        waitUntil(() -> list().isShown() && row_text(list(), 0, R.id.text4).equals("37 نفر"));
        tapRow(list(), 0);
        RecyclerView grid = page(BusSelectSeatFragment.class).findViewById(R.id.recycler_view);
        // Cells 5 and 6 are the two seats just reserved, now shown as sold and disabled.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(6) != null && !seat(grid, 6).isEnabled());
        assertFalse(seat(grid, 5).isEnabled());
    }

    @Test
    public void aGatewayPaymentStaysUnpaidAndCreditPaysForTheTicket() throws Exception {
        // This test starts the app itself, because it must log in from the drawer before it opens
        // the bus booking; the payment page's account credit shows only to a logged-in user.
        main = (FragmentActivity) startApp();
        ((DrawerLayout) main.findViewById(com.tourgardan.android.R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        tap(main, com.tourgardan.android.R.id.option_login);
        ((CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.cell_phone)).setText("09121234567");
        ((CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.password)).setText("123456");
        tap(main, com.tourgardan.android.R.id.btn_login);
        waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.user_info_layer).isShown());
        open_from_menu();
        search_in_two_days();
        // Hamsafar's 21:30, 4,500,000 a seat: seat 9
        assertEquals("همسفر", row_text(list(), 1, R.id.text6));
        View passengers_page = seats(1, 10);
        contact("09121234567", "maryam@mail.example");
        EditCommonPassengerActivity editor = edit_passenger(0);
        fill(editor, "مریم", "احمدی", "0012345681");
        save(editor);
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);
        tap(page(BusFactorFragment.class).findViewById(R.id.confirm_button));
        View payment = page(BusPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        waitUntil(() -> banks.findViewHolderForAdapterPosition(2) != null);
        // The third payment row is the account credit, 30,000,000 at the start.
        assertEquals("اعتبار حساب:30,000,000 ریال", row_text(banks, 2, R.id.name));

        // the bank's gateway takes no payment: back in the app, the payment is still open
        tap(banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        // The gateway page is opened as an outside activity; its URL goes to the test server's
        // gateway, which answers with the return URL of a payment that was not made.
        String back = Reservations.gateway(shadowOf(main).getNextStartedActivity().getDataString());
        // Activity.onNewIntent is protected, so it is called by reflection to bring the return URL
        // back into the activity the way a browser would.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))));
        waitUntil(() -> dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        // The failed payment leaves the booking on the payment step, 5, where another way to pay
        // can be chosen.
        assertEquals(5, step());

        tap(banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        waitUntil(() -> step() == 6);
        View ticket = page(BusGetTicketFragment.class);
        assertEquals("مبدا : مشهد", text(ticket, R.id.text5));
        assertEquals("مقصد : تهران", text(ticket, R.id.text3));
        assertEquals("مبلغ : 4,500,000 ریال", text(ticket, R.id.text2));
        assertEquals("مریم احمدی", text(ticket, R.id.text15));
        // Paying the 4,500,000 ticket from credit leaves 30,000,000 - 4,500,000 = 25,500,000.
        assertEquals(25_500_000L, UserInformation.getCredit(main));
        tap(ticket.findViewById(R.id.btn_get_ticket));
        // The ticket button opens a URL under the test server's ticket path.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/ticket/"));
    }

    //---------------------------------------- helpers --------------------------------------------

    /** Opens that bus of the list, picks the seats at those cells and goes on to the passenger page with its captcha. */
    private View seats(int bus, int... cells) {
        tapRow(list(), bus);
        RecyclerView grid = page(BusSelectSeatFragment.class).findViewById(R.id.recycler_view);
        // Waiting on the last cell only works because callers pass cells in ascending order, so
        // every earlier cell is bound by then.
        waitUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.findViewHolderForAdapterPosition(cells[cells.length - 1]) != null);
        for (int cell : cells) {
            tap(seat(grid, cell));
        }
        tap(page(BusSelectSeatFragment.class).findViewById(R.id.button_confirm));
        View passengers_page = page(BusPassengerInfoFragment.class);
        // The captcha picture arriving shows the passenger page has asked for its captcha, which
        // Accounts.last_captcha_code then returns.
        waitUntil(() -> ((ImageView) passengers_page.findViewById(R.id.captcha_img)).getDrawable() != null);
        return passengers_page;
    }

    /** The contact, in its editor. */
    private void contact(String mobile, String email) {
        tap(page(BusPassengerInfoFragment.class).findViewById(R.id.phone_info_area));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The editor is built from the recorded intent, so it gets the same extras the app sent;
        // its result goes back through receiveResult, and idling the main looper lets the page
        // show the new contact.
        EditCommonPhoneInfoActivity editor = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(editor, R.id.cellphoneNumber, mobile);
        type(editor, R.id.email, email);
        tap(editor, R.id.btn_edit);
        shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared by edit_passenger and save: save hands its editor's result back with this intent, so
     * each save must follow the edit_passenger call that opened that editor.
     */
    private ShadowActivity.IntentForResult editing;

    /** Opens the passenger editor at that row of the passenger page. */
    private EditCommonPassengerActivity edit_passenger(int position) {
        RecyclerView passengers = page(BusPassengerInfoFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> passengers.findViewHolderForAdapterPosition(position) != null);
        tap(passengers.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_layer));
        editing = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(EditCommonPassengerActivity.class, editing.intent).setup().get();
    }

    private static void fill(Activity editor, String first, String last, String code) {
        type(editor, R.id.first_name_fa, first);
        type(editor, R.id.last_name_fa, last);
        type(editor, R.id.meli_code, code);
    }

    /** The editor's button, its passenger back on the passenger page. */
    private void save(Activity editor) {
        tap(editor, R.id.btn_edit);
        shadowOf(main).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView seat(RecyclerView grid, int cell) {
        // The seat number and its enabled state are read from the cell's text1; a cell whose
        // holder is not bound gives a null holder and fails here.
        return grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.text1);
    }

    /** Starts the app and opens the bus booking from the main menu. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        open_from_menu();
    }

    private void open_from_menu() {
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        // The main menu has eight entries once loaded, and the bus booking is the fifth, at
        // position 4.
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 4);
        waitUntil(() -> page(BusSearchFormFragment.class) != null);
    }

    /** Searches the form's route, moving to the day after tomorrow on the date strip (it starts two days before). */
    private void search_in_two_days() {
        tap(main, R.id.search_button);
        View list_page = page(BusTicketListFragment.class);
        // The first load must finish before a date is tapped, or that load's answer could replace
        // the chosen day's list.
        waitUntil(() -> !((SwipeRefreshLayout) list_page.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        RecyclerView dates = list_page.findViewById(R.id.recycler_date_list);
        // The strip starts two days before today, so position 2 is today and position 4 is two
        // days later.
        tap(dates.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.main_layer));
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
    }

    /** The check row of that title in the filter sheet's group. */
    private static View filter_row(RecyclerView groups, int group, String title) {
        // Each group row holds its own nested list of check rows, searched by their shown title.
        RecyclerView rows = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.show_title)).getText().toString().equals(title)) {
                return row.findViewById(R.id.main_layer);
            }
        }
        // No row with that title in the group fails the test.
        throw new AssertionError("no filter " + title);
    }

    /** Opens the bus city picker at that field of the form, types and takes the one city found. */
    private void pick_city(int field, String typed) {
        pick(main, main.findViewById(field), BusCityActivity.class, typed);
    }

    /** Taps the field, types in the picker it opens and takes the one place found. */
    private static void pick(Activity from, View field, Class<? extends Activity> picker_class, String typed) {
        tap(field);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(picker_class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView places = picker.findViewById(R.id.recyclerView_city);
        // Exactly one match is required, so the typed text must pick a single place; row 0 is then
        // taken.
        waitUntil(() -> places.isShown() && places.getAdapter().getItemCount() == 1);
        tapRow(places, 0);
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return page(BusTicketListFragment.class).findViewById(R.id.recycler_view);
    }

    private static String row_text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
