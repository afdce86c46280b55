/*
 * Checks that opening the about-us page from the drawer sends two hits to the application's
 * default tracker, a screen view and then an event, both named for that page. Hits already sent
 * during startup are counted first, and only the two that follow the click are compared.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;

import com.selrafen.ServerTest;
import com.selrafen.tourgardan.services.analytics.App;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.tourgardan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends ServerTest {

    @Test
    public void aPageTheUserOpensIsSentToTheTrackerAsAScreenViewAndAnEvent() throws Exception {
        MainActivity main = (MainActivity) startApp();
        int before = hits(main).size();
        main.findViewById(R.id.option_about_us).performClick();
        // Waits for exactly two new hits, so that the subList bounds exist before it is taken.
        waitUntil(() -> hits(main).size() == before + 2);
        List<Map<String, String>> sent = hits(main).subList(before, before + 2);
        assertEquals("screenview", sent.get(0).get("hit_type"));
        assertEquals("صفحه درباره ما", sent.get(0).get("screen_name"));
        assertEquals("event", sent.get(1).get("hit_type"));
        assertEquals("صفحه درباره ما L ", sent.get(1).get("label"));
    }

    /** What the application's tracker, the analytics stand-in, has been sent. */
    private static List<Map<String, String>> hits(MainActivity main) {
        // The tracker is taken from the App instance, so hits from the whole run build up in one
        // list.
        return ((App) main.getApplication()).getDefaultTracker(main).getSentHits();
    }
}
