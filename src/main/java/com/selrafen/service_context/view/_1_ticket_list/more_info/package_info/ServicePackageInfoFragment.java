/*
 * Shows a service's packages in a two-column grid on one of the detail pages. The list comes from
 * a static field that newInstance sets before construction. The adapter is created in the
 * constructor and receives the list each time the view is created. A touch listener claims the
 * list's gestures so its scrolling works inside the enclosing views.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.package_info;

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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.service_context.R;

import java.util.List;

public class ServicePackageInfoFragment extends Fragment {
    /**
     * Static, so every instance shows the list from the most recent newInstance call.
     */
    static List<ServicePackage> this_data;
    Context context;
    RecyclerView recycler_view;
    ServicePackageInfoAdapter list_adapter;

    public static ServicePackageInfoFragment newInstance(List<ServicePackage> item) {
        ServicePackageInfoFragment.this_data = item;
        return new ServicePackageInfoFragment();
    }

    /**
     * The adapter exists before any view is created, and each onCreateView hands it the current
     * static list again.
     */
    public ServicePackageInfoFragment() {
        this.list_adapter = new ServicePackageInfoAdapter();
    }

    public void find_view(View v) {
        recycler_view = v.findViewById(R.id.recycler_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_package_info, container, false);
        context = getContext();
        find_view(v);


        recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        list_adapter.setDataList(context, this_data);
        recycler_view.setAdapter(list_adapter);
        // Keep the parent from intercepting scroll gestures on the list
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning true stops the normal dispatch to the list's own handler, so the event
                // is passed to it here to keep scrolling working.
                view.onTouchEvent(motionEvent);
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
