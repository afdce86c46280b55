/*
 * Robolectric test that the start path ends on MainActivity and that the service menu and banner
 * list fill from the server. The menu must reach eight entries and the banners three before the
 * first entry's title is read.
 */
package com.selrafen.tourgardan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.ServerTest;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.tourgardan.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void theSplashLeadsToTheMainMenuWithEveryServiceTheSettingsAllow() throws Exception {
        Activity main = startApp();
        assertEquals(MainActivity.class, main.getClass());
        RecyclerView menu = main.findViewById(R.id.recycler_view);
        // the settings' flags allow all eight services
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        RecyclerView banners = main.findViewById(R.id.custom_banner).findViewById(R.id.recycler_view_banner);
        // The banner adapter may still be null before the data arrives, so the condition tests for
        // null before counting.
        waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getItemCount() == 3);
        assertEquals("تور", ((TextView) menu.getChildAt(0).findViewById(R.id.main_button_title)).getText().toString());
    }
}
