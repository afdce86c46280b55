/*
 * Shows a bottom sheet with four tabbed pages for one hotel: info, features, reviews and a photo
 * gallery, all built from the data handed to newInstance. newInstance stores its arguments in
 * static fields, and onCreateView reads them to build the child fragments, so newInstance has to
 * run before the sheet's view is created. The tab strip and the ViewPager list the pages in
 * opposite orders. Syncing in either direction converts an index with size - 1 - index. The select
 * button reports to the caller's MainPageFragment callback and then closes the sheet.
 */
package com.selrafen.hotel_context.view._2_hotel_detail.more_info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.common_context.models.hotel.detail.HotelDetail;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_feature.HotelFeatureFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_gallery.HotelGalleryFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_info.HotelInfoFragment;
import com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_review.HotelReviewFragment;

import java.util.ArrayList;
import java.util.List;

public class HotelMoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {

    /**
     * These fields are shared by every instance, so a later newInstance call replaces the data
     * that any sheet reads when its view is next created.
     */
    static HotelDetail this_data_list;
    static HotelInterface.MainPageFragment this_view;
    static List<Galleries> this_hotel_gallery;

    Context context;
    ImageView close_icon;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    Button button_select;

    /**
     * Holds the child pages in pager order, which is the reverse of the tab order. The page
     * listener and selectedItem also read it to mirror indices.
     */
    List<Fragment> fragments;
    public static HotelMoreInfoFragment newInstance(HotelInterface.MainPageFragment this_view, HotelDetail this_data_list, List<Galleries> this_hotel_gallery) {
        HotelMoreInfoFragment.this_data_list = this_data_list;
        HotelMoreInfoFragment.this_view = this_view;
        HotelMoreInfoFragment.this_hotel_gallery = this_hotel_gallery;
        return new HotelMoreInfoFragment();
    }

    
    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        button_select = view.findViewById(R.id.button_select);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_more_info, container, false);
        this.context = getContext();
        find_view(view);
    
        close_icon.setOnClickListener(v -> {
            dismiss();
        });

        // Tabs are ordered info, features, reviews, gallery (tab 0 to 3).
        List<TabItemData> list = new ArrayList<>();
        list.add(new TabItemData(getString(R.string.hotel_info), R.drawable.ic_new_info));
        list.add(new TabItemData(getString(R.string.hotel_features), R.drawable.ic_new_accept));
        list.add(new TabItemData(getString(R.string.viewpoint), R.drawable.ic_new_comments));
        list.add(new TabItemData("گالری تصاویر", R.drawable.ic_new_gallery));

        tab_layout.setData(this, list);
        // Tab 0 is selected to match the pager's starting page, which is set below.
        tab_layout.selectItem(0);

        fragments = new ArrayList<>();

        // Pages are added in reverse of the tab list, so page 0 is the gallery and page 3 is info.
        // Tab i maps to page 3 - i.
        fragments.add(HotelGalleryFragment.newInstance(this_hotel_gallery));
        fragments.add(HotelReviewFragment.newInstance(this_data_list.hotel.user_rate_json));
        fragments.add(HotelFeatureFragment.newInstance(this_data_list.features));
        fragments.add(HotelInfoFragment.newInstance(this_data_list.hotel));

        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        // A limit equal to the page count keeps all four child fragments alive, instead of
        // dropping distant pages as the user swipes.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Starts on the last page (info, page 3), which is tab 0 under the reverse mapping.
        view_pager.setCurrentItem(fragments.size() - 1);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe to the tab strip. For example, swiping to page 1 (reviews)
                // selects tab 4 - 1 - 1 = 2.
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        button_select.setOnClickListener(v -> {
            // Passes 3 to the caller's page-change callback before closing the sheet.
            this_view.onPageChanged(3);
            dismiss();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The tab layout calls this when a tab is tapped. For example, tab 1 (features) goes to page 4
     * - 1 - 1 = 2, the HotelFeatureFragment.
     */
    @Override
    public void selectedItem(int item_id) {
        view_pager.setCurrentItem(fragments.size() - 1 - item_id);
    }
}
