package com.selrafen.domestic_flight_context.view._6_get_ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.payment.Passenger;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.payment.Ticket;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

/**
 * Last page of the domestic flight flow (page 6): shows the issued ticket from the GetStatusDF
 * reply (route, date, flight, PNR, passengers, price) and opens its PDF when it is paid and issued.
 */
public class DfGetTicketFragment extends Fragment {
    static DomesticFlightInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;

    TextView text1, text2, text3, text5, text7, text8, text12, text15;
    LinearLayout close_icon, btn_get_ticket;

    /**
     * The listeners are kept in static fields, as in the other pages of this flow, so the latest
     * call sets them for every instance.
     */
    public static DfGetTicketFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view, DomesticFlightInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        this_main_view = _this_main_view;
        return new DfGetTicketFragment();
    }

    public void find_view(View parent_view) {
        text1 = parent_view.findViewById(R.id.text1);
        text2 = parent_view.findViewById(R.id.text2);
        text3 = parent_view.findViewById(R.id.text3);
        text5 = parent_view.findViewById(R.id.text5);
        text7 = parent_view.findViewById(R.id.text7);
        text8 = parent_view.findViewById(R.id.text8);
        text12 = parent_view.findViewById(R.id.text12);
        text15 = parent_view.findViewById(R.id.text15);
        close_icon = parent_view.findViewById(R.id.close_icon);
        btn_get_ticket = parent_view.findViewById(R.id.btn_get_ticket);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View parent_view = inflater.inflate(R.layout.fragment_df_get_ticket, parent, false);
        // The context is taken here and used later by the dialogs in set_data.
        context = getContext();

        find_view(parent_view);

        return parent_view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by the host when it moves to page 6, after setDataPayment stored the status reply.
     */
    @SuppressLint("SetTextI18n")
    public void set_data(StatusResponse data) {
        // The text views are found in onCreateView, so set_data must run after it. data.ticket
        // must be non-null.
        Ticket ticket = data.ticket;
        // fromf/tof carry the city names (the order history shows them as the route); the airport
        // codes in from/to are shown only when the names are missing.
        text5.setText("مبدا : " + (PublicFunction.isNullOrEmpty(ticket.fromf) ? ticket.from : ticket.fromf));
        text3.setText("مقصد : " + (PublicFunction.isNullOrEmpty(ticket.tof) ? ticket.to : ticket.tof));
        text8.setText("پرواز : " + ticket.airline + " " + ticket.flightNumber);
        text7.setText("رفرنس : " + ticket.pnr);
        // This shows one passenger per line, or an empty text when passengers is null.
        text15.setText(passenger_names(data));
        // finalPrice is a string of an int; a non-numeric value throws NumberFormatException.
        text2.setText("مبلغ : " + PublicFunction.formatPrice(Integer.valueOf(ticket.finalPrice)) + " " + getString(R.string.rial));
        text1.setText("کد رزرو : " + ticket.id);
        text12.setText("تاریخ حرکت : " + ticket.dateF);

        // Back is ignored on this page, so the close icon is the way out: on confirm the flow
        // starts again from the search form.
        close_icon.setOnClickListener(v -> {
            new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                    // this_view is the static listener from the latest newInstance call, not
                    // necessarily the one this instance was created with.
                    this_view.onPageChanged(0);
                }

                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str81)).show();
        });

        btn_get_ticket.setOnClickListener(v -> {
            // The PDF opens only for a paid (paymentStatus 1) and issued (status 3) ticket.
            if (Integer.valueOf(ticket.paymentStatus) == 1 && Integer.valueOf(ticket.status) == 3) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // Uri.parse takes pdflink as it is. If no installed app handles the resulting
                // ACTION_VIEW intent, startActivity throws ActivityNotFoundException.
                i.setData(Uri.parse(ticket.pdflink));
                startActivity(i);
            } else {
                // Both callbacks are empty; the dialog only tells the user the ticket is not
                // ready.
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void done() {
                    }
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str30)).setDialogToast(5000).show();
            }
        });
    }

    /**
     * Each name is "FirstName LastName". A null part is appended as the text "null", because
     * StringBuilder.append does that for a null String.
     */
    private String passenger_names(StatusResponse data) {
        StringBuilder names = new StringBuilder();
        if (data.passengers != null) {
            for (Passenger passenger : data.passengers) {
                // The separator goes before every name but the first, so two passengers give "A
                // B\nC D" with no trailing newline.
                if (names.length() > 0)
                    names.append("\n");
                names.append(passenger.FirstName).append(" ").append(passenger.LastName);
            }
        }
        return names.toString();
    }
}
