/*
 * Shows the stops of one train's route in a pull-to-refresh list, with an error panel in place of
 * the list when loading fails. When the view is created, it builds an empty adapter and a
 * presenter for the Train stored statically by newInstance, then requests the route if nothing has
 * been loaded yet; pull-to-refresh repeats the request. The presenter answers through result_get,
 * which sets the spinner, list and error panel. On success it also calls set_data_receive, which
 * hands the new stops to the adapter.
 */
package com.selrafen.train_context.view._1_ticket_list.more_info.route_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.common_context.models.train.TimeLineList;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.ArrayList;
import java.util.List;

public class TrainRouteInfoFragment extends Fragment implements TrainInterface.IfRoleInfoFragment {
    Context context;
    LinearLayout layer_error;
    TextView text_error;
    TextView text_error_action;
    RecyclerView recycler_view1;
    TextView origin_name;
    TextView destination_name;
    TrainRouteInfoAdapter route_adapter;
    private SwipeRefreshLayout swipe_refresh_layout;
    List<TimeLineList> time_line_list = new ArrayList<>();
    boolean success_get_data = false;
    /**
     * This is static, so every instance shares it; the latest newInstance call decides which train
     * every instance later loads.
     */
    static Train this_data_list;
    TrainRouteInfoPresenter presenter;

    public static TrainRouteInfoFragment newInstance(Train data_list) {
        TrainRouteInfoFragment fragment = new TrainRouteInfoFragment();
        this_data_list = data_list;
        return fragment;
    }

    public void find_view(View view) {
        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        text_error_action = view.findViewById(R.id.text_error_action);
        recycler_view1 = view.findViewById(R.id.recycler_view1);
        origin_name = view.findViewById(R.id.origin_name);
        destination_name = view.findViewById(R.id.destination_name);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View current_view = inflater.inflate(R.layout.fragment_train_route_info, container, false);
        context = getContext();
        find_view(current_view);
        recycler_view1.setLayoutManager(new LinearLayoutManager(context));
        route_adapter = new TrainRouteInfoAdapter();
        // Starts the adapter on the fragment's own list so it has something to count before any
        // data arrives.
        route_adapter.setDataList(context, time_line_list);
        recycler_view1.setAdapter(route_adapter);

        presenter = new TrainRouteInfoPresenter(this, context, this_data_list);
        // Skips the request when this instance already has stops, for example when its view is
        // recreated while the fragment object survives.
        if (time_line_list.size() == 0) {
            getRoute();
        }

        recycler_view1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asking the parent chain not to intercept keeps ancestors such as the pager from
                // taking over the gesture; the event is then passed to the view by hand and
                // reported as handled.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });
        swipe_refresh_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });
        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return current_view;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getRoute();
        }
    };

    private void getRoute() {
        // Shows the spinner and hides both the list and the error panel before the request, so
        // only the result callback decides which of them appears again.
        swipe_refresh_layout.setRefreshing(true);
        recycler_view1.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        presenter.getRoute();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void result_get(boolean status, String msg) {
        swipe_refresh_layout.setRefreshing(false);
        // Both branches stop the spinner; on failure, the presenter's message is shown in the
        // error panel.
        if (status) {
            recycler_view1.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            recycler_view1.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(msg);
        }
    }

    @Override
    public void set_data_receive(List<TimeLineList> data_list) {
        // Replaces the list reference instead of filling the old list, so the adapter must be
        // given the new one; a non-empty list also stops a later onCreateView in this instance
        // from fetching again.
        time_line_list = data_list;
        route_adapter.setDataList(context, time_line_list);
    }
}
