/*
 * Loads and shows the baggage allowance and fare rules for one offer. newInstance stores the
 * search id, id and rid in static fields. onCreateView then builds the two lists on empty backing
 * lists, creates an IfRoleInfoPresenter with those values and starts the request. The presenter
 * calls result_get to switch between the content panel and the error panel, and on success calls
 * set_data_receive to fill both lists. Pull-to-refresh repeats the request and hides the content
 * while the request runs.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.role_info;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.common_context.components.RtlGridLayoutManager;
import com.selrafen.common_context.models.international_flight.role.BaggageInfo;
import com.selrafen.common_context.models.international_flight.role.FareRule;
import com.selrafen.common_context.models.international_flight.role.RulesFlighti;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.ArrayList;
import java.util.List;

public class IfRoleInfoFragment extends Fragment implements InternationalFlightInterface.IfRoleInfoFragment {
    Context context;
    /**
     * Static, so every instance shares these values and each newInstance call overwrites them;
     * onCreateView reads them when it creates the presenter.
     */
    static int this_searchid;
    static String this_id = "", this_rid ="";

    ScrollView main_layer;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView text_error, text_error_action, text1, text2;
    LinearLayout layer_error, layer1, layer2;
    RecyclerView recycler_view1, recycler_view2;

    BaggageAdapter baggage_adapter;
    RulesAdapter rules_adapter;

    List<BaggageInfo> baggage_info = new ArrayList<>();
    List<FareRule> fare_rule = new ArrayList<>();
    /**
     * Flat cell texts for the four-column baggage grid; this same list object is handed to
     * BaggageAdapter, so filling it and calling setDataList again redraws the grid.
     */
    List<String> baggage_info_item = new ArrayList<>();

    boolean success_get_data = false;

    RulesFlighti role_result;

    IfRoleInfoPresenter presenter;

    public static IfRoleInfoFragment newInstance(int searchid, String id, String rid) {
        this_searchid = searchid;
        this_id = id;
        this_rid = rid;
        return new IfRoleInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_if_role_info, container, false);
        context = getContext();

        find_view(view);


        //baggage
        baggage_info.clear();
        baggage_info_item.clear();
        // Four columns match the four strings added per header and per baggage entry in
        // set_data_receive.
        recycler_view1.setLayoutManager(new RtlGridLayoutManager(context, 4));
        baggage_adapter = new BaggageAdapter();
        baggage_adapter.setDataList(context, baggage_info_item);
        recycler_view1.setAdapter(baggage_adapter);


        //rules
        fare_rule.clear();
        recycler_view2.setLayoutManager(new LinearLayoutManager(context));
        rules_adapter = new RulesAdapter();
        rules_adapter.setDataList(context, fare_rule);
        recycler_view2.setAdapter(rules_adapter);

        // The presenter takes the values stored by newInstance, so those values must be set before
        // the view is created.
        presenter = new IfRoleInfoPresenter(this, context, this_searchid, this_id, this_rid);

        if (!success_get_data) {
            getRoles();
        }

        // A pull gesture repeats the same request through getRoles.
        swipe_refresh_layout.setOnRefreshListener(refreshListener);


        //for scroll
        main_layer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from intercepting the gesture, so this view scrolls itself; the
                // same handler is used on the refresh layout below.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });
        swipe_refresh_layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });


        return view;
    }


    private void getRoles() {
        // Shows the spinner and hides both the content and the error panel until result_get
        // reports the outcome.
        swipe_refresh_layout.setRefreshing(true);
        main_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);

        presenter.getRole();
    }


    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getRoles();
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        text_error_action = view.findViewById(R.id.text_error_action);
        main_layer = view.findViewById(R.id.main_layer);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        layer1 = view.findViewById(R.id.layer1);
        layer2 = view.findViewById(R.id.layer2);
        recycler_view1 = view.findViewById(R.id.recycler_view1);
        recycler_view2 = view.findViewById(R.id.recycler_view2);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
    }


    @Override
    public void result_get(boolean success, String msg) {
        swipe_refresh_layout.setRefreshing(false);

        if (success) {
            main_layer.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            main_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);

            text_error.setText(msg);

        }
    }

    @Override
    public void set_data_receive(RulesFlighti role_result) {
        this.role_result = role_result;
        baggage_info.clear();
        fare_rule.clear();

        if (!role_result.baggage.Success) {

            // When Success is false, the message is read from Error and shown in place of the
            // grid.
            text1.setText(role_result.baggage.Error.Message);
            layer1.setVisibility(View.VISIBLE);
            recycler_view1.setVisibility(View.GONE);

        } else {

            // Baggage items are appended with addAll to the lists cleared above, so a refresh
            // shows them once.
            baggage_info.addAll(role_result.baggage.BaggageInfoes);
            layer1.setVisibility(View.GONE);
            recycler_view1.setVisibility(View.VISIBLE);


        }


        if (!role_result.rules.Success) {

            text2.setText(role_result.rules.Error.Message);
            layer2.setVisibility(View.VISIBLE);
            recycler_view2.setVisibility(View.GONE);
        } else {
            fare_rule.addAll(role_result.rules.FareRules);
            layer2.setVisibility(View.GONE);
            recycler_view2.setVisibility(View.VISIBLE);

        }


        // The grid is rebuilt from scratch: four header cells first, then four cells per baggage
        // entry in the header order (arrival, departure, flight number, baggage). For example, two
        // entries give 4 + 8 = 12 cells, which is three grid rows.
        baggage_info_item.clear();
        baggage_info_item.add("to");
        baggage_info_item.add("from");
        baggage_info_item.add("Flight.No");
        baggage_info_item.add("Baggage");

        for (BaggageInfo baggage : baggage_info) {

            baggage_info_item.add(baggage.Arrival);
            baggage_info_item.add(baggage.Departure);
            baggage_info_item.add(baggage.FlightNo);
            baggage_info_item.add(baggage.Baggage);

        }


        // Passing the same lists again triggers notifyDataSetChanged, so both lists redraw with
        // the new contents.
        baggage_adapter.setDataList(context, baggage_info_item);
        rules_adapter.setDataList(context, fare_rule);


    }


}
