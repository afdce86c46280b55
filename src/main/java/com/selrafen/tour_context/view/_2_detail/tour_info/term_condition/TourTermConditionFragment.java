/*
 * Shows a list of strings as a one-column right-to-left grid in a RecyclerView. newInstance puts
 * the list in a static field, and onCreateView reads that field when it binds the adapter. A touch
 * listener lets the list scroll when it sits inside another scrolling parent.
 */
package com.selrafen.tour_context.view._2_detail.tour_info.term_condition;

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

public class TourTermConditionFragment extends Fragment {
    Context context;

    RecyclerView recycler_view;
    TourCoveredItemAdapter list_adapter = new TourCoveredItemAdapter();
    /**
     * Static, so every instance shares it, and each view reads whatever list the most recent
     * newInstance call stored.
     */
    static List<String> this_data_list;

    public static TourTermConditionFragment newInstance(List<String> data_list) {
        // The list goes only into the static field and not into fragment arguments, so it must be
        // set before the system calls onCreateView.
        this_data_list = data_list;
        return new TourTermConditionFragment();
    }

    public void find_view(View view){
        recycler_view = view.findViewById(R.id.recycler_view);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        /*Set Fragment Layout*/
        View view = inflater.inflate(R.layout.fragment_transportation, container, false);
        context = getContext();
        find_view(view);

        // A span count of 1 gives a single column.
        recycler_view.setLayoutManager(new RtlGridLayoutManager(context, 1));
        // The adapter is filled before it is attached, so the first layout pass already has the
        // rows.
        list_adapter.setDataList(context, this_data_list);
        recycler_view.setAdapter(list_adapter);
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /*This code for scroll in nested view*/
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The event is handed to the view's own handler, and returning true consumes it so
                // no other listener sees it.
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
