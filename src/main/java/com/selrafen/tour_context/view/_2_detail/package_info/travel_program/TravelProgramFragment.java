/*
 * Shows a tour's travel program as a timeline that begins with a start item and ends with an end
 * item, both built here from the source city and the from and to dates. newInstance saves its
 * arguments in static fields and clears the shared static display list. The next onCreateView
 * copies the program into that list, wraps it with the two items, and hands the list to a
 * TourTravelProgramAdapter. Because the fields are static, every instance shows the data from the
 * most recent newInstance call.
 */
package com.selrafen.tour_context.view._2_detail.package_info.travel_program;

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

import com.selrafen.common_context.models.tour.detail.PackageTravelProgram;
import com.selrafen.tour_context.R;

import java.util.ArrayList;
import java.util.List;

public class TravelProgramFragment extends Fragment {

    Context context;
    static List<PackageTravelProgram> this_data_list;
    static String this_source_city,this_from_date,this_to_date;
    /**
     * Shared static list that the adapter receives directly. It is filled only when empty, so a
     * rebuilt view reuses it instead of adding the start and end items twice.
     */
    static List<PackageTravelProgram> new_data_list = new ArrayList<>();
    TourTravelProgramAdapter list_adapter = new TourTravelProgramAdapter();
    RecyclerView recycler_view;

    public static TravelProgramFragment newInstance(String source, String from, String to, List<PackageTravelProgram> data_list){
        this_data_list = data_list;
        this_source_city = source;
        this_from_date = from;
        this_to_date = to;
        new_data_list.clear();
        TravelProgramFragment fragment = new TravelProgramFragment();
        return fragment;
    }

    public void find_view(View view){
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travel_program, container, false);
        context= getContext();
        find_view(view);

        // build the list once: the program wrapped in a start and an end item
        if(new_data_list.size()==0){

            // For example, a program of three items becomes five rows: start, the three items,
            // then end. An empty program gives just start and end, and a null program would throw
            // in addAll.
            new_data_list.addAll(this_data_list);
            PackageTravelProgram item0 = new PackageTravelProgram();
            item0.type = "start";
            item0.city_name = this_source_city;
            item0.date_start = this_from_date;
            new_data_list.add(0,item0);

            PackageTravelProgram item1 = new PackageTravelProgram();
            item1.type = "end";
            // The end item also uses the source city, so the timeline returns to where it began.
            item1.city_name = this_source_city;
            item1.date_end = this_to_date;
            new_data_list.add(item1);

        }

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, new_data_list);
        recycler_view.setAdapter(list_adapter);

        // keep the parent from intercepting touches so the inner list can scroll
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true consumes the event, so the event is forwarded to the list here;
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
