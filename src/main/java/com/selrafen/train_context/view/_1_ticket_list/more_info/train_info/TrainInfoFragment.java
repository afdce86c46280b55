/*
 * Shows one train ticket by embedding a going or a comeback ticket fragment in the ticket_fragment
 * container. newInstance stores the ticket, search info and type in static fields, and
 * onCreateView reads them to choose and build the child fragment. newInstance must therefore run
 * before the view is created.
 */
package com.selrafen.train_context.view._1_ticket_list.more_info.train_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.train_context.R;
import com.selrafen.train_context.view._2_confirm_ticket.TrainShowComebackConfirmTicketFragment;
import com.selrafen.train_context.view._2_confirm_ticket.TrainShowGoingConfirmTicketFragment;

public class TrainInfoFragment extends Fragment {
    /**
     * These three fields are static, so all instances share them, and onCreateView uses whatever
     * the most recent newInstance call stored.
     */
    static Train this_selected_ticket;
    static TrainSearchInfo this_search_info;
    static int this_type;
    Context context;

    public static TrainInfoFragment newInstance(Train selected_ticket, TrainSearchInfo search_info, int type) {
        this_selected_ticket=selected_ticket;
        this_search_info=search_info;
        this_type=type;
        TrainInfoFragment fragment = new TrainInfoFragment();
        return fragment;
    }

    public void find_view(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_info, container, false);
        context = getContext();
        find_view(view);

        // Type 1 selects the going ticket; any other value, such as 0 or 2, falls to the comeback
        // ticket.
        if(this_type==1){
            // replace, not add, so a recreated view swaps the child in ticket_fragment instead of
            // stacking a second one.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ticket_fragment, TrainShowGoingConfirmTicketFragment.newInstance(this_selected_ticket,this_search_info))
                    .commit();
        }else{
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ticket_fragment, TrainShowComebackConfirmTicketFragment.newInstance(this_selected_ticket,this_search_info))
                    .commit();
        }

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

}
