/*
 * Tests the about-us and contact-us pages opened from the main screen's drawer, and the contact
 * page's message form. pull performs a pull-to-refresh gesture by touch events and waitForPicture
 * waits for an image that Picasso loads; both are static helpers. type and error work on a form
 * view passed in, reaching the inner EditText and TextInputLayout of each custom field. Server
 * data is awaited with waitUntil before any assertion about it.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;

import com.selrafen.ServerTest;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.tourgardan.view.contact_us.SendMessageFragment;
import com.tourgardan.android.R;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class InfoPagesTest extends ServerTest {

    /**
     * A finger pulling the list down past the spinner's trigger. On a device the page is asked to
     * refresh at the end of the spinner's settling animation; nothing draws frames here, so that
     * last step calls the layout's listener as the animation's end would.
     */
    static void pull(SwipeRefreshLayout view) throws Exception {
        // All events share one down time, and each move is stamped y milliseconds after it.
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves in 20-pixel steps from y 20 to 400, a drag of 390 pixels from the down at y
        // 10.
        for (int y = 20; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The release must already have started refreshing; if it has not, the drag did not pass
        // the trigger.
        assertTrue(view.isRefreshing());
        // Reads the private mListener field by reflection, so this depends on that field name in
        // the SwipeRefreshLayout class in use.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** Waits for Picasso to put a picture this wide in view; its loader's clock runs on the main looper's. */
    public static void waitForPicture(ImageView view, int width) {
        waitUntil(() -> {
            // Each poll moves the looper's clock on by 100 ms so Picasso's delayed work runs, and
            // only a bitmap exactly that wide ends the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
        });
    }

    @Test
    public void aboutUsShowsTheTextAndCertificateAndRefreshes() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.option_about_us).performClick();
        // The page's text comes from the server, so its start is awaited before the header is
        // checked.
        waitUntil(() -> text(main, R.id.about_text).startsWith("آژانس مسافرتی آسمان سیر از سال"));
        assertEquals("درباره ما", text(main, R.id.header_title));
        // the licence picture the server draws, 480 pixels wide
        waitForPicture(main.findViewById(R.id.about_certificate), 480);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is called directly inside pull.
        pull(swipe);
        // the spinner runs until the page's reply stops it
        waitUntil(() -> !swipe.isRefreshing());
        // After the refresh the page's layer is still visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.about_us_layer).getVisibility());
    }

    @Test
    public void contactUsShowsTheAgencysDataAndEachOpensItsTarget() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.option_contact_us).performClick();
        // The page is ready once email1 holds the server's address.
        waitUntil(() -> text(main, R.id.email1).equals("info@asemanseyr.example"));
        // shown without the map, which gets ready only on a device
        assertTrue(main.findViewById(R.id.contact_us_layer).isShown());
        assertEquals("0912-123-4567", text(main, R.id.mobile));
        assertTrue(text(main, R.id.address).startsWith("تهران، خیابان ولیعصر"));
        // the seed has no linkedin link, but a telegram one
        assertEquals(View.GONE, main.findViewById(R.id.linkedin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.telegram).getVisibility());

        main.findViewById(R.id.email1).performClick();
        // The email click starts a chooser, and the send intent itself is nested in it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("info@asemanseyr.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        main.findViewById(R.id.mobile).performClick();
        // The dialled number has no dashes, unlike the shown text.
        assertEquals("tel:09121234567", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.telegram).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://telegram.example/asemanseyr", link.getDataString());
    }

    static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field).findViewById(R.id.edit_text)).setText(text);
    }

    static CharSequence error(View form, int field) {
        // Returns null when the field has no error.
        return ((TextInputLayout) form.findViewById(field).findViewById(R.id.label_edit_text)).getError();
    }

    @Test
    public void aMessageFromTheContactPageIsCheckedSentAndTheFormCleared() throws Exception {
        AppCompatActivity main = (AppCompatActivity) startApp();
        main.findViewById(R.id.option_contact_us).performClick();
        waitUntil(() -> main.findViewById(R.id.send_message) != null && main.findViewById(R.id.send_message).isShown());
        main.findViewById(R.id.send_message).performClick();
        // Idling commits the transaction that shows the send-message child fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment contact = main.getSupportFragmentManager().findFragmentById(R.id.main_frame_layout);
        // The form is the view of the SendMessageFragment among the contact page's child
        // fragments; get throws if there is none.
        View form = contact.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SendMessageFragment).findFirst().get().getView();

        // All four fields are invalid at once (empty name, short mobile, email without a dot,
        // empty message), and each gets its own error on the same submit.
        type(form, R.id.first_name, "");
        type(form, R.id.mobile, "0912123");
        type(form, R.id.email, "sara@mail");
        type(form, R.id.message, "");
        form.findViewById(R.id.send_message).performClick();
        assertEquals("نام و نام خانوادگی را وارد کنید", error(form, R.id.first_name).toString());
        assertEquals("شماره موبایل وارد شده معتبر نیست", error(form, R.id.mobile).toString());
        assertEquals("ایمیل وارد شده معتبر نیست", error(form, R.id.email).toString());
        assertEquals("متن پیام را وارد کنید", error(form, R.id.message).toString());

        type(form, R.id.first_name, "سارا محمدی");
        type(form, R.id.mobile, "09351234567");
        type(form, R.id.email, "sara@mail.example");
        type(form, R.id.message, "برای تور کیش در اسفند جا دارید؟");
        form.findViewById(R.id.send_message).performClick();
        // The corrected submit clears the mobile error before any reply arrives.
        assertNull(error(form, R.id.mobile));
        // the refused form never reached the server: this is its first message
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShowCustomDialog);
        assertEquals("پیام شما دریافت شد. شماره پیگیری: 1",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString());
        // After the success dialog, each of the four fields is empty.
        for (int field : new int[]{R.id.first_name, R.id.mobile, R.id.email, R.id.message}) {
            assertEquals("", ((EditText) form.findViewById(field).findViewById(R.id.edit_text)).getText().toString());
        }
    }
}
