/*
 * Shows the tour's transportation legs in a vertical list. newInstance places the list in a static
 * field, so all instances share it and the most recent call decides what any instance shows.
 * onCreateView then passes that list to a TourTransportationAdapter and attaches the adapter. A
 * touch listener keeps a scrolling parent from taking the list's gestures.
 */
package com.selrafen.tour_context.view._2_detail.package_info.transportation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageTransportation;
import com.selrafen.tour_context.R;

import java.util.List;

public class TransportationFragment extends Fragment {

    Context context;
    /**
     * A null list leaves the screen empty rather than failing, because the adapter counts null as
     * zero items.
     */
    static List<PackageTransportation> this_data_list;
    /**
     * Created once per fragment instance and reused each time the view is rebuilt, receiving the
     * static list again on every onCreateView.
     */
    TourTransportationAdapter list_adapter = new TourTransportationAdapter();
    RecyclerView recycler_view;

    public static TransportationFragment newInstance(List<PackageTransportation> data_list){
        this_data_list = data_list;
        TransportationFragment fragment = new TransportationFragment();
        return fragment;
    }

    public void find_view(View view){
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transportation, container, false);
        context= getContext();
        find_view(view);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context,this_data_list);
        recycler_view.setAdapter(list_adapter);

        // keep the parent from intercepting touches so the inner list can scroll
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true consumes the event, so the event is handed to the list here;
                // without this call the list would receive no touches.
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
