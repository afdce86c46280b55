/*
 * Robolectric tests of the settings panel opened from the main activity's drawer. One test
 * switches the language three times and checks both the restarted activity's resources and the
 * about text fetched from the server. The other toggles a notification category and checks the
 * flag that PublicFunction.allowNotification reads back. chooseLanguage and aboutText are chained:
 * each language change finishes the current activity and returns a newly built MainActivity, and
 * every later step must use that returned instance, not the finished one.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.selrafen.ServerTest;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.tourgardan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    /** Opens the settings from the drawer and taps a language; returns the main screen it restarts. */
    static Activity chooseLanguage(Activity main, int button) {
        main.findViewById(R.id.option_setting).performClick();
        // The settings panel's buttons are only there once the main looper runs the work the
        // drawer click posted, so the looper is idled before the language button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(button).performClick();
        assertTrue(main.isFinishing());
        // Robolectric records the restart intent instead of launching it, so the next MainActivity
        // is built by hand from that intent, and setup() takes it through create, start and
        // resume.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The about page's text, which the server gives in the language the request names. */
    static String aboutText(Activity main) {
        main.findViewById(R.id.option_about_us).performClick();
        // The about text arrives asynchronously, so reading it before it is non-empty would return
        // an empty string and fail the prefix checks.
        waitUntil(() -> text(main, R.id.about_text).length() > 0);
        return text(main, R.id.about_text);
    }

    @Test
    public void theChosenLanguageRestartsTheMainScreenAndGoesWithEachRequest() throws Exception {
        // R.string values are resolved through the new activity, so they show which resource
        // locale the restart applied, while the about text shows the language the request carried
        // to the server.
        Activity english = chooseLanguage(startApp(), R.id.button1);
        assertEquals("en", english.getString(R.string.lang));
        assertEquals("Could not get the data. Try again", english.getString(R.string.str26));
        assertTrue(aboutText(english).startsWith("Aseman Seyr Travel Agency has sold"));

        Activity arabic = chooseLanguage(english, R.id.button2);
        assertEquals("ar", arabic.getString(R.string.lang));
        assertTrue(aboutText(arabic).startsWith("وكالة آسمان سير للسفر"));

        // R.id.button with no number is the Persian choice, so the run ends back on fa.
        Activity persian = chooseLanguage(arabic, R.id.button);
        assertEquals("fa", persian.getString(R.string.lang));
        assertTrue(aboutText(persian).startsWith("آژانس مسافرتی آسمان سیر"));
    }

    @Test
    public void aTappedCategoryIsMutedAndTappedAgainUnmuted() throws Exception {
        Activity main = startApp();
        main.findViewById(R.id.option_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox bus = main.findViewById(R.id.check_box_bus);
        assertTrue(bus.isChecked());
        // Category 1 is the one the bus row controls; category 2 must stay allowed after the bus
        // row is muted.
        assertTrue(PublicFunction.allowNotification(main, 1));

        main.findViewById(R.id.area_bus).performClick();
        assertFalse(bus.isChecked());
        // the push service asks this before it shows a bus notification
        assertFalse(PublicFunction.allowNotification(main, 1));
        assertTrue(PublicFunction.allowNotification(main, 2));

        // A second tap on the same area flips both the checkbox and the stored flag back.
        main.findViewById(R.id.area_bus).performClick();
        assertTrue(bus.isChecked());
        assertTrue(PublicFunction.allowNotification(main, 1));
    }
}
