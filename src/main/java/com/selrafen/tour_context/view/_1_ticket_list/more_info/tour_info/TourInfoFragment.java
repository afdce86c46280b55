/*
 * Shows a tour's source and destination cities, season, short description and, when there are any,
 * a two-column grid of covered items. newInstance puts the tour in a static field read by
 * onCreateView, so it must be called first, and all instances share the latest tour. The page sits
 * in a ScrollView whose touches are kept from its ancestors, so it scrolls inside the pager and
 * the bottom sheet.
 */
package com.selrafen.tour_context.view._1_ticket_list.more_info.tour_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.RtlGridLayoutManager;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.tour_context.R;

public class TourInfoFragment extends Fragment {

    static DataList this_data;

    TextView text1,text2,text3,text4,text5;
    RecyclerView recycler_view;
    LinearLayout area_covered_item;
    ScrollView main_scroll;

    Context context;

    public TourInfoFragment() {
    }

    public static TourInfoFragment newInstance(DataList data) {
        this_data = data;
        return new TourInfoFragment();
    }

    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        text5 = view.findViewById(R.id.text5);
        recycler_view     = view.findViewById(R.id.recycler_view);
        area_covered_item = view.findViewById(R.id.area_covered_item);
        main_scroll       = view.findViewById(R.id.main_scroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_info, container, false);
        context = getContext();
        find_view(view);

        text2.setText(this_data.source_city);
        text3.setText(this_data.dest_city);
        text4.setText(this_data.season_name);
        text5.setText(this_data.short_desc);

        // The section is shown only when there is at least one item, and the adapter and grid are
        // created only then; an empty list hides it. A null covered_items list throws here.
        if (this_data.covered_items.size()>0) {
            area_covered_item.setVisibility(View.VISIBLE);
            TourCoveredItemAdapter list_adapter = new TourCoveredItemAdapter();
            // Two columns, so five items fill three rows with one cell left empty in the last row.
            recycler_view.setLayoutManager(new RtlGridLayoutManager(context,2));
            list_adapter.setDataList(context, this_data.covered_items);
            recycler_view.setAdapter(list_adapter);
        }else {
            area_covered_item.setVisibility(View.GONE);
        }

        // The scroll view blocks interception by its ancestors, handles the event itself and
        // reports it consumed, so vertical drags scroll this page instead of the sheet.
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
