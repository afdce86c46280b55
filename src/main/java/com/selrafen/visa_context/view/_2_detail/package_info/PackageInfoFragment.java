/*
 * Shows one visa package in a bottom sheet: the package title, an underlined phone number that
 * dials when tapped, and a pager with a single detail page for that package, with its tab strip
 * hidden. newInstance stores the visa data, the package index and the callback view in static
 * fields, so it must run before the sheet's view is built, and a later call replaces them for
 * every instance. The select button hands the package back to the callback view and closes the
 * sheet. Tab and page indices run in opposite directions: tab i shows page size - 1 - i.
 */
package com.selrafen.visa_context.view._2_detail.package_info;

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
import com.selrafen.common_context.models.visa.detail.VisaDataDetail;
import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;
import com.selrafen.visa_context.view._2_detail.package_info.package_detail.PackageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PackageInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {
    Context context;
    TextView text_title;
    ImageView close_icon;
    TextView text2;
    TextView selected;
    CustomTabLayout tab_layout;
    ViewPager view_pager;

    /**
     * Static and shared by all instances. Only newInstance writes it, and onCreateView and the
     * select listener read it, so every read sees whichever call came last.
     */
    static VisaDataDetail visaData;
    /**
     * Index into visaData.detail. It must be a valid position there, or each get below throws.
     */
    static int packagePosition;
    static VisaInterface.VisaDetailFragment visaDetailView;
    List<Fragment> fragments;

    /**
     * Sets the shared statics before construction instead of passing arguments through a Bundle.
     * The returned fragment reads them when its view is created.
     */
    public static PackageInfoFragment newInstance(VisaInterface.VisaDetailFragment view, int index, VisaDataDetail data) {
        visaData = data;
        visaDetailView = view;
        packagePosition = index;
        return new PackageInfoFragment();
    }

    public void find_view(View rootView) {
        close_icon = rootView.findViewById(R.id.close_icon);
        text_title = rootView.findViewById(R.id.text_title);
        text2 = rootView.findViewById(R.id.text2);
        selected = rootView.findViewById(R.id.selected);
        tab_layout = rootView.findViewById(R.id.tab_layout);
        view_pager = rootView.findViewById(R.id.view_pager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visa_more_info, container, false);
        context = getContext();

        find_view(rootView);

        close_icon.setOnClickListener(v -> dismiss());

        text_title.setText(visaData.detail.get(packagePosition).title);
        // The number is wrapped in underline tags so it reads as tappable; the click handler below
        // dials the same raw number.
        text2.setText(Html.fromHtml("<u>" + visaData.visa.telephone + "</u>"));
        text2.setOnClickListener(v -> PublicFunction.Call_Dial(context , visaData.visa.telephone , 0));

        // The package is looked up again from the statics at click time; it is not captured when
        // the listener is set.
        selected.setOnClickListener(v -> {
            setSelectedPackage(visaData.detail.get(packagePosition));
        });

        List<TabItemData> res = new ArrayList<>();

        res.add(new TabItemData(getString(R.string.package_info), R.drawable.ic_new_info));

        // The strip is still filled and set to item 0, which keeps it in step with the pager's
        // only page, and is then hidden.
        tab_layout.setData(this, res);
        tab_layout.selectItem(0);
        tab_layout.setVisibility(View.GONE);


        fragments = new ArrayList<>();

        fragments.add(PackageDetailFragment.newInstance(visaData.detail.get(packagePosition)));

        //-----------View Pager Adapter
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments);

        DelegatingPagerAdapter pagerAdapter = new DelegatingPagerAdapter(basePagerAdapter);

        view_pager.setAdapter(pagerAdapter);
        // Keeps every page alive off screen; there is one page here.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Opens on the last page, which under the mirrored mapping is tab 0. With one page, both
        // are index 0.
        view_pager.setCurrentItem(fragments.size() - 1);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages and tabs are mirrored. With one page, position 0 maps to tab 1 - 1 - 0 =
                // 0.
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Forwards the chosen package to the detail view, then closes this sheet. The callback runs
     * first, while the sheet is still showing.
     */
    public void setSelectedPackage(VisaPackage p) {
        visaDetailView.setSelectedPackage(p);
        dismiss();
    }

    @Override
    public void selectedItem(int index) {
        // Inverse of the mapping in onPageSelected: tab index 0 gives page size - 1.
        view_pager.setCurrentItem(fragments.size() - 1 - index);
    }
}
