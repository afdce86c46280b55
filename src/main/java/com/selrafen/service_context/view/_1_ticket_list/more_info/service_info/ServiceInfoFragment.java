/*
 * Fills a scrollable service information screen from one Service object: the date range, the age
 * range, the service type name and, when present, lists of programs, extra_connect entries,
 * facilities, terms and equipment. newInstance stores the Service in a static field, and
 * onCreateView reads it after find_view has looked up every view, so newInstance has to be called
 * before the view is created. Extra fields and three grid lists appear only for service type 2.
 * Each list section is hidden when its list is empty and otherwise gets its own freshly created
 * adapter.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.service_info;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.service_context.R;

public class ServiceInfoFragment extends Fragment {
    Context context;
    LinearLayout area_programs, area_extra_connect, area_terms_and_conditions, area_facility, area_equipment;
    TextView text1, text2, text3,text4,text5,text7;
    RecyclerView recycler_view,recycler_view1, recycler_view_facility, recycler_view_terms_and_conditions,recycler_view_equipment;
    /**
     * Static, so it is shared by every instance: a fragment created earlier shows whichever
     * Service was passed to the most recent newInstance call when its view is built.
     */
    static Service this_data;
    ScrollView main_scroll;

    public static ServiceInfoFragment newInstance(Service temp) {
        this_data = temp;
        return new ServiceInfoFragment();
    }

    /**
     * Looks up every widget in the inflated layout; it must run before any of these fields is used
     * in onCreateView, or those references are null.
     */
    public void find_view(View v) {
        text1 = v.findViewById(R.id.text1);
        text2 = v.findViewById(R.id.text2);
        text3 = v.findViewById(R.id.text3);
        text4 = v.findViewById(R.id.text4);
        text5 = v.findViewById(R.id.text5);
        text7 = v.findViewById(R.id.text7);
        recycler_view = v.findViewById(R.id.recycler_view);
        area_programs = v.findViewById(R.id.area_programs);
        recycler_view1 = v.findViewById(R.id.recycler_view1);
        area_extra_connect = v.findViewById(R.id.area_extra_connect);
        main_scroll = v.findViewById(R.id.main_scroll);
        recycler_view_facility = v.findViewById(R.id.recycler_view_facility);
        recycler_view_terms_and_conditions=v.findViewById(R.id.recycler_view_terms_and_conditions);
        recycler_view_equipment=v.findViewById(R.id.recycler_view_equipment);
        area_facility = v.findViewById(R.id.area_facility);
        area_terms_and_conditions = v.findViewById(R.id.area_terms_and_conditions);
        area_equipment = v.findViewById(R.id.area_equipment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_service_info, container, false);
        // The fragment's context is kept for the layout managers and adapters created below.
        context = getContext();

        /***find view***/
        find_view(v);

        text1.setText(this_data.from_dateJ);
        text2.setText(this_data.to_dateJ);
        // The age range is wrapped in a fixed Persian prefix and suffix.
        text3.setText("بازه سنی " + this_data.age_range+" سال");

        // Only type 2 shows use time, session count and the facility, terms and equipment grids;
        // every other type hides all five.
        if (this_data.service_type==2){
            text4.setText("مدت زمان استفاده " + this_data.use_time);
            text7.setText("تعداد جلسات " +this_data.count_session);
            text4.setVisibility(View.VISIBLE);
            text7.setVisibility(View.VISIBLE);
            // size() is called directly, so for type 2 facility, terms_and_conditions and
            // equipment must be non-null lists; an empty list hides its section instead of showing
            // an empty grid.
            if (this_data.facility.size()>0){
                area_facility.setVisibility(View.VISIBLE);
                ServiceStringAdapter adapter = new ServiceStringAdapter();
                // Two columns, so for example five facilities fill three rows, with the last row
                // holding one item.
                recycler_view_facility.setLayoutManager(new GridLayoutManager(context, 2));
                adapter.setDataList(context,  this_data.facility);
                recycler_view_facility.setAdapter(adapter);
            }else {
                area_facility.setVisibility(View.GONE);
            }
            if (this_data.terms_and_conditions.size()>0){
                area_terms_and_conditions.setVisibility(View.VISIBLE);
                ServiceStringAdapter adapter = new ServiceStringAdapter();
                recycler_view_terms_and_conditions.setLayoutManager(new GridLayoutManager(context, 2));
                adapter.setDataList(context,  this_data.terms_and_conditions);
                recycler_view_terms_and_conditions.setAdapter(adapter);
            }else {
                area_terms_and_conditions.setVisibility(View.GONE);
            }
            if (this_data.equipment.size()>0){
                area_equipment.setVisibility(View.VISIBLE);
                ServiceStringAdapter adapter = new ServiceStringAdapter();
                recycler_view_equipment.setLayoutManager(new GridLayoutManager(context, 2));
                adapter.setDataList(context,  this_data.equipment);
                recycler_view_equipment.setAdapter(adapter);
            }else {
                area_equipment.setVisibility(View.GONE);
            }
        }else {
            text4.setVisibility(View.GONE);
            text7.setVisibility(View.GONE);
            area_facility.setVisibility(View.GONE);
            area_terms_and_conditions.setVisibility(View.GONE);
            area_equipment.setVisibility(View.GONE);
        }

        // From here on the sections apply to every service type; programs and extra_connect are
        // called with size() and so must be non-null whatever service_type is.
        text5.setText(this_data.service_type_name);

        /*** programs ***/
        if (this_data.programs.size() > 0) {
            area_programs.setVisibility(View.VISIBLE);
            ServiceProgramsAdapter adapter = new ServiceProgramsAdapter();
            // Programs and extra_connect entries use a single-column vertical list, unlike the
            // two-column grids above.
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            adapter.setDataList(context, this_data.programs);
            recycler_view.setAdapter(adapter);
        } else
            area_programs.setVisibility(View.GONE);

        /*** connect ***/
        if (this_data.extra_connect.size() > 0) {
            area_extra_connect.setVisibility(View.VISIBLE);
            ServiceExtraConnectAdapter adapter = new ServiceExtraConnectAdapter();
            recycler_view1.setLayoutManager(new LinearLayoutManager(context));
            adapter.setDataList(context, this_data.extra_connect);
            recycler_view1.setAdapter(adapter);
        } else
            area_extra_connect.setVisibility(View.GONE);

        // Asks the parent not to intercept this touch, passes the event to the scroll view's own
        // handler and returns true to mark it consumed, so the parent views do not take over the
        // gesture.
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

        return v;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
