/*
 * Shows a visa's general details in a bottom sheet with two tabs, service info and viewpoints.
 * Above the pager sit the title and an underlined phone number that dials when tapped. The pager's
 * pages are added in reverse tab order, comments first and info second, so tab i maps to page size
 * - 1 - i and the sheet opens on the info page. newInstance stores the visa data in a static field
 * shared by all instances, so it must be called before the view is built.
 */
package com.selrafen.visa_context.view._2_detail.visa_info;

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
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.view._1_ticket_list.more_info.visa_info.VisaInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class VisaDetailInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {
    Context context;
    TextView text_title;
    ImageView close_icon;
    TextView text2;
    CustomTabLayout tab_layout;
    ViewPager view_pager;

    /**
     * Static, so the last newInstance call decides what every instance's view shows.
     */
    static VisaDataDetail visaData;
    List<Fragment> fragments;

    public static VisaDetailInfoFragment newInstance(VisaDataDetail data) {
        visaData = data;
        return new VisaDetailInfoFragment();
    }

    public void find_view(View rootView) {
        close_icon = rootView.findViewById(R.id.close_icon);
        text_title = rootView.findViewById(R.id.text_title);
        text2 = rootView.findViewById(R.id.text2);
        tab_layout = rootView.findViewById(R.id.tab_layout);
        view_pager = rootView.findViewById(R.id.view_pager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_visa_detail_info, container, false);
        context = getContext();

        find_view(rootView);

        close_icon.setOnClickListener(v -> dismiss());

        text_title.setText(visaData.visa.title);
        text2.setText(visaData.visa.telephone);
        // The number is shown underlined; tapping it dials the raw number through
        // PublicFunction.Call_Dial.
        text2.setText(Html.fromHtml("<u>" + visaData.visa.telephone + "</u>"));
        text2.setOnClickListener(v -> PublicFunction.Call_Dial(context , visaData.visa.telephone , 0));


        List<TabItemData> res = new ArrayList<>();
        // Tab order: index 0 is the service info tab and index 1 is the viewpoint tab. The pages
        // below are listed in the reverse order.
        res.add(new TabItemData("اطلاعات سرویس", R.drawable.ic_new_info));
        res.add(new TabItemData(getString(R.string.viewpoint), R.drawable.ic_new_comments));

        tab_layout.setData(this, res);
        // Tab 0 is selected to match the opening page the pager is given further down.
        tab_layout.selectItem(0);


        fragments = new ArrayList<>();

        // Page 0 is comments and page 1 is info, the mirror of the tab list, so size - 1 - index
        // converts between the two.
        fragments.add(ShowCommentFragment.newInstance(visaData.comments.comment_master, visaData.comments.comment));
        fragments.add(VisaInfoFragment.newInstance(visaData.visa));

        //-----------View Pager Adapter
        BasePagerAdapter basePagerAdapter = new BasePagerAdapter(getChildFragmentManager(), fragments);

        DelegatingPagerAdapter pagerAdapter = new DelegatingPagerAdapter(basePagerAdapter);

        view_pager.setAdapter(pagerAdapter);
        // Both pages stay alive off screen, so switching tabs does not rebuild them.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Starts on page 1, the info page, which is tab 0.
        view_pager.setCurrentItem(fragments.size() - 1);

        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 0 (comments) selects tab 2 - 1 - 0 = 1, the viewpoint
                // tab.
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

    @Override
    public void selectedItem(int index) {
        // Tapping tab 0 moves to page 1, and tab 1 to page 0. This relies on fragments having been
        // built in onCreateView.
        view_pager.setCurrentItem(fragments.size() - 1 - index);
    }
}
