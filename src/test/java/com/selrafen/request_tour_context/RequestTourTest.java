/*
 * Robolectric tests drive the tour request form from the app's drawer through its three pager
 * steps, against the stub server that ServerTest provides. open() starts the app and returns the
 * form's pager. pick() answers the city picker that the form starts for a result: it builds that
 * picker from the captured intent, filters it down to one row, and hands the result back to main.
 * Every helper reads the main field, so each test calls open() first. One test follows a request
 * to its tracking code, and the other checks the refusals on step one.
 */
package com.selrafen.request_tour_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.city_country.CityCountryListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class RequestTourTest extends ServerTest {

    /**
     * Set by open() and read by pick() and text(), so it holds only the current test's activity.
     */
    private Activity main;

    /** From the app's start, the drawer's "درخواست تور". */
    private ViewPager open() throws Exception {
        main = startApp();
        main.findViewById(com.tourgardan.android.R.id.option_request_tour).performClick();
        // The same next_step_btn id also appears on step two, so this wait only shows that step
        // one's button is on screen and the form can be clicked.
        waitUntil(() -> main.findViewById(R.id.next_step_btn) != null && main.findViewById(R.id.next_step_btn).isShown());
        return main.findViewById(R.id.view_pager);
    }

    /** Taps the origin or destination (its layer) and picks, in the tour picker, the one place that text finds. */
    private void pick(int layer, String text) {
        main.findViewById(layer).performClick();
        // Robolectric only records the start of the picker, so the test builds the picker itself
        // from this intent and later sends its result back against the same intent.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        CityCountryListActivity picker = Robolectric.buildActivity(CityCountryListActivity.class, asked).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView_city);
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(text);
        // The filter fills the list asynchronously, and waiting for exactly one row makes row 0
        // the searched place rather than the first row of an unfiltered list.
        waitUntil(() -> list.isShown() && list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitUntil(() -> true);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id).findViewById(R.id.edit_text)).setText(text);
    }

    @Test
    public void aTourRequestIsSentInThreeStepsAndGetsItsTrackingCode() throws Exception {
        ViewPager pager = open();
        pick(R.id.select_city_destination_layer, "استانبول");
        main.findViewById(R.id.select_city_swap).performClick();
        assertEquals("استانبول", text(R.id.select_city_origin));
        assertEquals("مشهد", text(R.id.select_city_destination));
        main.findViewById(R.id.next_step_btn).performClick();
        waitUntil(() -> pager.getCurrentItem() == 1 && Accounts.last_captcha_code() != null);

        // Step one and step two share ids such as next_step_btn, so step two's root is reached
        // through hotel_star's parent, and every lookup below is scoped to that page.
        View step2 = (View) main.findViewById(R.id.hotel_star).getParent();
        type(step2, R.id.first_name, "مریم رضایی");
        type(step2, R.id.mobile, "09121234567");
        type(step2, R.id.description, "تور ده روزه برای خانواده");
        step2.findViewById(R.id.hotel_star).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        // Row 4 of the dialog's list is the hotel star choice tapped here.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 4);
        type(step2, R.id.text_captcha, Accounts.last_captcha_code());
        step2.findViewById(R.id.next_step_btn).performClick();
        waitUntil(() -> pager.getCurrentItem() == 2);

        assertTrue(text(R.id.tracking_message).startsWith("درخواست تور مشهد ثبت شد"));
        // The tracking code must be made of digits only, with at least one digit.
        assertTrue(text(R.id.tracking_code).matches("\\d+"));
        // the request is sent: Back does not reopen its form
        main.onBackPressed();
        // Once the request is sent, Back leaves the pager on the third step.
        assertEquals(2, pager.getCurrentItem());
        // The menu button leads back to the app's main screen, which is recognised by its
        // main_button_title view.
        main.findViewById(R.id.menu_btn).performClick();
        waitUntil(() -> main.findViewById(com.tourgardan.android.R.id.main_button_title) != null);
    }

    @Test
    public void stepOneRefusesTheSameCityOrDayAtBothEndsAndALaterDepartureMovesTheReturn() throws Exception {
        ViewPager pager = open();
        pick(R.id.select_city_destination_layer, "مشهد");
        main.findViewById(R.id.next_step_btn).performClick();
        // The destination picked here equals the origin the form starts with, so the next step is
        // refused with this message.
        assertEquals("مبدا و مقصد نمی تواند یکسان باشد", dialog_message());
        // The condition never holds, so this only lets 300 pass before checking that the pager did
        // not move on late.
        waitUntil(() -> false, 300);
        assertEquals(0, pager.getCurrentItem());

        // a departure ten days on, after the return five days on: the return moves to that day
        pick(R.id.select_city_destination_layer, "استانبول");
        pick_date(main, R.id.going_date, 10);
        // Both date views show the same first line, so the return date followed the later
        // departure.
        assertEquals(text(main.findViewById(R.id.going_date), R.id.select_date_line1),
                text(main.findViewById(R.id.come_back_date), R.id.select_date_line1));
        main.findViewById(R.id.next_step_btn).performClick();
        assertEquals("تاریخ رفت و برگشت نمی تواند یکسان باشد", dialog_message());
        assertEquals(0, pager.getCurrentItem());
    }
}
