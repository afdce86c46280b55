/*
 * Shows a flight's cancellation rules inside the more-info pager. The response's message is always
 * shown, and when its code is 1 the rules' description and a list of rule groups drawn by
 * DfCancelListAdapter are shown too. newInstance stores the response in a static field that
 * onCreateView reads, so it must be called before the view is created, and every instance shows
 * the most recently passed response.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.canceling_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.domestic_fight.canceling.Canceling;
import com.selrafen.domestic_flight_context.R;

public class DfCancelingInfoFragment extends Fragment {

    static MyResponse<Canceling> this_data;
    public static DfCancelingInfoFragment newInstance(MyResponse<Canceling> data) {
        this_data = data;
        return new DfCancelingInfoFragment();
    }

    /**
     * Created once per fragment in the constructor, so re-creating the view reuses the same
     * adapter, and each onCreateView replaces its list.
     */
    DfCancelListAdapter list_adapter;

    public DfCancelingInfoFragment() {
        list_adapter = new DfCancelListAdapter();
    }

    Context context;
    RecyclerView recycler_view;
    TextView description, message;

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        description = view.findViewById(R.id.description);
        message = view.findViewById(R.id.message);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canceling_info, container, false);
        context = getContext();
        find_view(view);

        message.setText(this_data.msg);
        // With any other code only the message is filled in, and the list gets no adapter, so it
        // shows nothing.
        if (this_data.code == 1) {
            description.setText(this_data.data.description);
            recycler_view.setLayoutManager(new LinearLayoutManager(context));
            list_adapter.setDataList(context, this_data.data.list);
            recycler_view.setAdapter(list_adapter);
            recycler_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The list asks every enclosing view not to intercept, then passes the event
                    // straight to itself, so vertical drags scroll this list instead of being
                    // taken by the pager or sheet around it. Returning true marks the event as
                    // consumed.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    view.onTouchEvent(motionEvent);
                    return true;
                }
            });
        }

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
