package com.selrafen.tour_context.view._2_detail.tour_info.require_documents;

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
 * Single-column list of required documents. It uses the same layout and adapter as the
 * covered-items tab.
 */
public class TourRequireDocumentsFragment extends Fragment {

    Context context;
    /**
     * Static field shared by all instances. Each newInstance call replaces it, so two sheets open
     * at once would show the same list.
     */
    static List<String> this_data_list;
    RecyclerView recycler_view;
    TourCoveredItemAdapter list_adapter = new TourCoveredItemAdapter();

    public static TourRequireDocumentsFragment newInstance(List<String> require_documents_list) {
        this_data_list = require_documents_list;
        return new TourRequireDocumentsFragment();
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
        // The list comes from the static field set in newInstance when the view is built.
        list_adapter.setDataList(context, this_data_list);
        recycler_view.setAdapter(list_adapter);

        // غیر فعال کردن اسکرول تب لایوت
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            // Stops the parent ViewPager from intercepting the touch and gives the touch to the
            // list. Returning true means a swipe that starts on the list cannot change the page.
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
