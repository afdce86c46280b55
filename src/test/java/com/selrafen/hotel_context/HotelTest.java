package com.selrafen.hotel_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.hotel_city.CityHotelListActivity;
import com.selrafen.hotel_context.view._1_ticket_list.HotelTicketListFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.HotelDetailFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.HotelMoreInfoFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_feature.HotelFeatureFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_gallery.HotelGalleryFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_info.HotelInfoFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_review.HotelReviewFragment;
import com.selrafen.hotel_context.view._3_select_room.HotelSelectRoomFragment;
import com.selrafen.hotel_context.view._4_passenger_info.rules_info.HotelRulesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The hotel booking, from the main menu's hotel entry, against the stand-in's hotels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HotelTest extends ServerTest {

    FragmentActivity main;

    @Test
    public void searchFindsTheCitysHotelsAndTheListNarrowsByNameStarsAndSortsByPrice() throws Exception {
        open();
        pick_city("کیش");
        tap(main, R.id.search_button);
        RecyclerView list = list();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("هتل ترنج", row_text(list, 0, R.id.text1));

        main.onBackPressed();
        pick_city("مشهد");
        assertEquals("3 شب", text(main.findViewById(R.id.count_moon)));
        tap(main, R.id.search_button);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);

        EditText name = page(HotelTicketListFragment.class).findViewById(R.id.search_input);
        name.setText("الماس");
        assertEquals(1, list.getAdapter().getItemCount());
        name.setText("");

        // the five-star hotel unticked
        tap(page(HotelTicketListFragment.class).findViewById(R.id.filtering));
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView stars = ((RecyclerView) filter.findViewById(R.id.recycler_view))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view);
        assertEquals("5 ستاره", row_text(stars, 0, R.id.show_title));
        tap(stars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main_layer));
        tap(filter.findViewById(R.id.btn_filter_done));
        assertEquals(2, list.getAdapter().getItemCount());

        // the cheapest first
        tap(page(HotelTicketListFragment.class).findViewById(R.id.sorting));
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1);
        assertEquals("هتل آپارتمان یاس", row_text(list, 0, R.id.text1));
        assertEquals("هتل الماس ۲", row_text(list, 1, R.id.text1));
    }

    @Test
    public void aHotelShowsItsGalleryFactsRulesAndMoreInfoAndLeadsToItsRooms() throws Exception {
        open();
        tap(main, R.id.search_button);
        tapRow(list(), 0);
        View detail = page(HotelDetailFragment.class);
        waitUntil(() -> detail.findViewById(R.id.show_detail).isShown());
        assertEquals("هتل درویشی", text(detail.findViewById(R.id.text3)));
        assertEquals("٪12", text(detail.findViewById(R.id.text2)));
        assertEquals("14:00", text(detail.findViewById(R.id.text6)));
        assertEquals("1394", text(detail.findViewById(R.id.text10)));
        // no renovation: the row keeps its dash
        assertEquals("-", text(detail.findViewById(R.id.text12)));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.banner_slider).findViewById(R.id.recycler_date_list)).getAdapter().getItemCount());
        tap(detail.findViewById(R.id.hotel_roles));
        RecyclerView rules = page(HotelRulesFragment.class).findViewById(R.id.recycler_view);
        assertEquals(3, rules.getAdapter().getItemCount());
        assertEquals("کودکان", row_text(rules, 1, R.id.text1));
        tap(page(HotelRulesFragment.class).findViewById(R.id.close_icon));

        // the more-info sheet opens on its info page
        tap(detail.findViewById(R.id.more_detail));
        ViewPager sheet = page(HotelMoreInfoFragment.class).findViewById(R.id.view_pager);
        assertEquals(3, sheet.getCurrentItem());
        View info = page(HotelInfoFragment.class);
        assertEquals("شهر : مشهد", text(info.findViewById(R.id.text2)));
        assertEquals("سن کودک : 6 سال", text(info.findViewById(R.id.text5)));
        assertEquals("تا ۷۲ ساعت پیش از ورود بدون جریمه", text(info.findViewById(R.id.text9)));
        tab("امکانات هتل");
        assertEquals(2, sheet.getCurrentItem());
        View features = page(HotelFeatureFragment.class);
        RecyclerView feature_list = features.findViewById(R.id.recycler_view);
        assertEquals(15, feature_list.getAdapter().getItemCount());
        tap(features.findViewById(R.id.btn_show_all));
        assertEquals(17, feature_list.getAdapter().getItemCount());
        tab("دیدگاه ها");
        assertEquals("4.6 از 5 امتیاز", text(page(HotelReviewFragment.class).findViewById(R.id.text)));
        assertEquals("4.9", text(page(HotelReviewFragment.class).findViewById(R.id.list_text_l4)));
        tab("گالری تصاویر");
        assertEquals(3, ((RecyclerView) page(HotelGalleryFragment.class).findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        tap(page(HotelMoreInfoFragment.class).findViewById(R.id.button_select));
        assertEquals(3, step());
        RecyclerView rooms = page(HotelSelectRoomFragment.class).findViewById(R.id.recycler_view);
        assertEquals(3, rooms.getAdapter().getItemCount());
    }

    //---------------------------------------- helpers --------------------------------------------

    /** From the app's start, the main menu's hotel entry. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 1);
        waitUntil(() -> main.findViewById(R.id.search_button) != null);
    }

    /** Opens the city picker of the form, types and takes the one city found. */
    private void pick_city(String typed) {
        tap(main, R.id.select_destination_layer);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CityHotelListActivity picker = Robolectric.buildActivity(CityHotelListActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        return_result(started, picker);
        assertEquals(typed, text(main.findViewById(R.id.destination_name)));
    }

    /** Taps the tab of the more-info sheet with that title. */
    private void tab(String title) {
        ViewGroup tabs = page(HotelMoreInfoFragment.class).findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (text(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_text1)).equals(title)) {
                tap(tabs.getChildAt(i).findViewById(R.id.custom_tab_layout_main));
            }
        }
    }

    /** The hotel list, once it shows the search's answer. */
    private RecyclerView list() {
        RecyclerView list = page(HotelTicketListFragment.class).findViewById(R.id.recycler_view);
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The view of the fragment of that class: a booking step, a sheet or a sheet's page. */
    private View page(Class<? extends Fragment> type) {
        View view = find(main.getSupportFragmentManager().getFragments(), type);
        if (view == null) {
            throw new AssertionError("no page " + type.getSimpleName());
        }
        return view;
    }

    private static View find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment fragment : fragments) {
            View view = type.isInstance(fragment) ? fragment.getView() : find(fragment.getChildFragmentManager().getFragments(), type);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The step the booking pager shows. */
    private int step() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
        return ((ViewPager) host.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }

    private void return_result(ShadowActivity.IntentForResult started, Activity activity) {
        shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String row_text(RecyclerView list, int position, int id) {
        return text(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    private static String dialog_message() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.text_message));
    }
}
