/*
 * Shows the legs of a trip in two vertical lists inside a scroll view: one list for the outbound
 * journey and one for the return. newInstance stores the trip in a static field before it creates
 * the fragment, and onCreateView reads that field. The trip must therefore be passed through
 * newInstance before the view is built, and a later newInstance call replaces it for every
 * instance. onCreateView inflates the layout, binds the views through find_view, and then gives
 * each direction its own IfLegsAdapter.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.flight_info;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.international_flight_context.R;

public class IfFlightInfoFragment extends Fragment {
    Context context;
    /**
     * Shared by all instances of the fragment; it must hold a trip with a non-null going part
     * before onCreateView runs.
     */
    static ForeignTwoWay this_data;

    LinearLayout going_layer, comeback_layer;
    RecyclerView going_recycle_view, comeback_recycle_view;
    ScrollView main_scroll;

    public static IfFlightInfoFragment newInstance(ForeignTwoWay data) {
        this_data = data;
        return new IfFlightInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_if_flight_info, container, false);
        context = getContext();


        // Must run before the adapters are attached, because the recycler view and layer fields
        // stay null until find_view fills them.
        find_view(view);

        IfLegsAdapter leg_adapter = new IfLegsAdapter();
        going_recycle_view.setLayoutManager(new LinearLayoutManager(context));
        leg_adapter.setDataList(context, this_data.going.legs);
        going_recycle_view.setAdapter(leg_adapter);


        // A one-way trip has no come_back part, so the return section is hidden and its list never
        // gets an adapter.
        if (this_data.come_back == null) {
            comeback_layer.setVisibility(View.GONE);
        } else {
            comeback_layer.setVisibility(View.VISIBLE);
            // A second adapter is needed because the first one is already attached to the going
            // list and holds the going legs.
            leg_adapter = new IfLegsAdapter();
            comeback_recycle_view.setLayoutManager(new LinearLayoutManager(context));
            leg_adapter.setDataList(context, this_data.come_back.legs);
            comeback_recycle_view.setAdapter(leg_adapter);
        }


        //for scroll
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the gesture, so drags inside this scroll view
                // scroll it rather than the surrounding container; the event is passed to the view
                // itself and reported as handled.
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

    public void find_view(View view) {

        going_layer = view.findViewById(R.id.going_layer);
        going_recycle_view = view.findViewById(R.id.going_recycle_view);

        comeback_layer = view.findViewById(R.id.comeback_layer);
        comeback_recycle_view = view.findViewById(R.id.comeback_recycle_view);

        main_scroll = view.findViewById(R.id.main_scroll);


    }




}
