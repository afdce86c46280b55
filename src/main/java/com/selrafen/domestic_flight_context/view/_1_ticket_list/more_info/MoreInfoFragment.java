/*
 * Shows a bottom sheet for one domestic flight with two pages, the cancellation rules and the
 * flight info, which can be switched by a custom tab bar or by swiping a ViewPager. newInstance
 * must be called first, because it stores the caller and the flight in static fields that
 * onCreateView and setSelectedTicket read later. Tabs and pages are listed in opposite orders, so
 * each index is mirrored when it passes between the tab bar and the pager.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list.more_info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;
import com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.canceling_info.DfCancelingInfoFragment;
import com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.flight_info.DfFlightInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class MoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {

    /**
     * Static, so every instance reads whatever the most recent newInstance call stored.
     */
    static DomesticFlightInterface.MainPageFragment this_views;
    static DomesticFlightList this_data_list;
    public static MoreInfoFragment newInstance(DomesticFlightInterface.MainPageFragment views, DomesticFlightList data_list) {
        this_views = views;
        this_data_list = data_list;
        return new MoreInfoFragment();
    }

    List<Fragment> fragments;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    Context context;
    ImageView close_icon;
    Button selected;

    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        selected = view.findViewById(R.id.selected);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_df_more_info, container, false);
        context = getContext();
        find_view(view);
        close_icon.setOnClickListener(v -> dismiss());
        selected.setOnClickListener(v -> setSelectedTicket());
        List<TabItemData> tab_data = new ArrayList<>();
        tab_data.add(new TabItemData(getString(R.string.flight_info), R.drawable.ic_new_info));
        tab_data.add(new TabItemData(getString(R.string.penalty_rules_for_extradition), R.drawable.ic_new_policy));
        // Tab 0 is the flight info and tab 1 the cancellation rules, while the pager list below
        // holds these pages the other way round.
        tab_layout.setData(this, tab_data);
        tab_layout.selectItem(0);
        fragments = new ArrayList<>();
        fragments.add(DfCancelingInfoFragment.newInstance(this_data_list.canceling));
        fragments.add(DfFlightInfoFragment.newInstance(this_data_list));
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        // A limit equal to the page count keeps both pages alive, so swiping back and forth does
        // not rebuild them.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Opens on the last page, index 1 with two pages, which is the flight-info page and
        // matches tab 0 selected above.
        view_pager.setCurrentItem(fragments.size() - 1);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the page index into a tab index: with two pages, page 1 maps to tab 0
                // and page 0 maps to tab 1.
                tab_layout.selectItem((fragments.size()-1) - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hands the shown flight back to the caller with the fixed first argument 1, then closes the
     * sheet.
     */
    public void setSelectedTicket() {
        this_views.setSelectedTicket(1, this_data_list);
        dismiss();
    }

    @Override
    public void selectedItem(int position) {
        // Reached through the interface passed to the tab bar in setData, and it mirrors the index
        // the same way, so tab 1 (cancellation rules) opens page 0.
        view_pager.setCurrentItem((fragments.size()-1) - position);
    }
}
