/*
 * Robolectric tests of the train booking, driven through MainActivity's real views. Each test
 * starts the app, opens the trains entry at menu position 6 and moves through the fragments whose
 * position step() reports: 0 form, 1 ticket list, 2 confirmation, 3 passenger info, 4 waiting for
 * the railway, 5 payment, 7 issued ticket. Screens the app starts for a result (station picker,
 * passenger and contact editors) are built by hand from the recorded intent, and their results are
 * fed back through return_result. The helpers build on one another (reserve uses search and
 * passenger_and_contact), and all of them use the shared main field, which open or the test itself
 * must set first. The tall screen qualifier lets more list rows be laid out, so
 * findViewHolderForAdapterPosition can return them.
 */
package com.selrafen.train_context;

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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.train.TrainCityListActivity;
import com.selrafen.train_context.view._1_ticket_list.TrainTicketListFragment;
import com.selrafen.train_context.view._2_confirm_ticket.TrainConfirmTicketFragment;
import com.selrafen.train_context.view._3_passenger_info.TrainPassengerInfoFragment;
import com.selrafen.train_context.view._4_wait_reservation.TrainWaitReservationFragment;
import com.selrafen.train_context.view._5_payment.TrainPaymentFragment;
import com.selrafen.train_context.view._7_get_ticket.TrainGetTicketFragment;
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

/** The train booking, from the main menu's entry, against the stand-in's trains. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TrainTest extends ServerTest {

    @Test
    public void aOneWaySearchListsTheDaysTrainsForTheCabinTypeSortsFiltersAndAFullTrainCantBePicked() throws Exception {
        open();
        // search(1) uses tomorrow's date on the form's default route, Mashhad to Tehran, as the
        // row's origin and destination texts confirm.
        search(1);
        RecyclerView list = going();
        // Mashhad to Tehran for everyone, the cheapest first: the sisters' wagon is not listed
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("مشهد", row_text(list, 2, R.id.text5));
        assertEquals("تهران", row_text(list, 2, R.id.text1));
        assertEquals("06:10", row_text(list, 2, R.id.text6));
        assertEquals("16:10", row_text(list, 2, R.id.text2));
        assertEquals("352 - چهار تخته", row_text(list, 2, R.id.text7));
        assertEquals("ظرفیت: 40 نفر", row_text(list, 2, R.id.text4));
        assertEquals("3,650,000", row_text(list, 2, R.id.text9));
        assertEquals("این قطار واگن رستوران ندارد", row_text(list, 1, R.id.text12));

        // the full train says so and stays unpicked
        assertEquals("ظرفیت: 0 نفر", row_text(list, 0, R.id.text4));
        // A row with zero capacity opens a dialog instead of moving on, so step() stays at 1.
        tapRow(list, 0);
        assertEquals("ظرفیت تکمیل است !", dialog_message());
        assertEquals(1, step());

        // the earliest first, then Fadak's filtered out
        tap(page(TrainTicketListFragment.class).findViewById(R.id.sorting));
        // Option 0 of the sort dialog orders the rows by departure, as the next asserts show:
        // 06:10 moves to the top and 21:45 to the last place.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0);
        assertEquals("06:10", row_text(list, 0, R.id.text6));
        assertEquals("21:45", row_text(list, 2, R.id.text6));
        // The filter narrows the same adapter from three rows to two, and the remaining rows are
        // told apart by their company text, text11.
        uncheck_company("فدک");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("رجا", row_text(list, 0, R.id.text11));
        assertEquals("سبز", row_text(list, 1, R.id.text11));

        // whole coupes: only trains with coupes, at a coupe's price
        main.onBackPressed();
        // Back on the form, the whole-coupe option changes both which trains are listed and the
        // price shown: 14,600,000 is four times the 3,650,000 per-place price of the four-berth
        // 352 train.
        tap(main, R.id.select_coupe_closure);
        tap(main, R.id.search_button);
        // The wait needs the list both shown and non-empty, because counting alone could pass on
        // rows left from the earlier search.
        waitUntil(() -> going().isShown() && going().getAdapter().getItemCount() > 0);
        assertEquals(2, going().getAdapter().getItemCount());
        assertEquals("14,600,000", row_text(going(), 0, R.id.text9));
    }

    @Test
    public void aRoundTripPicksTheGoingThenTheReturnTrainFromTheTabsAndKeepsTheReturnFilters() throws Exception {
        open();
        // switch_button2 turns on the round trip. The return date is four days ahead and the going
        // date two, so the return is two days after the going trip.
        tap(main, R.id.switch_button2);
        pick_date(main, R.id.come_back_date, 4);
        search(2);
        // In round-trip mode, tapping a going row switches to the return tab instead of leaving
        // the list, so step() is only checked after the return row is tapped.
        tapRow(going(), 2);
        // the return tab: Tehran to Mashhad two days later, the cheapest first
        RecyclerView list = page(TrainTicketListFragment.class).findViewById(R.id.recycler_view_comeback);
        assertTrue(list.isShown());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("تهران", row_text(list, 0, R.id.text5));
        // This filter is set on the return tab only, and the back-press check at the end relies on
        // it surviving.
        uncheck_company("سبز");
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);

        View confirm = page(TrainConfirmTicketFragment.class);
        assertEquals(2, step());
        // The confirm page holds one ticket view per direction. The return date text must contain
        // the Jalali day four days ahead with spaces on both sides, so a number that merely
        // contains those digits does not match.
        View going = confirm.findViewById(R.id.going_ticket_fragment), comeback = confirm.findViewById(R.id.comeback_ticket_fragment);
        assertEquals("قطار رفت", text(going, R.id.text_title));
        assertEquals("352 - چهار تخته", text(going, R.id.text7));
        assertEquals("قطار برگشت", text(comeback, R.id.text_title));
        assertEquals("تهران", text(comeback, R.id.text5));
        assertEquals("353 - شش تخته", text(comeback, R.id.text7));
        assertTrue(text(comeback, R.id.text10).contains(" " + jalali(4).getShDay() + " "));

        // back on the list, the return tab keeps its own filter
        main.onBackPressed();
        // One back press returns from confirmation to the list, and the return tab still holds two
        // rows, so its filter was not reset.
        assertEquals(1, step());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void theFormRefusesTheSameCityAndADayPastTheSaleEndsTheSearchWithTheServersMessage() throws Exception {
        open();
        // Choosing Tehran as origin makes it equal to the default destination, which the search
        // button refuses with a dialog, leaving step() at 0.
        pick_city(R.id.select_city_origin_layer, "تهرا");
        tap(main, R.id.search_button);
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        assertEquals(0, step());

        // Tehran to Mashhad in two months: not yet on sale
        pick_city(R.id.select_city_destination_layer, "مشه");
        // After the destination becomes Mashhad, the calendar moves two months forward and day 15
        // is chosen. That date is always more than thirty days ahead, past the jalali(30) date in
        // the expected message.
        tap(main, R.id.going_date);
        Dialog calendar = ShadowDialog.getLatestDialog();
        tap(calendar.findViewById(R.id.next));
        tap(calendar.findViewById(R.id.next));
        tap(day_cell(calendar, 15));
        tap(main, R.id.search_button);
        View error = page(TrainTicketListFragment.class).findViewById(R.id.layer_error);
        // The server's refusal still moves the flow to the list step and shows the error layer,
        // with the last day on sale formatted Y/m/d from thirty days ahead.
        waitUntil(() -> step() == 1 && error.isShown());
        assertEquals("فروش بلیط قطار فقط تا تاریخ " + new saman.zamani.persiandate.PersianDateFormat("Y/m/d").format(jalali(30))
                + " آغاز شده است", text(page(TrainTicketListFragment.class), R.id.text_error));
        // The refresh indicator must be off once the error shows, so a failed load does not leave
        // the spinner running.
        assertTrue(!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) page(TrainTicketListFragment.class)
                .findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void theDetailsSheetShowsTheTrainAndItsRouteTimeline() throws Exception {
        open();
        search(2);
        // more_info2 on row 1 opens a details sheet as a dialog rather than moving to a new step.
        tap(going().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more_info2));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("فدک شش تخته", text(sheet.findViewById(R.id.text_title)));
        View info = sheet.findViewById(R.id.ticket_fragment);
        assertEquals("فدک", text(info, R.id.text11));
        assertEquals("14:30", text(info, R.id.text6));
        assertEquals("2,980,000 ریال", text(info, R.id.text9));

        // The tabs are custom views with no per-tab id, so the loop finds the route tab by its
        // label text and taps its inner main view.
        ViewGroup tabs = sheet.findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (text(tabs.getChildAt(i), R.id.custom_tab_layout_text1).equals("مسیر حرکت")) {
                tap(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_main));
            }
        }
        RecyclerView stations = sheet.findViewById(R.id.recycler_view1);
        // The station list fills only after its tab is shown. Its first station's 14:30 matches
        // the departure shown in the info view above.
        waitUntil(() -> stations.isShown() && stations.getAdapter().getItemCount() == 8);
        assertEquals("مشهد", row_text(stations, 0, R.id.text1));
        assertEquals("14:30", row_text(stations, 0, R.id.text2));
        assertEquals("شاهرود", row_text(stations, 3, R.id.text1));
        assertEquals("20:00", row_text(stations, 3, R.id.text2));
    }

    @Test
    public void theConfirmedTrainIsReservedForThePassengerAndContactAfterTheTermsAndCaptcha() throws Exception {
        open();
        search(2);
        tapRow(going(), 2);
        // Confirming opens passenger info, whose captcha image loads asynchronously. The typed
        // code is the last one Accounts issued, so the image must arrive before that code is read.
        tap(page(TrainConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(TrainPassengerInfoFragment.class);
        assertEquals(3, step());
        waitUntil(() -> ((android.widget.ImageView) passengers_page.findViewById(R.id.captcha_img)).getDrawable() != null);
        passenger_and_contact("09121112222", "sara@mail.example");
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        // The first register tap is made without the terms checkbox, to show that its dialog
        // blocks the reservation; the second, after ticking it, reaches step 4.
        tap(passengers_page.findViewById(R.id.register_btn));
        assertEquals("قوانین و مقررات را مطالعه و تایید کنید", dialog_message());
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);
        // sent to the railway: the page waits for its answer, and can cancel
        View wait = page(TrainWaitReservationFragment.class);
        // The status text starts empty, so its arrival marks the first answer. While waiting, both
        // the wait layer and the cancel icon are shown.
        waitUntil(() -> text(wait, R.id.show_status).length() > 0);
        assertTrue(wait.findViewById(R.id.wait_layer).isShown());
        assertTrue(wait.findViewById(R.id.close_icon).isShown());
        assertEquals("درخواست رزرو به راه آهن فرستاده شد. در انتظار پاسخ", text(wait, R.id.show_status));
    }

    @Test
    public void theWaitPageShowsTheInvoiceOnceTheRailwayConfirms() throws Exception {
        open();
        // reserve(3, ...) books three days ahead with the discount code entered, then stays on the
        // wait page.
        reserve(3, "09121112222", "sara@mail.example");
        View wait = page(TrainWaitReservationFragment.class);
        // the page asks again after ten seconds
        waitUntil(() -> wait.findViewById(R.id.factor_layer).isShown(), 15_000);
        // Once confirmed, the cancel icon is hidden. The invoice's 3,285,000 is 3,650,000 less ten
        // percent, the 06:10 train's price after the discount code.
        assertEquals("رزرو شما انجام شد. برای خرید بلیط پرداخت کنید", text(wait, R.id.show_status));
        assertTrue(!wait.findViewById(R.id.close_icon).isShown());
        assertEquals("مشهد", text(wait, R.id.text2));
        assertEquals("تهران", text(wait, R.id.text3));
        assertEquals("06:10", text(wait, R.id.text4));
        assertEquals("3,285,000 ریال", text(wait, R.id.text9));
        RecyclerView passengers = wait.findViewById(R.id.recycler_view);
        assertEquals("سارا کریمی", row_text(passengers, 0, R.id.fa_name));
        assertEquals("کد ملی: 0012345679", row_text(passengers, 0, R.id.text3));
        // btn_confirm leads to payment, step 5, whose amount shows the same total without the
        // currency suffix.
        tap(wait.findViewById(R.id.btn_confirm));
        assertEquals(5, step());
        assertEquals("3,285,000", text(page(TrainPaymentFragment.class), R.id.text1));
    }

    @Test
    public void theRailwayRefusesMorePassengersThanTheTrainsFreePlacesAndThePageLeadsBackToTheStart() throws Exception {
        open();
        // Swapping the cities gives Tehran to Mashhad, and the plus in the people dialog adds one
        // adult, making the two passengers the expected refusal needs.
        tap(main, R.id.select_city_swap);
        tap(main, R.id.select_people);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.adult_plus));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_button));
        // The row with one free place can still be picked, because only a zero-capacity row is
        // refused when tapped.
        search(6);
        // Tehran to Mashhad: Sabz's 22:30 train, one place left, for two passengers
        assertEquals("ظرفیت: 1 نفر", row_text(going(), 0, R.id.text4));
        tapRow(going(), 0);
        tap(page(TrainConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(TrainPassengerInfoFragment.class);
        waitUntil(() -> ((android.widget.ImageView) passengers_page.findViewById(R.id.captcha_img)).getDrawable() != null);
        passenger_and_contact("09121112222", "sara@mail.example");
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);

        View wait = page(TrainWaitReservationFragment.class);
        // A refusal shows the confirm button without the invoice layer, and the 15-second limit
        // covers the page's repeated check.
        waitUntil(() -> wait.findViewById(R.id.btn_confirm).isShown(), 15_000);
        assertEquals("ظرفیت قطار برای این تعداد مسافر کافی نیست. رزرو انجام نشد", text(wait, R.id.show_status));
        assertTrue(!wait.findViewById(R.id.factor_layer).isShown());
        // After a refusal, btn_confirm goes back to the search form, step 0, rather than to
        // payment.
        tap(wait.findViewById(R.id.btn_confirm));
        assertEquals(0, step());
    }

    @Test
    public void cancellingTheReservationWhileItWaitsGivesItsPlacesBack() throws Exception {
        open();
        reserve(5, "09121112222", "sara@mail.example");
        View wait = page(TrainWaitReservationFragment.class);
        // The close icon first asks for confirmation. btn_done on that dialog sends the
        // cancellation, after which the flow returns to passenger info, step 3, with a notice.
        tap(wait.findViewById(R.id.close_icon));
        assertEquals("آیا از لغو رزرو اطمینان دارید؟", dialog_message());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        waitUntil(() -> step() == 3);
        assertEquals("رزرو شما لغو شد", dialog_message());

        // a new search finds the train's 40 places free again
        main.onBackPressed();
        // Three back presses in all walk back from passenger info through confirmation and the
        // list to the form, so the search repeats with the same date.
        main.onBackPressed();
        main.onBackPressed();
        tap(main, R.id.search_button);
        waitUntil(() -> going().isShown() && going().getAdapter().getItemCount() > 0);
        // Row 2 is again the 06:10 train, and 40 free places show that the cancelled reservation's
        // places were returned.
        assertEquals("ظرفیت: 40 نفر", row_text(going(), 2, R.id.text4));
    }

    @Test
    public void aGatewayPaymentStaysUnpaidAndCreditPaysTheTicketOnceTheRailwayIssuesIt() throws Exception {
        // The app is started here instead of through open(), so the session can be stored before
        // the trains are opened.
        main = (FragmentActivity) startApp();
        // the session stored as the app stores it after logging in: balance 25,000,000, credit 5,000,000
        log_in("09121234567", "123456");
        open_from_menu();
        reserve(3, "09121234567", "maryam.ahmadi@mail.example");
        View wait = page(TrainWaitReservationFragment.class);
        waitUntil(() -> wait.findViewById(R.id.btn_confirm).isShown(), 15_000);
        tap(wait.findViewById(R.id.btn_confirm));
        View payment = page(TrainPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // Row 2 is the account credit option. Its 30,000,000 is the stored balance of 25,000,000
        // plus the credit of 5,000,000.
        assertEquals("اعتبار حساب:30,000,000 ریال", row_text(banks, 2, R.id.name));

        // the bank's page: the stand-in leaves it unpaid and sends the user back to the app
        tap(banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        // Option 0 with btn1 starts a browser intent instead of paying in the app, and its URL
        // carries a numeric reservation path and the APP marker.
        tap(payment.findViewById(R.id.btn1));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertTrue(browser.getDataString().matches("https://[^/]+/train/payment/mellat/\\d+/APP\\?dev=1"));
        // Reservations.gateway answers the bank page and returns the URL the app is sent back to.
        // onNewIntent is protected in Activity, so reflection is used to deliver it as a reopen
        // from a link.
        String back = Reservations.gateway(browser.getDataString());
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))));
        // The unpaid result must show its dialog and keep the flow on payment, so another option
        // can be tried next.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_message) != null
                && dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        assertEquals(5, step());

        // from credit: paid, the wait page's check gets the ticket issued
        tap(banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        // Paying from credit needs no browser, and the flow jumps to step 7 once the ticket is
        // issued.
        tap(payment.findViewById(R.id.btn1));
        waitUntil(() -> step() == 7);
        View ticket = page(TrainGetTicketFragment.class);
        assertEquals("مشهد", text(ticket, R.id.text5));
        assertEquals("تهران", text(ticket, R.id.text3));
        assertEquals("3,285,000 ریال", text(ticket, R.id.text2));
        assertEquals("سارا کریمی", text(ticket, R.id.text15));
        tap(ticket.findViewById(R.id.btn_get_ticket));
        // The ticket button opens the ticket as a VIEW intent on the server's /ticket/ path.
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertTrue(pdf.getDataString().startsWith(server.baseUrl() + "/ticket/"));
    }

    //---------------------------------------- helpers --------------------------------------------

    /** Starts the app and opens the trains from the main menu. */
    private void open() throws Exception {
        // main must be set before any helper runs, since every helper reads it.
        main = (FragmentActivity) startApp();
        open_from_menu();
    }

    private void open_from_menu() {
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        // Position 6 of the eight-entry menu is the trains entry. The list fragment's presence
        // marks the trains screen as open.
        tapRow(menu, 6);
        waitUntil(() -> page(TrainTicketListFragment.class) != null);
    }

    /** Searches the form's route (Mashhad to Tehran) that many days from today. */
    private void search(int days) {
        // pick_date counts days from today. A search that returns no trains never satisfies the
        // shown, non-empty condition.
        pick_date(main, R.id.going_date, days);
        tap(main, R.id.search_button);
        waitUntil(() -> going().isShown() && going().getAdapter().getItemCount() > 0);
    }

    /**
     * Books the 06:10 train from Mashhad that many days from today for one passenger with that
     * contact and the discount code, and waits on the page that waits for the railway.
     */
    private void reserve(int days, String mobile, String email) {
        search(days);
        // Row 2 is the 06:10 train under the default price order.
        tapRow(going(), 2);
        tap(page(TrainConfirmTicketFragment.class).findViewById(R.id.confirm_button));
        View passengers_page = page(TrainPassengerInfoFragment.class);
        waitUntil(() -> ((android.widget.ImageView) passengers_page.findViewById(R.id.captcha_img)).getDrawable() != null);
        passenger_and_contact(mobile, email);
        ((EditText) passengers_page.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        ((EditText) passengers_page.findViewById(R.id.discount)).setText("SAFAR10");
        ((CheckBox) passengers_page.findViewById(R.id.checkbox1)).setChecked(true);
        // The captcha, the discount code and the terms checkbox are all filled before a single
        // register tap, so the terms dialog never appears on the way to step 4.
        tap(passengers_page.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 4);
    }

    /** The passenger page's passengers (Sara Karimi, then Arash Karimi) and its contact, each in its editor. */
    private void passenger_and_contact(String mobile, String email) {
        View passengers_page = page(TrainPassengerInfoFragment.class);
        RecyclerView passengers = passengers_page.findViewById(R.id.recycler_view);
        ShadowActivity.IntentForResult started;
        // Each passenger row opens its own editor for a result. Row 0 gets one name and national
        // code and every later row a second one, so the number of rows follows the people count
        // chosen on the form.
        for (int i = 0; i < passengers.getAdapter().getItemCount(); i++) {
            tap(passengers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main_layer));
            started = shadowOf(main).getNextStartedActivityForResult();
            // Robolectric records the editor's start without launching it, so it is built from the
            // recorded intent, and return_result passes its result code and intent back to main.
            EditCommonPassengerActivity editor = Robolectric.buildActivity(EditCommonPassengerActivity.class, started.intent).setup().get();
            type(editor, R.id.first_name_fa, i == 0 ? "سارا" : "آرش");
            type(editor, R.id.last_name_fa, "کریمی");
            type(editor, R.id.meli_code, i == 0 ? "0012345679" : "0012345680");
            tap(editor, R.id.btn_edit);
            return_result(started, editor);
        }

        // The contact editor follows the same start, fill and return steps.
        tap(passengers_page.findViewById(R.id.phone_info_area));
        started = shadowOf(main).getNextStartedActivityForResult();
        EditCommonPhoneInfoActivity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, mobile);
        type(contact, R.id.email, email);
        tap(contact, R.id.btn_edit);
        return_result(started, contact);
    }

    /** Opens the station picker at that field of the form, types and takes the one station found. */
    private void pick_city(int field, String typed) {
        tap(main, field);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        TrainCityListActivity picker = Robolectric.buildActivity(TrainCityListActivity.class, started.intent).setup().get();
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        // the whole list first, then the typed text's
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() > 1);
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        // A single remaining row means the typed text matched exactly one station, so row 0 is the
        // one wanted.
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        return_result(started, picker);
    }

    /** Unchecks that rail company in the filter of the list shown. */
    private void uncheck_company(String company) {
        tap(page(TrainTicketListFragment.class).findViewById(R.id.filtering));
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView groups = filter.findViewById(R.id.recycler_view);
        // The filter dialog lists groups, each with its own item list. Every item in any group
        // whose title equals the company is tapped.
        for (int g = 0; g < groups.getAdapter().getItemCount(); g++) {
            RecyclerView items = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.recycler_view);
            for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
                if (row_text(items, i, R.id.show_title).equals(company)) {
                    tap(items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main_layer));
                }
            }
        }
        // The filter changes take effect only through the done button.
        tap(filter.findViewById(R.id.btn_filter_done));
    }

    /** Stores a session of the stand-in as the app stores it after logging in. */
    private void log_in(String mobile, String password) throws Exception {
        // The credentials are posted as JSON straight to the server, skipping the app's login
        // screen. The response's data object supplies the token, user name and the two amounts
        // SaveUser stores.
        java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "/webservice/Authenticate/CreateSession").openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write(("{\"cellphone\":\"" + mobile + "\",\"password\":\"" + password + "\"}").getBytes());
        com.google.gson.JsonObject user = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(request.getInputStream()))
                .getAsJsonObject().getAsJsonObject("data");
        com.selrafen.common_context.models.user.UserInformation.SaveUser(main, user.get("token").getAsString(),
                user.get("user_name").getAsString(), mobile, "", user.get("user_mojodi").getAsLong(), user.get("user_etebar").getAsLong());
    }

    private RecyclerView going() {
        return page(TrainTicketListFragment.class).findViewById(R.id.recycler_view_going);
    }

    /** Hands what the activity the app started returned back to the app. */
    private void return_result(ShadowActivity.IntentForResult started, Activity activity) {
        // The result reaches main as if the started activity had finished, and the looper is idled
        // so the app handles it before the next step.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row_text(RecyclerView list, int position, int id) {
        // Only rows that have been laid out have a view holder, so a position off screen gives a
        // null holder and fails here.
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }
}
