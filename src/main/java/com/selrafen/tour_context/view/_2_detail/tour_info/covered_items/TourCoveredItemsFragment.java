package com.selrafen.tour_context.view._2_detail.tour_info.covered_items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.RtlGridLayoutManager;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.view._1_ticket_list.more_info.tour_info.TourCoveredItemAdapter;

import java.util.List;

/**
 * Single-column list of covered items for one tab of the tour detail sheet.
 */
public class TourCoveredItemsFragment extends Fragment {

    Context context;
    /**
     * Static field shared by all instances. Each newInstance call replaces it for every instance
     * that has not yet built its view.
     */
    static List<String> this_data_list;
    RecyclerView recycler_view;
    TourCoveredItemAdapter list_adapter = new TourCoveredItemAdapter();

    public static TourCoveredItemsFragment newInstance(List<String> covered_items_list) {
        this_data_list = covered_items_list;
        return new TourCoveredItemsFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transportation, container, false);
        context = getContext();
        find_view(view);

        // تنظیمات لیست
        recycler_view.setLayoutManager(new RtlGridLayoutManager(context, 1));
        // Reads the static list when the view is built, so the list shown is the one passed to the
        // latest newInstance call.
        list_adapter.setDataList(context, this_data_list);
        recycler_view.setAdapter(list_adapter);

        // غیر فعال کردن اسکرول تب لایوت
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            // Claims the touch for the list and consumes it. Vertical scrolling then works inside
            // the ViewPager, but horizontal swipes on the list never change the tab.
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Make ViewPager do not pass the event to its descendants
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // The descendant gets the event instead
                view.onTouchEvent(ev);
                /*
                 * Return true to avoid ViewPager try to fetch velocity for estimating
                 * if the user try to flip the page
                 */
                return true;
            }
        });
        // غیر فعال کردن اسکرول تب لایوت

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
