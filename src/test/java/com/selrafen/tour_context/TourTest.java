/*
 * Drives the app's tour booking screens end to end under Robolectric, tapping views and checking
 * the texts the ServerTest server's data produces. Each test starts with open(), which launches
 * the app, optionally logs in through the drawer, and enters the tour menu. From there it walks
 * the steps of the tour pager: search form, result list, detail, price, passengers, waiting,
 * payment and ticket, each found by page() through its index in PAGES. Activities started for a
 * result, such as the place picker and the passenger and contact editors, are built separately
 * from the recorded intent, and their result is handed back to main by hand. Sheets are read
 * through ShadowDialog.getLatestDialog() right after the tap that opens them, because a sheet
 * opened later would be returned instead.
 */
package com.selrafen.tour_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.city_country.CityCountryListActivity;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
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

/** The tour booking, from the main menu's entry, against the stand-in's tours. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class TourTest extends ServerTest {

    @Test
    public void aCategorySearchesItsPlacesAndNothingFoundOffersANewSearchOrATourRequest() throws Exception {
        open(false);
        // Turkey, the tours from Tehran: not the one from Mashhad
        category("تورهای خارجی", "ترکیه");
        // Tapping the first page's area header searches the chosen category's places and moves the
        // pager to the result list on page 1.
        tap(page(0).findViewById(R.id.area_header));
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() == 2);
        assertEquals("تور استانبول زمینی", text(list(), 0, R.id.text7));
        assertEquals("تهران", text(list(), 1, R.id.text3));

        // the list's category sheet: the Emirates has no tour
        tap(page(1).findViewById(R.id.category));
        // The category sheet is a dialog, so its list is found on the latest dialog rather than on
        // the page.
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view_category);
        // Row 1 opens the next level; waiting for that level's row 2 makes sure its rows are laid
        // out before row() scans them by name.
        item(sheet, 1);
        tapRow(sheet, 1);
        item(sheet, 2);
        tapRow(sheet, row(sheet, R.id.text1, "امارات"));
        waitUntil(() -> page(1).findViewById(R.id.layer_error).isShown());
        assertEquals("توری با مشخصات مورد نظرتان پیدا نشد.", text(page(1), R.id.text_error));
        // The request-tour action replaces the main content, so the header is looked up from the
        // activity's content view with the app module's ids.
        tap(page(1).findViewById(R.id.error_request_tour));
        assertEquals("درخواست تور", text(main.findViewById(android.R.id.content), com.tourgardan.android.R.id.header_title));
    }

    @Test
    public void theSearchFormFindsToursBetweenItsPlacesSwapsAndClearsThemAndRefusesTheSamePlace() throws Exception {
        open(false);
        tap(page(0).findViewById(R.id.tab2));
        // The same city is given as both origin and destination so that the search button's check
        // refuses it with a dialog.
        pick(R.id.select_city_origin_layer, "تهران");
        pick(R.id.select_city_destination_layer, "تهران");
        tap(page(0).findViewById(R.id.search_button));
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        pick(R.id.select_city_destination_layer, "کیش");
        tap(page(0).findViewById(R.id.search_button));
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() == 1);
        assertEquals("تور کیش با قطار و کشتی", text(list(), 0, R.id.text7));

        // Back leaves the result list for the search form, where the swap button is tapped.
        main.onBackPressed();
        tap(page(0).findViewById(R.id.select_city_swap));
        assertEquals("کیش", text(page(0), R.id.select_city_origin));
        assertEquals("تهران", text(page(0), R.id.select_city_destination));
        tap(page(0).findViewById(R.id.search_button));
        waitUntil(() -> page(1).findViewById(R.id.layer_error).isShown());
        // nothing from Kish to Tehran: a new search, back on the form
        tap(page(1).findViewById(R.id.error_try_search));
        // The new-search action of the empty result returns the pager to step 0, the search form.
        assertEquals(0, step());
        // The trash icon resets the origin to its default label, so the next search runs with only
        // a destination.
        tap(page(0).findViewById(R.id.select_city_origin_trash));
        assertEquals("همه", text(page(0), R.id.select_city_origin));
        pick(R.id.select_city_destination_layer, "مشهد");
        tap(page(0).findViewById(R.id.search_button));
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() == 1);
        assertEquals("تور مشهد با قطار", text(list(), 0, R.id.text7));
    }

    @Test
    public void aBannersDatesFindThePackagesLeavingInThem() throws Exception {
        main = (FragmentActivity) startApp();
        RecyclerView banners = main.findViewById(com.tourgardan.android.R.id.custom_banner).findViewById(com.tourgardan.android.R.id.recycler_view_banner);
        // The banner list fills asynchronously, so the test waits for all three banners before
        // tapping the second one (position 1).
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 3);
        // "تور کیش از تهران": 7 to 10 days from today, when only the 4-day package leaves
        tap(item(banners, 1).findViewById(com.tourgardan.android.R.id.main_layer));
        waitUntil(() -> step() == 1 && list().isShown() && list().getAdapter().getItemCount() == 1);
        tour("تور کیش با قطار و کشتی");
        // The detail page's package list holds one row, the single package leaving within the
        // banner's dates.
        assertEquals(1, ((RecyclerView) page(2).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theListFiltersAndSortsItsToursAndTheirPackagesAndQuickLooksAtOne() throws Exception {
        open(false);
        category("تورهای خارجی", "ترکیه", "استانبول");
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() == 2);
        // cheapest first: Mashhad's, then Tehran's
        assertEquals("تور استانبول از مشهد", text(list(), 0, R.id.text7));
        // Sort option 1 reverses the cheapest-first order, bringing the Tehran tour to the top.
        sort(1);
        assertEquals("تور استانبول زمینی", text(list(), 0, R.id.text7));

        // filter() toggles an option, so this call removes the matching tours and the second call
        // with the same title restores them.
        filter("3 ستاره");
        assertEquals(1, list().getAdapter().getItemCount());
        // The quick look also loses the filtered package, leaving one of the tour's two.
        assertEquals(1, quick_look_packages(0));
        filter("3 ستاره");
        assertEquals(2, list().getAdapter().getItemCount());
        // the package filtered out is back
        assertEquals(2, quick_look_packages(0));
        filter("مشهد");
        assertEquals(1, list().getAdapter().getItemCount());
        // Unchecking this option leaves no tour at all; the next call restores it so the list is
        // full again for the quick look below.
        filter("خارجی");
        assertEquals(0, list().getAdapter().getItemCount());
        filter("خارجی");

        // the quick look's info, its selection, and the agency's phone on the card
        RecyclerView row = list();
        // The list is held in row so the same RecyclerView is used after the quick look's
        // selection and the back press.
        tap(item(row, 0).findViewById(R.id.more_info));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tab(sheet, "اطلاعات تور");
        assertEquals(4, pager_list(sheet).getAdapter().getItemCount());
        // Selecting from the quick look opens that tour's detail as step 2 without going through
        // the list row.
        tap(sheet.findViewById(R.id.selected));
        waitUntil(() -> step() == 2 && page(2).findViewById(R.id.show_info_layer).isShown());
        main.onBackPressed();
        tap(item(row, 0).findViewById(R.id.text6));
        // The agency phone on the card starts a dial intent whose data is a tel: URI.
        assertEquals("tel:02188001234", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTourShowsItsGalleryAgencyPackagesShareAndInfoSheet() throws Exception {
        open(false);
        category("تورهای داخلی", "کیش");
        tour("تور کیش با قطار و کشتی");
        View detail = page(2);
        // The gallery slider's list shows three images for this tour.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.banner_slider).findViewById(R.id.recycler_date_list)).getAdapter().getItemCount());
        assertEquals("آژانس مسافرتی کیش گشت", text(detail, R.id.text1));
        assertEquals(" / 3 شب", text(detail, R.id.text4));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tap(detail.findViewById(R.id.image3));
        // The share button starts a chooser; the share intent itself travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("تور کیش با قطار و کشتی\n"));
        tap(detail.findViewById(R.id.text1));
        // The agency sheet fills its title after a request, so the test waits for the text rather
        // than reading it at once.
        View agency = ShadowDialog.getLatestDialog().findViewById(R.id.text_title);
        waitUntil(() -> ((TextView) agency).getText().toString().equals("آژانس مسافرتی کیش گشت"));
        // The agency sheet is dismissed before the info sheet opens, so the next latest dialog is
        // the info sheet.
        ShadowDialog.getLatestDialog().dismiss();

        tap(detail.findViewById(R.id.more_detail));
        Dialog info = ShadowDialog.getLatestDialog();
        // shown() reads the page the info sheet's pager currently shows, which is its first tab
        // right after opening.
        assertEquals("نوع تور : داخلی", text(shown(info), R.id.text1));
        assertEquals("مقصد : کیش، ایران", text(shown(info), R.id.text3));
        tab(info, "شرایط و ضوابط");
        assertEquals(2, pager_list(info).getAdapter().getItemCount());
        tab(info, "مدارک مورد نیاز");
        assertEquals(2, pager_list(info).getAdapter().getItemCount());
        tab(info, "موارد تحت پوشش");
        assertEquals(4, pager_list(info).getAdapter().getItemCount());
        tab(info, "گالری تصاویر");
        assertEquals(3, pager_list(info).getAdapter().getItemCount());
        // the route map does not render here; its cities reach it
        java.util.List<?> route = ReflectionHelpers.getStaticField(com.selrafen.tour_context.view._2_detail.tour_info.show_map.TourShowMapFragment.class, "this_tour_cities_connect");
        assertEquals(3, route.size());
        tab(info, "دیدگاه ها");
        assertEquals("3 دیدگاه", text(shown(info), R.id.text1));
    }

    @Test
    public void aPackageShowsItsPricesDetailLegsAndProgramAndOneNotSoldOnlineGivesANumberToCall() throws Exception {
        open(false);
        category("تورهای داخلی", "کیش");
        tour("تور کیش با قطار و کشتی");
        tap(item(page(2).findViewById(R.id.recycler_view), 0).findViewById(R.id.main_layer));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The package sheet opens on its price tab; prices keeps that list and is reused after the
        // other tabs are visited.
        RecyclerView prices = pager_list(sheet);
        assertEquals(2, prices.getAdapter().getItemCount());
        // A package sold online labels its price option with the booking action; the Antalya
        // package below shows a contact label instead.
        assertEquals("مشاهده و رزرو", text(prices, 0, R.id.text2));
        tab(sheet, "اطلاعات");
        assertEquals("مدت : 4 روز 3 شب", text(shown(sheet), R.id.text4));
        tab(sheet, "حمل و نقل");
        assertEquals(4, pager_list(sheet).getAdapter().getItemCount());
        tab(sheet, "برنامه سفر");
        // start, two legs there, Kish, its hotel, two services, the visit, two legs back, end
        assertEquals(11, pager_list(sheet).getAdapter().getItemCount());
        // Returning to the price tab brings its page back, so the prices list kept above is laid
        // out again before row 1 is tapped.
        tab(sheet, "قیمت");
        tap(item(prices, 1).findViewById(R.id.main_layer));
        // The second price option leads to step 3, the price page, whose hotel list names the
        // package's hotel.
        assertEquals(3, step());
        assertEquals("هتل شایان", text(page(3).findViewById(R.id.recycler_hotel_list), 0, R.id.text1));

        // Antalya's second package is sold by the agency only
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        category("تورهای خارجی", "ترکیه", "آنتالیا");
        tour("تور آنتالیا");
        tap(item(page(2).findViewById(R.id.recycler_view), 1).findViewById(R.id.main_layer));
        prices = pager_list(ShadowDialog.getLatestDialog());
        assertEquals("اطلاعات تماس", text(prices, 0, R.id.text2));
        tap(item(prices, 0).findViewById(R.id.main_layer));
        // An option the agency sells by phone only goes to step 10, the info page with the package
        // code and the agency's number.
        assertEquals(10, step());
        assertEquals("TG-103", text(page(10), R.id.text4));
        tap(page(10).findViewById(R.id.text3));
        assertEquals("tel:02188001234", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPackagePaidAtOnceFromCreditIsBookedWithItsServiceAndReachesTheTicket() throws Exception {
        // Logged in, so the payment page offers the account's credit as an option.
        open(true);
        category("تورهای داخلی", "کیش");
        tour("تور کیش با قطار و کشتی");
        choose_package(0, 0);
        // the single room's last free unit can be chosen
        units(1, 1);
        assertEquals("14,000,000 ریال", text(page(3), R.id.sum_price));
        tap(page(3).findViewById(R.id.confirm_button));
        passengers(1);
        RecyclerView services = page(4).findViewById(R.id.recycler_view_service);
        // The first extra service is selected and its sheet confirmed; it adds 400,000, making the
        // total 14,400,000 on the payment page.
        tap(item(services, 0).findViewById(R.id.main_layer));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        book();
        waitUntil(() -> step() == 6);
        assertEquals("14,400,000", text(page(6), R.id.text1));
        // The credit is read before paying so that the deduction can be checked exactly below.
        long credit = UserInformation.getCredit(main);
        pay_from_credit();
        waitUntil(() -> step() == 8);
        View ticket = page(8);
        assertEquals("کیش", text(ticket, R.id.text3));
        assertEquals("14,400,000 ریال", text(ticket, R.id.text2));
        assertEquals("سارا کریمی", text(ticket, R.id.text15));
        // Paying from credit deducts the whole total: credit minus 14,400,000.
        assertEquals(credit - 14_400_000L, UserInformation.getCredit(main));
        tap(ticket.findViewById(R.id.btn_get_ticket));
        // The ticket button opens a browser on the server's ticket address, checked against the
        // base URL.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/ticket/"));

        // a second booking's payment page offers the credit left
        tap(ticket.findViewById(R.id.close_icon));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        category("تورهای داخلی", "کیش");
        tour("تور کیش با قطار و کشتی");
        choose_package(0, 1);
        units(0, 1);
        tap(page(3).findViewById(R.id.confirm_button));
        passengers(2);
        book();
        waitUntil(() -> step() == 6);
        // Row 2 of the payment list is the credit option, labelled with the credit left after the
        // first booking, formatted by PublicFunction.formatPrice.
        assertEquals("اعتبار حساب:" + PublicFunction.formatPrice(credit - 14_400_000L) + " ریال",
                text(page(6).findViewById(R.id.recycler_view), 2, R.id.name));
    }

    @Test
    public void aReservationTheAgencyConfirmsIsPaidAndWaitedForUntilItsTicket() throws Exception {
        open(true);
        category("تورهای خارجی", "ترکیه", "استانبول");
        tour("تور استانبول زمینی");
        reserve_single_room();
        // The waiting page's status arrives after a request, so the wait also requires a non-empty
        // status text.
        waitUntil(() -> step() == 5 && text(page(5), R.id.show_status).length() > 0);
        assertEquals("رزرو شما برای تایید به آژانس فرستاده شده است", text(page(5), R.id.show_status));
        // the agency answers at the page's next question, ten seconds later
        waitUntil(() -> page(5).findViewById(R.id.factor_layer).isShown(), 15_000);
        assertEquals("رزرو شما توسط آژانس تایید شد", text(page(5), R.id.show_status));
        assertEquals("15,000,000 ریال", text(page(5), R.id.text9));
        assertEquals("سارا کریمی", text(page(5).findViewById(R.id.recycler_view), 0, R.id.text1));
        // Confirming the agency's invoice moves the reservation to the payment page, step 6, where
        // credit pays it.
        tap(page(5).findViewById(R.id.btn_confirm));
        pay_from_credit();
        waitUntil(() -> step() == 8);
        assertEquals("استانبول", text(page(8), R.id.text3));
    }

    @Test
    public void aWaitingReservationIsCancelledAndThePassengersPageIsBack() throws Exception {
        // As a guest, since the cancellation does not depend on an account.
        open(false);
        category("تورهای خارجی", "ترکیه", "استانبول");
        tour("تور استانبول زمینی");
        reserve_single_room();
        waitUntil(() -> step() == 5);
        // Closing the waiting page asks for confirmation; confirming cancels the reservation and
        // returns the pager to step 4.
        tap(page(5).findViewById(R.id.close_icon));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        waitUntil(() -> step() == 4);
        assertEquals("رزرو شما لغو شد", dialog_message());
    }

    @Test
    public void aPackageTheAgencySellsByPhoneEndsOnItsCallPage() throws Exception {
        open(false);
        category("تورهای خارجی", "ترکیه", "آنتالیا");
        tour("تور آنتالیا");
        choose_package(0, 0);
        // six two-bed rooms at 200,000,000 a person: a total past the int range
        units(0, 6);
        // Six rooms of two at 200,000,000 each: 6 × 2 × 200,000,000 = 2,400,000,000, above
        // Integer.MAX_VALUE (2,147,483,647), yet shown exactly.
        assertEquals("2,400,000,000 ریال", text(page(3), R.id.sum_price));
        // Back to one room before booking: 2 × 200,000,000 = 400,000,000, the amount the call page
        // shows.
        units(0, 1);
        tap(page(3).findViewById(R.id.confirm_button));
        passengers(2);
        book();
        // After booking, a phone-sold package ends on step 9, the support call page, rather than
        // on payment.
        waitUntil(() -> step() == 9);
        assertEquals("آنتالیا", text(page(9), R.id.text3));
        assertEquals("400,000,000 ریال", text(page(9), R.id.text2));
    }

    @Test
    public void thePassengerPageRefusesUnacceptedRulesAndAWrongCaptchaAndABankLeavesThePaymentUnpaid() throws Exception {
        open(false);
        category("تورهای داخلی", "کیش");
        tour("تور کیش با قطار و کشتی");
        choose_package(0, 0);
        units(0, 1);
        tap(page(3).findViewById(R.id.confirm_button));
        View form = page(4);
        // Submitting before the rules checkbox is ticked is refused before any captcha check.
        tap(form.findViewById(R.id.register_btn));
        assertEquals("قوانین و مقررات را مطالعه و تایید کنید", dialog_message());
        passengers(2);
        contact();
        ((EditText) form.findViewById(R.id.captcha)).setText("1");
        // The current captcha image is kept so that its replacement can be detected after the
        // wrong code is rejected.
        android.graphics.drawable.Drawable first = ((ImageView) form.findViewById(R.id.captcha_img)).getDrawable();
        tap(form.findViewById(R.id.register_btn));
        // A wrong code loads a new captcha; waiting for the drawable to change means the refusal
        // has been handled before the message is read.
        waitUntil(() -> ((ImageView) form.findViewById(R.id.captcha_img)).getDrawable() != first);
        assertEquals("کد امنیتی وارد شده اشتباه است", dialog_message());
        ((EditText) form.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        tap(form.findViewById(R.id.register_btn));
        waitUntil(() -> step() == 6);

        // a guest pays through a bank: its gateway leaves the reservation unpaid
        RecyclerView banks = page(6).findViewById(R.id.recycler_view);
        // A guest's payment page lists only the two banks; the logged-in page also has a credit
        // row at position 2.
        assertEquals(2, banks.getAdapter().getItemCount());
        tap(item(banks, 0).findViewById(R.id.main_layer));
        tap(page(6).findViewById(R.id.btn1));
        // The bank gateway is started for a result; Reservations.gateway turns its address into
        // the address the app is sent back to.
        String back = Reservations.gateway(shadowOf(main).getNextStartedActivityForResult().intent.getDataString());
        // onNewIntent is protected in Activity, so it is called by reflection to deliver the
        // return address as a VIEW intent, as a browser would.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))));
        waitUntil(() -> dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        // The failed payment leaves the pager on the payment page, step 6.
        assertEquals(6, step());
    }

    //---------------------------------------- helpers --------------------------------------------

    /** From the app's start (logged in through the drawer, or a guest), the main menu's "تور". */
    private void open(boolean logged_in) throws Exception {
        // startApp() comes from ServerTest; its activity is cast because page() needs the support
        // fragment manager.
        main = (FragmentActivity) startApp();
        // The drawer is opened without animation so the login option is shown at once.
        if (logged_in) {
            ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(com.tourgardan.android.R.id.drawer_layout))
                    .openDrawer(androidx.core.view.GravityCompat.START, false);
            tap(main.findViewById(com.tourgardan.android.R.id.option_login));
            ((com.selrafen.common_context.components.CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.cell_phone)).setText("09121234567");
            ((com.selrafen.common_context.components.CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.password)).setText("123456");
            tap(main.findViewById(com.tourgardan.android.R.id.btn_login));
            // The user info area appears only after the login request succeeds.
            waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.user_info_layer).isShown());
        }
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        // The main menu fills after a request; waiting for all eight entries makes row 0, the tour
        // entry, tappable.
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 0);
        RecyclerView categories = main.findViewById(R.id.recycler_view_category);
        // The tour pager's category list also loads asynchronously, so the helper returns only
        // once it has rows.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() > 0);
    }

    /** Taps the category rows of those names, one level after the other. */
    private void category(String... names) {
        RecyclerView categories = page(0).findViewById(R.id.recycler_view_category);
        for (String name : names) {
            // Waiting for row 0 makes sure the level just opened is laid out before row() looks
            // for the next name.
            item(categories, 0);
            // row() throws an AssertionError when no row shows the name, so a wrong category fails
            // the test here.
            tapRow(categories, row(categories, R.id.text1, name));
        }
    }

    /** Picks the one tour place that text finds, at that field of the search form. */
    private void pick(int field, String text) {
        tap(page(0).findViewById(field));
        // The picker is started for a result; Robolectric only records it, so it is built here
        // from the same intent.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        CityCountryListActivity picker = Robolectric.buildActivity(CityCountryListActivity.class, asked.intent).setup().get();
        RecyclerView places = picker.findViewById(R.id.recyclerView_city);
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(text);
        // The typed text must narrow the places to exactly one row, or the wait never ends.
        waitUntil(() -> places.isShown() && places.getAdapter().getItemCount() == 1);
        tapRow(places, 0);
        // The picker's result intent is delivered to main with RESULT_OK, as the system would
        // after the picker finished.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }

    private RecyclerView list() {
        // Page 1 is the result list; its RecyclerView holds one row per tour.
        return page(1).findViewById(R.id.recycler_view);
    }

    /** Taps the tour of that title in the result list and waits for its detail page. */
    private void tour(String title) {
        // The wait requires a non-empty list on step 1 so that row() does not scan a list still
        // loading.
        waitUntil(() -> step() == 1 && list().isShown() && list().getAdapter().getItemCount() > 0);
        tap(item(list(), row(list(), R.id.text7, title)).findViewById(R.id.main_layer));
        // show_info_layer becomes visible only once the detail has loaded, not merely when the
        // page is switched.
        waitUntil(() -> step() == 2 && page(2).findViewById(R.id.show_info_layer).isShown());
    }

    /** Unchecks (or checks again) the filter option of that title. */
    private void filter(String title) {
        // Opens the filter sheet; every option whose title matches, in any group, is tapped, so
        // duplicates across groups all toggle.
        tap(page(1).findViewById(R.id.filtering));
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView groups = sheet.findViewById(R.id.recycler_view);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            // Each group is scrolled into view first, because item() finds only rows that have
            // been laid out.
            groups.scrollToPosition(i);
            RecyclerView options = item(groups, i).findViewById(R.id.recycler_view);
            for (int j = 0; j < options.getAdapter().getItemCount(); j++) {
                if (text(options, j, R.id.show_title).equals(title)) {
                    tap(item(options, j).findViewById(R.id.main_layer));
                }
            }
        }
        // The filter applies only when the sheet's done button is tapped; until then the list
        // keeps its rows.
        tap(sheet.findViewById(R.id.btn_filter_done));
    }

    private void sort(int option) {
        // Opens the sort sheet and taps the option at that position; the list is re-sorted on the
        // tap.
        tap(page(1).findViewById(R.id.sorting));
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), option);
    }

    /** The packages the quick-look sheet of the tour at that row lists. */
    private int quick_look_packages(int row) {
        tap(item(list(), row).findViewById(R.id.more_info));
        Dialog sheet = ShadowDialog.getLatestDialog();
        int packages = pager_list(sheet).getAdapter().getItemCount();
        // The sheet is dismissed so the list underneath can be tapped for the next quick look.
        sheet.dismiss();
        return packages;
    }

    /** Taps the tab of that label in a sheet's tab strip. */
    private static void tab(Dialog sheet, String label) {
        // Tabs are custom views inside the tab layout's strip; each child's text is compared with
        // the label.
        ViewGroup tabs = sheet.findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (text(tabs.getChildAt(i), R.id.custom_tab_layout_text1).equals(label)) {
                // Every tab with that label is tapped; when none matches nothing happens and the
                // later reads see the previous tab.
                tap(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_main));
            }
        }
    }

    /** The page a sheet's pager shows. */
    private static View shown(Dialog sheet) {
        ViewPager pager = sheet.findViewById(R.id.view_pager);
        // The pager's adapter wraps the real one; unwrapping it gives the BasePagerAdapter that
        // hands out each page's fragment.
        PagerAdapter pages = ((DelegatingPagerAdapter) pager.getAdapter()).getDelegate();
        // The fragment at the current item supplies the view, so the result follows the tab last
        // tapped.
        return ((BasePagerAdapter) pages).getItem(pager.getCurrentItem()).getView();
    }

    private static RecyclerView pager_list(Dialog sheet) {
        // Each tab's page keeps its list under the same id, so this works for price, transport,
        // program and info tabs alike.
        return shown(sheet).findViewById(R.id.recycler_view);
    }

    /** Opens the package at that row of the detail page and picks that price option of its sheet. */
    private void choose_package(int row, int option) {
        // The package row opens the price sheet, whose first tab lists the price options tapped
        // next.
        tap(item(page(2).findViewById(R.id.recycler_view), row).findViewById(R.id.main_layer));
        tap(item(pager_list(ShadowDialog.getLatestDialog()), option).findViewById(R.id.main_layer));
    }

    /** Picks that many units of the sub-price at that row of the price page. */
    private void units(int row, int count) {
        RecyclerView subs = page(3).findViewById(R.id.recycler_sub_price_list);
        tap(item(subs, row).findViewById(R.id.main_layer));
        // The count sheet's row position is used as the count: row 6 gives six units, as the
        // 2,400,000,000 total above confirms.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), count);
    }

    /** Istanbul's first package, one single room for one passenger, booked. */
    private void reserve_single_room() {
        // Option 0 of package 0 and one unit at sub-price row 1, the single room, for one
        // passenger.
        choose_package(0, 0);
        units(1, 1);
        tap(page(3).findViewById(R.id.confirm_button));
        passengers(1);
        book();
    }

    /** Fills that many passengers of the first unit in the passenger editor. */
    private void passengers(int count) {
        RecyclerView units = page(4).findViewById(R.id.recycler_view);
        for (int i = 0; i < count; i++) {
            // The i-th passenger row inside the first unit's nested list opens the passenger
            // editor for a result.
            tap(item(item(units, 0).findViewById(R.id.recycler_view), i).findViewById(R.id.main_layer));
            ShadowActivity.IntentForResult editing = shadowOf(main).getNextStartedActivityForResult();
            Activity editor = Robolectric.buildActivity(EditCommonPassengerActivity.class, editing.intent).setup().get();
            type(editor, R.id.first_name_fa, i == 0 ? "سارا" : "آرش");
            type(editor, R.id.last_name_fa, "کریمی");
            type(editor, R.id.first_name_en, i == 0 ? "Sara" : "Arash");
            type(editor, R.id.last_name_en, "Karimi");
            // The national code ends with the loop index, so the second passenger's code differs
            // from the first's.
            type(editor, R.id.meli_code, "001234567" + i);
            tap(editor.findViewById(R.id.btn_edit));
            // The editor's own result code and intent are passed back, so main handles them as if
            // the editor had finished normally.
            shadowOf(main).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        }
    }

    /** The contact, the captcha and the rules accepted, then the reservation sent. */
    private void book() {
        // contact() waits for the captcha image, so by the next line a captcha has been fetched
        // and its code can be read.
        contact();
        ((EditText) page(4).findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
        tap(page(4).findViewById(R.id.register_btn));
    }

    /** The contact given in its editor and the rules accepted, once the captcha has come. */
    private void contact() {
        View form = page(4);
        // The captcha image loads after a request; the contact editor is opened only once it is
        // there.
        waitUntil(() -> ((ImageView) form.findViewById(R.id.captcha_img)).getDrawable() != null);
        tap(form.findViewById(R.id.phone_info_area));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        type(contact, R.id.cellphoneNumber, "09121234567");
        type(contact, R.id.email, "maryam.ahmadi@mail.example");
        tap(contact.findViewById(R.id.btn_edit));
        // The rules checkbox is ticked last, after the contact result has reached the form.
        shadowOf(main).receiveResult(started.intent, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        ((CheckBox) form.findViewById(R.id.checkbox1)).setChecked(true);
    }

    /** On the payment page, the account's credit, the last of its options, chosen and paid with. */
    private void pay_from_credit() {
        RecyclerView banks = page(6).findViewById(R.id.recycler_view);
        // Row 2 is the credit option, present only when logged in; btn1 pays with the chosen
        // option.
        tap(item(banks, 2).findViewById(R.id.main_layer));
        tap(page(6).findViewById(R.id.btn1));
    }

    /** The row at that position of a list, once the list has laid it out. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so the helper
        // waits for the holder.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the row whose view of that id shows that text. */
    private static int row(RecyclerView list, int id, String text) {
        // A linear scan that returns the first match; each text read goes through item() and so
        // waits for that row's layout.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(list, i, id).equals(text)) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view of that page of the tour pager (its step number). */
    private View page(int number) {
        // The tour screen is the fragment in the activity's main frame; its child fragments are
        // the pager's pages.
        Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            // Pages are matched by simple class name; an index past the end of PAGES throws, and a
            // page not yet created yields null.
            if (page.getClass().getSimpleName().equals(PAGES[number])) {
                return page.getView();
            }
        }
        return null;
    }

    /**
     * The index of each name is the step number the tests use, from 0 for the search form to 10
     * for the info page.
     */
    private static final String[] PAGES = {"TourSearchFormFragment", "TourTicketListFragment", "TourDetailFragment",
            "TourSelectPriceFragment", "TourPassengerInfoFragment", "TourWaitReservationFragment", "TourPaymentFragment",
            "TourWaitPaymentFragment", "TourGetTicketFragment", "TourSupportTellFragment", "TourShowInfoFragment"};

    /**
     * Reads the text of the view with that id inside the row, waiting first for the row to be laid
     * out.
     */
    private static String text(RecyclerView list, int row, int id) {
        return text(item(list, row), id);
    }
}
