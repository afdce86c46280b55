/*
 * Shows a bottom sheet with two tabs for one selected flight or flight pair. Each tab is backed by
 * a page in a ViewPager whose pages run opposite to the tabs. newInstance stores the flight in a
 * static field that onCreateView later reads to build the child fragments, so newInstance must be
 * called before the view is created, and a later call replaces the data for every instance. Tab
 * taps and page swipes keep each other in step through the mirrored index.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.view._1_ticket_list.more_info.flight_info.IfFlightInfoFragment;
import com.selrafen.international_flight_context.view._1_ticket_list.more_info.role_info.IfRoleInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class IfMoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {

    Context context;

    /**
     * Static, so it is shared by all instances and is not kept in the fragment's arguments.
     */
    static ForeignTwoWay this_data_list;

    List<Fragment> fragments;
    ViewPager view_pager;
    CustomTabLayout tab_layout;
    ImageView close_icon;

    public IfMoreInfoFragment() {
    }

    public static IfMoreInfoFragment newInstance(ForeignTwoWay foreignTwoWay) {
        IfMoreInfoFragment.this_data_list = foreignTwoWay;
        IfMoreInfoFragment fragment = new IfMoreInfoFragment();
        return fragment;
    }

    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more_info, container, false);
        context = getContext();

        find_view(rootView);

        close_icon.setOnClickListener(v -> {
            this.dismiss();
        });
//        افکت تب
        List<TabItemData> tabItemDataList = new ArrayList<>();
        tabItemDataList.add(new TabItemData(getString(R.string.flight_info), R.drawable.ic_new_info));
        tabItemDataList.add(new TabItemData("قوانین بار", R.drawable.ic_new_policy));

        tab_layout.setData(this, tabItemDataList);
        // Tab 0 is selected first, matching the last page that is made current below.
        tab_layout.selectItem(0);

        fragments = new ArrayList<>();

        // Page 0 gets the search id and both flight ids. A one-way entry has no come_back, so an
        // empty return id is passed instead.
        fragments.add(
                IfRoleInfoFragment.newInstance(
                        this_data_list.going.searchId,
                        this_data_list.going.id,
                        this_data_list.come_back != null ? this_data_list.come_back.id : ""
                )
        );
        fragments.add(
                IfFlightInfoFragment.newInstance(this_data_list)
        );

        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments);
        view_pager.setAdapter(new DelegatingPagerAdapter(adapter));
        // A limit equal to the page count keeps both child pages alive while the user switches
        // between them.
        view_pager.setOffscreenPageLimit(fragments.size());
        view_pager.setCurrentItem(fragments.size()-1);
        // pages run in reverse order of the tabs
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, selecting page 1 marks tab 0, and selecting page 0 marks tab 1.
                tab_layout.selectItem(fragments.size()-1-position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void selectedItem(int position) {
        // Tab 0 opens page 1, the IfFlightInfoFragment page, and tab 1 opens page 0, the
        // IfRoleInfoFragment page.
        view_pager.setCurrentItem(fragments.size()-1-position);
    }
}
