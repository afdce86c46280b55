/*
 * Exercises the main screen's navigation: promo banners, the services sheet activity, the footer
 * with its home and call buttons, and back from each service page to the menu and out. header
 * reads the title bar, page gives the class of the fragment in the main frame, and menu returns
 * the service list once its eight rows have loaded. Each click that posts work is followed by
 * idling the main looper before the header or page is checked.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.ServerTest;
import com.selrafen.hotel_context.view._1_ticket_list.HotelTicketListFragment;
import com.selrafen.tourgardan.view.bottom_menu.BottomMenuActivity;
import com.selrafen.tourgardan.view.main_menu.MainMenuFragment;
import com.tourgardan.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MainScreenTest extends ServerTest {

    static String header(Activity main) {
        return text(main, R.id.header_title);
    }

    static Class<?> page(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_frame_layout).getClass();
    }

    static RecyclerView menu(Activity main) {
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        // Waits for all eight services, the same count the services sheet lists.
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        return menu;
    }

    @Test
    public void aPromoBannerOpensItsServiceFilledIn() throws Exception {
        Activity main = startApp();
        RecyclerView banners = main.findViewById(R.id.custom_banner).findViewById(R.id.recycler_view_banner);
        // Three banners come from the server, and the first one's route fills origin and
        // destination on the domestic flight page.
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 3);
        View banner = banners.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("پرواز تهران به مشهد", ((TextView) banner.findViewById(R.id.text1)).getText().toString());
        banner.findViewById(R.id.main_layer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("پرواز داخلی", header(main));
        assertEquals("تهران", text(main, R.id.select_city_origin));
        assertEquals("مشهد", text(main, R.id.select_city_destination));

        // back at the menu, the hotels' banner searches its city's hotels at once
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu_banners = main.findViewById(R.id.custom_banner).findViewById(R.id.recycler_view_banner);
        // The third banner is scrolled into place so that it has a bound view holder; otherwise
        // findViewHolderForAdapterPosition returns null.
        menu_banners.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        menu_banners.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main_layer).performClick();
        // The hotel banner lands on the hotel list, which is expected to hold four hotels.
        waitUntil(() -> {
            View hotels = page((FragmentActivity) main, HotelTicketListFragment.class);
            return hotels != null && ((RecyclerView) hotels.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 4;
        });
    }

    @Test
    public void theServicesSheetOpensTheChosenService() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.basket_icon).performClick();
        // The sheet is started for a result, and it is built by hand from the recorded intent.
        ShadowActivity.IntentForResult sheet_intent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BottomMenuActivity.class.getName(), sheet_intent.intent.getComponent().getClassName());
        Activity sheet = Robolectric.buildActivity(BottomMenuActivity.class, sheet_intent.intent).setup().get();
        RecyclerView services = sheet.findViewById(R.id.recycler_view);
        assertEquals(8, services.getAdapter().getItemCount());
        // Row 4 is the bus service, the same position as in the menu's header order below.
        View bus = services.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("بلیط اتوبوس", ((TextView) bus.findViewById(R.id.text1)).getText().toString());
        bus.findViewById(R.id.main_layer).performClick();

        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        // The sheet's result is passed back to main by hand, since the two activities were built
        // separately.
        shadowOf(main).receiveResult(sheet_intent.intent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("اتوبوس", header(main));
    }

    @Test
    public void theFooterTogglesAndItsHomeAndCallButtonsWork() throws Exception {
        Activity main = startApp();
        View footer = main.findViewById(R.id.footer_layer);
        tapRow(menu(main), 1);
        assertEquals("هتل", header(main));
        // a service page starts with the footer folded away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Idling 300 ms gives the footer time to fold away.
        assertEquals(View.GONE, footer.getVisibility());
        main.findViewById(R.id.toggle_footer).performClick();
        // The toggle shows the footer at once, without idling.
        assertEquals(View.VISIBLE, footer.getVisibility());

        main.findViewById(R.id.bottom_icon1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The home icon brings back the menu fragment with an empty header.
        assertEquals(MainMenuFragment.class, page(main));
        assertEquals("", header(main));

        main.findViewById(R.id.bottom_icon4).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // the support number of the settings the app got at its start
        assertEquals("tel:02188001234", dial.getDataString());
    }

    @Test
    public void backLeadsFromEachServiceToTheMenuAndFromTheMenuOut() throws Exception {
        Activity main = startApp();
        // Headers in the order of the menu's rows.
        String[] headers = {"تور", "هتل", "پرواز داخلی", "پرواز خارجی", "اتوبوس", "خدمات", "قطار", "ویزا"};
        for (int row = 0; row < headers.length; row++) {
            tapRow(menu(main), row);
            assertEquals(headers[row], header(main));
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // The row's header is the assertion message, so a failure names the service.
            assertEquals(headers[row], MainMenuFragment.class, page(main));
        }
        // Pages opened from the drawer also return to the menu on back.
        for (int option : new int[]{R.id.option_online_payment, R.id.option_request_tour, R.id.option_about_us}) {
            main.findViewById(option).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MainMenuFragment.class, page(main));
        }
        // Back from the menu itself finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
