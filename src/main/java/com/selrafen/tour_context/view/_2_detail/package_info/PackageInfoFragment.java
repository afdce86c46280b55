/*
 * Shows one tour package in a bottom sheet: a title, an underlined phone number that starts a dial
 * when tapped, and four pages in a ViewPager tied to a CustomTabLayout. newInstance stores the
 * tour, the package index and the caller in static fields, and onCreateView reads them, so
 * newInstance must run before the sheet is shown. Pages and tabs are kept in opposite order, and
 * each side turns the other's index into its own with size - 1 - index. Picking a price row comes
 * back through setSelectedPrice, which reports to the detail screen and closes the sheet.
 */
package com.selrafen.tour_context.view._2_detail.package_info;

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
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.selrafen.tour_context.view._2_detail.package_info.hotel_price.PackagePriceFragment;
import com.selrafen.tour_context.view._2_detail.package_info.package_detail.PackageDetailFragment;
import com.selrafen.tour_context.view._2_detail.package_info.transportation.TransportationFragment;
import com.selrafen.tour_context.view._2_detail.package_info.travel_program.TravelProgramFragment;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface, TourInterface.PackageInfoFragment
{
    Context context;

    ImageView close_icon;
    TextView  text_title, text2;

    List<Fragment> fragments;
    CustomTabLayout    tab_layout;
    ViewPager          view_pager;

    /**
     * These are static, so every instance shares the values from the latest newInstance call. A
     * later call also replaces what setSelectedPrice reports for a sheet that is already open.
     */
    static Tour                            this_data;
    static int                             this_package_position;
    static TourInterface.TourDetailFragment this_views;

    public PackageInfoFragment() {}

    /**
     * Only stores the arguments. The returned fragment carries no arguments Bundle and reads
     * everything from the static fields.
     */
    public static PackageInfoFragment newInstance(TourInterface.TourDetailFragment views, int package_position, Tour data)
    {
        this_data             = data;
        this_views            = views;
        this_package_position = package_position;

        return new PackageInfoFragment();
    }

    public void find_view(View find)
    {
        close_icon = find.findViewById(R.id.close_icon);
        text_title = find.findViewById(R.id.text_title);
        tab_layout = find.findViewById(R.id.tab_layout);
        view_pager = find.findViewById(R.id.view_pager);
        text2      = find.findViewById(R.id.text2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_tour_packages_info, container, false);

        context = getContext();

        find_view(view);

        close_icon.setOnClickListener(v -> dismiss());

        // Every page below reads the same package, picked from this_data.packages by
        // this_package_position.
        text_title.setText(this_data.packages.get(this_package_position).title);

        // The number is wrapped in <u> tags so Html.fromHtml shows it underlined. Tapping passes
        // the raw number to PublicFunction.Call_Dial.
        text2.setText(Html.fromHtml("<u>" + this_data.telephone + "</u>"));
        text2.setOnClickListener(v -> PublicFunction.Call_Dial(context, this_data.telephone, 0));

        // Page order is travel program (0), transportation (1), package detail (2) and price (3).
        // The price page gets this fragment as its callback.
        fragments = new ArrayList<>();
        fragments.add(TravelProgramFragment.newInstance(this_data.source_city, this_data.from_date, this_data.to_date, this_data.packages.get(this_package_position).travel_program));
        fragments.add(TransportationFragment.newInstance(this_data.packages.get(this_package_position).transportation));
        fragments.add(PackageDetailFragment.newInstance(this_data.packages.get(this_package_position)));
        fragments.add(PackagePriceFragment.newInstance(this, this_package_position, this_data.packages.get(this_package_position).price, this_data.packages.get(this_package_position).expire_start, this_data.packages.get(this_package_position).online_reserve));

        // The adapter is built on the child fragment manager, so the pages belong to this sheet
        // and not to the hosting activity.
        final BasePagerAdapter        base_adapter = new BasePagerAdapter(getChildFragmentManager(), fragments);
        final DelegatingPagerAdapter  delegate     = new DelegatingPagerAdapter(base_adapter);
        view_pager.setAdapter(delegate);

        // Tabs run the other way round: price (0), info (1), transportation (2) and travel program
        // (3). Tab i therefore matches page 3 - i.
        List<TabItemData> items = new ArrayList<>();
        items.add(new TabItemData("قیمت", R.drawable.ic_coin));
        items.add(new TabItemData("اطلاعات", R.drawable.ic_new_info));
        items.add(new TabItemData(getString(R.string.transportation), R.drawable.ic_new_travel));
        items.add(new TabItemData(getString(R.string.travel_program), R.drawable.ic_new_itinerary));
        tab_layout.setData(this, items);
        tab_layout.selectItem(0);

        // A limit equal to the page count keeps all four pages alive, so switching tabs does not
        // rebuild them.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Page 3 is the price page, which matches tab 0 selected just above, so the sheet opens on
        // prices.
        view_pager.setCurrentItem(3);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int first_position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position)
            {
                // tabs are listed in the reverse order of the pages
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setSelectedPrice(int hotel_position)
    {
        this_views.setSelectedPrice(this_package_position, hotel_position);
        dismiss();
    }

    @Override
    public void selectedItem(int position)
    {
        view_pager.setCurrentItem((fragments.size() - 1) - position);
    }
}
