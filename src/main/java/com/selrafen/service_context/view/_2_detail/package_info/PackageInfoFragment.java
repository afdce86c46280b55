/*
 * Bottom sheet for one package of a service. It shows a header with the service title and a
 * tappable phone number, two tabs over a ViewPager holding the package gallery and the package
 * details, and a button that returns the package to the caller and closes the sheet. Its input
 * arrives through static fields set by newInstance, so onCreateView must follow that call and
 * reads whatever the latest call stored. Tab and page positions are mirrored: a tab tap calls
 * selectedItem, and a page change updates the tab through the page listener.
 */
package com.selrafen.service_context.view._2_detail.package_info;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.selrafen.service_context.view._2_detail.package_info.package_detail.PackageDetailFragment;
import com.selrafen.service_context.view._2_detail.service_info.service_gallery.ServiceGalleryFragment;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {

    Context context;

    /**
     * These static fields are shared by all instances, and each newInstance call overwrites them.
     */
    static ServiceInterface.ServiceDetailFragment this_views;
    static ServiceDataDetail this_data;
    /**
     * This is an index into this_data.service_packages; the gallery, the detail page and the
     * returned package all use it, so it must be in range.
     */
    static int this_package_position;

    ImageView close_icon;
    TextView text_title;
    TextView text2;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    TextView selected;

    List<Fragment> fragments;

    public static PackageInfoFragment newInstance(ServiceInterface.ServiceDetailFragment this_views, int this_package_position, ServiceDataDetail this_data) {
        PackageInfoFragment.this_data = this_data;
        PackageInfoFragment.this_views = this_views;
        PackageInfoFragment.this_package_position = this_package_position;

        PackageInfoFragment fragment = new PackageInfoFragment();
        return fragment;
    }

    public PackageInfoFragment() {
    }


    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        text_title = view.findViewById(R.id.text_title);
        text2 = view.findViewById(R.id.text2);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        selected = view.findViewById(R.id.selected);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_more_info, container, false);

        context = getContext();

        find_view(view);

        close_icon.setOnClickListener(v -> {
            dismiss();
        });

        text_title.setText(this_data.service.title);
        text2.setText(Html.fromHtml("<u>" + this_data.service.telephone + "</u>"));
        text2.setOnClickListener(v -> {
            PublicFunction.Call_Dial(context, this_data.service.telephone, 0);
        });

        List<TabItemData> tabItemDataList = new ArrayList<>();
        // Tab 0 is the package info and tab 1 is the gallery.
        tabItemDataList.add(new TabItemData(getString(R.string.package_info), R.drawable.ic_new_info));
        tabItemDataList.add(new TabItemData("گالری تصاویر", R.drawable.ic_new_gallery));
        // Registering this as the listener routes tab taps to selectedItem.
        tab_layout.setData(this, tabItemDataList);
        tab_layout.selectItem(0);

        fragments = new ArrayList<>();
        // The gallery is page 0 and the details are page 1.
        fragments.add(ServiceGalleryFragment.newInstance(this_data.service_packages.get(this_package_position).gallery));
        fragments.add(PackageDetailFragment.newInstance(this_data.service_packages.get(this_package_position)));

        // pages are stored in reverse order of the tabs
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        // Setting the limit to the page count keeps both pages alive while swiping.
        view_pager.setOffscreenPageLimit(fragments.size());
        // The pager starts on the last page, the details, which matches tab 0 selected above.
        view_pager.setCurrentItem(fragments.size() - 1);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, page 0 selects tab 1 and page 1 selects tab 0.
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        selected.setOnClickListener(v -> {
            // The package at the stored index goes back to the caller, which forwards it to its
            // host, and then the sheet closes.
            this_views.setSelectedPackage(this_data.service_packages.get(this_package_position));
            dismiss();
        });

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void selectedItem(int this_position) {
        // This uses the same mirror as onPageSelected: tab 0 opens page 1, and tab 1 opens page 0.
        view_pager.setCurrentItem(fragments.size() - 1 - this_position);
    }

}
