/*
 * Shows a booking summary that the user confirms or edits: contact details, a price breakdown,
 * passengers and the outbound flight, plus the return flight on round trips. newInstance stores
 * the two callback objects in static fields, onCreateView inflates the layout and wires the
 * buttons to page changes, and set_data later fills every view from a registration response.
 * Passenger rows go to an IfPassengerInfoNoBorderAdapter that the fragment creates and hands this
 * fragment to. The confirm and edit links do nothing except ask the page callback to move to
 * another page index.
 */
package com.selrafen.international_flight_context.view._4_factor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextViewNoBorder;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.international_flight.passenger.IfRegisterResponseData;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Implements PassengerInfoFragment so it can be handed to the passenger adapter, though its
 * editPassengerInfo does nothing.
 */
public class IfFactorFragment extends Fragment implements InternationalFlightInterface.PassengerInfoFragment {
    /**
     * Static, so every instance shares the callbacks from the most recent newInstance call; the
     * click listeners read them only when tapped.
     */
    static InternationalFlightInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    CustomLabelTextViewNoBorder cellphoneNumber, email;
    TextView price, discount, totalPrice, text_edit1, text_edit2, text_edit3;
    RelativeLayout area_discount;
    RecyclerView recycler_view;
    Button confirm_button;
    Context context;
    /**
     * Difference between the response's totalPrice and price, recomputed on each set_data call and
     * used both for the discount text and to decide whether the discount row shows.
     */
    int sum_discount = 0;
    String[] array_arival, array_departure;
    /**
     * Created with the fragment and attached to the list in onCreateView, so set_data can pass
     * rows to it without creating a new adapter.
     */
    IfPassengerInfoNoBorderAdapter list_adapter = new IfPassengerInfoNoBorderAdapter();
    /**
     * Scratch values filled by splitting leg timestamps; the return-flight block in set_data
     * overwrites the outbound values, so they only hold the last section processed.
     */
    String date_arival = "", date_departure = "";
    String time_arival = "", time_departure = "";

    TextView text14, text15, going_text3, going_text4, going_text6, going_text8, going_text10,
            going_text11, going_text12, going_text13, going_text14, text16, text17, come_back_text3,
            come_back_text4, come_back_text6, come_back_text8, come_back_text10,
            come_back_text11, come_back_text12, come_back_text13, come_back_text14;
    ImageView going_image1, come_back_image1;
    LinearLayout come_back_area;

    /**
     * Stores the callbacks before building the fragment; it must run before any button is tapped,
     * because the listeners call this_view without a null check.
     */
    public static IfFactorFragment newInstance(MainPresenterInterface.MainMenuFragment view, InternationalFlightInterface.MainPageFragment view2) {
        this_view = view2;
        this_main_view = view;
        return new IfFactorFragment();
    }

    /**
     * Binds each view field by id from the inflated layout; set_data relies on this having run,
     * since it writes to these fields directly.
     */
    public void find_view(View view) {
        confirm_button = (Button) view.findViewById(R.id.confirm_button);
        cellphoneNumber = view.findViewById(R.id.cellphoneNumber);
        email = view.findViewById(R.id.email);
        price = view.findViewById(R.id.price);
        discount = view.findViewById(R.id.discount);
        totalPrice = view.findViewById(R.id.totalPrice);
        text_edit1 = view.findViewById(R.id.text_edit1);
        text_edit2 = view.findViewById(R.id.text_edit2);
        text_edit3 = view.findViewById(R.id.text_edit3);
        area_discount = view.findViewById(R.id.area_discount);
        recycler_view = view.findViewById(R.id.recycler_view);
        text14 = view.findViewById(R.id.text14);
        text15 = view.findViewById(R.id.text15);
        going_image1 = view.findViewById(R.id.going_image1);
        going_text3 = view.findViewById(R.id.going_text3);
        going_text4 = view.findViewById(R.id.going_text4);
        going_text6 = view.findViewById(R.id.going_text6);
        going_text8 = view.findViewById(R.id.going_text8);
        going_text10 = view.findViewById(R.id.going_text10);
        going_text11 = view.findViewById(R.id.going_text11);
        going_text12 = view.findViewById(R.id.going_text12);
        going_text13 = view.findViewById(R.id.going_text13);
        going_text14 = view.findViewById(R.id.going_text14);
        text16 = view.findViewById(R.id.text16);
        text17 = view.findViewById(R.id.text17);
        come_back_area = view.findViewById(R.id.come_back_area);
        come_back_image1 = view.findViewById(R.id.come_back_image1);
        come_back_text3 = view.findViewById(R.id.come_back_text3);
        come_back_text4 = view.findViewById(R.id.come_back_text4);
        come_back_text6 = view.findViewById(R.id.come_back_text6);
        come_back_text8 = view.findViewById(R.id.come_back_text8);
        come_back_text10 = view.findViewById(R.id.come_back_text10);
        come_back_text11 = view.findViewById(R.id.come_back_text11);
        come_back_text12 = view.findViewById(R.id.come_back_text12);
        come_back_text13 = view.findViewById(R.id.come_back_text13);
        come_back_text14 = view.findViewById(R.id.come_back_text14);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_if_factor, container, false);
        context = getContext();
        find_view(view);

        // Confirming asks the page callback for page index 5; the edit links below request pages 1
        // and 3.
        confirm_button.setOnClickListener(v -> this_view.onPageChanged(5));

        text_edit1.setOnClickListener(v -> this_view.onPageChanged(1));
        text_edit2.setOnClickListener(v -> this_view.onPageChanged(3));
        text_edit3.setOnClickListener(v -> this_view.onPageChanged(3));

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Needs onCreateView to have run first and expects at least one leg in listdid, plus listrid
     * legs when tripType is "2"; empty leg lists make get(0) throw.
     */
    public void set_data(IfRegisterResponseData responeModel, List<PassengerInformation> passengerInformation) {

        String temp = responeModel.params.listdid.legs.get(0).localDepartureDate.substring(0, responeModel.params.listdid.legs.get(0).localDepartureDate.indexOf(" "));

        confirm_button.setClickable(true);

        cellphoneNumber.setText(responeModel.params.cellphoneNumber);
        email.setText(responeModel.params.email);
        // For example, totalPrice 1,200,000 and price 1,000,000 give a sum_discount of 200,000;
        // equal values give 0.
        sum_discount = responeModel.totalPrice.intValue() - responeModel.price.intValue();

        price.setText(PublicFunction.formatPrice(responeModel.price.intValue()) + " " + getString(R.string.rial));
        discount.setText(PublicFunction.formatPrice(sum_discount) + " " + getString(R.string.rial));
        totalPrice.setText(PublicFunction.formatPrice(responeModel.totalPrice.intValue()) + " " + getString(R.string.rial));
        // A zero difference hides the whole discount row instead of showing a zero amount.
        if (sum_discount == 0) {
            area_discount.setVisibility(View.GONE);
        } else {
            area_discount.setVisibility(View.VISIBLE);
        }

        // Passes this fragment as the adapter's callback along with the context and the passenger
        // list.
        list_adapter.setDataList(this, context, passengerInformation);
        // The outbound airline logo is loaded by appending the airline code and ".png" to a fixed
        // path; a preloader image shows while loading and an error image on failure.
        Picasso.with(context).load("https://flights-cdn.example/public/assets/images/flighti/" + responeModel.params.listdid.airline  + ".png")
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader).into(going_image1);
        // Timestamps are expected as a date and a time separated by a space; a value with no space
        // leaves a one-element array and index 1 throws.
        array_departure = responeModel.params.listdid.legs.get(0).localDepartureDate.split(" ");
        date_departure = array_departure[0];
        time_departure = array_departure[1];
        // The arrival comes from the last leg and the departure from the first, so a multi-leg
        // trip shows its overall endpoints.
        array_arival = responeModel.params.listdid.legs.get(responeModel.params.listdid.legs.size() - 1).localArrivalDate.split(" ");
        date_arival = array_arival[0];
        time_arival = array_arival[1];
        going_text8.setText(responeModel.params.listdid.airelineName);
        going_text12.setText(responeModel.params.listdid.flightNumber);
        going_text14.setText(responeModel.params.listdid.Class);
        going_text10.setText(responeModel.params.listdid.legs.get(0).departureAirport);
        text14.setText(responeModel.params.listdid.legs.get(0).departureCityName);
        // Drops the last three characters of the time, so "14:30:00" shows as "14:30".
        going_text3.setText(time_departure.substring(0, time_departure.length() - 3));
        going_text4.setText(date_departure);
        going_text6.setText(time_arival.substring(0, time_arival.length() - 3));
        going_text11.setText(responeModel.params.listdid.legs.get(responeModel.params.listdid.legs.size() - 1).arrivalAirport);
        text15.setText(responeModel.params.listdid.legs.get(responeModel.params.listdid.legs.size() - 1).arrivalCityName);
        // A duration of "02:45" is shown as "02h 45m"; if it is missing or has no colon, the
        // exception is swallowed and the duration view keeps its earlier text.
        try {
            String[] flight_time = responeModel.params.listdid.flightTime.split(":");
            going_text13.setText(flight_time[0] + "h " + flight_time[1] + "m");
        } catch (Exception e) {
        }

        // Only tripType "2" fills and shows the return section; any other value hides it.
        if (responeModel.params.tripType.equals("2")) {
            come_back_area.setVisibility(View.VISIBLE);

            Picasso.with(context).load("https://flights-cdn.example/public/assets/images/flighti/" +responeModel.params.listrid.airline + ".png")
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader).into(come_back_image1);
            // Same steps as the outbound section, but reading listrid and writing to the come_back
            // views.
            array_departure = responeModel.params.listrid.legs.get(0).localDepartureDate.split(" ");
            date_departure = array_departure[0];
            time_departure = array_departure[1];
            array_arival = responeModel.params.listrid.legs.get(responeModel.params.listrid.legs.size() - 1).localArrivalDate.split(" ");
            date_arival = array_arival[0];
            time_arival = array_arival[1];
            come_back_text8.setText(responeModel.params.listrid.airelineName);
            come_back_text10.setText(responeModel.params.listrid.legs.get(0).departureAirport);
            text16.setText(responeModel.params.listrid.legs.get(0).departureCityName);
            come_back_text3.setText(time_departure.substring(0, time_departure.length() - 3));
            come_back_text4.setText(date_departure);
            come_back_text11.setText(responeModel.params.listrid.legs.get(responeModel.params.listrid.legs.size() - 1).arrivalAirport);
            text17.setText(responeModel.params.listrid.legs.get(responeModel.params.listrid.legs.size() - 1).arrivalCityName);
            come_back_text6.setText(time_arival.substring(0, time_arival.length() - 3));
            come_back_text12.setText(responeModel.params.listrid.flightNumber);
            come_back_text14.setText(responeModel.params.listrid.Class);
            try {
                String[] flight_time = responeModel.params.listrid.flightTime.split(":");
                come_back_text13.setText(flight_time[0] + "h " + flight_time[1] + "m");
            } catch (Exception e) {
            }

        } else {
            come_back_area.setVisibility(View.GONE);
        }
    }

    /**
     * Required by the interface; tapping edit on a passenger row currently has no effect here.
     */
    @Override
    public void editPassengerInfo(int position) {

    }

}
