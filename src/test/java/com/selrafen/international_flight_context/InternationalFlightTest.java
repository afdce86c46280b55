package com.selrafen.international_flight_context;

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
import com.selrafen.city_context.view.international_flight.CityYataActivity;
import com.selrafen.international_flight_context.view._1_ticket_list.IfTicketListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The international flight booking, from the main menu's entry, against the stand-in's flights. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class InternationalFlightTest extends ServerTest {

    FragmentActivity main;

    @Test
    public void searchesTheRouteOfThePickedCitiesOneWayAndRoundTripAndRefusesTheSameCityTwice() throws Exception {
        open();
        pick_city(R.id.select_city_destination_layer, "مشه");
        tap(main, R.id.search_button);
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        pick_city(R.id.select_city_origin_layer, "تهرا");
        pick_city(R.id.select_city_destination_layer, "دبی");
        assertEquals("(THR)", text(main, R.id.select_city_origin_yata));

        // tomorrow's flights, Emirates' and Mahan's charter, the cheapest first
        tap(main, R.id.search_button);
        RecyclerView list = list();
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("ماهان", row_text(list, 0, R.id.text1));
        assertEquals("19,500,000", row_text(list, 0, R.id.text8));
        assertEquals("IKA", row_text(list, 1, R.id.text2));
        assertEquals("DXB", row_text(list, 1, R.id.text3));
        assertEquals("امارات", row_text(list, 1, R.id.text1));

        // back to the form, round trip: each pair shows both ways at the package's price
        main.onBackPressed();
        tap(main, R.id.switch_button2);
        tap(main, R.id.search_button);
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("35,000,000", row_text(list(), 0, R.id.text8));
        assertEquals("DXB", row_text(list(), 0, R.id.come_back_text2));
        assertEquals("IKA", row_text(list(), 0, R.id.come_back_text3));
    }

    @Test
    public void theRoundTripListPairsEachReturnFlightOfAPackageFiltersByStopsAndSortsByTakeOff() throws Exception {
        open();
        // Mashhad to Istanbul, tomorrow and back in four days
        search_round_trip();
        RecyclerView list = list();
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
        RecyclerView stops = row(filter.findViewById(R.id.recycler_view), 2).findViewById(R.id.recycler_view);
        assertEquals("0 توقف", row_text(stops, 0, R.id.show_title));
        tap(row(stops, 0).findViewById(R.id.main_layer));
        tap(filter.findViewById(R.id.btn_filter_done));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1 توقف", row_text(list, 0, R.id.going_text7));
        assertEquals("W5113", row_text(list, 0, R.id.come_back_text10));

        // all again, the earliest take-off first
        tap(page(IfTicketListFragment.class).findViewById(R.id.filtering));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_filter_check));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_filter_done));
        tap(page(IfTicketListFragment.class).findViewById(R.id.sorting));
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
        waitUntil(() -> rules.isShown());
        // a header and four legs, four columns each
        assertEquals(20, baggage.getAdapter().getItemCount());
        assertEquals("30 KG", row_text(baggage, 7, R.id.text1));
        assertEquals(2, rules.getAdapter().getItemCount());
        assertEquals("W5 - IST-MHD", row_text(rules, 1, R.id.text1));
        pull(sheet.findViewById(R.id.swipe_refresh_layout));
        waitUntil(() -> rules.isShown());
        assertEquals(20, baggage.getAdapter().getItemCount());
        assertEquals(2, rules.getAdapter().getItemCount());
        sheet.dismiss();

        // Qeshm Air's charter: its airline published no fare rules
        tap(row(list(), 0).findViewById(R.id.header_layer));
        View rules_layer = ShadowDialog.getLatestDialog().findViewById(R.id.layer2);
        waitUntil(rules_layer::isShown);
        assertEquals("قوانین نرخ این پرواز از سوی ایرلاین اعلام نشده است", text(rules_layer, R.id.text2));
    }

    //---------------------------------------- helpers --------------------------------------------

    /**
     * A finger's pull down the view, then the end of the spinner's move to its place (nothing
     * draws frames here, so its animation is ended as its last frame would).
     */
    private static void pull(ViewGroup view) throws Exception {
        long now = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 700, android.view.MotionEvent.ACTION_UP, x, 600, 0));
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(view.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches the form's route (Mashhad to Istanbul) as a round trip, tomorrow and back in four days. */
    private void search_round_trip() {
        tap(main, R.id.switch_button2);
        tap(main, R.id.search_button);
        waitUntil(() -> list().isShown() && list().getAdapter().getItemCount() > 0);
    }

    /** Starts the app and opens the international flights from the main menu. */
    private void open() throws Exception {
        main = (FragmentActivity) startApp();
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 3);
        waitUntil(() -> page(IfTicketListFragment.class) != null);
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
        return page(IfTicketListFragment.class).findViewById(R.id.recycler_view);
    }

    /** The step the booking pager shows. */
    private int step() {
        Fragment host = main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
        return ((ViewPager) host.getView().findViewById(R.id.view_pager)).getCurrentItem();
    }

    /** Opens the city picker at that field of the form, types and takes the first city. */
    private void pick_city(int field, String typed) {
        tap(main, field);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CityYataActivity picker = Robolectric.buildActivity(CityYataActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(typed);
        RecyclerView cities = picker.findViewById(R.id.recyclerView_city);
        waitUntil(() -> cities.isShown() && cities.getAdapter().getItemCount() == 1);
        tapRow(cities, 0);
        return_result(started, picker);
    }

    /** Hands what the activity the app started returned back to the app. */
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

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row_text(RecyclerView list, int position, int... ids) {
        return text(row(list, position), ids);
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the view found by the ids in turn. */
    private static String text(View view, int... ids) {
        for (int id : ids) {
            view = view.findViewById(id);
        }
        return ((TextView) view).getText().toString();
    }

    private static String dialog_message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString();
    }
}
