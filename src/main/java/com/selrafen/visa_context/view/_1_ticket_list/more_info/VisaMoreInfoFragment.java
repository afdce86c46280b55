/*
 * Bottom sheet showing one visa: its title, an underlined phone number that dials when tapped, and
 * a two-page pager of visa info and package list kept in step with a custom tab layout whose order
 * is the reverse of the pages. The select button hands the visa and search id back to the main
 * page and closes the sheet. Its inputs live in static fields set by newInstance, so newInstance
 * must run before the sheet is created and the most recent call's values are what any instance
 * shows.
 */
package com.selrafen.visa_context.view._1_ticket_list.more_info;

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
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;
import com.selrafen.visa_context.view._1_ticket_list.more_info.package_info.VisaPackageInfoFragment;
import com.selrafen.visa_context.view._1_ticket_list.more_info.visa_info.VisaInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class VisaMoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {


    /**
     * Static, so shared by every instance and overwritten by each newInstance call.
     */
    static VisaInterface.MainPageFragment this_views;
    Context context;
    static Visa this_data_list;
    static Integer this_searchid;


    /**
     * Stores the arguments in the static fields instead of a Bundle and returns a fresh fragment.
     */
    public static VisaMoreInfoFragment newInstance(VisaInterface.MainPageFragment views, Integer this_searchid, Visa data_list) {
        this_data_list = data_list;
        VisaMoreInfoFragment.this_searchid = this_searchid;
        VisaMoreInfoFragment.this_views = views;
        return new VisaMoreInfoFragment();
    }


    ImageView close_icon;
    TextView text_title;
    TextView text2;
    TextView selected;

    CustomTabLayout tab_layout;
    ViewPager view_pager;

    List<Fragment> fragments;

    public void find_view(View view) {
        close_icon = (ImageView) view.findViewById(R.id.close_icon);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text2 = (TextView) view.findViewById(R.id.text2);
        selected = (TextView) view.findViewById(R.id.selected);

        tab_layout = (CustomTabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_more_info, container, false);
        context = getContext();
        find_view(view);
        selected.setText("جزییات");
        close_icon.setOnClickListener(view1 -> {
            dismiss();
        });

        text_title.setText(this_data_list.title);
        text2.setText(Html.fromHtml("<u>" + this_data_list.telephone + "</u>"));
        text2.setOnClickListener(view13 -> {
            PublicFunction.Call_Dial(context, this_data_list.telephone, 0);
        });
        selected.setOnClickListener(view12 -> {
            // Selecting passes ticket type 1 with the visa shown.
            setSelectedTicket(1, this_data_list);
        });

        fragments = new ArrayList<>();

        // Page 0 is the visa info and page 1 the package list, while tab 0 is the package list and
        // tab 1 the visa info; with two pages, tab t maps to page 1 - t.
        fragments.add(VisaInfoFragment.newInstance(this_data_list));
        fragments.add(VisaPackageInfoFragment.newInstance(this_data_list.visa_review));


        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(), fragments);
        view_pager.setAdapter(new DelegatingPagerAdapter(adapter));
        // A limit equal to the page count keeps both pages alive while swiping.
        view_pager.setOffscreenPageLimit(fragments.size());
        // pages run in reverse order of the tabs, so start on the last page
        view_pager.setCurrentItem(fragments.size() - 1);
        List<TabItemData> tabs = new ArrayList<>();
        tabs.add(new TabItemData("لیست پکیج ها", R.drawable.ic_visa1));
        tabs.add(new TabItemData("اطلاعات ویزا", R.drawable.ic_new_info));
        tab_layout.setData(this, tabs);
        // Tab 0 matches the page 1 chosen above.
        tab_layout.selectItem(0);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps a swiped page back to its tab: page 0 selects tab 1, page 1 selects tab 0.
                tab_layout.selectItem(fragments.size() - 1 - position);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setSelectedTicket(int ticketType, Visa data) {
        // Forwards the stored search id along with the type and visa, then closes the sheet.
        this_views.setSelectedTicket(ticketType, this_searchid, data);
        dismiss();
    }


    @Override
    public void selectedItem(int position) {
        // The same size - 1 - index formula serves both directions because it is its own inverse.
        view_pager.setCurrentItem(fragments.size() - 1 - position);
    }
}
