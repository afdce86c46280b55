/*
 * Robolectric tests walk the services section from the main menu against the stub server: the
 * search form, the service list with sort, filter and quick look, the detail page with its
 * packages, the price and passenger pages, the agency's confirmation, payment by credit or bank,
 * and the ticket or phone-support page. find() looks up a fragment of a given class through every
 * nested fragment manager. shown() waits until the host's pager shows the page of that class,
 * using PAGES to turn the class into a pager index. The flows chain open() or log_in(), then
 * choose(), count() and passengers(), and reserve_one_adult() joins those steps together. edit()
 * and done() share the editing field, so each done() must follow its own edit().
 */
package com.selrafen.service_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.service_type.ServiceTypeListActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.common_context.view.option_selected_count.OptionSelectedCountFragment;
import com.selrafen.service_context.view._1_ticket_list.ServiceTicketListFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.ServiceMoreInfoFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.location.ServiceLocationFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.package_info.ServicePackageInfoFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.service_info.ServiceInfoFragment;
import com.selrafen.service_context.view._0_search_form.ServiceSearchFormFragment;
import com.selrafen.service_context.view._10_reserve.ServiceShowInfoFragment;
import com.selrafen.service_context.view._2_detail.ServiceDetailFragment;
import com.selrafen.service_context.view._2_detail.package_info.PackageInfoFragment;
import com.selrafen.service_context.view._2_detail.package_info.package_detail.PackageDetailFragment;
import com.selrafen.service_context.view._2_detail.service_info.ServiceDetailInfoFragment;
import com.selrafen.service_context.view._2_detail.service_info.service_gallery.ServiceGalleryFragment;
import com.selrafen.service_context.view._3_select_price.ServiceSelectPriceFragment;
import com.selrafen.service_context.view._4_passenger_info.ServicePassengerInfoFragment;
import com.selrafen.service_context.view._5_wait_reservation.ServiceWaitReservationFragment;
import com.selrafen.service_context.view._6_payment.ServicePaymentFragment;
import com.selrafen.service_context.view._7_wait_payment.ServiceWaitPaymentFragment;
import com.selrafen.service_context.view._8_get_ticket.ServiceGetTicketFragment;
import com.selrafen.service_context.view._9_reserve_type.ServiceSupportTellFragment;
import com.selrafen.tourgardan.InfoPagesTest;
import com.selrafen.tourgardan.services.analytics.App;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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

/**
 * findViewHolderForAdapterPosition only returns rows that are laid out, so the tall screen keeps
 * every list row the tests read on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class ServiceTest extends ServerTest {

    /** From the app's start, the main menu's "خدمات". */
    private void open() throws Exception {
        // Cast so that find() can reach getSupportFragmentManager.
        main = (FragmentActivity) startApp();
        open_menu();
    }

    /** The view of the shown step or sheet of that class. */
    private View find(Class<? extends Fragment> type) {
        // Returns null while no fragment of that class exists, which is why callers wait for a
        // non-null result before they use it.
        Fragment fragment = find(main.getSupportFragmentManager(), type);
        return fragment == null ? null : fragment.getView();
    }

    /** The service pages in the order of the pager's. */
    private static final List<Class<? extends Fragment>> PAGES = List.of(ServiceSearchFormFragment.class,
            ServiceTicketListFragment.class, ServiceDetailFragment.class, ServiceSelectPriceFragment.class,
            ServicePassengerInfoFragment.class, ServiceWaitReservationFragment.class, ServicePaymentFragment.class,
            ServiceWaitPaymentFragment.class, ServiceGetTicketFragment.class, ServiceSupportTellFragment.class,
            ServiceShowInfoFragment.class);

    /** The view of that page once the pager shows it. */
    private View shown(Class<? extends Fragment> page) {
        waitUntil(() -> {
            // The host fragment in main_frame_layout owns the view_pager whose current item is
            // compared.
            Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
            return ((ViewPager) host.getView().findViewById(R.id.view_pager)).getCurrentItem() == PAGES.indexOf(page);
        });
        return find(page);
    }

    /**
     * Depth first: each fragment is checked, then its children, and the first match in
     * getFragments order wins. An empty manager yields null.
     */
    private static Fragment find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text1 of each row. */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads text1 of each row's view holder, so every row must be laid out. A row that is
            // not laid out gives a null holder.
            titles.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.text1));
        }
        return titles;
    }

    @Test
    public void aCategorysCityListsItsServicesToSortFilterAndQuickLookAt() throws Exception {
        open();
        RecyclerView categories = main.findViewById(R.id.recycler_view_category);
        // The category list arrives from the server, and the test continues only once both
        // categories are listed.
        waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
        // The first tap on row 0 opens that category's areas, whose header is checked. The second
        // tap on row 0 picks the area whose services are listed.
        tapRow(categories, 0);
        assertEquals("/ ایران", text(main.findViewById(R.id.area_header), R.id.header_text));
        tapRow(categories, 0);

        RecyclerView list = find(ServiceTicketListFragment.class).findViewById(R.id.recycler_view);
        // Mashhad's three services are expected in the order the search returns them.
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("جرم گیری و سفید کردن دندان", "گشت شهری مشهد با راهنما", "چکاپ کامل در بیمارستان رضوی"), titles(list));

        main.findViewById(R.id.sorting).performClick();
        waitUntil(() -> find(OptionSelectedFragment.class) != null);
        // Sort option 1 swaps the first two rows and leaves the third in place.
        tapRow(find(OptionSelectedFragment.class).findViewById(R.id.recycler_view), 1);
        assertEquals(List.of("گشت شهری مشهد با راهنما", "جرم گیری و سفید کردن دندان", "چکاپ کامل در بیمارستان رضوی"), titles(list));

        main.findViewById(R.id.filtering).performClick();
        waitUntil(() -> find(FilterOptionFragment.class) != null);
        View filters = find(FilterOptionFragment.class);
        // The filter sheet's first group row holds its own nested list of service types, and row 1
        // of that list is checked by its title before its checkbox is ticked.
        RecyclerView types = ((RecyclerView) filters.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        assertEquals("گشت شهری", text(types.findViewHolderForAdapterPosition(1).itemView, R.id.show_title));
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox_filter_children).performClick();
        filters.findViewById(R.id.btn_filter_done).performClick();
        // Excluding that type leaves two of the three services.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // the filtered rows keep the chosen sort, service type; the two medical ones in the search's order
        assertEquals(List.of("چکاپ کامل در بیمارستان رضوی", "جرم گیری و سفید کردن دندان"), titles(list));

        // The quick look opens the ServiceMoreInfoFragment sheet over the list, and its tabs are
        // separate fragments found by class.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_info).performClick();
        waitUntil(() -> find(ServiceMoreInfoFragment.class) != null);
        View sheet = find(ServiceMoreInfoFragment.class);
        assertEquals("02188001234", text(sheet, R.id.text2));
        View info = find(ServiceInfoFragment.class), location = find(ServiceLocationFragment.class);
        assertEquals("بازه سنی 18 تا 70 سال", text(info, R.id.text3));
        assertEquals("تعداد جلسات 1", text(info, R.id.text7));
        assertEquals(3, ((RecyclerView) info.findViewById(R.id.recycler_view_equipment)).getAdapter().getItemCount());
        assertEquals("مشهد، بزرگراه کلانتری، بیمارستان رضوی", text(location, R.id.text2));
        RecyclerView packages = find(ServicePackageInfoFragment.class).findViewById(R.id.recycler_view);
        assertEquals(List.of("چکاپ پایه", "چکاپ ویژه با مشاوره متخصص", "جراحی بینی"), titles(packages));
        // The second package row hides its text3 view.
        assertEquals(View.GONE, packages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text3).getVisibility());
        // Choosing from the sheet moves the pager to the detail page and closes the sheet, and
        // both are awaited.
        sheet.findViewById(R.id.selected).performClick();
        shown(ServiceDetailFragment.class);
        waitUntil(() -> find(ServiceMoreInfoFragment.class) == null);
    }

    @Test
    public void anAdvancedSearchFindsTheTypesServicesOfTheDayAndAServicesPageShowsItsAgencyGalleryInfoSheetAndPackages() throws Exception {
        open();
        // advanced: Mashhad's medical services that can be had today (the dental one starts later)
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.switch_button2).performClick();
        main.findViewById(R.id.select_service_type_layer).performClick();
        // The type picker is answered the same way as the city picker: it is built from the
        // recorded intent, filtered to one row, and its result is sent back with RESULT_OK.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ServiceTypeListActivity.class, asked.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText("پزشکی");
        RecyclerView types = picker.findViewById(R.id.recyclerView_city);
        waitUntil(() -> types.isShown() && types.getAdapter().getItemCount() == 1);
        tapRow(types, 0);
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
        assertEquals("خدمات پزشکی", text(main.findViewById(R.id.main_date_layer), R.id.service_type_name));
        main.findViewById(R.id.search_button).performClick();
        RecyclerView list = find(ServiceTicketListFragment.class).findViewById(R.id.recycler_view);
        // The advanced search leaves one service, and tapping its row opens the detail page.
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer).performClick();
        View detail = find(ServiceDetailFragment.class);
        // The detail's content is filled only after its data loads, and show_info_layer turns
        // visible once it has.
        waitUntil(() -> detail.findViewById(R.id.show_info_layer).isShown());
        assertEquals("چکاپ کامل در بیمارستان رضوی", text(detail, R.id.text3));
        assertEquals("مشهد", text(detail, R.id.text6));
        assertEquals("12,000,000", text(detail, R.id.text7));
        assertEquals("آژانس مسافرتی آسمان سیر", text(detail, R.id.text1));
        // The banner slider's list holds the service's three pictures.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.banner_slider).findViewById(R.id.recycler_date_list)).getAdapter().getItemCount());

        detail.findViewById(R.id.more_detail).performClick();
        waitUntil(() -> find(ServiceDetailInfoFragment.class) != null);
        // The comment tab shows how many comments the service has.
        assertEquals("2 دیدگاه", text(find(ShowCommentFragment.class), R.id.text1));
        // The map does not render here, so the coordinates it was given are read through
        // location().
        assertEquals("36.3295,59.5412", location().lat + "," + location().lng);
        // the gallery shows the picture itself large (640 pixels wide), its thumbnails in the strip
        InfoPagesTest.waitForPicture(find(ServiceGalleryFragment.class).findViewById(R.id.image_view), 640);
        find(ServiceDetailInfoFragment.class).findViewById(R.id.close_icon).performClick();

        RecyclerView packages = detail.findViewById(R.id.recycler_view);
        // On the detail page each package title carries a suffix that the quick look's package
        // rows do not have.
        assertEquals(List.of("چکاپ پایه  (هر نفر)", "چکاپ ویژه با مشاوره متخصص  (هر نفر)", "جراحی بینی  (هر نفر)"), titles(packages));
        tapRow(packages, 0);
        waitUntil(() -> find(PackageDetailFragment.class) != null);
        // The package detail breaks the 12,000,000 price into the service cost plus the transfer.
        assertEquals("10,000,000 هزینه خدمات + 2,000,000 ترانسفر", text(find(PackageDetailFragment.class), R.id.text6));
        assertEquals(2, ((RecyclerView) find(ServiceGalleryFragment.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        find(PackageInfoFragment.class).findViewById(R.id.close_icon).performClick();

        // Package row 2 does not lead to the price page. Selecting it moves the pager to
        // ServiceShowInfoFragment, the last page in PAGES.
        tapRow(packages, 2);
        waitUntil(() -> find(PackageInfoFragment.class) != null);
        find(PackageInfoFragment.class).findViewById(R.id.selected).performClick();
        View offline = shown(ServiceShowInfoFragment.class);
        assertEquals("جراحی بینی", text(offline, R.id.text1));
        assertEquals("02188001234", text(offline, R.id.text3));
    }

    /** What the location tab's map is given (it does not render here). */
    private static Service location() throws Exception {
        // this_data is a private static field, so get(null) reads the value the fragment last
        // stored there.
        Field data = ServiceLocationFragment.class.getDeclaredField("this_data");
        data.setAccessible(true);
        return (Service) data.get(null);
    }

    @Test
    public void aPackageWaitingForTheAgencyIsCancelledOrConfirmedWithItsInvoiceThenPaidAndTheFormRefusesUnacceptedTerms() throws Exception {
        log_in();
        // the check-up with a specialist, which the agency confirms: its two places offered, one taken
        choose(2, 1);
        View prices = find(ServiceSelectPriceFragment.class);
        // This package has no child row on the price page.
        assertEquals(View.GONE, prices.findViewById(R.id.layer_child).getVisibility());
        // The count picker offers 0 to 2 people. Row index 1 is picked, which is 1 person, and
        // that one place costs 14,000,000.
        assertEquals(List.of("0 نفر", "1 نفر", "2 نفر"), count(R.id.layer_adult, 1));
        assertEquals("14,000,000 ریال", text(prices, R.id.sum_price));
        prices.findViewById(R.id.confirm_button).performClick();
        View form = passengers("مریم", "رضایی", "0012345679");
        form.findViewById(R.id.register_btn).performClick();
        // Registering is refused until the terms checkbox is ticked, and the discount code is
        // entered before the second try.
        assertEquals("قوانین و مقررات را مطالعه و تایید کنید", dialog_message());
        ((CheckBox) form.findViewById(R.id.checkbox1)).setChecked(true);
        ((EditText) form.findViewById(R.id.discount)).setText("SAFAR10");
        form.findViewById(R.id.register_btn).performClick();
        View wait = shown(ServiceWaitReservationFragment.class);
        waitUntil(() -> text(wait, R.id.show_status).startsWith("درخواست شما برای آژانس فرستاده شد"));

        // cancelled: the places are free again and the form is back
        wait.findViewById(R.id.close_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        shown(ServicePassengerInfoFragment.class);
        waitUntil(() -> dialog_message().equals("رزرو شما لغو شد"));
        // The cancelled request used up the captcha, so a fresh one is typed before the form is
        // sent again.
        captcha(form);
        form.findViewById(R.id.register_btn).performClick();
        shown(ServiceWaitReservationFragment.class);

        // the page asks again after ten seconds: the agency has confirmed it, the invoice shows
        waitUntil(() -> wait.findViewById(R.id.factor_layer).isShown(), 15_000);
        assertEquals("چکاپ کامل در بیمارستان رضوی", text(wait, R.id.text1));
        assertEquals("مشهد", text(wait, R.id.text3));
        // 14,000,000 less 10%
        assertEquals("12,600,000 ریال", text(wait, R.id.text9));
        assertEquals("آژانس ظرفیت چکاپ ویژه با مشاوره متخصص را تا پایان زمان پرداخت برای شما نگه می دارد", text(wait, R.id.change_description));
        RecyclerView invoice = wait.findViewById(R.id.recycler_view);
        assertEquals(List.of("مریم رضایی"), titles(invoice));
        // The invoice row gives the passenger's type beside the name.
        assertEquals("بزرگسال(مرد)", text(invoice.findViewHolderForAdapterPosition(0).itemView, R.id.text2));
        wait.findViewById(R.id.btn_confirm).performClick();
        View payment = shown(ServicePaymentFragment.class);
        assertEquals("12,600,000", text(payment, R.id.text1));

        // paid from credit, the page waits for the agency's last word, then the ticket shows
        long credit = UserInformation.getCredit(main);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // Row 2 of the payment list is the account credit, as its label in the next test shows.
        banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer).performClick();
        payment.findViewById(R.id.btn1).performClick();
        View ticket = shown(ServiceGetTicketFragment.class);
        List<String> screens = new ArrayList<>();
        ((App) main.getApplication()).getDefaultTracker(main).getSentHits().forEach(hit -> screens.add(hit.get("screen_name")));
        int waited = screens.indexOf("خدمات گام 8 : در انتظار تایید پرداخت ");
        assertTrue(waited >= 0 && waited < screens.indexOf("خدمات گام 9 : مرحله نهایی ، دریافت بلیط "));
        assertEquals("پرداخت شده - صادر شده", text(ticket, R.id.text6));
        assertEquals("12,600,000 ریال", text(ticket, R.id.text2));
        // The credit falls by the discounted total and not by the list price.
        assertEquals(credit - 12_600_000L, UserInformation.getCredit(main));
    }

    @Test
    public void creditPaysAtOnceForTheTicketAndTheNextBookingShowsTheCreditLeftWhileABankLeavesItUnpaid() throws Exception {
        log_in();
        // the basic check-up, 12,000,000, paid at once
        View payment = reserve_one_adult();
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        long credit = UserInformation.getCredit(main);
        // The credit row's label formats the balance with grouping separators, the same way %,d
        // does.
        assertEquals(String.format("اعتبار حساب:%,d ریال", credit), text(banks.findViewHolderForAdapterPosition(2).itemView, R.id.name));
        banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer).performClick();
        payment.findViewById(R.id.btn1).performClick();
        View ticket = shown(ServiceGetTicketFragment.class);
        assertEquals("پرداخت شده - صادر شده", text(ticket, R.id.text6));
        assertEquals("چکاپ کامل در بیمارستان رضوی - چکاپ پایه", text(ticket, R.id.text5));
        assertEquals("12,000,000 ریال", text(ticket, R.id.text2));
        assertEquals("مریم رضایی", text(ticket, R.id.text15));
        assertEquals(credit - 12_000_000L, UserInformation.getCredit(main));
        ticket.findViewById(R.id.btn_get_ticket).performClick();
        // The ticket button opens a view intent on the stub server's /ticket/ address.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/ticket/"));

        // Closing the ticket and confirming returns to the start of the section, so the second
        // booking can run.
        ticket.findViewById(R.id.close_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_done).performClick();
        payment = reserve_one_adult();
        banks = payment.findViewById(R.id.recycler_view);
        // The next booking's credit row already shows the balance reduced by the first payment.
        assertEquals(String.format("اعتبار حساب:%,d ریال", credit - 12_000_000L), text(banks.findViewHolderForAdapterPosition(2).itemView, R.id.name));
        // Row 0 of the payment list is a bank gateway, which the page opens as an outside https
        // address.
        banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer).performClick();
        payment.findViewById(R.id.btn1).performClick();
        Intent bank = shadowOf(main).getNextStartedActivity();
        // The gateway address is https and carries a reservation number of digits, followed by
        // /APP?dev=1.
        assertTrue(bank.getDataString().matches("https://[^/]+/service/payment/mellat/\\d+/APP\\?dev=1"));
        // the gateway leaves it unpaid and sends the user back to the app
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Reservations.gateway(bank.getDataString())))));
        waitUntil(() -> dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        // An unpaid return keeps the same payment page showing, and the credit stays unchanged.
        assertEquals(payment, shown(ServicePaymentFragment.class));
        assertEquals(credit - 12_000_000L, UserInformation.getCredit(main));
    }

    @Test
    public void aPackageTheAgencySettlesByPhoneShowsTheReservationAndThatSupportWillCall() throws Exception {
        open();
        // the city tour: one adult and one child
        choose(1, 0);
        count(R.id.layer_adult, 1);
        count(R.id.layer_child, 1);
        // One adult and one child together come to 2,400,000.
        assertEquals("2,400,000 ریال", text(find(ServiceSelectPriceFragment.class), R.id.sum_price));
        find(ServiceSelectPriceFragment.class).findViewById(R.id.confirm_button).performClick();
        // Six fields make two passengers: the adult first, then the child.
        View form = passengers("مریم", "رضایی", "0012345679", "سارا", "رضایی", "0012345681");
        ((CheckBox) form.findViewById(R.id.checkbox1)).setChecked(true);
        form.findViewById(R.id.register_btn).performClick();
        // After registering, this package goes to the phone-support page instead of the waiting or
        // payment page.
        View support = shown(ServiceSupportTellFragment.class);
        assertEquals("گشت شهری مشهد با راهنما", text(support, R.id.text5));
        assertEquals("مشهد", text(support, R.id.text3));
        assertEquals("2,400,000 ریال", text(support, R.id.text2));
        assertTrue(text(support, R.id.text1).matches("\\d+"));
    }

    /** From the app's start: logged in through the drawer (balance 25,000,000, credit 5,000,000), then "خدمات". */
    private void log_in() throws Exception {
        main = (FragmentActivity) startApp();
        ((DrawerLayout) main.findViewById(com.tourgardan.android.R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.findViewById(com.tourgardan.android.R.id.option_login).performClick();
        waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.cell_phone) != null);
        ((CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.cell_phone)).setText("09121234567");
        ((CustomLabelEditText) main.findViewById(com.tourgardan.android.R.id.password)).setText("123456");
        main.findViewById(com.tourgardan.android.R.id.btn_login).performClick();
        // user_info_layer turns visible only after a successful login.
        waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.user_info_layer).isShown());
        open_menu();
    }

    /** From the main menu's "خدمات". */
    private void open_menu() {
        // The main menu fills from the server, so its eight rows are awaited before row 5, the
        // services entry, is tapped.
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 5);
    }

    /** The basic check-up for one adult, reserved; returns the payment page. */
    private View reserve_one_adult() {
        // Service row 2, package row 0 is the basic check-up. Once registered, it goes straight to
        // the payment page without waiting for the agency.
        choose(2, 0);
        count(R.id.layer_adult, 1);
        find(ServiceSelectPriceFragment.class).findViewById(R.id.confirm_button).performClick();
        View form = passengers("مریم", "رضایی", "0012345679");
        ((CheckBox) form.findViewById(R.id.checkbox1)).setChecked(true);
        form.findViewById(R.id.register_btn).performClick();
        View payment = shown(ServicePaymentFragment.class);
        return payment;
    }

    /** Mashhad's services, the one at that row of the list (by price) and that package of its page, chosen. */
    private void choose(int service_row, int package_row) {
        // A search from tab2 with the form's default fields lists Mashhad's three services.
        // service_row indexes that list, and package_row indexes the detail page's package list.
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.search_button).performClick();
        RecyclerView list = find(ServiceTicketListFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 3);
        list.findViewHolderForAdapterPosition(service_row).itemView.findViewById(R.id.main_layer).performClick();
        View detail = find(ServiceDetailFragment.class);
        waitUntil(() -> detail.findViewById(R.id.show_info_layer).isShown());
        tapRow(detail.findViewById(R.id.recycler_view), package_row);
        waitUntil(() -> find(PackageInfoFragment.class) != null);
        find(PackageInfoFragment.class).findViewById(R.id.selected).performClick();
        shown(ServiceSelectPriceFragment.class);
    }

    /** Picks that count in the picker of that row of the price page; returns the counts it offered. */
    private List<String> count(int layer, int count) {
        // The count picker opens as a sheet over the price page, and its list is awaited before it
        // is read.
        find(ServiceSelectPriceFragment.class).findViewById(layer).performClick();
        waitUntil(() -> find(OptionSelectedCountFragment.class) != null);
        RecyclerView counts = find(OptionSelectedCountFragment.class).findViewById(R.id.recycler_view);
        // The offered counts are read before tapping, because the tap closes the sheet. The rows
        // start at 0, so count serves as both the row index and the number picked.
        List<String> offered = titles(counts);
        tapRow(counts, count);
        return offered;
    }

    /**
     * On the passenger page: each passenger (first name, last name, national code) in the
     * passenger editor, the contact in its editor, the captcha typed; returns the page.
     */
    private View passengers(String... fields) {
        View form = shown(ServicePassengerInfoFragment.class);
        RecyclerView list = form.findViewById(R.id.recycler_view);
        // Every three fields make one passenger, which the integer division turns into the number
        // of passenger rows to fill. For example, six fields give two rows, and any leftover
        // fields are ignored.
        for (int i = 0; i < fields.length / 3; i++) {
            // Each row starts the passenger editor for a result, which edit() builds and done()
            // answers.
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main_layer).performClick();
            Activity editor = edit(EditCommonPassengerActivity.class);
            type(editor, R.id.first_name_fa, fields[3 * i]);
            type(editor, R.id.last_name_fa, fields[3 * i + 1]);
            type(editor, R.id.meli_code, fields[3 * i + 2]);
            editor.findViewById(R.id.btn_edit).performClick();
            done(editor);
        }
        // The contact editor is filled with fixed values for every booking.
        form.findViewById(R.id.phone_info_area).performClick();
        Activity contact = edit(EditCommonPhoneInfoActivity.class);
        type(contact, R.id.cellphoneNumber, "09121112222");
        type(contact, R.id.email, "maryam@mail.example");
        contact.findViewById(R.id.btn_edit).performClick();
        done(contact);
        captcha(form);
        return form;
    }

    /** Types the captcha the page shows: a fresh one, asked for once the page's own two have come. */
    private static void captcha(View form) {
        ImageView image = form.findViewById(R.id.captcha_img);
        // The first picture is awaited, then a further 500 passes, so that both of the page's own
        // captcha loads have finished before a new one is asked for.
        waitUntil(() -> image.getDrawable() != null);
        waitUntil(() -> false, 500);
        Drawable shown = image.getDrawable();
        form.findViewById(R.id.captcha_icon).performClick();
        // A different drawable means the fresh captcha has arrived, and the stub's last code then
        // matches the picture on screen.
        waitUntil(() -> image.getDrawable() != shown);
        ((EditText) form.findViewById(R.id.captcha)).setText(Accounts.last_captcha_code());
    }

    /**
     * Holds the start that edit() consumed, so done() can answer it with the same intent.
     */
    private ShadowActivity.IntentForResult editing;

    /** The editor the page started for a result. */
    private Activity edit(Class<? extends Activity> type) {
        // Takes the next recorded start for a result, so each edit() must come after the click
        // that started its editor.
        editing = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, editing.intent).setup().get();
    }

    /** The editor's result back on the page. */
    private void done(Activity editor) {
        // The editor's own result code and intent are passed on, so the page handles whatever the
        // editor set when btn_edit was clicked.
        shadowOf(main).receiveResult(editing.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitUntil(() -> true);
    }
}
