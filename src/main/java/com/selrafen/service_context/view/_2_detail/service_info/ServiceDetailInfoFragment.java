/*
 * Shows a bottom sheet with a service's title, an underlined phone number that opens a dialer, and
 * four pages (comments, gallery, location, info) switched by a custom tab bar. The data and the
 * starting tab index arrive through static fields set by newInstance. The pager holds its pages in
 * the reverse of the tab order, so every move between a tab index and a page index goes through
 * size minus one minus index. This happens in both directions: tab taps arrive through
 * selectedItem, and pager swipes through onPageSelected.
 */
package com.selrafen.service_context.view._2_detail.service_info;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.selrafen.common_context.models.service.detail.ServiceDataDetail;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.service_context.R;
import com.selrafen.service_context.view._1_ticket_list.more_info.location.ServiceLocationFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.service_info.ServiceInfoFragment;
import com.selrafen.service_context.view._2_detail.service_info.service_gallery.ServiceGalleryFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {
    TextView text_title,text2;
    ImageView close_icon;
    Context context;
    List<Fragment> fragments;
    ViewPager view_pager;
    CustomTabLayout tab_layout;

    static ServiceDataDetail this_data;
    static int this_position;
    /**
     * position is a tab index, not a page index; like the data, it is kept in a static field that
     * onCreateView reads.
     */
    public static ServiceDetailInfoFragment newInstance(ServiceDataDetail this_data_,int position) {
        this_data = this_data_;
        this_position = position;
        return new ServiceDetailInfoFragment();
    }
    public void find_view(View v) {
        close_icon = (ImageView) v.findViewById(R.id.close_icon);
        text_title = (TextView) v.findViewById(R.id.text_title);
        text2 = (TextView) v.findViewById(R.id.text2);
        tab_layout = (CustomTabLayout) v.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) v.findViewById(R.id.view_pager);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_service_detail_info, container, false);
        context = getContext();
        find_view(view);

        close_icon.setOnClickListener(v -> dismiss());

        text_title.setText(this_data.service.title);
        text2.setText(Html.fromHtml("<u>"+this_data.service.telephone+"</u>"));
        // Tapping the number passes it to the shared dial helper.
        text2.setOnClickListener(v -> PublicFunction.Call_Dial(context,this_data.service.telephone,0));

        // Pages are added as comments, gallery, location, info, which is the reverse of the tab
        // list built below.
        fragments = new ArrayList<>();
        fragments.add(ShowCommentFragment.newInstance(this_data.comments.comment_master,this_data.comments.comment));
        fragments.add(ServiceGalleryFragment.newInstance(this_data.gallery));
        fragments.add(ServiceLocationFragment.newInstance(this_data.service));
        fragments.add(ServiceInfoFragment.newInstance(this_data.service));

        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        // Setting the limit to the page count keeps all four pages alive during swipes instead of
        // destroying and rebuilding them.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Converts the tab index to a page. With four pages, tab 0 opens page 3 (info) and tab 3
        // opens page 0 (comments).
        view_pager.setCurrentItem(fragments.size()-1-this_position);

        List<TabItemData>  data_list = new ArrayList<>();
        data_list.add(new TabItemData("اطلاعات",R.drawable.ic_new_info));
        data_list.add(new TabItemData(getString(R.string.way_map),R.drawable.ic_new_pin_1));
        data_list.add(new TabItemData("گالری",R.drawable.ic_new_gallery));
        data_list.add(new TabItemData(getString(R.string.viewpoint),R.drawable.ic_new_comments));
        // The tab layout gets this fragment as its listener, so tab taps come back through
        // selectedItem.
        tab_layout.setData(this,data_list);
        tab_layout.selectItem(this_position);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                // Maps the page swiped to back to its tab; for example, page 1 (gallery) selects
                // tab 2.
                tab_layout.selectItem(fragments.size()-1-position);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }

    @Override
    public void selectedItem(int position) {
        // Receives a tab index, and the same reversal picks the page; for example, tab 1 goes to
        // page 2 (location).
        view_pager.setCurrentItem(fragments.size()-1-position);
    }
}
