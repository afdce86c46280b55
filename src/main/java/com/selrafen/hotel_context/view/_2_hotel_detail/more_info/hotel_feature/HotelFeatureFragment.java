/*
 * Shows the hotel's features in a two-column grid inside a scroll view. HotelFeatureAdapter first
 * limits the grid to 15 entries, and a button expands it to the full list. The feature list
 * arrives through newInstance into a static field that onCreateView reads, so newInstance has to
 * be called before the view is created.
 */
package com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_feature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.Features;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelFeatureFragment extends Fragment {
    static List<Features> this_data;

    HotelFeatureAdapter list_adapter = new HotelFeatureAdapter();

    Context context;
    LinearLayout btn_show_all;
    RecyclerView recycler_view;
    ScrollView main_scroll;

    public static HotelFeatureFragment newInstance(List<Features> this_data) {
        HotelFeatureFragment.this_data = this_data;
        return new HotelFeatureFragment();
    }

    
    public void find_view(View view) {
        btn_show_all = view.findViewById(R.id.btn_show_all);
        recycler_view = view.findViewById(R.id.recycler_view);
        main_scroll = view.findViewById(R.id.main_scroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_feature, container, false);
        this.context = getContext();
        find_view(view);

        recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        list_adapter.setDataList(context, this_data, false);
        recycler_view.setAdapter(list_adapter);

        // With fewer than 15 features nothing is cut off, so the expand button is hidden from the
        // start.
        if(this_data.size() < 15){
            btn_show_all.setVisibility(View.GONE);
        }

        btn_show_all.setOnClickListener(v -> {
            // Rebinds the same list with show_all true, then hides the button because the grid now
            // holds every feature.
            list_adapter.setDataList(context, this_data, true);
            btn_show_all.setVisibility(View.GONE);
        });

        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Asks the ancestors, including the enclosing ViewPager, not to intercept this
                // gesture. It then hands the event to the scroll view itself and consumes it, so
                // drags that start here scroll the list instead of being taken by a parent.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(ev);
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
