/*
 * Tests the city picker on its own, started with only a title extra: text typed into its search
 * box narrows the city list, a tapped city comes back as the activity's result, and text matching
 * no city swaps the list for an error message. Both tests read the list and error views by id and
 * wait for them to change before checking.
 */
package com.selrafen.city_context;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.ServerTest;
import com.selrafen.city_context.view.city.CityActivity;
import com.selrafen.common_context.models.city.FlightDomesticCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityPickerTest extends ServerTest {

    private CityActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityActivity.class)
                .putExtra("title", "شهر مبدا");
        return Robolectric.buildActivity(CityActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.input).findViewById(R.id.edit_text)).setText(text);
    }

    @Test
    public void typedTextNarrowsTheListAndTheTappedCityGoesBack() {
        CityActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView_city);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);

        type(activity, "مشه");
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        tapRow(list, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The picked city comes back serialized under the selected extra, with its name in dataf
        // and its code in yata.
        FlightDomesticCity city = (FlightDomesticCity) shadowOf(activity).getResultIntent().getSerializableExtra("selected");
        assertEquals("مشهد", city.dataf);
        assertEquals("MHD", city.yata);
    }

    @Test
    public void textMatchingNothingShowsTheEmptyState() {
        CityActivity activity = open();
        View error_layer = activity.findViewById(R.id.layer_error);
        type(activity, "ققق");
        // No match shows the error layer with this message in place of the list.
        waitUntil(() -> error_layer.getVisibility() == View.VISIBLE);
        assertEquals("شهر مورد نظر یافت نشد.", ((TextView) activity.findViewById(R.id.text_error)).getText().toString());
    }
}
