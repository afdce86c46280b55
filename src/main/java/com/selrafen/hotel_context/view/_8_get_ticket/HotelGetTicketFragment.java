/*
 * Shows the summary of a booked hotel ticket. onCreateView inflates the layout and binds the views
 * through find_view, and the host then passes a StatusResponse to setData. setData fills the
 * labels from the first ticket_change entry and the first passenger and wires the two buttons.
 * newInstance stores the host references in static fields, which every instance shares, and the
 * button dialogs use them to move the host's pager. setData writes to views bound in onCreateView,
 * so it must run after that.
 */
package com.selrafen.hotel_context.view._8_get_ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.payment.Ticket;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

public class HotelGetTicketFragment extends Fragment {

    /**
     * Host whose onPageChanged the dialog callbacks call; being static, each newInstance call
     * replaces it for every instance.
     */
    static HotelInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;

    TextView text1;
    TextView text2;
    TextView text5;
    TextView text6;
    TextView text8;
    TextView text13;
    TextView text14;

    LinearLayout btn_get_ticket;
    LinearLayout close_icon;

    RatingBar rating_bar1;

    /**
     * The host references are kept only in the static fields, not in an arguments Bundle, and they
     * are assigned before the fragment is constructed.
     */
    public static HotelGetTicketFragment newInstance(MainPresenterInterface.MainMenuFragment main_view,
                                                          HotelInterface.MainPageFragment this_v_mainPage) {

        this_view = this_v_mainPage;
        this_main_view = main_view;
        return new HotelGetTicketFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hotel_get_ticket, container, false);
        context = getContext();
        find_view(v);
        return v;
    }

    /**
     * Every view field stays null until this runs, so setData must not be called first.
     */
    public void find_view(View v) {
        text1 = v.findViewById(R.id.text1);
        text2 = v.findViewById(R.id.text2);
        text5 = v.findViewById(R.id.text5);
        text6 = v.findViewById(R.id.text6);
        text8 = v.findViewById(R.id.text8);
        text13 = v.findViewById(R.id.text13);
        text14 = v.findViewById(R.id.text14);
        btn_get_ticket = v.findViewById(R.id.btn_get_ticket);
        close_icon = v.findViewById(R.id.close_icon);
        rating_bar1 = v.findViewById(R.id.rating_bar1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }

    /**
     * Reads index 0 of ticket_change and passengers, so both lists must be non-empty or get(0)
     * throws IndexOutOfBoundsException.
     */
    public void setData(StatusResponse response) {
        Ticket ticket = response.ticket;
        text1.setText(response.ticket_change.get(0).hotel.city_name);
        text2.setText(response.ticket_change.get(0).hotel.name);
        text5.setText(response.passengers.get(0).FirstName + " " + response.passengers.get(0).LastName);
        text6.setText(response.ticket_change.get(0).tdateP);
        text8.setText(response.ticket_change.get(0).redateP);
        // The price goes through Integer.valueOf and PublicFunction.formatPrice, and the rial
        // string is appended after a space.
        text13.setText(PublicFunction.formatPrice(Integer.valueOf(response.ticket_change.get(0).finalprice))
                + " " + getString(R.string.rial));
        text14.setText(ticket.id);
        rating_bar1.setRating(Float.valueOf(response.ticket_change.get(0).hotel.star));

        // Asks for confirmation before closing; done sends the host back to page 0, and cancel
        // leaves the page as it is.
        close_icon.setOnClickListener(view -> {
            new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                    this_view.onPageChanged(0);
                }

                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str81)).show();
        });

        btn_get_ticket.setOnClickListener(view -> {
            // The PDF opens only when paymentStatus is 1 and status is 3. For example,
            // paymentStatus 1 with status 2 goes to the dialog branch, whose done moves the host
            // to page 1.
            if (Integer.valueOf(ticket.paymentStatus) == 1 &&
                    Integer.valueOf(ticket.status) == 3) {
                // Opens pdflink with ACTION_VIEW, so another app that can handle the URI shows the
                // file.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ticket.pdflink));
                startActivity(intent);
            } else {
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {
                        this_view.onPageChanged(1);
                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str30)).setDialogToast(5000).show();
            }
        });

    }
}
