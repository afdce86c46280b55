/*
 * Shows one service's details in a bottom sheet: its title, an underlined phone number that dials
 * when tapped, a button that hands the service back to the calling page, and a tab bar kept in
 * step with a view pager of detail pages. The service and the calling page arrive through static
 * fields that newInstance sets before the fragment is built, and onCreateView reads them back.
 * Tabs are listed in reverse order of pages, so both directions convert an index i to size - 1 -
 * i. The packages tab and page exist only when save_type equals "1".
 */
package com.selrafen.service_context.view._1_ticket_list.more_info;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.selrafen.service_context.view._1_ticket_list.more_info.location.ServiceLocationFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.package_info.ServicePackageInfoFragment;
import com.selrafen.service_context.view._1_ticket_list.more_info.service_info.ServiceInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceMoreInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {
    /**
     * Static, so one value is shared by every instance; a later newInstance call replaces it for
     * any sheet whose view has not been created yet.
     */
    static Service this_data_list;
    static ServiceInterface.MainPageFragment this_views;
    TextView text_title, selected, text2;
    ImageView close_icon;
    CustomTabLayout tab_layout;
    List<Fragment> fragments;
    Context context;
    ViewPager view_pager;

    /**
     * Passes its arguments through the static fields rather than a Bundle, so they must be set
     * before onCreateView runs.
     */
    public static ServiceMoreInfoFragment newInstance(ServiceInterface.MainPageFragment this_views, Service this_data_list) {
        ServiceMoreInfoFragment.this_data_list = this_data_list;
        ServiceMoreInfoFragment.this_views = this_views;
        return new ServiceMoreInfoFragment();
    }

    /**
     * Must run right after inflation, because the rest of onCreateView uses these references.
     */
    public void find_view(View v) {
        close_icon = v.findViewById(R.id.close_icon);
        text_title = v.findViewById(R.id.text_title);
        text2 = v.findViewById(R.id.text2);
        tab_layout = v.findViewById(R.id.tab_layout);
        view_pager = v.findViewById(R.id.view_pager);
        selected = v.findViewById(R.id.selected);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_more_info, container, false);
        context = getContext();
        find_view(v);
        selected.setText("جزییات");
        close_icon.setOnClickListener(v1 -> dismiss());

        text_title.setText(this_data_list.title_fa);
        // The <u> tag makes Html.fromHtml render the number underlined, marking it as tappable.
        text2.setText(Html.fromHtml("<u>" + this_data_list.telephone + "</u>"));
        text2.setOnClickListener(v1 -> PublicFunction.Call_Dial(context, this_data_list.telephone, 0));
        // Type 1 and this service go to the calling page through setSelectedTicket, which also
        // closes the sheet.
        selected.setOnClickListener(view -> {
            setSelectedTicket(1, this_data_list);
        });

        // Tabs are listed in reverse order of the pager pages
        List<TabItemData> tab_layout_data = new ArrayList<>();
        // save_type must not be null. This check must agree with the one before the package page
        // is added, or the tab and page counts differ. With packages, the tabs are [packages,
        // address, info] and the pages are [info, location, packages].
        if (this_data_list.save_type.equals("1")) {
            tab_layout_data.add(new TabItemData(getString(R.string.packages), R.drawable.ic_032_icon_452943));
        }
        tab_layout_data.add(new TabItemData("آدرس", R.drawable.ic_new_pin_1));
        tab_layout_data.add(new TabItemData("اطلاعات", R.drawable.ic_new_info));
        tab_layout.setData(ServiceMoreInfoFragment.this, tab_layout_data);
        // Tab 0 is the last page, which matches the pager's starting page set below.
        tab_layout.selectItem(0);

        fragments = new ArrayList<>();
        fragments.add(ServiceInfoFragment.newInstance(this_data_list));
        fragments.add(ServiceLocationFragment.newInstance(this_data_list));

        if (this_data_list.save_type.equals("1")) {
            fragments.add(ServicePackageInfoFragment.newInstance(this_data_list._package));
        }

        DelegatingPagerAdapter adapter = new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments));
        view_pager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive, so the map and the list are not
        // rebuilt when the user swipes.
        view_pager.setOffscreenPageLimit(fragments.size());
        // With three pages this opens page 2. That gives tab 3 - 1 - 2 = 0, in step with
        // selectItem(0).
        view_pager.setCurrentItem(fragments.size() - 1);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, page 0 (info) maps to tab 2 ("اطلاعات"). With two pages, page
                // 1 (location) maps to tab 0 ("آدرس").
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Relies on the static this_views set by newInstance, then dismisses the sheet.
     */
    public void setSelectedTicket(int type, Service item) {
        this_views.setSelectedTicket(type, item);
        dismiss();
    }

    @Override
    public void selectedItem(int index) {
        // Reverses the pager mapping. With three pages, tab 0 opens page 2 and tab 2 opens page 0.
        view_pager.setCurrentItem(fragments.size() - 1 - index);
    }

}
