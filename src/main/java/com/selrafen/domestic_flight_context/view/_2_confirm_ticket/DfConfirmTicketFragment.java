/*
 * Shows the chosen flight on a confirmation page and moves the booking flow on when the user
 * confirms. newInstance stores the two host callbacks in static fields. onCreateView binds the
 * views and wires the confirm button. set_data fills the views later with a flight. set_data
 * writes to views that find_view assigns, so it must be called after onCreateView. Before that the
 * fields are null and the first setText throws a NullPointerException.
 */
package com.selrafen.domestic_flight_context.view._2_confirm_ticket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;
import com.squareup.picasso.Picasso;

public class DfConfirmTicketFragment extends Fragment {
    /**
     * Both callbacks are static, so every instance uses whatever the most recent newInstance call
     * stored.
     */
    static DomesticFlightInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;

    TextView text1,text10, text11,text9, text6, text7, text5, text2, text3, text4;
    Button confirm_button;
    ImageView image1;

    public DfConfirmTicketFragment() {
    }

    public static DfConfirmTicketFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view,DomesticFlightInterface.MainPageFragment this_views) {
        DfConfirmTicketFragment.this_views = this_views;
        DfConfirmTicketFragment.this_main_view = this_main_view;
        return new DfConfirmTicketFragment();
    }

    public void find_view(View v) {
        text1 = (TextView) v.findViewById(R.id.text1);
        text2 = (TextView) v.findViewById(R.id.text2);
        text3 = (TextView) v.findViewById(R.id.text3);
        text4 = (TextView) v.findViewById(R.id.text4);
        text5 = (TextView) v.findViewById(R.id.text5);
        text6 = (TextView) v.findViewById(R.id.text6);
        text7 = (TextView) v.findViewById(R.id.text7);
        text9 = (TextView) v.findViewById(R.id.text9);
        text11 = (TextView) v.findViewById(R.id.text11);
        text10 = (TextView) v.findViewById(R.id.text10);
        image1 = (ImageView) v.findViewById(R.id.image1);
        confirm_button = (Button) v.findViewById(R.id.confirm_button);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_df_confirm_ticket, container, false);
        context = getContext();
        find_view(v);

        // The click only asks the page host to switch to page 3. It does not check whether
        // set_data has filled the page.
        confirm_button.setOnClickListener(view -> {
            // button click event
            this_views.onPageChanged(3);
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Follows the same mapping as the flight info page, with two differences: the date goes into
     * text10 and bTypeP into text11 instead of text4. context comes from onCreateView, which the
     * Picasso call needs.
     */
    public void set_data(DomesticFlightList this_data) {
        text1.setText(this_data.cityNameFrom);
        text5.setText(this_data.cityNameTo);
        text2.setText(this_data.departure);
        text6.setText(this_data.arrive);
        text7.setText(this_data.airlineP);
        // Integer.valueOf throws NumberFormatException when totalPrice is not a plain int.
        text9.setText(PublicFunction.formatPrice(Integer.valueOf(this_data.totalPrice)) + " " + getString(R.string.rial));
        text10.setText(this_data.datep);
        Picasso.with(context).load(this_data.logo).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(image1);
        text11.setText(this_data.bTypeP);
        // "01:15" shows h and m with their suffixes. A zero part is dropped, leaving a leading or
        // trailing space. A value with no colon, or with a trailing empty part such as "01:",
        // shows the fallback string.
        String[] fTime = this_data.period_time.split(":");
        if (fTime.length == 2) {
            String h = "";
            String m = "";
            if (Integer.valueOf(fTime[0]) != 0) {
                h = fTime[0] + " \u0633\u0627\u0639\u062a";
            }
            if (Integer.valueOf(fTime[1]) != 0) {
                m = fTime[1] + " \u062f\u0642\u06cc\u0642\u0647";
            }
            text3.setText(h + " " + m);
        } else {
            text3.setText("\u0646\u0627\u0645\u0634\u062e\u0635");
        }
        // Runs last, so the button is made clickable only after every field above has been set
        // without throwing.
        confirm_button.setClickable(true);
    }
}
