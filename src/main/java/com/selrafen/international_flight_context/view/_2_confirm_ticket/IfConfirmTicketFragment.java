/*
 * Fills a confirmation screen from one selected international ticket: the outbound leg always, the
 * return leg only when the ticket has one. find_view binds the views during onCreateView, and
 * set_data must run after that because it writes into those views and loads logos with the context
 * captured there. The two listener targets are static fields set by newInstance, so every instance
 * reports to whichever pair was passed last. Confirming asks the host for page 3, and tapping the
 * outbound header passes the ticket back through setSelectedTicket with 2.
 */
package com.selrafen.international_flight_context.view._2_confirm_ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;
import com.squareup.picasso.Picasso;

public class IfConfirmTicketFragment extends Fragment {

    LinearLayout going_header_layer,come_back_area;
    TextView going_text3,going_text4,going_text6,going_text8,going_text10,going_text11,going_text12,going_text13,going_text14;
    TextView come_back_text3,come_back_text4,come_back_text6,come_back_text8,come_back_text10,come_back_text11,come_back_text12,come_back_text13,come_back_text14;
    TextView  text14,text15, text16,text17;

    /**
     * Scratch split results that both legs reuse; for a two-way ticket, set_data overwrites them
     * with the return leg's values after the outbound views are filled.
     */
    String[] array_arival,array_departure;
    String date_departure ="",date_arival ="", time_departure ="", time_arival ="";

    ImageView going_image1,come_back_image1;
    /**
     * Static, so these outlive any one fragment instance and are replaced by each newInstance
     * call; they must be set before any click listener here fires.
     */
    static InternationalFlightInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Button confirm_button;

    Context context;

    /**
     * Stores both callbacks before constructing the fragment, so the new instance holds no
     * callbacks of its own and relies on the static fields.
     */
    public static IfConfirmTicketFragment  newInstance(MainPresenterInterface.MainMenuFragment main_view, InternationalFlightInterface.MainPageFragment page_view) {

        this_views= page_view;
        this_main_view=main_view;
        return new IfConfirmTicketFragment();
    }

    /**
     * Each widget lookup happens here against the inflated layout; set_data relies on all of them
     * being non-null.
     */
    public void find_view(View view){
        confirm_button=view.findViewById(R.id.confirm_button);

        text14= view.findViewById(R.id.text14);
        text15= view.findViewById(R.id.text15);
        going_image1=   view.findViewById(R.id.going_image1);
        going_text3= view.findViewById(R.id.going_text3);
        going_text4= view.findViewById(R.id.going_text4);
        going_text6= view.findViewById(R.id.going_text6);
        going_text8= view.findViewById(R.id.going_text8);
        going_text10= view.findViewById(R.id.going_text10);
        going_text11= view.findViewById(R.id.going_text11);
        going_text12= view.findViewById(R.id.going_text12);
        going_text13= view.findViewById(R.id.going_text13);
        going_text14= view.findViewById(R.id.going_text14);
        going_header_layer= view.findViewById(R.id.going_header_layer);

        text16= view.findViewById(R.id.text16);
        text17= view.findViewById(R.id.text17);
        come_back_area= view.findViewById(R.id.come_back_area);
        come_back_image1=   view.findViewById(R.id.come_back_image1);
        come_back_text3= view.findViewById(R.id.come_back_text3);
        come_back_text4= view.findViewById(R.id.come_back_text4);
        come_back_text6= view.findViewById(R.id.come_back_text6);
        come_back_text8= view.findViewById(R.id.come_back_text8);
        come_back_text10= view.findViewById(R.id.come_back_text10);
        come_back_text11= view.findViewById(R.id.come_back_text11);
        come_back_text12= view.findViewById(R.id.come_back_text12);
        come_back_text13= view.findViewById(R.id.come_back_text13);
        come_back_text14= view.findViewById(R.id.come_back_text14);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_if_confirm_ticket, container, false);
        // Captured for the Picasso calls in set_data, which therefore has to run after this view
        // is created.
        context=getContext();

        find_view(view);

        // Only asks the host to switch to page 3; the host view decides what that number means.
        confirm_button.setOnClickListener(view1 -> {
            this_views.onPageChanged(3);
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each leg takes its departure from the first leg entry and its arrival from the last entry,
     * so a trip with stops shows end-to-end times. Dates are expected as a date part and a time
     * part separated by a space; an empty legs list or a date without a space throws before the
     * confirm button is made clickable.
     */
    @SuppressLint("SetTextI18n")
    public void set_data(ForeignTwoWay ticket){

        // The logo file name is the airline code plus ".png" on a remote image host; the preloader
        // image shows while it loads and the error image replaces it on failure.
        Picasso.with(context).load("https://airline-logos.example/public/assets/images/flighti/"+ticket.going.airline+".png").error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(going_image1);

        // Index 0 of the split is the date and index 1 is the time, so a value whose second part
        // is 14:30:00 gives time_departure 14:30:00.
        array_departure= ticket.going.legs.get(0).localDepartureDate.split(" ");
        date_departure=array_departure[0];
        time_departure=array_departure[1];
        array_arival= ticket.going.legs.get(ticket.going.legs.size()-1).localArrivalDate.split(" ");
        date_arival=array_arival[0];
        time_arival=array_arival[1];

        going_text8.setText(ticket.going.airelineName);
        going_text12.setText(ticket.going.flightNumber);

        going_text14.setText(ticket.going.Class);
        going_text10.setText(ticket.going.legs.get(0).departureAirport);
        text14.setText(ticket.going.legs.get(0).departureCityName);
        // Drops the last three characters, so 14:30:00 shows as 14:30; a time shorter than three
        // characters throws here.
        going_text3.setText(time_departure.substring(0,time_departure.length()-3));
        going_text4.setText(date_departure);
        going_text6.setText(time_arival.substring(0,time_arival.length()-3));
        going_text11.setText(ticket.going.legs.get(ticket.going.legs.size()-1).arrivalAirport);
        text15.setText(ticket.going.legs.get(ticket.going.legs.size()-1).arrivalCityName);

        // A flightTime of 5:45 becomes "5h 45m"; a null value or one without a colon is swallowed,
        // and the view keeps whatever text it had before.
        try {
            String[] time = ticket.going.flightTime.split(":");
            going_text13.setText(time[0] + "h "+ time[1] + "m");
        }catch (Exception ignored){}

        // The listener captures this ticket, so each later set_data call replaces it with the
        // newest ticket.
        going_header_layer.setOnClickListener(view1 -> {
            this_views.setSelectedTicket(2,ticket);
        });



        // When come_back is null the whole return area is hidden and none of the return fields are
        // touched.
        if(ticket.come_back!=null){
            come_back_area.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://airline-logos.example/public/assets/images/flighti/"+ticket.come_back.airline+".png").error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(come_back_image1);
            array_departure= ticket.come_back.legs.get(0).localDepartureDate.split(" ");
            date_departure=array_departure[0];
            time_departure=array_departure[1];
            array_arival= ticket.come_back.legs.get(ticket.come_back.legs.size()-1).localArrivalDate.split(" ");
            date_arival=array_arival[0];
            time_arival=array_arival[1];
            come_back_text8.setText(ticket.come_back.airelineName);
            come_back_text10.setText(ticket.come_back.legs.get(0).departureAirport);
            text16.setText(ticket.come_back.legs.get(0).departureCityName);
            come_back_text3.setText(time_departure.substring(0,time_departure.length()-3));
            come_back_text4.setText(date_departure);
            come_back_text11.setText(ticket.come_back.legs.get(ticket.come_back.legs.size()-1).arrivalAirport);
            text17.setText(ticket.come_back.legs.get(ticket.come_back.legs.size()-1).arrivalCityName);
            come_back_text6.setText(time_arival.substring(0,time_arival.length()-3));
            come_back_text12.setText(ticket.come_back.flightNumber);

            come_back_text14.setText(ticket.come_back.Class);
            try {
                String[] time = ticket.come_back.flightTime.split(":");
                come_back_text13.setText(time[0] + "h "+ time[1] + "m");
            }catch (Exception ignored){}

        }else {
            come_back_area.setVisibility(View.GONE);
        }
        // Reached only when every lookup above succeeded, so a malformed ticket leaves the
        // button's clickable state as it was.
        confirm_button.setClickable(true);
    }

}
