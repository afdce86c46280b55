/*
 * Drives the app's domestic flight booking end to end under Robolectric against the BookingServer
 * that ServerTest starts once for the whole class, so every test here shares that server's
 * bookings. Each test first calls open() or startApp(), which sets the inherited main field that
 * all helpers read. The helpers walk the booking pager's steps: form (0), list (1), confirm (2),
 * passengers (3), invoice (4), payment (5) and ticket (6). The app only records each sub-activity
 * it starts, so the test builds that activity from the recorded intent and feeds its result back
 * through return_result. edit_passenger and save share the editing and last_editor fields, so each
 * save must follow its own edit_passenger call.
 */
package com.selrafen.domestic_flight_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.city.CityActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.view.term_and_conditions.ShowFlightConditionFragment;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.domestic_flight_context.view._1_ticket_list.DfTicketListFragment;
import com.selrafen.domestic_flight_context.view._2_confirm_ticket.DfConfirmTicketFragment;
import com.selrafen.domestic_flight_context.view._3_passenger_info.DfPassengerInfoFragment;
import com.selrafen.domestic_flight_context.view._4_factor.DfFactorFragment;
import com.selrafen.domestic_flight_context.view._5_payment.DfPaymentFragment;
import com.selrafen.domestic_flight_context.view._6_get_ticket.DfGetTicketFragment;
import com.selrafen.tourgardan.view.order_history.ShowFlightTicketFragment;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import stubs.server.Accounts;
import stubs.server.Reservations;

/** The domestic flight booking, from the main menu's entry, against the stand-in's flights. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class DomesticFlightTest extends ServerTest {

    @Test
    public void searchFindsTheRoutesFlightsOfTheChosenDayAndTheFormRefusesTheSameCity() throws Exception {
        open();
        // The second trip-type button is refused with a dialog and the first stays selected, so
        // the form remains one-way.
        tap(main, R.id.switch_button2);
        assertEquals("در حال حاضر فقط پرواز یک طرفه قابل رزرو است", dialog_message());
        assertTrue(main.findViewById(R.id.switch_button1).isSelected());

        // The typed prefix narrows the picker to one city. The form's destination already holds
        // that city, so the search is refused on the form without moving the pager.
        pick_city(R.id.select_city_origin_layer, "تهرا");
        tap(main, R.id.search_button);
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        pick_city(R.id.select_city_destination_layer, "کیش");
        // Swapping exchanges the two fields, so the airport codes read back reversed: Kish becomes
        // the origin and Tehran the destination.
        tap(main, R.id.select_city_swap);
        assertEquals("(KIH)", text(main, R.id.select_city_origin_yata));
        assertEquals("(THR)", text(main, R.id.select_city_destination_yata));

        // the calendar opens on the Jalali month; its toggle shows the Gregorian one
        LocalDate day = LocalDate.now().plusDays(2);
        // With the toggle on, day_cell matches Gregorian day numbers, so day.getDayOfMonth() finds
        // the cell. The form's first line still shows the Jalali day, so the expected value
        // converts the same date at noon before being compared with that line's first word.
        tap(main, R.id.going_date);
        Dialog calendar = ShadowDialog.getLatestDialog();
        tap(calendar.findViewById(R.id.change_calendar));
        // Two days from today can fall in the next month: the 30th of a 31-day month gives the
        // 1st. In that case the calendar moves one month forward first.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            tap(calendar.findViewById(R.id.next));
        }
        tap(day_cell(calendar, day.getDayOfMonth()));
        assertEquals(new saman.zamani.persiandate.PersianDate(day.atTime(12, 0).atZone(java.time.ZoneId.systemDefault())
                .toInstant().toEpochMilli()).getShDay(), Integer.parseInt(text(main, R.id.select_date_line1).split(" ")[0]));

        tap(main, R.id.select_people);
        // One plus on the default single adult gives two adults, as the summary line then shows.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.adult_plus));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_button));
        assertEquals("2 بزرگسال، 0 کودک، 0 نوزاد", text(main, R.id.select_people_value));

        tap(main, R.id.search_button);
        // The list view is captured once. waitUntil polls it until it is shown and has rows,
        // because results arrive from the server asynchronously.
        RecyclerView list = list();
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
        // the cheapest first
        assertEquals(2, list.getAdapter().getItemCount());
        // In each row, text7 is the airline, text1 the origin, text5 the destination and text9 the
        // price without its unit.
        assertEquals("قشم ایر", row_text(list, 0, R.id.text7));
        assertEquals("کیش", row_text(list, 0, R.id.text1));
        assertEquals("تهران", row_text(list, 0, R.id.text5));
        assertEquals("18,700,000", row_text(list, 0, R.id.text9));
        assertEquals("کیش ایر", row_text(list, 1, R.id.text7));
    }

    @Test
    public void theListFollowsTheDateStripFiltersByAirlineSortsByTimeAndRefreshes() throws Exception {
        open();
        search_in_two_days();
        RecyclerView list = list();
        // The unfiltered count is kept so that both the airline filter and the later refresh can
        // be checked against it.
        int flights = list.getAdapter().getItemCount();
        // four flights a day, and a fifth on Saturdays, Mondays, Wednesdays and Fridays
        assertEquals(List.of(1, 3, 5, 6).contains(LocalDate.now().plusDays(2).getDayOfWeek().getValue()) ? 5 : 4, flights);

        // the filter: the airlines of the list, all checked; Iran Air unchecked
        tap(page(DfTicketListFragment.class).findViewById(R.id.filtering));
        Dialog filter = ShadowDialog.getLatestDialog();
        // Position 1 of the filter's outer list is the airline group. Its nested list holds one
        // row per airline, matched below by the row's title.
        RecyclerView groups = filter.findViewById(R.id.recycler_view);
        RecyclerView airlines = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        View iran_air = null;
        for (int i = 0; i < airlines.getAdapter().getItemCount(); i++) {
            View row = airlines.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.show_title)).getText().toString().equals("ایران ایر")) {
                iran_air = row.findViewById(R.id.main_layer);
            }
        }
        // Unchecking one airline's row and applying the filter drops exactly one flight from the
        // list, the one of that airline.
        tap(iran_air);
        tap(filter.findViewById(R.id.btn_filter_done));
        assertEquals(flights - 1, list.getAdapter().getItemCount());

        // earliest first
        tap(page(DfTicketListFragment.class).findViewById(R.id.sorting));
        // Row 0 of the sorting dialog orders by departure. The loop checks that the text2 times
        // rise strictly as strings, which holds for zero-padded HH:mm, and that the unchecked
        // airline stays out.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            assertTrue(row_text(list, i - 1, R.id.text2).compareTo(row_text(list, i, R.id.text2)) < 0);
            assertTrue(!row_text(list, i, R.id.text7).equals("ایران ایر"));
        }

        // a pull asks first, then searches again: the new list has every airline again
        pull(page(DfTicketListFragment.class).findViewById(R.id.swipe_refresh_layout));
        // The pull opens a confirmation dialog instead of searching at once. Only its done button
        // searches again, and the wait ends when the count is back to the unfiltered value, which
        // shows the filter was cleared.
        assertEquals("صفحه بروز رسانی شود؟", dialog_message());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == flights);
    }

    @Test
    public void theDetailsSheetShowsTheFlightAndItsCancelingRulesAndSelectsIt() throws Exception {
        open();
        search_in_two_days();
        // the cheapest: Aseman's
        tap(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_info));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("آسمان", text(sheet, R.id.text7));
        assertEquals("13:05", text(sheet, R.id.text2));
        assertEquals("1 ساعت 40 دقیقه", text(sheet, R.id.text3));
        assertEquals("9,800,000 ریال", text(sheet, R.id.text9));

        // The tabs are custom views. The loop finds the one whose label is the refund-rules title
        // and taps it; that tab's page is index 0 of the sheet's pager.
        ViewGroup tabs = sheet.findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_text1)).getText().toString().equals("قوانین استرداد")) {
                tap(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_main));
            }
        }
        assertEquals(0, ((ViewPager) sheet.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("قوانین استرداد آسمان", text(sheet, R.id.message));
        // Each rule row names its fare classes. Its penalty list starts GONE and opens when the
        // row is tapped, showing percentage and deadline pairs. Row 1 applies to every class.
        RecyclerView rules = sheet.findViewById(R.id.view_pager).findViewById(R.id.recycler_view);
        View economy = rules.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("کلاس های شامل : Y , M", ((TextView) economy.findViewById(R.id.text1)).getText().toString());
        RecyclerView penalties = economy.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, penalties.getVisibility());
        tap(economy.findViewById(R.id.main_layer));
        assertEquals(View.VISIBLE, penalties.getVisibility());
        assertEquals("%30", ((TextView) penalties.getChildAt(0).findViewById(R.id.text1)).getText().toString());
        assertEquals("تا 12 ظهر 3 روز قبل از پرواز", ((TextView) penalties.getChildAt(0).findViewById(R.id.text2)).getText().toString());
        assertEquals("همه کلاس ها", ((TextView) rules.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text1)).getText().toString());

        // choosing it from the sheet opens the confirm page
        tap(sheet.findViewById(R.id.selected));
        // Selecting from the sheet moves the pager straight to index 2, the confirm step, without
        // a tap on the list row.
        View confirm = page(DfConfirmTicketFragment.class);
        assertEquals(2, step());
        assertEquals("آسمان", ((TextView) confirm.findViewById(R.id.text7)).getText().toString());
    }

    @Test
    public void aChosenFlightIsReservedForThePassengersAndTheContactOfTheEditorsAndTheInvoiceShowsIt() throws Exception {
        open();
        search_in_two_days();
        // the cheapest, Aseman's, confirmed
        tapRow(list(), 0);
        tap(page(DfConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(DfPassengerInfoFragment.class);
        assertEquals(3, step());
        ImageView captcha = passengers_page.findViewById(R.id.captcha_img);
        waitUntil(() -> captcha.getDrawable() != null);

        // the contact first, so the passenger editor can offer earlier passengers
        tap(passengers_page.findViewById(R.id.phone_info_area));
        // The app starts the contact editor for a result. Robolectric only records the intent, so
        // the test builds the activity from it and later returns its result by hand.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditCommonPhoneInfoActivity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, "09121112222");
        // An address without an at sign is refused: the editor stays open, and only the corrected
        // address lets it finish.
        type(contact, R.id.email, "sara.mail.example");
        tap(contact, R.id.btn_edit);
        assertTrue(!contact.isFinishing());
        type(contact, R.id.email, "sara@mail.example");
        tap(contact, R.id.btn_edit);
        return_result(started, contact);

        // an adult and an added child, each in the passenger editor
        tap(passengers_page.findViewById(R.id.add_child));
        RecyclerView passengers = passengers_page.findViewById(R.id.recycler_view);
        // The default adult plus the added child make two rows.
        assertEquals(2, passengers.getAdapter().getItemCount());
        EditCommonPassengerActivity editor = edit_passenger(0);
        type(editor, R.id.first_name_fa, "Sara");
        // Latin letters typed into the Persian first-name field are not kept, so the field reads
        // empty until fill types Persian.
        assertEquals("", ((CustomLabelEditText) editor.findViewById(R.id.first_name_fa)).getText());
        fill(editor, "سارا", "کریمی", "Sara", "Karimi", "0012345679");
        tap(editor, R.id.gender);
        // Row 1 of the gender dialog is the value the passenger row shows below.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        save(editor);
        // edit_passenger replaces last_editor and editing, so save(last_editor) returns this
        // second editor's result under its own request.
        fill(edit_passenger(1), "آرش", "کریمی", "Arash", "Karimi", "0012345680");
        save(last_editor);
        assertEquals("سارا کریمی", row_text(passengers, 0, R.id.name_family, R.id.text));
        assertEquals("زن", row_text(passengers, 0, R.id.gender, R.id.text));

        // the terms page, then the captcha, a discount code and the terms accepted
        tap(passengers_page.findViewById(R.id.term_condition));
        // The terms page opens as a plain start, not for a result, so getNextStartedActivity is
        // the call that reads it.
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(TermsAndConditionActivity.class.getName(), terms.getComponent().getClassName());
        TermsAndConditionActivity rules = Robolectric.buildActivity(TermsAndConditionActivity.class, terms).setup().get();
        waitUntil(() -> rules.findViewById(R.id.main_layer).isShown());
        // its pages follow the tabs: register, then domestic flights
        Fragment flight_rules = rules.getSupportFragmentManager().getFragments().get(1);
        assertEquals(ShowFlightConditionFragment.class, flight_rules.getClass());
        assertTrue(text(flight_rules.getView(), R.id.text1).startsWith("مسئولیت درستی نام"));
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((EditText) passengers_page.findViewById(R.id.discount)).setText("SAFAR10");
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);

        // the invoice: 9,800,000 for the adult, 7,350,000 for the child, 10% off
        View invoice = page(DfFactorFragment.class);
        assertEquals("مشهد", text(invoice, R.id.text1));
        assertEquals("تهران", text(invoice, R.id.text5));
        assertEquals("13:05", text(invoice, R.id.text2));
        assertEquals("17,150,000 ریال", text(invoice, R.id.price));
        assertEquals("-1,715,000 ریال", text(invoice, R.id.discount));
        assertEquals("15,435,000 ریال", text(invoice, R.id.totalPrice));
        assertEquals("مبلغ پرداختی (برای 2 نفر) : ", text(invoice, R.id.text8));
        assertEquals("09121112222", text(invoice, R.id.cellphoneNumber, R.id.text));
        RecyclerView invoice_passengers = invoice.findViewById(R.id.recycler_view);
        assertEquals("آرش کریمی", row_text(invoice_passengers, 1, R.id.name_family, R.id.text));
        // In a passenger row of the invoice, the edit_passenger view holds the age-group label.
        assertEquals("کودک", row_text(invoice_passengers, 1, R.id.edit_passenger));
        tap(invoice.findViewById(R.id.confirm_button));
        assertEquals(5, step());
        assertEquals("15,435,000", text(page(DfPaymentFragment.class), R.id.text1));
    }

    @Test
    public void payingFromCreditTakesItOnceWhileTheTicketIsIssuedAndTheOrderHistoryListsIt() throws Exception {
        main = (FragmentActivity) startApp();
        // logged in through the drawer: balance 25,000,000, credit 5,000,000
        drawer_entry(R.id.option_login);
        ((CustomLabelEditText) main.findViewById(R.id.cell_phone)).setText("09121234567");
        ((CustomLabelEditText) main.findViewById(R.id.password)).setText("123456");
        // Logging in through the drawer's form replaces the login layer with the user info layer,
        // and the wait watches for that layer.
        tap(main, R.id.btn_login);
        waitUntil(() -> main.findViewById(R.id.user_info_layer).isShown());
        open_from_menu();
        // Kish Air's charter, 12,900,000: the airline confirms it after the payment
        reserve("کیش ایر");
        RecyclerView banks = page(DfPaymentFragment.class).findViewById(R.id.recycler_view);
        // A logged-in user gets a third payment row for the account, showing balance plus credit:
        // 25,000,000 + 5,000,000 = 30,000,000.
        assertEquals("اعتبار حساب:30,000,000 ریال", row_text(banks, 2, R.id.name));
        tap(banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        tap(page(DfPaymentFragment.class).findViewById(R.id.btn1));
        View wait = page(DfPaymentFragment.class).findViewById(R.id.wait_layer);
        waitUntil(wait::isShown);

        // the page asks again after ten seconds: the ticket is issued, the credit was taken once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitUntil(() -> step() == 6);
        View ticket = page(DfGetTicketFragment.class);
        assertEquals("پرواز : کیش ایر 7041", text(ticket, R.id.text8));
        assertEquals("مبلغ : 12,900,000 ریال", text(ticket, R.id.text2));
        assertEquals("مسافر", text(ticket, R.id.text15).split(" ")[0]);
        // 30,000,000 − 12,900,000 = 17,100,000 is the value this getter must return. A second
        // charge would have left 4,200,000.
        assertEquals(17_100_000L, UserInformation.getCredit(main));
        // The ticket button starts a VIEW intent whose data lies under the server's /ticket/ path.
        tap(ticket.findViewById(R.id.btn_get_ticket));
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().startsWith(server.baseUrl() + "/ticket/"));

        drawer_entry(R.id.option_order_history);
        // The header shows balance 17,100,000 and credit 0, so the 5,000,000 credit was spent
        // before the balance: 25,000,000 − (12,900,000 − 5,000,000) = 17,100,000.
        assertEquals("موجودی : 17,100,000 ریال", text(main, R.id.user_mojoodi));
        assertEquals("اعتبار : 0 ریال", text(main, R.id.user_etebar));
        // The order history page and its list both load asynchronously, so the test waits first
        // for the fragment, then for the one order.
        waitUntil(() -> page(ShowFlightTicketFragment.class) != null);
        RecyclerView flights = page(ShowFlightTicketFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> flights.getAdapter().getItemCount() == 1);
        assertEquals("صادر شده", row_text(flights, 0, R.id.text9));
        assertEquals("مبدا و مقصد : مشهد به تهران", row_text(flights, 0, R.id.text3));
    }

    @Test
    public void payingThroughABankOpensItsGatewayAndTheUnpaidReturnLeavesThePaymentOpen() throws Exception {
        open();
        reserve("ایران ایر");
        View payment = page(DfPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // a guest has no credit to pay from
        assertEquals(2, banks.getAdapter().getItemCount());
        // Row 0 is a bank gateway. The pay button hands the user to the browser with a VIEW intent
        // whose URL must match the gateway path pattern.
        tap(banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().matches("https://[^/]+/flight/payment/mellat/\\d+/APP\\?dev=1"));

        // the gateway leaves it unpaid and sends the user back to the app
        String back = Reservations.gateway(browser.getDataString());
        // Reservations.gateway returns the URL the user comes back with. onNewIntent is protected
        // on Activity, so it is invoked by reflection to deliver that URL to main as a new VIEW
        // intent.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))));
        // The latest dialog may still be null before the reply arrives, hence the null guard.
        // Afterwards the page stays at step 5 with the bank list and the pay button shown again.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        assertEquals(5, step());
        assertTrue(payment.findViewById(R.id.bank_layer).isShown());
        assertEquals("پرداخت", text(payment, R.id.btn1));
    }

    @Test
    public void thePassengerEditorOffersThePassengersOfEarlierBookingsWithTheSameContact() throws Exception {
        open();
        reserve("ایران ایر");
        // back to the passenger page, where a second adult is added
        main.onBackPressed();
        // Together with the back just before, this leaves payment (5) through the invoice (4) for
        // the passenger step (3).
        main.onBackPressed();
        assertEquals(3, step());
        tap(page(DfPassengerInfoFragment.class).findViewById(R.id.add_adult));
        EditCommonPassengerActivity editor = edit_passenger(1);
        // The editor loads the contact's earlier passengers while its progress bar shows. reserve
        // saved one passenger under this contact, so the history dialog offers exactly that one,
        // and picking it fills the name and national code fields.
        waitUntil(() -> editor.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE);
        tap(editor, R.id.passenger_history);
        RecyclerView earlier = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals(1, earlier.getAdapter().getItemCount());
        assertEquals("مسافر نمونه", row_text(earlier, 0, R.id.text1));
        tapRow(earlier, 0);
        assertEquals("مسافر", ((CustomLabelEditText) editor.findViewById(R.id.first_name_fa)).getText());
        assertEquals("0012345681", ((CustomLabelEditText) editor.findViewById(R.id.meli_code)).getText());
    }

    @Test
    public void theFormRefusesMoreThanNineAdultsAndChildrenAndMoreInfantsThanAdults() throws Exception {
        open();
        tap(main, R.id.select_people);
        Dialog people = ShadowDialog.getLatestDialog();
        // Eight plus taps on the default single adult make nine adults. The added child makes ten,
        // over the limit of nine adults and children together.
        for (int i = 0; i < 8; i++) {
            tap(people.findViewById(R.id.adult_plus));
        }
        tap(people.findViewById(R.id.child_plus));
        tap(people.findViewById(R.id.select_button));
        tap(main, R.id.search_button);
        assertEquals("تعداد بزرگسال و کودک نمی تواند بیشتر از 9 نفر باشد", dialog_message());

        tap(main, R.id.select_people);
        people = ShadowDialog.getLatestDialog();
        // Eight minus taps bring adults back to one and the child to zero. Two infants then exceed
        // the one adult.
        for (int i = 0; i < 8; i++) {
            tap(people.findViewById(R.id.adult_minus));
        }
        tap(people.findViewById(R.id.child_minus));
        tap(people.findViewById(R.id.infant_plus));
        tap(people.findViewById(R.id.infant_plus));
        tap(people.findViewById(R.id.select_button));
        tap(main, R.id.search_button);
        assertEquals("تعداد نوزاد نمی تواند بیشتر از تعداد بزرگسال باشد", dialog_message());
        // Both refusals keep the pager at step 0, the search form.
        assertEquals(0, step());
    }

    @Test
    public void thePassengerPageRefusesUnacceptedTermsMissingNamesAWrongCaptchaAndMorePassengersThanSeats() throws Exception {
        // Strip position 5, searched below, is today + 3 because the strip starts two days before
        // today. This keeps the seats booked by other tests on the shared server, which book today
        // + 2, out of this test.
        open();
        // three days later (the server is the class's: the other tests book in two days)
        search_on_strip(5);
        // Aseman's flight, four seats left
        tapRow(list(), 0);
        tap(page(DfConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(DfPassengerInfoFragment.class);
        ImageView captcha = passengers_page.findViewById(R.id.captcha_img);
        waitUntil(() -> captcha.getDrawable() != null);
        // One default adult, one added adult and three children would make five. The four-seat
        // limit refuses the third child, so four rows remain.
        tap(passengers_page.findViewById(R.id.add_adult));
        tap(passengers_page.findViewById(R.id.add_child));
        tap(passengers_page.findViewById(R.id.add_child));
        tap(passengers_page.findViewById(R.id.add_child));
        assertEquals("تعداد مسافران نمی تواند بیشتر از ظرفیت باشد!", dialog_message());
        assertEquals(4, ((RecyclerView) passengers_page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The refusals come in this order: unaccepted terms first, then missing names, then the
        // captcha checked by the server.
        tap(passengers_page.findViewById(R.id.register_btn));
        assertEquals("قوانین و مقررات را مطالعه و تایید کنید", dialog_message());
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.phone_info_area));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditCommonPhoneInfoActivity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, "09121112222");
        type(contact, R.id.email, "sara@mail.example");
        tap(contact, R.id.btn_edit);
        return_result(started, contact);
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText("00000");
        // The contact and the terms are now valid but the rows lack names, so the name check
        // refuses and the page stays put.
        tap(passengers_page.findViewById(R.id.register_btn));
        assertEquals("نام و نام خانوادگی مسافران را به طور کامل وارد کنید", dialog_message());

        fill(edit_passenger(0), "سارا", "کریمی", "Sara", "Karimi", "0012345679");
        save(last_editor);
        RecyclerView passengers = passengers_page.findViewById(R.id.recycler_view);
        // After each removal the next row shifts into position 1. Deleting position 1 three times,
        // each confirmed in its dialog, therefore leaves only the filled first adult. The wait
        // lets the list rebind between removals.
        for (int i = 0; i < 3; i++) {
            waitUntil(() -> passengers.findViewHolderForAdapterPosition(1) != null);
            tap(passengers.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.close_icon));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        }
        assertEquals(1, ((RecyclerView) passengers_page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The current drawable is kept so the wait can see the image replaced: a refused code
        // makes the page load a new captcha.
        android.graphics.drawable.Drawable first = captcha.getDrawable();
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> captcha.getDrawable() != first);
        assertEquals("کد امنیتی وارد شده اشتباه است", dialog_message());
        assertEquals(3, step());
    }

    @Test
    public void thePaymentPageRefusesCreditShortOfThePriceAndALapsedReservationGoesBackToTheList() throws Exception {
        main = (FragmentActivity) startApp();
        // the session stored as the app stores it after logging in: balance 1,500,000, no credit
        log_in("09351112233", "654321");
        // log_in has already written the session to storage, so the menu and the payment page read
        // a balance of 1,500,000 with no credit.
        open_from_menu();
        reserve("ایران ایر");
        View payment = page(DfPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        assertEquals("اعتبار حساب:1,500,000 ریال", row_text(banks, 2, R.id.name));
        // Choosing the account row for a price above 1,500,000 is refused on the page itself, and
        // no browser intent is started.
        tap(banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        assertEquals("اعتبار حساب شما برای این خرید کافی نیست", dialog_message());

        // eleven minutes later the bank's return finds the reservation lapsed
        Reservations.pass(11 * 60);
        // Row 1 is the second bank gateway. Its return URL is delivered to main the same way as in
        // the unpaid-return test.
        tap(banks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        String back = Reservations.gateway(shadowOf(main).getNextStartedActivity().getDataString());
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))));
        waitUntil(() -> dialog_message().equals("متاسفانه خرید انجام نشد. در صورت کسر وجه، مبلغ به حساب شما بازگردانده می شود"));
        // Dismissing the failure dialog moves the pager back to the list step (1), not the payment
        // step.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        assertEquals(1, step());
    }

    @Test
    public void turningTheScreenWithACalendarOpenShowsTheMenuAgainAndKeepsThePassengerEditor() throws Exception {
        open();
        tap(main, R.id.going_date);
        // turn returns the recreated activity, which shows the main menu again, so the domestic
        // flights are opened from the menu once more.
        main = (FragmentActivity) turn(main);
        open_from_menu();

        search_in_two_days();
        tapRow(list(), 0);
        tap(page(DfConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        RecyclerView passengers = page(DfPassengerInfoFragment.class).findViewById(R.id.recycler_view);
        tap(passengers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        // The controller itself is kept so the editor can be recreated and torn down here. It is
        // not in ServerTest's started list, hence the explicit pause, stop and destroy at the end.
        org.robolectric.android.controller.ActivityController<EditCommonPassengerActivity> editor =
                Robolectric.buildActivity(EditCommonPassengerActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        tap(editor.get(), R.id.birthday);
        type(editor.get(), R.id.meli_code, "0012345679");
        type(editor.get(), R.id.passport_number, "P1234567");
        // Recreation while the birthday dialog is open must restore each form field on its own.
        // The assertions read each field's inner edit_text.
        editor.recreate();
        assertTrue(editor.get().findViewById(R.id.btn_edit).isShown());
        // each field gets its own text back
        assertEquals("0012345679", text(editor.get().findViewById(R.id.meli_code), R.id.edit_text));
        assertEquals("P1234567", text(editor.get().findViewById(R.id.passport_number), R.id.edit_text));
        editor.pause().stop().destroy();
    }

    //---------------------------------------- helpers --------------------------------------------

    /** Searches the form's route (Mashhad to Tehran), moving to the day after tomorrow on the date strip. */
    private void search_in_two_days() {
        // Strip position 4 is today + 2, because the strip begins at today − 2.
        search_on_strip(4);
    }

    /** Searches the form's route, moving to that day of the date strip, which starts two days before today. */
    private void search_on_strip(int day) {
        // The search opens the list step. The date strip is tapped only after the first load's
        // refresh has ended, and the second wait then watches the chosen day's list.
        tap(main, R.id.search_button);
        RecyclerView dates = page(DfTicketListFragment.class).findViewById(R.id.recycler_date_list);
        waitUntil(() -> !((SwipeRefreshLayout) page(DfTicketListFragment.class)
                .findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        tap(dates.findViewHolderForAdapterPosition(day).itemView.findViewById(R.id.main_layer));
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
    }

    /**
     * A finger's pull down the list, then the end of the spinner's move to its place (nothing
     * draws frames here, so its animation is ended as its last frame would).
     */
    private static void pull(ViewGroup view) throws Exception {
        // Twenty move events step y from 30 to 600 by 30, with event times rising alongside. The
        // up event follows at y 600, 700 ms after the down.
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // Child 1 of the SwipeRefreshLayout is treated as the spinner. Its protected
        // onAnimationEnd is called through reflection.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(view.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and opens the domestic flights from the main menu. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        open_from_menu();
    }

    /**
     * The main menu fills asynchronously. Once it has its 8 entries, row 2 opens the domestic
     * flights, and the wait ends when the list step's fragment is in the pager.
     */
    private void open_from_menu() {
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 2);
        waitUntil(() -> page(DfTicketListFragment.class) != null);
    }

    private RecyclerView list() {
        return page(DfTicketListFragment.class).findViewById(R.id.recycler_view);
    }

    /**
     * Books the day after tomorrow's Mashhad to Tehran flight of that airline for one adult with
     * a contact, and goes on from the invoice to the payment page.
     */
    private void reserve(String airline) {
        // The first row whose airline matches is tapped. The loop stops there, because the tap has
        // already moved the pager.
        search_in_two_days();
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            if (row_text(list(), i, R.id.text7).equals(airline)) {
                tapRow(list(), i);
                break;
            }
        }
        tap(page(DfConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(DfPassengerInfoFragment.class);
        // The captcha must have loaded so that Accounts.last_captcha_code() belongs to the image
        // this page shows.
        waitUntil(() -> ((ImageView) passengers_page.findViewById(R.id.captcha_img)).getDrawable() != null);
        // Row 0 is the default adult. Its national code is the one the earlier-passengers test
        // expects back from the history dialog.
        fill(edit_passenger(0), "مسافر", "نمونه", "Mosafer", "Nemooneh", "0012345681");
        save(last_editor);
        tap(passengers_page.findViewById(R.id.phone_info_area));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditCommonPhoneInfoActivity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, "09121234567");
        type(contact, R.id.email, "maryam.ahmadi@mail.example");
        tap(contact, R.id.btn_edit);
        return_result(started, contact);
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);
        tap(page(DfFactorFragment.class).findViewById(R.id.confirm_button));
    }

    /** Stores a session of the stand-in as the app stores it after logging in. */
    private void log_in(String mobile, String password) throws Exception {
        // Posts the mobile and password as a JSON body to CreateSession on the server, then parses
        // the reply's data object.
        java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/webservice/Authenticate/CreateSession").openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(("{\"cellphone\":\"" + mobile + "\",\"password\":\"" + password + "\"}").getBytes());
        com.google.gson.JsonObject user = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(request.getInputStream()))
                .getAsJsonObject().getAsJsonObject("data");
        // user_mojodi and user_etebar are stored as balance and credit, and the payment page's
        // account row shows their sum. The fourth argument is passed as an empty string.
        UserInformation.SaveUser(main, user.get("token").getAsString(),
                user.get("user_name").getAsString(), mobile, "", user.get("user_mojodi").getAsLong(), user.get("user_etebar").getAsLong());
    }

    /**
     * The drawer opens without animation, so no frames need drawing before the entry is tapped;
     * tap then requires the entry to take the click.
     */
    private void drawer_entry(int id) {
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout))
                .openDrawer(androidx.core.view.GravityCompat.START, false);
        tap(main, id);
    }

    /**
     * Set by edit_passenger: last_editor is the editor built from the recorded request, and
     * editing is that request, which save hands back. Each call replaces both.
     */
    private EditCommonPassengerActivity last_editor;
    private ShadowActivity.IntentForResult editing;

    /** Opens the passenger editor at that row of the passenger page. */
    private EditCommonPassengerActivity edit_passenger(int position) {
        RecyclerView passengers = page(DfPassengerInfoFragment.class).findViewById(R.id.recycler_view);
        tap(passengers.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_layer));
        editing = shadowOf(main).getNextStartedActivityForResult();
        last_editor = Robolectric.buildActivity(EditCommonPassengerActivity.class, editing.intent).setup().get();
        return last_editor;
    }

    /**
     * Types into the five fields through ServerTest.type, which reaches each field's inner
     * edit_text. Gender and birthday are left as the editor has them.
     */
    private static void fill(Activity editor, String first_fa, String last_fa, String first_en, String last_en, String code) {
        type(editor, R.id.first_name_fa, first_fa);
        type(editor, R.id.last_name_fa, last_fa);
        type(editor, R.id.first_name_en, first_en);
        type(editor, R.id.last_name_en, last_en);
        type(editor, R.id.meli_code, code);
    }

    /** The editor's button, its passenger back on the passenger page. */
    private void save(Activity editor) {
        // The edit button sets the editor's result. return_result then delivers it under the
        // request edit_passenger recorded, so save must come after its matching edit_passenger
        // call.
        tap(editor, R.id.btn_edit);
        return_result(editing, editor);
    }

    /** Opens the city picker at that field of the form, types and takes the first city. */
    private void pick_city(int field, String typed) {
        tap(main, field);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        // The city list filters as the text is set. The wait needs exactly one match, so the typed
        // prefix must name a single city.
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        return_result(started, picker);
    }

    /** Hands what the activity the app started returned back to the app. */
    private void return_result(ShadowActivity.IntentForResult started, Activity activity) {
        // Delivers the sub-activity's result code and intent to main under the recorded request,
        // then idles the looper so the page updates before the next assertion.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike ServerTest.text(Activity, int), a missing view here ends in a NullPointerException
     * rather than an empty string.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String row_text(RecyclerView list, int position, int... ids) {
        // The row must be bound, or findViewHolderForAdapterPosition returns null. The ids are
        // then followed in turn as in ServerTest.text.
        return text(list.findViewHolderForAdapterPosition(position).itemView, ids);
    }
}
