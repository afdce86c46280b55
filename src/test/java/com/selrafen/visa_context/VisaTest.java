package com.selrafen.visa_context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.ServerTest;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.city_context.view.visa.VisaCountryListActivity;
import com.selrafen.visa_context.view._10_reserve.VisaShowInfoFragment;
import com.selrafen.visa_context.view._2_detail.VisaDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class VisaTest extends ServerTest {

    private AppCompatActivity main;
    private ViewPager pager;

    /** From the app's start, the main menu's "ویزا": the search page with its category tree loaded. */
    private void open() throws Exception {
        main = (AppCompatActivity) startApp();
        RecyclerView menu = main.findViewById(com.tourgardan.android.R.id.recycler_view);
        waitUntil(() -> menu.getAdapter().getItemCount() == 8);
        tapRow(menu, 7);
        pager = main.findViewById(R.id.view_pager);
        waitUntil(() -> list(R.id.recycler_view_category) != null && list(R.id.recycler_view_category).getAdapter().getItemCount() == 2);
    }

    private Fragment visa() {
        return main.getSupportFragmentManager().findFragmentById(com.tourgardan.android.R.id.main_frame_layout);
    }

    /** The view of the visa page's step of that class. */
    private View page(Class<? extends Fragment> step) {
        return page(visa(), step);
    }

    /** The view of parent's child fragment of that class. */
    private static View page(Fragment parent, Class<? extends Fragment> child) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (child.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    /** The sheet shown last (filter, sort, quick look, package), its view. */
    private View sheet() {
        waitUntil(() -> true);
        return sheet(visa()).getView();
    }

    private static Fragment sheet(Fragment parent) {
        Fragment shown = null;
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            Fragment inner = sheet(child);
            shown = inner != null ? inner : child instanceof DialogFragment && child.isVisible() ? child : shown;
        }
        return shown;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The titles of the list's cards, in order. */
    private String titles() {
        RecyclerView list = list(R.id.recycler_view);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.text7));
        }
        return titles.toString();
    }

    /** Ticks or unticks the filter sheet's option of that title and applies the filter. */
    private void filter(String option) {
        main.findViewById(R.id.filtering).performClick();
        View filters = sheet();
        RecyclerView groups = filters.findViewById(R.id.recycler_view);
        for (int g = 0; g < groups.getAdapter().getItemCount(); g++) {
            RecyclerView children = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.recycler_view);
            for (int c = 0; c < children.getAdapter().getItemCount(); c++) {
                View row = children.findViewHolderForAdapterPosition(c).itemView;
                if (text(row, R.id.show_title).equals(option)) {
                    row.findViewById(R.id.checkbox_filter_children).performClick();
                }
            }
        }
        filters.findViewById(R.id.btn_filter_done).performClick();
        waitUntil(() -> true);
    }

    @Test
    public void aCountryOfTheCategoryTreeListsItsVisasToFilterSortAndLookInto() throws Exception {
        open();
        tapRow(list(R.id.recycler_view_category), 0);
        assertEquals(3, list(R.id.recycler_view_category).getAdapter().getItemCount());
        tapRow(list(R.id.recycler_view_category), 0);
        waitUntil(() -> pager.getCurrentItem() == 1 && list(R.id.recycler_view).isShown());
        assertEquals("ویزای توریستی دبی, ویزای تجاری امارات", titles());
        View card = list(R.id.recycler_view).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("آژانس گردشگری پارسه", text(card, R.id.text1));
        assertEquals("امارات متحده عربی", text(card, R.id.text3));

        main.findViewById(R.id.sorting).performClick();
        tapRow(sheet().findViewById(R.id.recycler_view), 1);
        assertEquals("ویزای تجاری امارات, ویزای توریستی دبی", titles());

        // a goal unticked and ticked again brings its packages back
        filter("توریستی");
        assertEquals("ویزای تجاری امارات", titles());
        filter("توریستی");
        assertEquals("ویزای تجاری امارات, ویزای توریستی دبی", titles());
        filter("آژانس مسافرتی آسمان سیر");
        assertEquals("ویزای تجاری امارات", titles());

        list(R.id.recycler_view).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_info).performClick();
        View look = sheet();
        assertEquals("ویزای تجاری امارات", text(look, R.id.text_title));
        RecyclerView packages = look.findViewById(R.id.recycler_view);
        assertEquals(2, packages.getAdapter().getItemCount());
        assertEquals("تجاری", text(packages.findViewHolderForAdapterPosition(0).itemView, R.id.text5));
        assertEquals("49,000,000 ریال", text(packages.findViewHolderForAdapterPosition(0).itemView, R.id.text2));
        look.findViewById(R.id.selected).performClick();
        waitUntil(() -> pager.getCurrentItem() == 2 && page(VisaDetailFragment.class).findViewById(R.id.show_info_layer).isShown());
        assertEquals("ویزای تجاری امارات", text(page(VisaDetailFragment.class), R.id.text3));
    }

    @Test
    public void theDestinationPickedFromTheCountryListIsSearched() throws Exception {
        open();
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.select_destination_layer).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(VisaCountryListActivity.class, asked).setup().get();
        RecyclerView countries = picker.findViewById(R.id.recyclerView_city);
        ((EditText) picker.findViewById(R.id.input).findViewById(R.id.edit_text)).setText("تایلند");
        waitUntil(() -> countries.isShown() && countries.getAdapter().getItemCount() == 1);
        tapRow(countries, 0);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("تایلند", text(main.getWindow().getDecorView(), R.id.destination_name));
        main.findViewById(R.id.search_button).performClick();
        waitUntil(() -> pager.getCurrentItem() == 1 && list(R.id.recycler_view).isShown());
        assertEquals("ویزای تایلند", titles());
    }

    @Test
    public void aVisaShowsItsAgencyCommentsAndPackagesAndOneNotBookedOnlineItsPhone() throws Exception {
        open();
        tapRow(list(R.id.recycler_view_category), 1);
        tapRow(list(R.id.recycler_view_category), 0);
        waitUntil(() -> pager.getCurrentItem() == 1 && list(R.id.recycler_view).isShown());
        tapRow(list(R.id.recycler_view), 0);
        View detail = page(VisaDetailFragment.class);
        waitUntil(() -> detail.findViewById(R.id.show_info_layer).isShown());
        assertEquals("ویزای شینگن آلمان", text(detail, R.id.text3));
        assertEquals("آژانس گردشگری پارسه", text(detail, R.id.text1));
        assertEquals("آلمان", text(detail, R.id.text6));
        assertEquals("110,000,000", text(detail, R.id.text7));
        detail.findViewById(R.id.image4).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/images/visa_3301.png"));

        detail.findViewById(R.id.more_detail).performClick();
        ViewGroup tabs = sheet().findViewById(R.id.tab_layout).findViewById(R.id.custom_tab_layout_main);
        tabs.getChildAt(1).findViewById(R.id.custom_tab_layout_main).performClick();
        View comments_page = page(sheet(visa()), ShowCommentFragment.class);
        waitUntil(() -> comments_page.isShown());
        assertEquals("2 دیدگاه", text(comments_page, R.id.text1));
        RecyclerView comments = comments_page.findViewById(R.id.recycler_view);
        assertEquals("ویزای من بیست روزه صادر شد", text(comments.findViewHolderForAdapterPosition(1).itemView, R.id.text1));
        sheet().findViewById(R.id.close_icon).performClick();

        tapRow(detail.findViewById(R.id.recycler_view), 0);
        View pack = sheet();
        assertEquals("ویزای شینگن ۳۰ روزه", text(pack, R.id.text_title));
        assertEquals("زمان تحویل ویزا : 21", text(pack, R.id.text15));
        assertEquals("بزرگسال : 110,000,000 ریال", text(pack, R.id.text3));
        assertEquals(2, ((RecyclerView) pack.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        pack.findViewById(R.id.selected).performClick();
        waitUntil(() -> pager.getCurrentItem() == 10);
        View info = page(VisaShowInfoFragment.class);
        assertEquals("ویزای شینگن ۳۰ روزه", text(info, R.id.text1));
        info.findViewById(R.id.text3).performClick();
        assertEquals("tel:02188001234", shadowOf(main).getNextStartedActivity().getDataString());
        info.findViewById(R.id.close_icon).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
