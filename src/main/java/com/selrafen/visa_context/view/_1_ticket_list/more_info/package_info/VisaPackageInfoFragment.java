/*
 * Fragment listing a visa's packages in a two-column grid through VisaPackageInfoAdapter. The list
 * arrives through a static field set by newInstance, so the latest newInstance call decides what
 * every instance shows, and the list is handed to the adapter in onCreateView.
 */
package com.selrafen.visa_context.view._1_ticket_list.more_info.package_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.visa_context.R;

import java.util.List;

public class VisaPackageInfoFragment extends Fragment {


    /**
     * Static, shared by all instances and replaced by each newInstance call.
     */
    static List<VisaPackage> this_data;

    public static VisaPackageInfoFragment newInstance(List<VisaPackage> data_list) {
        this_data = data_list;
        return new VisaPackageInfoFragment();
    }


    Context context;

    RecyclerView recycler_view;
    /**
     * Created with the fragment and filled with this_data each time the view is created.
     */
    VisaPackageInfoAdapter list_adapter = new VisaPackageInfoAdapter();

    public void find_view(View view) {
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_package_info, container, false);
        context = getContext();
        find_view(view);

        // Two columns per row.
        recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        list_adapter.setDataList(context, this_data);
        recycler_view.setAdapter(list_adapter);
        // keep the parent from intercepting scroll gestures on the list
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The event is passed to the list itself and true is returned, so the list handles
                // its own scrolling and no other listener sees the touch.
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
