package com.selrafen.bus_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.bus_context.view._0_search_form.BusSearchFormFragment;
import com.selrafen.bus_context.view._1_ticket_list.BusTicketListFragment;
import com.selrafen.bus_context.view._2_select_seat.BusSelectSeatFragment;
import com.selrafen.bus_context.view._3_passenger_info.BusPassengerInfoFragment;
import com.selrafen.city_context.view.bus_city.BusCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The bus booking, from the main menu's bus entry, against the stand-in's buses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BusTest extends ServerTest {

    FragmentActivity main;

    @Test
    public void theSearchFindsTheDaysBusesOfTheRouteCheapestFirstAndFiltersThemByHourAndCompany() throws Exception {
        open();
        pick_city(R.id.select_city_destination_layer, "مشهد");
        tap(main, R.id.search_button);
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        assertEquals(0, step());
        pick_city(R.id.select_city_destination_layer, "تهران");
        search_in_two_days();

        // five buses Mashhad to Tehran; cheapest first by the price shown, after the companies' discounts
        tap(page(BusTicketListFragment.class).findViewById(R.id.sorting));
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 2);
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
        tapRow(list(), 2);
        assertEquals(2, step());
        View seats_page = page(BusSelectSeatFragment.class);
        RecyclerView grid = seats_page.findViewById(R.id.recycler_view);
        waitUntil(() -> grid.isShown() && grid.getAdapter().getItemCount() > 0);
        assertEquals(7 * 5 + 4, grid.getAdapter().getItemCount());
        assertEquals("24", seat(grid, 38).getText().toString());

        tap(seats_page.findViewById(R.id.guide_layer));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("صندلی خالی، قابل انتخاب", ((TextView) guide.findViewById(R.id.text1)).getText().toString());
        assertEquals("رزرو شده برای آقا", ((TextView) guide.findViewById(R.id.text4)).getText().toString());
        tap(guide.findViewById(R.id.close_icon));

        tap(seats_page.findViewById(R.id.button_confirm));
        assertEquals("حداقل یک صندلی انتخاب کنید", dialog_message());
        // seats 1 and 24 are sold to men, 2 to a woman: none can be picked
        assertFalse(seat(grid, 0).isEnabled() || seat(grid, 1).isEnabled() || seat(grid, 38).isEnabled());
        // seats 3 to 7 (cells 3, 5, 6, 8, 10): the fifth is refused, the first is put back
        for (int cell : new int[]{3, 5, 6, 8, 10}) {
            tap(seat(grid, cell));
        }
        assertEquals("حداکثر 4 صندلی قابل انتخاب است", dialog_message());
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

    //---------------------------------------- helpers --------------------------------------------

    private static TextView seat(RecyclerView grid, int cell) {
        return grid.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.text1);
    }

    /** Starts the app and opens the bus booking from the main menu. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 4);
        waitUntil(() -> page(BusSearchFormFragment.class) != null);
    }

    /** Searches the form's route, moving to the day after tomorrow on the date strip (it starts two days before). */
    private void search_in_two_days() {
        tap(main, R.id.search_button);
        View list_page = page(BusTicketListFragment.class);
        waitUntil(() -> !((SwipeRefreshLayout) list_page.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        RecyclerView dates = list_page.findViewById(R.id.recycler_date_list);
        tap(dates.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.main_layer));
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
    }

    /** The check row of that title in the filter sheet's group. */
    private static View filter_row(RecyclerView groups, int group, String title) {
        RecyclerView rows = groups.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.show_title)).getText().toString().equals(title)) {
                return row.findViewById(R.id.main_layer);
            }
        }
        throw new AssertionError("no filter " + title);
    }

    /** Opens the bus city picker at that field of the form, types and takes the one city found. */
    private void pick_city(int field, String typed) {
        tap(main, field);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        BusCityActivity picker = Robolectric.buildActivity(BusCityActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the booking step shown by that fragment class. */
    private View page(Class<? extends Fragment> step) {
        Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (step.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private RecyclerView list() {
        return page(BusTicketListFragment.class).findViewById(R.id.recycler_view);
    }

    /** The step the booking pager shows. */
    private int step() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
        return ((ViewPager) host.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String row_text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String dialog_message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString();
    }
}
