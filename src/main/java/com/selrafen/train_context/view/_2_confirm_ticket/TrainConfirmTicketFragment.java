/*
 * Confirmation page that shows a going ticket and, when one is given, a comeback ticket, each in
 * its own child fragment, plus a confirm button that moves the host to page 3. newInstance keeps
 * the host callbacks in static fields, onCreateView binds the views and the button listener, and
 * set_data fills the ticket containers. set_data uses comeback_ticket_fragment and confirm_button,
 * which find_view sets, so it must be called after onCreateView.
 */
package com.selrafen.train_context.view._2_confirm_ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

public class TrainConfirmTicketFragment extends Fragment {
    /**
     * Static and shared by all instances; the button listener reads it at click time, so it uses
     * the value from the latest newInstance call.
     */
    static TrainInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    Context context;

    Button confirm_button;

    FrameLayout going_ticket_fragment;
    FrameLayout comeback_ticket_fragment;

    public static TrainConfirmTicketFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, TrainInterface.MainPageFragment views) {
        this_views=views;
        this_main_view=main_view;
        TrainConfirmTicketFragment fragment = new TrainConfirmTicketFragment();
        return fragment;
    }

    public void find_view(View v) {
        confirm_button = (Button) v.findViewById(R.id.confirm_button);
        going_ticket_fragment = (FrameLayout) v.findViewById(R.id.going_ticket_fragment);
        comeback_ticket_fragment = (FrameLayout) v.findViewById(R.id.comeback_ticket_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_confirm_ticket, container, false);
        context = getContext();
        find_view(view);

        // Confirming only asks the host to switch to page 3; the selected tickets are not passed
        // along from here.
        confirm_button.setOnClickListener(v -> {
            this_views.onPageChanged(3);
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each call replaces the children rather than adding them, so calling it again with new
     * tickets swaps the old ones out.
     */
    public void set_data(Train selected_item_going, Train selected_item_comeback, TrainSearchInfo search_info) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.going_ticket_fragment, TrainShowGoingConfirmTicketFragment.newInstance(selected_item_going, search_info))
                .commit();

        // A null comeback ticket means a one-way trip, so its container is hidden and no comeback
        // fragment is created. Both branches set visibility, so a repeat call can show the
        // container again.
        if (selected_item_comeback == null) {
            comeback_ticket_fragment.setVisibility(View.GONE);
        } else {
            comeback_ticket_fragment.setVisibility(View.VISIBLE);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.comeback_ticket_fragment, TrainShowComebackConfirmTicketFragment.newInstance(selected_item_comeback, search_info))
                    .commit();
        }
        // The button becomes clickable only once ticket data has been set here.
        confirm_button.setClickable(true);

    }
}
