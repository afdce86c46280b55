/*
 * Shows a bottom sheet with a tour's title, a tappable phone number, a select button and tabbed
 * detail pages. newInstance stores the tour and the caller's callback in static fields that
 * onCreateView reads, so newInstance must run first, and every instance sees the values from the
 * latest call. Tabs and pages are kept in opposite orders: tab i shows page fragments.size()-1-i,
 * and both the tab callback and the page listener apply this same mapping. Choosing the ticket
 * hands the tour back to the callback and closes the sheet.
 */
package com.selrafen.tour_context.view._1_ticket_list.more_info;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.selrafen.tour_context.view._1_ticket_list.more_info.package_info.TourPackageInfoFragment;
import com.selrafen.tour_context.view._1_ticket_list.more_info.tour_info.TourInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class TourMoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {

    /**
     * Static, so shared by all instances; written only by newInstance and read when the view is
     * created.
     */
    static DataList this_data_list;
    static TourInterface.MainPageFragment this_views;

    ImageView close_icon;
    TextView text_title,text2;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    Button selected;

    Context context;
    List<Fragment> fragments; //  Pages shown in the view pager ...

    public TourMoreInfoFragment() {
    }

    /**
     * Returns an instance with no arguments bundle; the data reaches onCreateView only through the
     * static fields set here.
     */
    public static TourMoreInfoFragment newInstance(TourInterface.MainPageFragment views,DataList data_list) {
        this_data_list = data_list;
        this_views = views;
        return new TourMoreInfoFragment();
    }

    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        text_title = view.findViewById(R.id.text_title);
        text2     =  view.findViewById(R.id.text2);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        selected = view.findViewById(R.id.selected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_more_info, container, false);
        context = getContext();
        find_view(view);
        close_icon.setOnClickListener(view1-> dismiss());

        // Header ...
        text_title.setText(this_data_list.title);
        // The number is wrapped in <u> and parsed as HTML so it shows underlined; tapping it
        // passes the same number to PublicFunction.Call_Dial.
        text2.setText(Html.fromHtml("<u>"+this_data_list.telephone+"</u>"));
        text2.setOnClickListener(view1 -> PublicFunction.Call_Dial(context,this_data_list.telephone,0));

        // Selected Button ...
        selected.setOnClickListener(view1 -> setSelectedTicket(1,this_data_list));

        // Tab Layout ...
        List<TabItemData> data = new ArrayList<>();
        // Tabs and pages are built in opposite orders. With save_type "1" the tabs are packages
        // then tour information, while the pages are tour information then packages. Otherwise
        // each list has one entry. A null save_type throws here.
        if (this_data_list.save_type.equals("1")) data.add(new TabItemData(getString(R.string.packages),R.drawable.ic_new_transportation));
        data.add(new TabItemData(getString(R.string.tour_information),R.drawable.ic_new_info));
        tab_layout.setData(this,data);
        tab_layout.selectItem(0);

        // ViewPager fragments ...
        fragments = new ArrayList<>();
        fragments.add(TourInfoFragment.newInstance(this_data_list));
        if (this_data_list.save_type.equals("1")) fragments.add(TourPackageInfoFragment.newInstance(this_data_list.packages));

        // View Pager ...
        DelegatingPagerAdapter rtlPager = new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments));
        view_pager.setAdapter(rtlPager);
        // With two pages, page 1 is the package list, which matches tab 0 selected above; with one
        // page, index 1 lies past the last page.
        view_pager.setCurrentItem(1);
        // A limit equal to the page count keeps every page's fragment alive during swipes, so
        // pages are not rebuilt.
        view_pager.setOffscreenPageLimit(fragments.size());
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Converts the page back to a tab index; with two pages, page 0 gives tab 1.
                tab_layout.selectItem(fragments.size()-1-position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The callback runs first, while the sheet is still showing, and only then is the sheet
     * dismissed.
     */
    public void setSelectedTicket(int index, DataList data_list) {
        this_views.setSelectedTicket(index,data_list);
        dismiss();
    }

    @Override
    public void selectedItem(int index) {
        // Called by the tab layout with a tab index; with two tabs, tab 0 opens page 1 (packages)
        // and tab 1 opens page 0.
        view_pager.setCurrentItem(fragments.size()-1-index);
    }
}
