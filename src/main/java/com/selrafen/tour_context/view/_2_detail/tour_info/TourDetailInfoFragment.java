/*
 * Shows a tour's details in a bottom sheet: the title, an underlined phone number that opens the
 * dialer, and seven pages in a ViewPager paired with a CustomTabLayout. newInstance stores the
 * tour and the starting tab in static fields that onCreateView reads later, so it must run first,
 * and every instance shares the values stored last. The tabs are listed in the reverse order of
 * the pages, so tab i shows page 6 - i. onPageSelected and selectedItem convert between the two
 * indexes, one for each direction.
 */
package com.selrafen.tour_context.view._2_detail.tour_info;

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
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.common_context.view.comment.ShowCommentFragment;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.view._2_detail.tour_info.covered_items.TourCoveredItemsFragment;
import com.selrafen.tour_context.view._2_detail.tour_info.require_documents.TourRequireDocumentsFragment;
import com.selrafen.tour_context.view._2_detail.tour_info.show_map.TourShowMapFragment;
import com.selrafen.tour_context.view._2_detail.tour_info.term_condition.TourTermConditionFragment;
import com.selrafen.tour_context.view._2_detail.tour_info.tour_gallery.TourGalleryFragment;
import com.selrafen.tour_context.view._2_detail.tour_info.tour_info.TourInfoDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class TourDetailInfoFragment extends BottomSheetDialogFragment implements CustomTabLayoutInterface {

    /**
     * Static, so the value set in newInstance outlives that call and is overwritten by the next
     * newInstance. It is not kept in the fragment's arguments, so a recreated fragment sees only
     * what was stored last.
     */
    static Tour this_data;
    /**
     * Index of the tab to open first, counted in tab order, not page order.
     */
    static int this_position;
    ImageView close_icon;
    TextView text_title, text2;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    List<Fragment> fragments;
    Context context;

    public static TourDetailInfoFragment newInstance(Tour pass_data, int data_position) {
        this_data = pass_data;
        this_position = data_position;
        return new TourDetailInfoFragment();
    }

    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        text_title = view.findViewById(R.id.text_title);
        text2 = view.findViewById(R.id.text2);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_detail_info, container, false);
        context = getContext();
        find_view(view);

        close_icon.setOnClickListener(clicked_view -> {
            dismiss();
        });

        text_title.setText(this_data.title);
        // Wrapping the number in u tags makes Html.fromHtml render it underlined, which marks it
        // as tappable.
        text2.setText(Html.fromHtml("<u>" + this_data.telephone + "</u>"));
        text2.setOnClickListener(clicked_view -> {
            PublicFunction.Call_Dial(context, this_data.telephone, 0);
        });


        // region Tab_Layout
        fragments = new ArrayList<>();
        // The pages run in the reverse order of the tab list below. Page 0 is the comments and
        // page 6 is the tour info, matching tab 6 and tab 0.
        fragments.add(ShowCommentFragment.newInstance(this_data.comment_master, this_data.comment));
        fragments.add(TourShowMapFragment.newInstance(this_data.tour_cities_connect));
        fragments.add(TourGalleryFragment.newInstance(this_data.gallery));
        fragments.add(TourCoveredItemsFragment.newInstance(this_data.covered_items_list));
        fragments.add(TourRequireDocumentsFragment.newInstance(this_data.require_documents_list));
        fragments.add(TourTermConditionFragment.newInstance(this_data.terms_and_conditions_list));
        fragments.add(TourInfoDetailFragment.newInstance(this_data));
        // The pages are hosted by the child fragment manager, so their lifecycle is tied to this
        // sheet.
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getChildFragmentManager(), fragments)));
        // A limit equal to the page count keeps every page alive once it is created, so the map
        // and the lists are not rebuilt while swiping.
        view_pager.setOffscreenPageLimit(fragments.size());
        // Turns the tab index into a page index. With seven pages, this_position 0 opens page 6
        // (TourInfoDetailFragment) and this_position 6 opens page 0 (the comments).
        view_pager.setCurrentItem((fragments.size() - 1) - this_position);

        List<TabItemData> data = new ArrayList<>();
        data.add(new TabItemData("اطلاعات تور", R.drawable.ic_new_info));
        data.add(new TabItemData("شرایط و ضوابط", R.drawable.ic_new_policy));
        data.add(new TabItemData("مدارک مورد نیاز", R.drawable.ic_new_personal_page));
        data.add(new TabItemData("موارد تحت پوشش", R.drawable.ic_new_accept));
        data.add(new TabItemData("گالری تصاویر", R.drawable.ic_new_gallery));
        data.add(new TabItemData(getString(R.string.way_map), R.drawable.ic_new_pin_1));
        data.add(new TabItemData(getString(R.string.viewpoint), R.drawable.ic_new_comments));
        // Passing this registers selectedItem as the callback for tab selections.
        tab_layout.setData(this, data);
        tab_layout.selectItem(this_position);
        // The listener is added after both initial selections, so the opening setCurrentItem is
        // not reported to onPageSelected.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The reverse of the conversion above. Page 1, the map, selects tab 5, and page 6
                // selects tab 0.
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // endregion Tab_Layout

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void selectedItem(int selected_position) {
        // Interface callback registered through setData. It maps a tab to its page, so tab 2 goes
        // to page 4, TourRequireDocumentsFragment.
        view_pager.setCurrentItem((fragments.size() - 1) - selected_position);
    }
}
