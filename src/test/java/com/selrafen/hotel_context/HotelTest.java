/*
 * Drives hotel booking end to end under Robolectric, from the main menu through search, hotel
 * detail, room choice, guest entry, the hotel's answer, invoice, payment and voucher, and asserts
 * what each screen shows. Each test starts the app itself, so the only state the helpers share is
 * main and the last guest editor with the intent that opened it. Screens the app opens for a
 * result (city picker, guest and contact editors, country list) are built as their own activities
 * from the started intent, driven, and their result handed back to the activity that asked.
 * Fragments are reached by walking the fragment tree in page and find.
 */
package com.selrafen.hotel_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.country.CountryListActivity;
import com.selrafen.city_context.view.hotel_city.CityHotelListActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.hotel_context.view._1_ticket_list.HotelTicketListFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.HotelDetailFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.HotelMoreInfoFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_feature.HotelFeatureFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_gallery.HotelGalleryFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_info.HotelInfoFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_review.HotelReviewFragment;
import com.selrafen.hotel_context.view._3_select_room.HotelSelectRoomFragment;
import com.selrafen.hotel_context.view._3_select_room.room_detail.HotelRoomDetailFragment;
import com.selrafen.hotel_context.view._4_passenger_info.HotelPassengerInfoFragment;
import com.selrafen.hotel_context.view._4_passenger_info.edit_passenger.EditPassengerActivity;
import com.selrafen.hotel_context.view._4_passenger_info.rules_info.HotelRulesFragment;
import com.selrafen.hotel_context.view._5_wait_reservation.HotelWaitReservationFragment;
import com.selrafen.hotel_context.view._6_factor.HotelFactorFragment;
import com.selrafen.hotel_context.view._7_payment.HotelPaymentFragment;
import com.selrafen.hotel_context.view._8_get_ticket.HotelGetTicketFragment;
import com.selrafen.tourgardan.services.analytics.App;
import com.selrafen.tourgardan.view.order_history.ShowHotelTicketFragment;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import saman.zamani.persiandate.PersianDate;
import stubs.server.Accounts;
import stubs.server.Reservations;

/** The hotel booking, from the main menu's hotel entry, against the stand-in's hotels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HotelTest extends ServerTest {

    @Test
    public void searchFindsTheCitysHotelsAndTheListNarrowsByNameStarsAndCategoryAndSortsByPrice() throws Exception {
        // Starts on the search form with its default city and stay; the later steps rely on that
        // form.
        open();
        // pick_city asserts that exactly one city matched the typed name.
        pick_city("کیش");
        tap(main, R.id.search_button);
        // list() waits for the search's answer, so the count below is read only after the results
        // arrive.
        RecyclerView list = list();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("هتل ترنج", row_text(list, 0, R.id.text1));

        // Back leaves the results and returns to the search form, so the city can be changed.
        main.onBackPressed();
        pick_city("مشهد");
        // The form's night count still reads three nights after the city changes.
        assertEquals("3 شب", text(main.findViewById(R.id.count_moon)));
        tap(main, R.id.search_button);
        // list still points at the list view from the first search, so this wait only holds if the
        // same HotelTicketListFragment view is reused for the second one.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // The name box filters the shown rows as text is set, without any button, and clearing it
        // brings back all four.
        EditText name = page(HotelTicketListFragment.class).findViewById(R.id.search_input);
        name.setText("الماس");
        assertEquals(1, list.getAdapter().getItemCount());
        name.setText("");

        // the five stars and the apartment hotels unticked
        tap(page(HotelTicketListFragment.class).findViewById(R.id.filtering));
        // The filter dialog holds one nested list per group: adapter position 0 is the star
        // ratings and position 1 the categories.
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView groups = filter.findViewById(R.id.recycler_view);
        RecyclerView stars = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        assertEquals("5 ستاره", row_text(stars, 0, R.id.show_title));
        // Tapping a row's main_layer toggles that option, here unticking the five stars.
        tap(stars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        RecyclerView categories = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recycler_view);
        assertEquals("هتل آپارتمان", row_text(categories, 1, R.id.show_title));
        tap(categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main_layer));
        tap(filter.findViewById(R.id.btn_filter_done));
        // Of the four hotels only two are left once both options are unticked.
        assertEquals(2, list.getAdapter().getItemCount());

        // the cheapest first
        tap(page(HotelTicketListFragment.class).findViewById(R.id.sorting));
        // Row 1 of the sort dialog is the cheapest-first order checked below.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        assertEquals("اقامتگاه سنتی خانه نسترن", row_text(list, 0, R.id.text1));
        assertEquals("هتل الماس ۲", row_text(list, 1, R.id.text1));
    }

    @Test
    public void aHotelShowsItsGalleryFactsRulesAndMoreInfoAndLeadsToItsRooms() throws Exception {
        // open() leaves the default city selected, so the search returns that city's hotels and
        // row 0 is opened.
        open();
        tap(main, R.id.search_button);
        tapRow(list(), 0);
        View detail = page(HotelDetailFragment.class);
        // The detail loads after the page appears; show_detail becomes visible only once the
        // hotel's data has been bound.
        waitUntil(() -> detail.findViewById(R.id.show_detail).isShown());
        // reported to the tracker as the hotel's third step
        assertTrue(((App) main.getApplication()).getDefaultTracker(main).getSentHits().stream()
                .anyMatch(hit -> "هتل گام 3 : جزییات هتل ".equals(hit.get("screen_name"))));
        assertEquals("هتل درویشی", text(detail.findViewById(R.id.text3)));
        assertEquals("٪12", text(detail.findViewById(R.id.text2)));
        assertEquals("14:00", text(detail.findViewById(R.id.text6)));
        assertEquals("1394", text(detail.findViewById(R.id.text10)));
        // no renovation: the row keeps its dash
        assertEquals("-", text(detail.findViewById(R.id.text12)));
        // Three pictures in the banner slider; the slider checks below count modulo this number.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.banner_slider).findViewById(R.id.recycler_date_list)).getAdapter().getItemCount());
        // opened again, the hotel's pictures still move one at a time, two seconds apart
        main.onBackPressed();
        tapRow(list(), 0);
        RecyclerView pictures = detail.findViewById(R.id.banner_slider).findViewById(R.id.recycler_date_list);
        // Passing -1 accepts whatever picture the slider first rests on within three seconds.
        int shown = picture_after(pictures, -1, 3_000);
        int next = picture_after(pictures, shown, 3_000);
        // One step forward wraps after the last picture: a slider resting on 2 must move to 0.
        assertEquals((shown + 1) % 3, next);
        // Within 1.5 seconds, less than the two-second interval, the slider must still rest on the
        // same picture.
        assertEquals(next, picture_after(pictures, next, 1_500));
        // hotel_roles opens the rules sheet, which lists three rules.
        tap(detail.findViewById(R.id.hotel_roles));
        RecyclerView rules = page(HotelRulesFragment.class).findViewById(R.id.recycler_view);
        assertEquals(3, rules.getAdapter().getItemCount());
        assertEquals("کودکان", row_text(rules, 1, R.id.text1));
        tap(page(HotelRulesFragment.class).findViewById(R.id.close_icon));

        // the more-info sheet opens on its info page
        tap(detail.findViewById(R.id.more_detail));
        ViewPager sheet = page(HotelMoreInfoFragment.class).findViewById(R.id.view_pager);
        // The pager opens at index 3, which holds the info page; the features page sits at index
        // 2.
        assertEquals(3, sheet.getCurrentItem());
        View info = page(HotelInfoFragment.class);
        assertEquals("شهر : مشهد", text(info.findViewById(R.id.text2)));
        assertEquals("سن کودک : 6 سال", text(info.findViewById(R.id.text5)));
        assertEquals("تا ۷۲ ساعت پیش از ورود بدون جریمه", text(info.findViewById(R.id.text9)));
        // tab(title) finds the tab by its visible title, so this keeps working if the tab order
        // changes.
        tab("امکانات هتل");
        assertEquals(2, sheet.getCurrentItem());
        View features = page(HotelFeatureFragment.class);
        RecyclerView feature_list = features.findViewById(R.id.recycler_view);
        // The features list shows 15 entries until the show-all button reveals all 17.
        assertEquals(15, feature_list.getAdapter().getItemCount());
        tap(features.findViewById(R.id.btn_show_all));
        assertEquals(17, feature_list.getAdapter().getItemCount());
        tab("دیدگاه ها");
        assertEquals("4.6 از 5 امتیاز", text(page(HotelReviewFragment.class).findViewById(R.id.text)));
        assertEquals("4.9", text(page(HotelReviewFragment.class).findViewById(R.id.list_text_l4)));
        tab("گالری تصاویر");
        assertEquals(3, ((RecyclerView) page(HotelGalleryFragment.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // The sheet's select button leads straight to room choice, the same step the detail page's
        // button reaches.
        tap(page(HotelMoreInfoFragment.class).findViewById(R.id.button_select));
        assertEquals(3, step());
        RecyclerView rooms = page(HotelSelectRoomFragment.class).findViewById(R.id.recycler_view);
        assertEquals(3, rooms.getAdapter().getItemCount());
    }

    @Test
    public void roomsAreReservedForTheirHeadGuestsWithAnExtraBedTransferAndDiscountAndTheInvoiceShowsThem() throws Exception {
        open();
        // two Kish suites, over a billion rials each, are totalled whole
        pick_city("کیش");
        tap(main, R.id.search_button);
        tapRow(list(), 0);
        waitUntil(() -> page(HotelDetailFragment.class).findViewById(R.id.show_detail).isShown());
        tap(page(HotelDetailFragment.class).findViewById(R.id.button_select));
        RecyclerView suites = page(HotelSelectRoomFragment.class).findViewById(R.id.recycler_view);
        assertEquals("سوئیت سلطنتی", row_text(suites, 1, R.id.text1));
        // The row's price is read from the screen instead of being fixed in the test, so the sum
        // check follows whatever the server prices.
        long suite = number(row_text(suites, 1, R.id.text8));
        tapRow(suites, 1);
        // Row 2 of the count dialog reserves two rooms, which the doubled total confirms.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 2);
        assertEquals(2 * suite, number(text(page(HotelSelectRoomFragment.class).findViewById(R.id.text1))));
        // Three back presses leave room choice, hotel detail and results in turn, returning to the
        // search form for the next city.
        for (int step = 3; step > 0; step--) {
            main.onBackPressed();
        }
        pick_city("مشهد");

        tap(main, R.id.search_button);
        waitUntil(() -> list().getAdapter().getItemCount() == 4);
        tapRow(list(), 0);
        waitUntil(() -> page(HotelDetailFragment.class).findViewById(R.id.show_detail).isShown());
        tap(page(HotelDetailFragment.class).findViewById(R.id.button_select));
        RecyclerView rooms = page(HotelSelectRoomFragment.class).findViewById(R.id.recycler_view);
        // the double room's three nights add up to its price
        long price = number(row_text(rooms, 0, R.id.text8));
        // Tapping header_layer opens the room's per-night breakdown rather than selecting the
        // room.
        tap(rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_layer));
        RecyclerView nights = page(HotelRoomDetailFragment.class).findViewById(R.id.recycler_view);
        assertEquals(3, nights.getAdapter().getItemCount());
        long sum = 0;
        // One row per night of the three-night stay; their prices must sum exactly to the room's
        // listed price.
        for (int night = 0; night < 3; night++) {
            sum += number(row_text(nights, night, R.id.text2));
        }
        assertEquals(price, sum);
        tap(page(HotelRoomDetailFragment.class).findViewById(R.id.close_icon));
        // Submitting before any count is chosen is refused with a dialog, and the step does not
        // change.
        tap(page(HotelSelectRoomFragment.class).findViewById(R.id.button_select));
        assertEquals("تعداد رزرو را مشخص کنید", dialog_message());
        tapRow(rooms, 0);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 2);
        assertEquals(2 * price, number(text(page(HotelSelectRoomFragment.class).findViewById(R.id.text1))));
        tap(page(HotelSelectRoomFragment.class).findViewById(R.id.button_select));
        assertEquals(4, step());

        View guests_page = page(HotelPassengerInfoFragment.class);
        // The contact must be given before the guests can be submitted.
        contact(guests_page, "09121112222", "sara@mail.example");
        // the first room's head guest, with an extra bed for a five-year-old
        EditPassengerActivity editor = edit_guest(0);
        type(editor, R.id.first_name_fa, "سارا");
        type(editor, R.id.last_name_fa, "کریمی");
        type(editor, R.id.meli_code, "0012345679");
        // Row 1 of the extra-guests dialog adds one extra guest, whose row appears in
        // recyclerview_guests_extra_items.
        tap(editor, R.id.extra_guests);
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        View bed = ((RecyclerView) editor.findViewById(R.id.recyclerview_guests_extra_items)).findViewHolderForAdapterPosition(0).itemView;
        tap(bed.findViewById(R.id.age_type));
        // Row 1 of the age-type dialog marks the extra guest as a child, which then needs an age.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        // Saving with an age type but no age is refused with this message, so the age must be
        // picked before save.
        tap(editor, R.id.btn_edit);
        assertEquals("سن همراه اضافی 1 را مشخص کنید", dialog_message());
        tap(bed.findViewById(R.id.age_value));
        // Row 4 of the age list is the age picked for the extra bed.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 4);
        save(editor);
        RecyclerView guests = guests_page.findViewById(R.id.recycler_view);
        assertEquals("سارا کریمی", text(guests.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name_family).findViewById(R.id.text)));

        // the second room's guest not given yet: the form is refused
        ((EditText) guests_page.findViewById(R.id.captcha)).setText("12345");
        ((CheckBox) guests_page.findViewById(R.id.checkbox1)).setChecked(true);
        tap(guests_page.findViewById(R.id.register_btn));
        assertEquals("نام و نام خانوادگی فارسی سرگروه اتاق دو تخته رو به حرم را به طور کامل وارد کنید", dialog_message());
        // The refusal keeps the user on the guests page.
        assertEquals(4, step());

        // a foreign head guest with a passport
        editor = edit_guest(1);
        // label_radio2 switches the editor to a foreign guest, who is identified by English names
        // and a passport instead of a national code.
        tap(editor, R.id.label_radio2);
        type(editor, R.id.first_name_en, "Anna");
        type(editor, R.id.last_name_en, "Weber");
        type(editor, R.id.passport_number, "C01X00T47");
        tap(editor, R.id.nationality);
        // The country list is started by the editor, not by main, so the request is taken from the
        // editor's shadow.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class, asked.intent).setup().get();
        ((EditText) countries.findViewById(R.id.input).findViewById(R.id.edit_text)).setText("آلمان");
        RecyclerView found = countries.findViewById(R.id.recyclerView_city);
        // Typing filters the countries asynchronously; the wait requires a single match so that
        // row 0 is that country.
        waitUntil(() -> found.isShown() && found.getAdapter().getItemCount() == 1);
        tapRow(found, 0);
        // The result goes back to the editor, which started the country list, before the editor
        // itself is saved.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        save(editor);

        // the free airport transfer, the captcha, a discount code and the rules
        tap(guests_page.findViewById(R.id.area_need_transfer));
        type(guests_page, R.id.transfer_feature, "IR 825");
        // term_condition opens the same rules sheet the detail page showed, with its three rules.
        tap(guests_page.findViewById(R.id.term_condition));
        assertEquals(3, ((RecyclerView) page(HotelRulesFragment.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((EditText) guests_page.findViewById(R.id.captcha)).setText(captcha(guests_page));
        ((EditText) guests_page.findViewById(R.id.discount)).setText("SAFAR10");
        tap(guests_page.findViewById(R.id.register_btn));
        // every room online: confirmed at once
        waitUntil(() -> step() == 6);

        View invoice = page(HotelFactorFragment.class);
        assertEquals("هتل درویشی", text(invoice.findViewById(R.id.text4)));
        assertEquals("3 شب", text(invoice.findViewById(R.id.text5)));
        RecyclerView invoice_rooms = invoice.findViewById(R.id.recyclerview);
        assertEquals(2, invoice_rooms.getAdapter().getItemCount());
        // The invoice lists the two rooms, and row 0 carries the extra-bed count of 1.
        assertEquals("1", row_text(invoice_rooms, 0, R.id.text6));
        // the rooms and the extra bed's three nights at 9,000,000, less 10% at most 3,000,000
        assertEquals(2 * price + 27_000_000, number(text(invoice.findViewById(R.id.text1))));
        assertEquals("-3,000,000 ریال", text(invoice.findViewById(R.id.text2)));
        assertEquals(2 * price + 24_000_000, number(text(invoice.findViewById(R.id.text3))));

        // back on the guests page, the editor offers this booking's guests, the passport kept
        main.onBackPressed();
        assertEquals(4, step());
        editor = edit_guest(0);
        // editor_history_loaded reads the field last_editor because the local editor is reassigned
        // and so cannot be captured by a lambda.
        waitUntil(() -> editor_history_loaded());
        tap(last_editor, R.id.passenger_history);
        RecyclerView earlier = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // The history offers the two guests of this booking, and row 1 is the foreign guest whose
        // passport must be filled in again.
        assertEquals(2, earlier.getAdapter().getItemCount());
        tapRow(earlier, 1);
        assertEquals("C01X00T47", ((CustomLabelEditText) last_editor.findViewById(R.id.passport_number)).getText());
    }

    @Test
    public void theHotelsAnswerIsAwaitedACancelGivesTheRoomBackAndOnceConfirmedTheInvoiceShows() throws Exception {
        open();
        // the five-star's family suite, its last room: the hotel answers such requests itself
        View guests_page = book(0, 2, "");
        waitUntil(() -> step() == 5);
        View wait = page(HotelWaitReservationFragment.class);
        // The status text changes once the server has reported the reservation as awaiting the
        // hotel.
        waitUntil(() -> text(wait.findViewById(R.id.show_status)).equals("در انتظار تایید هتل"));
        // Closing the wait asks for confirmation; btn_done confirms the cancel and returns to the
        // guests page.
        tap(wait.findViewById(R.id.close_icon));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        waitUntil(() -> step() == 4);
        assertEquals("رزرو شما لغو شد", dialog_message());

        // the suite is free again: asked for anew, the hotel confirms it within seconds
        submit(guests_page);
        waitUntil(() -> step() == 5);
        // The hotel's confirmation can take seconds, so this wait allows up to 15 seconds.
        waitUntil(() -> step() == 6, 15_000);
        assertEquals(6, step());
        View invoice = page(HotelFactorFragment.class);
        assertEquals("هتل درویشی", text(invoice.findViewById(R.id.text4)));
        // The check-in date is the day after the booking, shown in the Jalali format that jalali
        // builds.
        assertEquals(jalali(LocalDate.now().plusDays(1)), text(invoice.findViewById(R.id.text7)));
        RecyclerView rooms = invoice.findViewById(R.id.recyclerview);
        assertEquals("سوئیت خانوادگی", row_text(rooms, 0, R.id.text1));
        assertEquals("صبحانه و شام", row_text(rooms, 0, R.id.text4));
        // no transfer, no discount: no row between the rooms' price and the total
        assertTrue(!invoice.findViewById(R.id.layer_percent).isShown());
        assertEquals(text(invoice.findViewById(R.id.text1)), text(invoice.findViewById(R.id.text3)));
    }

    @Test
    public void aHotelTurningTheReservationDownEndsTheWait() throws Exception {
        open();
        // the apartment hotel turns every request down
        book(2, 0, "");
        waitUntil(() -> step() == 5);
        View wait = page(HotelWaitReservationFragment.class);
        waitUntil(() -> text(wait.findViewById(R.id.show_status)).equals("هتل این رزرو را نپذیرفت یا رزرو لغو شده است"), 15_000);
        // On refusal the waiting animation is hidden and the close button becomes an exit that
        // returns to the search form, step 0.
        assertTrue(!wait.findViewById(R.id.wait_layer).isShown());
        assertEquals("خروج", text(wait.findViewById(R.id.close_icon)));
        tap(wait.findViewById(R.id.close_icon));
        assertEquals(0, step());
    }

    @Test
    public void creditPaysForTheVoucherTheGatewayLeavesItUnpaidAndAnExpiredReservationIsAskedAgain() throws Exception {
        // The app is started without open() because the login has to happen before the hotel entry
        // is opened.
        main = (FragmentActivity) startApp();
        // logged in through the drawer: balance 25,000,000, credit 5,000,000
        drawer_entry(com.tourgardan.android.R.id.option_login);
        ((CustomLabelEditText) main.findViewById(R.id.cell_phone)).setText("09121234567");
        ((CustomLabelEditText) main.findViewById(R.id.password)).setText("123456");
        tap(main, R.id.btn_login);
        // user_info_layer becomes visible only after the server accepts the login.
        waitUntil(() -> main.findViewById(R.id.user_info_layer).isShown());
        open_from_menu();
        // the guesthouse's room, online: confirmed at once
        book(3, 0, "");
        waitUntil(() -> step() == 6);
        // The payable total is kept to check the voucher's price and the credit deducted from the
        // account.
        long total = number(text(page(HotelFactorFragment.class).findViewById(R.id.text3)));
        tap(page(HotelFactorFragment.class).findViewById(R.id.select_ticket));
        assertEquals(7, step());
        View payment = page(HotelPaymentFragment.class);
        RecyclerView banks = payment.findViewById(R.id.recycler_view);
        // Row 2 of the payment list is account credit, showing balance plus credit: 25,000,000 +
        // 5,000,000 = 30,000,000.
        assertEquals("اعتبار حساب:30,000,000 ریال", row_text(banks, 2, R.id.name));

        // the bank's gateway takes nothing and sends the user back
        tap(banks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        // Paying through row 0 opens the bank's gateway URL in an activity started for a result.
        tap(payment.findViewById(R.id.btn1));
        Intent browser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertTrue(browser.getDataString().matches("https://[^/]+/hotel/payment/mellat/\\d+/APP\\?dev=1"));
        // onNewIntent is protected, so reflection calls it with the return URI that
        // Reservations.gateway builds from the gateway URL, as the browser would deliver it.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "onNewIntent",
                ClassParameter.from(Intent.class, new Intent(Intent.ACTION_VIEW, Uri.parse(Reservations.gateway(browser.getDataString())))));
        // The browser activity then reports a cancel, which leaves the voucher unpaid.
        shadowOf(main).receiveResult(browser, Activity.RESULT_CANCELED, null);
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_message) != null
                && dialog_message().equals("پرداخت انجام نشد. مجددا تلاش کنید"));
        assertEquals(7, step());

        // ten minutes on, still unpaid: the reservation goes back to the hotel, which confirms it again
        Reservations.pass(11 * 60);
        // Paying the lapsed reservation sends the flow back to the invoice, step 6, once the hotel
        // has confirmed it again.
        tap(banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        waitUntil(() -> step() == 6);
        tap(page(HotelFactorFragment.class).findViewById(R.id.select_ticket));
        // The pay button is enabled again on return, so the second credit payment can be tapped.
        assertTrue(payment.findViewById(R.id.btn1).isEnabled());
        tap(banks.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        tap(payment.findViewById(R.id.btn1));
        waitUntil(() -> step() == 8);

        View voucher = page(HotelGetTicketFragment.class);
        assertEquals("اقامتگاه سنتی خانه نسترن", text(voucher.findViewById(R.id.text2)));
        assertEquals("مریم احمدی", text(voucher.findViewById(R.id.text5)));
        assertEquals(total, number(text(voucher.findViewById(R.id.text13))));
        // The credit falls by exactly the voucher's price: 30,000,000 − total.
        assertEquals(30_000_000L - total, UserInformation.getCredit(main));
        tap(voucher.findViewById(R.id.btn_get_ticket));
        // btn_get_ticket opens a URL on the test server under /ticket/.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith(server.baseUrl() + "/ticket/"));

        // a second booking: the bank list shows the credit left, which the page finds too little
        tap(voucher.findViewById(R.id.close_icon));
        // btn_done confirms leaving the voucher, which returns to the search form for the next
        // booking.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_done));
        // The YALDA code takes 1,000,000 off this booking.
        book(0, 0, "YALDA");
        waitUntil(() -> step() == 6);
        assertEquals("-1,000,000 ریال", text(page(HotelFactorFragment.class).findViewById(R.id.text2)));
        tap(page(HotelFactorFragment.class).findViewById(R.id.select_ticket));
        RecyclerView banks_now = page(HotelPaymentFragment.class).findViewById(R.id.recycler_view);
        // The payment list binds its rows after the balance is fetched, so row 2 is read only once
        // it exists.
        waitUntil(() -> banks_now.findViewHolderForAdapterPosition(2) != null);
        // The credit row now shows what the first booking left, in the same comma-grouped form
        // String.format("%,d") gives.
        assertEquals("اعتبار حساب:" + String.format("%,d", 30_000_000L - total) + " ریال", row_text(banks_now, 2, R.id.name));
        tap(banks_now.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer));
        tap(page(HotelPaymentFragment.class).findViewById(R.id.btn1));
        // The remaining credit is less than this booking's total, so the credit payment is refused
        // with a dialog.
        assertEquals("اعتبار حساب شما برای این خرید کافی نیست", dialog_message());

        // the order history's hotel tab
        drawer_entry(com.tourgardan.android.R.id.option_order_history);
        waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.tab_layout) != null);
        tab(main.findViewById(com.tourgardan.android.R.id.tab_layout), "هتل");
        // The hotel tab's fragment is added after the tab is tapped, so its view is looked up only
        // once it exists.
        waitUntil(() -> find(main.getSupportFragmentManager().getFragments(), ShowHotelTicketFragment.class) != null);
        RecyclerView orders = page(ShowHotelTicketFragment.class).findViewById(R.id.recycler_view);
        // Both bookings of this test appear: one reserved and unpaid, one issued.
        waitUntil(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals("رزرو شده", row_text(orders, 0, R.id.text9));
        assertEquals("صادر شده", row_text(orders, 1, R.id.text9));
    }

    //---------------------------------------- helpers --------------------------------------------

    /**
     * Searches the default city and stay, opens the hotel at that row and asks for one room of
     * that row for a head guest, with that discount code; returns the guests page.
     */
    private View book(int hotel, int room, String discount) {
        // No city is picked, so hotel and room are positions in the default city's results.
        tap(main, R.id.search_button);
        tapRow(list(), hotel);
        waitUntil(() -> page(HotelDetailFragment.class).findViewById(R.id.show_detail).isShown());
        tap(page(HotelDetailFragment.class).findViewById(R.id.button_select));
        RecyclerView rooms = page(HotelSelectRoomFragment.class).findViewById(R.id.recycler_view);
        // Rows below the screen may not be bound yet; the wait makes sure the room's row exists
        // before it is tapped.
        waitUntil(() -> rooms.findViewHolderForAdapterPosition(room) != null);
        tapRow(rooms, room);
        // Row 1 of the count dialog reserves one room.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        tap(page(HotelSelectRoomFragment.class).findViewById(R.id.button_select));
        View guests_page = page(HotelPassengerInfoFragment.class);
        contact(guests_page, "09121234567", "maryam.ahmadi@mail.example");
        EditPassengerActivity editor = edit_guest(0);
        type(editor, R.id.first_name_fa, "مریم");
        type(editor, R.id.last_name_fa, "احمدی");
        type(editor, R.id.meli_code, "0012345679");
        // A single head guest with a national code fills the only room.
        save(editor);
        ((CheckBox) guests_page.findViewById(R.id.checkbox1)).setChecked(true);
        ((EditText) guests_page.findViewById(R.id.discount)).setText(discount);
        // The caller waits for the step that follows, which depends on the hotel.
        submit(guests_page);
        return guests_page;
    }

    private void submit(View guests_page) {
        ((EditText) guests_page.findViewById(R.id.captcha)).setText(captcha(guests_page));
        tap(guests_page.findViewById(R.id.register_btn));
    }

    private void drawer_entry(int id) {
        ((DrawerLayout) main.findViewById(com.tourgardan.android.R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        tap(main, id);
    }

    /**
     * The editor last built by edit_guest; lambdas read it instead of a reassigned local.
     */
    private EditPassengerActivity last_editor;
    /**
     * The request that opened last_editor, used by save to route the editor's result back to main;
     * edit_guest must come before save.
     */
    private ShadowActivity.IntentForResult editing;

    /** Opens the guest editor at that room of the guests page. */
    private EditPassengerActivity edit_guest(int room) {
        RecyclerView guests = page(HotelPassengerInfoFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> guests.findViewHolderForAdapterPosition(room) != null);
        // Tapping the room's row starts the editor for a result; it is taken from main's started
        // activities and built as a separate activity.
        tap(guests.findViewHolderForAdapterPosition(room).itemView.findViewById(R.id.main_layer));
        editing = shadowOf(main).getNextStartedActivityForResult();
        last_editor = Robolectric.buildActivity(EditPassengerActivity.class, editing.intent).setup().get();
        return last_editor;
    }

    private boolean editor_history_loaded() {
        // The editor shows progress_bar while the guest history is loading and hides it once the
        // history has arrived.
        return last_editor.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE;
    }

    /** The editor's button, its room back on the guests page. */
    private void save(Activity editor) {
        // The editor sets its result when btn_edit is tapped, and return_result then hands that
        // result to the guests page.
        tap(editor, R.id.btn_edit);
        return_result(editing, editor);
    }

    /** The contact, given in its editor from the guests page. */
    private void contact(View guests_page, String mobile, String email) {
        tap(guests_page.findViewById(R.id.phone_info_area));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EditCommonPhoneInfoActivity contact = Robolectric.buildActivity(EditCommonPhoneInfoActivity.class, started.intent).setup().get();
        // An Activity is not a View, so type is given the activity's content view to search
        // within.
        type(contact.findViewById(android.R.id.content), R.id.cellphoneNumber, mobile);
        type(contact.findViewById(android.R.id.content), R.id.email, email);
        tap(contact, R.id.btn_edit);
        return_result(started, contact);
    }

    /**
     * The code of the captcha the guests page shows: the page asks for one twice on opening, so
     * a fresh one is asked for once both have come.
     */
    private String captcha(View guests_page) {
        ImageView image = guests_page.findViewById(R.id.captcha_img);
        // The first image arrives with the page; the half-second pause lets the page's second
        // opening request land too.
        waitUntil(() -> image.getDrawable() != null);
        waitUntil(() -> false, 500);
        // The drawable is compared by identity, so any newly set image, even one that looks the
        // same, ends the wait.
        Drawable shown = image.getDrawable();
        tap(guests_page.findViewById(R.id.captcha_icon));
        waitUntil(() -> image.getDrawable() != shown);
        // The server's most recent captcha code matches the refreshed image, since no other
        // request follows the refresh.
        return Accounts.last_captcha_code();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id).findViewById(R.id.edit_text)).setText(text);
    }

    /** The date in the Jalali calendar, "1403/05/11". */
    private static String jalali(LocalDate date) {
        // Noon keeps the conversion to a moment away from midnight, so time-zone offsets cannot
        // move it onto another day.
        PersianDate day = new PersianDate(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        // Month and day are zero-padded to two digits, matching the app's date text.
        return String.format("%d/%02d/%02d", day.getShYear(), day.getShMonth(), day.getShDay());
    }

    /** The digits of a price as a number: "1,250,000 ریال" is 1250000. */
    private static long number(String text) {
        // Only ASCII digits and the minus sign survive: "-3,000,000 ریال" becomes -3000000.
        return Long.parseLong(text.replaceAll("[^0-9-]", ""));
    }

    /** From the app's start, the main menu's hotel entry. */
    private void open() throws Exception {
        // main is the activity every helper reads from, so it must be set before any helper runs.
        main = (FragmentActivity) startApp();
        open_from_menu();
    }

    private void open_from_menu() {
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        // The menu fills from the server; once it has its 8 entries, row 1 is the hotel entry.
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 1);
        // The search form is ready once its button is both present and shown.
        waitUntil(() -> main.findViewById(R.id.search_button) != null && main.findViewById(R.id.search_button).isShown());
    }

    /** Opens the city picker of the form, types and takes the one city found. */
    private void pick_city(String typed) {
        tap(main, R.id.select_destination_layer);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CityHotelListActivity picker = Robolectric.buildActivity(CityHotelListActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        // The picker filters as text is set; the test requires exactly one city found, so row 0 is
        // that city.
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        return_result(started, picker);
        // The form's destination shows the picked name exactly as it was typed.
        assertEquals(typed, text(main.findViewById(R.id.destination_name)));
    }

    /** Taps the tab of the more-info sheet with that title. */
    private void tab(String title) {
        tab(page(HotelMoreInfoFragment.class).findViewById(R.id.tab_layout), title);
    }

    /** Taps the tab of that tab row with that title. */
    private static void tab(View tab_layout, String title) {
        // The tabs hold custom views; each child's custom_tab_layout_text1 holds its title.
        ViewGroup tabs = tab_layout.findViewById(R.id.custom_tab_layout_main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The loop does not stop at the first match, so every tab with that title is tapped.
            if (text(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_text1)).equals(title)) {
                tap(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_main));
            }
        }
    }

    /**
     * The picture the slider shows once it rests on another than that one, or that one when it
     * has not moved within ms. The slider's timer keeps the wall clock; its scroll is drawn frame
     * by frame on the main looper's clock.
     */
    private static int picture_after(RecyclerView pictures, int shown, long ms) throws InterruptedException {
        // The loop runs on the wall clock because the slider's timer runs on it.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper by 20 ms so the scroll frames are drawn, then
            // sleeps 20 ms of real time so the timer can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            int now = ((LinearLayoutManager) pictures.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // While scrolling, no item may be fully visible (-1), so only an idle slider resting
            // on a different picture counts; with shown −1 the first resting picture is returned.
            if (now != -1 && now != shown && pictures.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                return now;
            }
            Thread.sleep(20);
        }
        return shown;
    }

    /** The hotel list, once it shows the search's answer. */
    private RecyclerView list() {
        RecyclerView list = page(HotelTicketListFragment.class).findViewById(R.id.recycler_view);
        // The list may still be hidden or empty while the search runs; the wait requires at least
        // one row.
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The view of the fragment of that class: a booking step, a sheet or a sheet's page. */
    @Override
    protected View page(Class<? extends Fragment> type) {
        // The search covers child fragments too, so pages inside a sheet's pager are found.
        View view = find(main.getSupportFragmentManager().getFragments(), type);
        if (view == null) {
            // A missing page fails the test with the fragment's name instead of a null pointer
            // later.
            throw new AssertionError("no page " + type.getSimpleName());
        }
        return view;
    }

    private static View find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            // Depth-first: a fragment of the class gives its view, any other is searched through
            // its children.
            View view = type.isInstance(fragment) ? fragment.getView() : find(fragment.getChildFragmentManager().getFragments(), type);
            // A matching fragment whose view is null does not end the search; the remaining
            // fragments are still tried.
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private void return_result(ShadowActivity.IntentForResult started, Activity activity) {
        // The result is taken from the shadow of the activity that finished, so it must already
        // have set one.
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Idling the main looper runs the result callbacks before the next assertion reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row_text(RecyclerView list, int position, int id) {
        // The row at that position must be bound; an unbound position returns no view holder and
        // fails here.
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }
}
