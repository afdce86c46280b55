/*
 * Shows the last screen of a tour request. newInstance stores the two callback interfaces in
 * static fields, and onCreateView inflates the layout, binds the views and wires the menu button
 * to the main view. setData fills in the tracking message and code later. setData writes to
 * TextViews that find_view binds, so it must run after onCreateView.
 */
package com.selrafen.request_tour_context.view._2_step3;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.request_tour_context.R;
import com.selrafen.request_tour_context.interfaces.RequestTourInterface;

public class RequestTourStep3Fragment extends Fragment {

    /**
     * These are static, so newInstance sets them for every instance of this class, and the most
     * recent call wins.
     */
    static RequestTourInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;
    String lang = "fa";
    TextView tracking_message, tracking_code;
    Button menu_btn;

    //CONSTRUCTOR
    public static RequestTourStep3Fragment newInstance(MainPresenterInterface.MainMenuFragment main_view, RequestTourInterface.MainPageFragment this_view) {
        this_views = this_view;
        this_main_view = main_view;
        return new RequestTourStep3Fragment();
    }
    //CONSTRUCTOR

    public void find_view(View view) {
        menu_btn = (Button) view.findViewById(R.id.menu_btn);
        tracking_message = (TextView) view.findViewById(R.id.tracking_message);
        tracking_code = (TextView) view.findViewById(R.id.tracking_code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_request_tour_step3, container, false);
        context = getContext();

        find_view(rootView);

        // The "fa" default only lasts until this line replaces it with the localized resource
        // value.
        lang = getString(R.string.lang);

        // The menu button hands back navigation to the main view's own back-press handling instead
        // of popping this fragment itself.
        menu_btn.setOnClickListener((view) -> {
            this_main_view.backPressAction();
        });


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }



    //GETTERS AND SETTERS


    public void setData(String tracking_message_str, String tracking_code_str) {
        // Both TextViews stay null until find_view runs inside onCreateView, so an earlier call
        // throws a NullPointerException.
        tracking_message.setText(tracking_message_str);
        tracking_code.setText(tracking_code_str);
    }
}
