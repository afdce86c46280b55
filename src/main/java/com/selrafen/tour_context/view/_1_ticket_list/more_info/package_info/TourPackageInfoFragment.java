/*
 * Shows the package list in a vertical RecyclerView inside the more-info pager. newInstance stores
 * the packages in a static field that onCreateView hands to the adapter, so it must be called
 * first, and all instances share the latest list.
 */
package com.selrafen.tour_context.view._1_ticket_list.more_info.package_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.Packages;
import com.selrafen.tour_context.R;

import java.util.List;

public class TourPackageInfoFragment extends Fragment {

    static List<Packages> this_data;

    Context context;
    RecyclerView recycler_view;
    /**
     * Created together with the fragment, so a recreated view reuses this same adapter, and
     * setDataList simply refills it.
     */
    TourPackageInfoAdapter list_adapter = new TourPackageInfoAdapter();

    public TourPackageInfoFragment() {
    }

    public static TourPackageInfoFragment newInstance(List<Packages> data) {
        this_data = data;
        return new TourPackageInfoFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_package_info, container, false);
        context = getContext();
        find_view(view);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, this_data);
        recycler_view.setAdapter(list_adapter);
        // Touches on the list stop every ancestor, such as the pager or the bottom sheet, from
        // intercepting, so a vertical drag scrolls the list. The event is then handed to the list
        // itself and always reported as consumed.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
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
