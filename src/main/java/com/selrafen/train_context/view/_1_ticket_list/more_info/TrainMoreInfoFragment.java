/*
 * Shows a bottom sheet with a title, a close icon and a two-tab custom tab bar kept in step with a
 * two-page ViewPager that holds the route page and the train info page for one Train. newInstance
 * stores its arguments in static fields, and onCreateView later reads them to set the title and
 * build both child fragments. Tab order and page order run in opposite directions. Every
 * conversion between them therefore goes through size - 1 - index, both when a tab is tapped
 * (selectedItem) and when the user swipes (onPageSelected).
 */
package com.selrafen.train_context.view._1_ticket_list.more_info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.train_context.R;
import com.selrafen.train_context.view._1_ticket_list.more_info.route_info.TrainRouteInfoFragment;
import com.selrafen.train_context.view._1_ticket_list.more_info.train_info.TrainInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainMoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {
    Context context;
    /**
     * These three are static, so every instance shares them; each newInstance call overwrites
     * them, and onCreateView uses whatever was stored last.
     */
    static Train this_data_list;
    static TrainSearchInfo this_search_info;
    static int this_type;
    ImageView close_icon;
    TextView text_title;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    List<Fragment> fragments;

    public static TrainMoreInfoFragment newInstance(Train data_list, TrainSearchInfo search_info, int type) {
        TrainMoreInfoFragment fragment = new TrainMoreInfoFragment();
        this_data_list = data_list;
        this_search_info = search_info;
        this_type = type;
        return fragment;
    }

    public void find_view(View view) {
       close_icon = view.findViewById(R.id.close_icon);
        text_title = view.findViewById(R.id.text_title);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View current_view = inflater.inflate(R.layout.fragment_train_more_info, container, false);
        context = getContext();
        find_view(current_view);

        close_icon.setOnClickListener(view -> {
            dismiss();
        });

        text_title.setText(this_data_list.WagonName);
        /////// tab item
        List<TabItemData> tab_item_data = new ArrayList<>();
        tab_item_data.add(new TabItemData("اطلاعات قطار", R.drawable.ic_new_info));
        tab_item_data.add(new TabItemData("مسیر حرکت", R.drawable.ic_train));
        // Passing this registers the fragment as the tab bar's listener, and the tab bar calls
        // back into selectedItem.
        tab_layout.setData(this, tab_item_data);

        /////// viewpager ///////////
        tab_layout.selectItem(0);
        // Page 0 is the route page and page 1 is the train info page, which is the reverse of the
        // order of the tab labels.
        fragments = new ArrayList<>();
        fragments.add(TrainRouteInfoFragment.newInstance(this_data_list));
        fragments.add(TrainInfoFragment.newInstance(this_data_list, this_search_info, this_type));
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments);
        view_pager.setAdapter(new DelegatingPagerAdapter(adapter));
        // A limit equal to the page count keeps both pages alive while swiping, so neither child
        // view is torn down and rebuilt, which would run its onCreateView again.
        view_pager.setOffscreenPageLimit(fragments.size());

        // Starting on the last page, index 1, matches tab 0 selected just above: 2 - 1 - 0 = 1.
        view_pager.setCurrentItem(fragments.size()-1);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors the page index into a tab index; with two pages, swiping to page 0
                // selects tab 1 and page 1 selects tab 0.
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return current_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void selectedItem(int position) {
        // The tab bar calls this when a tab is tapped; tab 1 becomes page 2 - 1 - 1 = 0, the route
        // page.
        view_pager.setCurrentItem(fragments.size() - 1 - position);
    }
}
