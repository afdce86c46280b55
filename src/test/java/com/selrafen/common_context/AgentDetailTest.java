/*
 * Opens an agency's detail bottom sheet inside the running app, then checks what it shows and
 * which activities its contact rows start. The open helper shows the fragment, forces its
 * transaction through and waits until the sheet's refresh spinner stops, so each test reads views
 * only after the agency has loaded. The tests then click rows and read back, in order, the intents
 * the activity recorded.
 */
package com.selrafen.common_context;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.ServerTest;
import com.selrafen.common_context.view.agent_detail.AgentDetailFragment;
import com.selrafen.tourgardan.InfoPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class AgentDetailTest extends ServerTest {

    /** The sheet as the tour, service and visa detail pages open it for their agency. */
    static View open(AppCompatActivity main, int agent_id) {
        AgentDetailFragment sheet = AgentDetailFragment.newInstance(agent_id);
        sheet.show(main.getSupportFragmentManager(), "");
        // show() only queues the transaction; without running it now, getView() below would still
        // return null.
        main.getSupportFragmentManager().executePendingTransactions();
        View view = sheet.getView();
        // The spinner stops once the sheet's request has finished, so every read after this sees
        // the loaded agency.
        waitUntil(() -> !((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        return view;
    }

    @Test
    public void anAgencysSheetShowsItsGalleryContactsMembersAndLinks() throws Exception {
        AppCompatActivity main = (AppCompatActivity) startApp();
        View sheet = open(main, 1);
        assertEquals("آژانس مسافرتی آسمان سیر", text(sheet, R.id.text_title));
        assertEquals("مریم احمدی", text(sheet, R.id.text2));
        // Agency 1 has two gallery pictures, two members and two social links; each count is read
        // from the adapter, not from laid-out children.
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.banner_slider)).getAdapter().getItemCount());
        InfoPagesTest.waitForPicture(sheet.findViewById(R.id.banner_slider_show), 640);
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recycler_view_member)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recycler_view_social)).getAdapter().getItemCount());

        sheet.findViewById(R.id.text3).performClick();
        // Each click records one started activity and getNextStartedActivity takes them in order,
        // so each check must directly follow its click.
        assertEquals("tel:02188001234", shadowOf(main).getNextStartedActivity().getDataString());
        sheet.findViewById(R.id.text5).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://asemanseyr.example", site.getDataString());
        sheet.findViewById(R.id.text9).performClick();
        // The email row starts a chooser: the mail intent travels inside it as EXTRA_INTENT, and
        // the first EXTRA_EMAIL entry is the agency's support address.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@asemanseyr.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        sheet.findViewById(R.id.text10).performClick();
        assertEquals("tel:09127654321", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAgencyWithNoMembersOrGalleryHidesThoseParts() throws Exception {
        // Agency 3 has no members and no gallery, so those areas collapse to GONE while the social
        // area stays visible.
        View sheet = open((AppCompatActivity) startApp(), 3);
        assertEquals("آژانس مسافرتی کیش گشت", text(sheet, R.id.text_title));
        assertEquals(View.GONE, sheet.findViewById(R.id.banner_slider_show).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.member_area).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.social_area).getVisibility());
    }
}
