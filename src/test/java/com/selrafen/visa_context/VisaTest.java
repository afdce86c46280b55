/*
 * Drives the visa booking flow end to end under Robolectric against the stub server from
 * ServerTest. Each test enters the visa section from the app's main menu, then walks its pager by
 * tapping rows, filling editor activities and reading texts back. The helpers share the inherited
 * main activity and the pager field that open() sets, so open() must run first in every test.
 * Pages are found as child fragments of the fragment in the main frame, and sheets as the last
 * visible DialogFragment. The pager index marks the step: 1 list, 2 detail, 3 count, 4 applicants,
 * 5 wait, 6 payment, 8 ticket, 9 phone summary, 10 info.
 */
package com.selrafen.visa_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrafen.ServerTest;
import com.selrafen.city_context.view.visa.VisaCountryListActivity;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;
import com.selrafen.visa_context.view._10_reserve.VisaShowInfoFragment;
import com.selrafen.visa_context.view._1_ticket_list.VisaTicketListFragment;
import com.selrafen.visa_context.view._2_detail.VisaDetailFragment;
import com.selrafen.visa_context.view._3_select_price.VisaSelectPriceFragment;
import com.selrafen.visa_context.view._4_passenger_info.VisaPassengerInfoFragment;
import com.selrafen.visa_context.view._5_wait_reservation.VisaWaitReservationFragment;
import com.selrafen.visa_context.view._6_payment.VisaPaymentFragment;
import com.selrafen.visa_context.view._8_get_ticket.VisaGetTicketFragment;
import com.selrafen.visa_context.view._9_reserve_type.VisaSupportTellFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import stubs.server.Accounts;
import stubs.server.Reservations;

/**
 * A tall screen lays out more rows, and findViewHolderForAdapterPosition returns null for rows
 * that are not laid out, so the helpers that read every row rely on this height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class VisaTest extends ServerTest {

    /**
     * The visa section's ViewPager, set by open(); its current item tells which step of the flow
     * is showing, and most waits poll it.
     */
    private ViewPager pager;

    /** From the app's start, the main menu's "ویزا": the search page with its category tree loaded. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        // Waiting for all eight menu rows makes sure row 7, the visa entry tapped next, has been
        // bound.
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 7);
        pager = main.findViewById(R.id.view_pager);
        // The category list is looked up again on each poll because it exists only once the visa
        // fragment's views are attached; its two top rows mean the tree has loaded.
        waitUntil(() -> list(R.id.recycler_view_category) != null && list(R.id.recycler_view_category).getAdapter().getItemCount() == 2);
    }

    /**
     * The fragment in the main frame is the root under which page() and sheet() search for the
     * visa pages and sheets.
     */
    private Fragment visa() {
        return main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
    }

    /** The view of parent's child fragment of that class. */
    private static View page(Fragment parent, Class<? extends Fragment> child) {
        // The first attached child of the class wins; null comes back when none is attached.
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (child.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    /** The list page's visas. */
    private RecyclerView tickets() {
        // Several pages hold a list with the id recycler_view, so the search stays inside the list
        // page's view rather than taking the first match in main.
        return page(VisaTicketListFragment.class).findViewById(R.id.recycler_view);
    }

    /** The sheet shown last (filter, sort, quick look, package), its view. */
    private View sheet() {
        // A condition that already holds is used here, as after many clicks below, to let posted
        // UI work such as showing the sheet run before views are read.
        waitUntil(() -> true);
        return sheet(visa()).getView();
    }

    /**
     * Depth-first: a sheet shown from inside another sheet, such as the comments tab of the
     * more-detail sheet, is found too.
     */
    private static Fragment sheet(Fragment parent) {
        Fragment shown = null;
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            Fragment inner = sheet(child);
            // A visible dialog found deeper wins over its parent, and a later child replaces an
            // earlier one; a child with no dialog keeps the previous result.
            shown = inner != null ? inner : child instanceof DialogFragment && child.isVisible() ? child : shown;
        }
        return shown;
    }

    /** The titles of the list's cards, in order. */
    private String titles() {
        // Each card must be laid out to be read; two cards give their titles joined as "first,
        // second".
        RecyclerView list = tickets();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.text7));
        }
        return titles.toString();
    }

    /** Ticks or unticks the filter sheet's option of that title and applies the filter. */
    private void filter(String option) {
        // The filter sheet shows groups of options, each group holding its own nested list of
        // checkbox rows.
        main.findViewById(R.id.filtering).performClick();
        View filters = sheet();
        RecyclerView groups = filters.findViewById(R.id.recycler_view);
        for (int g = 0; g < groups.getAdapter().getItemCount(); g++) {
            RecyclerView children = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.recycler_view);
            for (int c = 0; c < children.getAdapter().getItemCount(); c++) {
                View row = children.findViewHolderForAdapterPosition(c).itemView;
                // A match toggles its checkbox, so calling filter twice with one title restores
                // the list, as the first test checks.
                if (text(row, R.id.show_title).equals(option)) {
                    row.findViewById(R.id.checkbox_filter_children).performClick();
                }
            }
        }
        // The choice is only applied by the done button; the list is read after the settling wait.
        filters.findViewById(R.id.btn_filter_done).performClick();
        waitUntil(() -> true);
    }

    /** From the open search page: the category tree's continent and country, the list's visa, the detail's package. */
    private void choose(int continent, int country, int visa, int pack) {
        // The country index is read from the category list as it stands after the continent tap.
        tapRow(list(R.id.recycler_view_category), continent);
        tapRow(list(R.id.recycler_view_category), country);
        waitUntil(() -> pager.getCurrentItem() == 1 && tickets().isShown());
        tapRow(tickets(), visa);
        View detail = page(VisaDetailFragment.class);
        waitUntil(() -> detail.findViewById(R.id.show_info_layer).isShown());
        tapRow(detail.findViewById(R.id.recycler_view), pack);
        // The package row opens a sheet whose select button moves the pager to step 3, the count
        // page.
        sheet().findViewById(R.id.selected).performClick();
        waitUntil(() -> pager.getCurrentItem() == 3);
    }

    /** On the count page: that many people of the row (layer_adult, ...), then the confirm button. */
    private void count(int layer, int people) {
        View prices = page(VisaSelectPriceFragment.class);
        // The row opens a sheet whose row position is the head count: with five free places the
        // sheet has six rows, so tapping row 1 picks one person.
        prices.findViewById(layer).performClick();
        tapRow(sheet().findViewById(R.id.recycler_view), people);
        prices.findViewById(R.id.confirm_button).performClick();
        waitUntil(() -> pager.getCurrentItem() == 4);
    }

    /** Fills the applicant at that row of the passenger page in the editor the row opens. */
    private void applicant(int position, String first_fa, String last_fa, String first_en, String last_en, String code) {
        RecyclerView rows = page(VisaPassengerInfoFragment.class).findViewById(R.id.recycler_view);
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        // no notice of the flights' infants on an applicant's row
        assertFalse(row.findViewById(R.id.title_desc).isShown());
        row.findViewById(R.id.main_layer).performClick();
        // Robolectric only records the started intent, so the editor is built from it here and its
        // result is handed back by give_back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(EditCommonPassengerActivity.class, started.intent).setup().get();
        type(editor, R.id.first_name_fa, first_fa);
        type(editor, R.id.last_name_fa, last_fa);
        type(editor, R.id.first_name_en, first_en);
        type(editor, R.id.last_name_en, last_en);
        type(editor, R.id.meli_code, code);
        editor.findViewById(R.id.btn_edit).performClick();
        // Without returning the result, the passenger page would never receive the applicant's
        // data.
        give_back(started, editor);
    }

    /** The contact, the captcha, the discount code and the terms accepted; then the register button. */
    private void submit(String captcha, String discount) {
        View form = page(VisaPassengerInfoFragment.class);
        form.findViewById(R.id.phone_info_area).performClick();
        // The contact editor is driven like the applicant editor: built from the recorded intent,
        // filled, saved and its result returned to main.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, "09121234567");
        type(contact, R.id.email, "maryam.ahmadi@mail.example");
        contact.findViewById(R.id.btn_edit).performClick();
        give_back(started, contact);
        ((EditText) form.findViewById(R.id.captcha)).setText(captcha);
        ((EditText) form.findViewById(R.id.discount)).setText(discount);
        ((CheckBox) form.findViewById(R.id.checkbox1)).setChecked(true);
        form.findViewById(R.id.register_btn).performClick();
        // The register click sends a request, so callers wait afterwards for the page or dialog
        // that answers it.
        waitUntil(() -> true);
    }

    /** The code of the captcha the passenger page shows (both its requests answered). */
    private static String captcha() {
        // The stub server records the code of each captcha it serves; null means none was served
        // yet.
        waitUntil(() -> Accounts.last_captcha_code() != null);
        // This condition never holds, so the wait runs its full 500 ms, leaving the page's second
        // captcha request time to finish before the last code is read.
        waitUntil(() -> false, 500);
        return Accounts.last_captcha_code();
    }

    /** Pays with the payment page's bank row at that position. */
    private void pay(int bank) {
        View payment = page(VisaPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // The bank is picked by clicking the row's inner layer rather than the row itself.
        banks.findViewHolderForAdapterPosition(bank).itemView.findViewById(R.id.main_layer).performClick();
        payment.findViewById(R.id.btn1).performClick();
        waitUntil(() -> true);
    }

    private void give_back(ShadowActivity.IntentForResult started, Activity activity) {
        // Gives main the editor's result code and data as the system would on finishing, then lets
        // the page handle them.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        waitUntil(() -> true);
    }

    /** Logs the seed's first user in, as the app stores a session. */
    private void log_in() throws Exception {
        // The session is created straight at the stub server, not through the login screens.
        HttpURLConnection request = (HttpURLConnection) new URL(server.baseUrl() + "/webservice/Authenticate/CreateSession").openConnection();
        request.setDoOutput(true);
        request.getOutputStream().write("{\"cellphone\":\"09121234567\",\"password\":\"123456\"}".getBytes());
        // The token, name and balances come from the response's data object.
        JsonObject user = new JsonParser().parse(new InputStreamReader(request.getInputStream())).getAsJsonObject().getAsJsonObject("data");
        // Stored with the same phone number the contact editor types, so later requests run as
        // this user and getCredit reads the stored balance.
        UserInformation.SaveUser(main, user.get("token").getAsString(), user.get("user_name").getAsString(), "09121234567", "",
                user.get("user_mojodi").getAsLong(), user.get("user_etebar").getAsLong());
    }

    @Test
    public void aCountryOfTheCategoryTreeListsItsVisasToFilterSortAndLookInto() throws Exception {
        open();
        // Tapping the first category expands it, leaving three rows in the tree.
        tapRow(list(R.id.recycler_view_category), 0);
        assertEquals(3, list(R.id.recycler_view_category).getAdapter().getItemCount());
        // Row 0 of the expanded tree opens the list of visas for that choice on page 1.
        tapRow(list(R.id.recycler_view_category), 0);
        waitUntil(() -> pager.getCurrentItem() == 1 && tickets().isShown());
        assertEquals("ویزای توریستی دبی, ویزای تجاری امارات", titles());
        View card = tickets().findViewHolderForAdapterPosition(1).itemView;
        assertEquals("آژانس گردشگری پارسه", text(card, R.id.text1));
        assertEquals("امارات متحده عربی", text(card, R.id.text3));

        main.findViewById(R.id.sorting).performClick();
        // The second sort option reverses the two cards' order.
        tapRow(sheet().findViewById(R.id.recycler_view), 1);
        assertEquals("ویزای تجاری امارات, ویزای توریستی دبی", titles());

        // a goal unticked and ticked again brings its packages back
        filter("توریستی");
        assertEquals("ویزای تجاری امارات", titles());
        filter("توریستی");
        assertEquals("ویزای تجاری امارات, ویزای توریستی دبی", titles());
        // Picking one agency's option leaves only the card still listed.
        filter("آژانس مسافرتی آسمان سیر");
        assertEquals("ویزای تجاری امارات", titles());

        // The card's more-info button opens a quick-look sheet listing the visa's packages without
        // leaving the list.
        tickets().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_info).performClick();
        View look = sheet();
        assertEquals("ویزای تجاری امارات", text(look, R.id.text_title));
        RecyclerView packages = look.findViewById(R.id.recycler_view);
        assertEquals(2, packages.getAdapter().getItemCount());
        assertEquals("تجاری", text(packages.findViewHolderForAdapterPosition(0).itemView, R.id.text5));
        assertEquals("49,000,000 ریال", text(packages.findViewHolderForAdapterPosition(0).itemView, R.id.text2));
        // Selecting from the quick look jumps straight to the detail page, step 2.
        look.findViewById(R.id.selected).performClick();
        waitUntil(() -> pager.getCurrentItem() == 2 && page(VisaDetailFragment.class).findViewById(R.id.show_info_layer).isShown());
        assertEquals("ویزای تجاری امارات", text(page(VisaDetailFragment.class), R.id.text3));
    }

    @Test
    public void theDestinationPickedFromTheCountryListIsSearched() throws Exception {
        open();
        // The second tab holds the destination search instead of the category tree.
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.select_destination_layer).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(VisaCountryListActivity.class, asked).setup().get();
        RecyclerView countries = picker.findViewById(R.id.recyclerView_city);
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText("تایلند");
        waitUntil(() -> countries.isShown() && countries.getAdapter().getItemCount() == 1);
        tapRow(countries, 0);
        // The picker's result is fed back by hand, as Robolectric does not deliver it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("تایلند", text(main.getWindow().getDecorView(), R.id.destination_name));
        main.findViewById(R.id.search_button).performClick();
        waitUntil(() -> pager.getCurrentItem() == 1 && tickets().isShown());
        assertEquals("ویزای تایلند", titles());
    }

    @Test
    public void aVisaShowsItsAgencyCommentsAndPackagesAndOneNotBookedOnlineItsPhone() throws Exception {
        open();
        // Second category, then the first row of the expanded tree.
        tapRow(list(R.id.recycler_view_category), 1);
        tapRow(list(R.id.recycler_view_category), 0);
        waitUntil(() -> pager.getCurrentItem() == 1 && tickets().isShown());
        tapRow(tickets(), 0);
        View detail = page(VisaDetailFragment.class);
        waitUntil(() -> detail.findViewById(R.id.show_info_layer).isShown());
        assertEquals("ویزای شینگن آلمان", text(detail, R.id.text3));
        assertEquals("آژانس گردشگری پارسه", text(detail, R.id.text1));
        assertEquals("آلمان", text(detail, R.id.text6));
        assertEquals("110,000,000", text(detail, R.id.text7));
        detail.findViewById(R.id.image4).performClick();
        // The image opens a view intent whose data is the image's address on the stub server.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/images/visa_3301.png"));

        // Tapping the agency name opens the agency's sheet, which is closed before the next sheet
        // is opened.
        detail.findViewById(R.id.text1).performClick();
        waitUntil(() -> text(sheet(), R.id.text_title).equals("آژانس گردشگری پارسه"));
        sheet().findViewById(R.id.close_icon).performClick();

        detail.findViewById(R.id.more_detail).performClick();
        ViewGroup tabs = sheet().findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        // The second tab of the more-detail sheet holds the comments page, a child of that sheet.
        tabs.getChildAt(1).findViewById(R.id.custom_tab_layout_main).performClick();
        // The comments page is searched inside the sheet, not the visa fragment, because it is the
        // sheet's child.
        View comments_page = page(sheet(visa()), ShowCommentFragment.class);
        waitUntil(() -> comments_page.isShown());
        assertEquals("2 دیدگاه", text(comments_page, R.id.text1));
        RecyclerView comments = comments_page.findViewById(R.id.recycler_view);
        assertEquals("ویزای من بیست روزه صادر شد", text(comments.findViewHolderForAdapterPosition(1).itemView, R.id.text1));
        sheet().findViewById(R.id.close_icon).performClick();

        tapRow(detail.findViewById(R.id.recycler_view), 0);
        View pack = sheet();
        assertEquals("ویزای شینگن ۳۰ روزه", text(pack, R.id.text_title));
        assertEquals("زمان تحویل ویزا : 21", text(pack, R.id.text15));
        assertEquals("بزرگسال : 110,000,000 ریال", text(pack, R.id.text3));
        assertEquals(2, ((RecyclerView) pack.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // This package is not booked online, so selecting it goes to the info page, step 10,
        // instead of the count page.
        pack.findViewById(R.id.selected).performClick();
        waitUntil(() -> pager.getCurrentItem() == 10);
        View info = page(VisaShowInfoFragment.class);
        assertEquals("ویزای شینگن ۳۰ روزه", text(info, R.id.text1));
        info.findViewById(R.id.text3).performClick();
        // The phone text starts a tel: intent.
        assertEquals("tel:02188001234", shadowOf(main).getNextStartedActivity().getDataString());
        info.findViewById(R.id.close_icon).performClick();
        // Closing the info page returns to the detail page.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aVisaPaidAtOnceFromCreditReachesItsPageAndTheBankLeavesItUnpaid() throws Exception {
        open();
        log_in();
        // The stored balance before booking, to compare once the visa is paid.
        long credit = UserInformation.getCredit(main);
        choose(0, 0, 0, 0);
        View prices = page(VisaSelectPriceFragment.class);
        prices.findViewById(R.id.layer_adult).performClick();
        // the five free places can all be taken
        assertEquals(6, ((RecyclerView) sheet().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        sheet().findViewById(R.id.close_icon).performClick();
        count(R.id.layer_adult, 1);
        applicant(0, "مریم", "احمدی", "Maryam", "Ahmadi", "0012345678");
        submit(captcha(), "SAFAR10");
        waitUntil(() -> pager.getCurrentItem() == 6);
        View payment = page(VisaPaymentFragment.class);
        assertEquals("12,150,000", text(payment, R.id.text1));

        // Bank row 0 sends the payment to a gateway, which opens in the browser as an intent.
        pay(0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        // The stub builds the link the gateway sends back for that URL.
        String back = Reservations.gateway(browser.getDataString());
        // onNewIntent is protected, so reflection delivers the link as the app receiving it back
        // from the browser would.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))));
        waitUntil(() -> dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        // A failed payment keeps the flow on the payment page so another bank can be tried.
        assertEquals(6, pager.getCurrentItem());

        // Bank row 2 pays at once, reaching the ticket page without a gateway.
        pay(2);
        waitUntil(() -> pager.getCurrentItem() == 8);
        View visa = page(VisaGetTicketFragment.class);
        assertEquals("ویزای توریستی دبی", text(visa, R.id.text5));
        assertEquals("امارات متحده عربی", text(visa, R.id.text3));
        assertEquals("مریم احمدی", text(visa, R.id.text15));
        assertEquals("12,150,000 ریال", text(visa, R.id.text2));
        // The credit drops by exactly the amount shown on the payment page.
        assertEquals(credit - 12_150_000, UserInformation.getCredit(main));
        visa.findViewById(R.id.btn_get_ticket).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/ticket/"));
    }

    @Test
    public void anApplicationWaitsForTheAgencyThenIsPaidAndWaitedFor() throws Exception {
        open();
        log_in();
        long credit = UserInformation.getCredit(main);
        // The third country's visa needs the agency's approval, so registering leads to the wait
        // page, step 5.
        choose(0, 2, 0, 0);
        count(R.id.layer_adult, 2);
        applicant(0, "مریم", "احمدی", "Maryam", "Ahmadi", "0012345678");
        applicant(1, "علی", "احمدی", "Ali", "Ahmadi", "0012345679");
        submit(captcha(), "");
        waitUntil(() -> pager.getCurrentItem() == 5);
        View wait = page(VisaWaitReservationFragment.class);
        waitUntil(() -> text(wait, R.id.show_status).length() > 0);
        assertEquals("درخواست شما در انتظار تایید آژانس است", text(wait, R.id.show_status));
        assertTrue(wait.findViewById(R.id.wait_layer).isShown());
        // the agency answers; the app asks again ten seconds later
        waitUntil(() -> wait.findViewById(R.id.factor_layer).isShown(), 15_000);
        assertEquals("ویزای زیارتی عراق", text(wait, R.id.text1));
        assertEquals("مدارک شما پذیرفته شد؛ ویزا سه روز کاری پس از پرداخت صادر می شود", text(wait, R.id.change_description));
        assertEquals("9,000,000 ریال", text(wait, R.id.text9));
        // One row for each of the two applicants.
        assertEquals(2, ((RecyclerView) wait.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Confirming the accepted application goes on to payment, step 6.
        wait.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> pager.getCurrentItem() == 6);

        pay(2);
        waitUntil(() -> pager.getCurrentItem() == 8);
        assertEquals("ویزای زیارتی عراق", text(page(VisaGetTicketFragment.class), R.id.text5));
        assertEquals(credit - 9_000_000, UserInformation.getCredit(main));
    }

    @Test
    public void theApplicationFormRefusesShortNamesAWrongCaptchaAndAnUnknownCodeAndAWaitingOneIsCancelled() throws Exception {
        // No log_in here; the form is checked without a session.
        open();
        choose(0, 2, 0, 0);
        count(R.id.layer_adult, 1);
        // A two-letter first name is refused on the device, so the dialog is read at once with no
        // wait for a request.
        applicant(0, "مه", "رضایی", "Mah", "Rezaei", "0012345670");
        submit(captcha(), "");
        assertEquals("اطلاعات مسافران را به طور کامل وارد کنید", dialog_message());
        applicant(0, "مهسا", "رضایی", "Mahsa", "Rezaei", "0012345670");
        // A code that is not the served captcha is refused by the server.
        submit("1234", "");
        waitUntil(() -> dialog_message().equals("کد امنیتی اشتباه است"));
        // A fresh captcha is read each time because each register attempt is sent with a new one.
        submit(captcha(), "NOPE");
        waitUntil(() -> dialog_message().equals("کد تخفیف معتبر نیست"));
        // None of the refusals leave the applicants page.
        assertEquals(4, pager.getCurrentItem());

        submit(captcha(), "");
        waitUntil(() -> pager.getCurrentItem() == 5);
        // Closing the wait page asks for confirmation in a dialog before the application is
        // cancelled.
        page(VisaWaitReservationFragment.class).findViewById(R.id.close_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        // A cancelled application returns to the applicants page with a notice.
        waitUntil(() -> pager.getCurrentItem() == 4 && dialog_message().equals("درخواست شما لغو شد"));
    }

    @Test
    public void anApplicationTheAgencyTakesByPhoneShowsItsSummary() throws Exception {
        open();
        // The second visa of the first country is taken by phone, so registering leads to the
        // summary page, step 9.
        choose(0, 0, 1, 0);
        count(R.id.layer_adult, 1);
        applicant(0, "مریم", "احمدی", "Maryam", "Ahmadi", "0012345678");
        submit(captcha(), "");
        waitUntil(() -> pager.getCurrentItem() == 9);
        View summary = page(VisaSupportTellFragment.class);
        assertEquals("امارات متحده عربی", text(summary, R.id.text5));
        assertEquals("تجاری", text(summary, R.id.text3));
        assertEquals("مریم احمدی", text(summary, R.id.text15));
        assertEquals("49,000,000 ریال", text(summary, R.id.text2));
        assertEquals("60 روز", text(summary, R.id.text12));
        summary.findViewById(R.id.close_icon).performClick();
        // Closing the summary returns to the list page, not the detail page.
        assertEquals(1, pager.getCurrentItem());
    }
}
