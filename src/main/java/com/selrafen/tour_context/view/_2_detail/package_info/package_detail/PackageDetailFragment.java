/*
 * Shows one tour package's date range, its length in days and nights, and, when the package has
 * services, a scrolling list of their names. newInstance stores the package in a static field that
 * onCreateView reads later. Every instance of the fragment therefore shows the package passed to
 * the most recent newInstance call, and newInstance must run before the view is built. The service
 * names are handed to a PackageServiceAdapter, and a touch listener lets that inner list scroll
 * inside a scrolling parent.
 */
package com.selrafen.tour_context.view._2_detail.package_info.package_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.TourPackages;
import com.selrafen.tour_context.R;

public class PackageDetailFragment extends Fragment{

    Context context;
    /**
     * Static, so it is shared by all instances. Only newInstance sets it, and by the time
     * onCreateView runs it must be non-null and have a non-null service list.
     */
    static TourPackages this_data_list;
    TextView text2,text3,text4;
    LinearLayout area_service;
    RecyclerView recycler_view;

    public static PackageDetailFragment newInstance(TourPackages data_list){
        this_data_list = data_list;
        PackageDetailFragment fragment = new PackageDetailFragment();
        return fragment;
    }

    public void find_view(View view){

        text2 = (TextView)view.findViewById(R.id.text2);
        text3 = (TextView)view.findViewById(R.id.text3);
        text4 = (TextView)view.findViewById(R.id.text4);
        area_service = (LinearLayout)view.findViewById(R.id.area_service);
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_detail, container, false);
        context= getContext();
        find_view(view);

        text2.setText("از تاریخ : "+this_data_list.from_date);
        text3.setText("تا تاریخ : "+this_data_list.to_date);
        // Builds one line from the label prefix, the counts and the day and night strings,
        // separated by spaces. For example, days_count 5 and nights_count 4 give the prefix, 5,
        // the day string, 4 and then the night string.
        text4.setText("مدت : "+this_data_list.days_count+" "+context.getString(R.string.day)+" "+this_data_list.nights_count+" "+context.getString(R.string.night));

        // An empty service list hides the whole service area instead of showing an empty list.
        if(this_data_list.service.size()>0){

            area_service.setVisibility(View.VISIBLE);
            PackageServiceAdapter list_adapter = new PackageServiceAdapter();
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            list_adapter.setDataList(context, this_data_list.service);
            recycler_view.setAdapter(list_adapter);

            // keep the parent from intercepting touches so the inner list can scroll
            recycler_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // The event is passed to the list here because returning true consumes it, so
                    // the view's own onTouchEvent would not otherwise be called by normal
                    // dispatch.
                    v.onTouchEvent(event);
                    return true;
                }
            });

        }else{
            area_service.setVisibility(View.GONE);
        }

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
