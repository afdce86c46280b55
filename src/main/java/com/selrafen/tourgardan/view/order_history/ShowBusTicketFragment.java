/*
 * Shows the bus list from the order history (orderHistory.bus) as rows of ShowTicketAdapter.
 * newInstance stores the list in a static field that every instance of this class shares.
 * onCreateView then reads that field, sorts it and gives it to the adapter, so the list last
 * passed to newInstance is the one shown.
 */
package com.selrafen.tourgardan.view.order_history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.order_history.DomesticFlightHistory;
import com.tourgardan.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowBusTicketFragment extends Fragment{


    Context context;

    /**
     * Static: written by newInstance and read in onCreateView. The sort there reorders this same
     * list object, so the caller's orderHistory.bus is reordered as well.
     */
    static List<DomesticFlightHistory> this_data_list;
    RecyclerView recycler_view;

    /**
     * One adapter per fragment instance. It keeps the list reference and the context passed to
     * setDataList.
     */
    ShowTicketAdapter list_adapter =new ShowTicketAdapter();

    /**
     * Carries no arguments; the data reaches the view only through the static field.
     */
    public static ShowBusTicketFragment newInstance(List<DomesticFlightHistory> data_list) {
        this_data_list=data_list;
        return new ShowBusTicketFragment();
    }

    public void find_view(View view){
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_ticket,container,false);
        context=getContext();
        find_view(view);

        // Sorts in place, descending by ticket id. The ids are compared with compareTo, so string
        // ids order character by character, e.g. "9" before "10". A null id throws here; a list
        // that the reply left out is shown empty.
        if (this_data_list == null) this_data_list = new ArrayList<>();
        Collections.sort(this_data_list, (ticket_history, t1) -> t1.ticket.id.compareTo(ticket_history.ticket.id));
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the list after sorting, so its rows follow that order.
        list_adapter.setDataList(context,this_data_list);
        recycler_view.setAdapter(list_adapter);

        return view;
    }

    /**
     * Only calls super; the view is fully set up in onCreateView.
     */
    @Override @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
