/*
 * Shows a ticket summary for a finished booking and lets the user leave the screen or open the
 * ticket's PDF. newInstance stores the two host interfaces in static fields, and onCreateView
 * inflates the layout and binds the views through find_view. setData then fills the text views
 * from a StatusResponse and wires both buttons, so it must run after the view exists. Closing
 * returns through the page interface once the user confirms a dialog, and the ticket button either
 * opens the PDF link or shows a warning.
 */
package com.selrafen.visa_context.view._8_get_ticket;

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

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.payment.Ticket;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaGetTicketFragment extends Fragment {
    /**
     * Static, so every instance shares the interfaces from the latest newInstance call, and the
     * click handlers read this_view only when clicked.
     */
    static VisaInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    LinearLayout close_icon, btn_get_ticket;
    Context context;
    TextView text1;
    TextView text12;
    TextView text13;
    TextView text15;
    TextView text2;
    TextView text3;
    TextView text5;
    private boolean isPaid = false;

    public static VisaGetTicketFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, VisaInterface.MainPageFragment view) {
        this_view = view;
        this_main_view = main_view;
        return new VisaGetTicketFragment();
    }

    /**
     * setData uses these fields, so calling it before this runs throws NullPointerException.
     */
    public void find_view(View view) {
        this.text1 = (TextView) view.findViewById(R.id.text1);
        this.text2 = (TextView) view.findViewById(R.id.text2);
        this.text3 = (TextView) view.findViewById(R.id.text3);
        this.text5 = (TextView) view.findViewById(R.id.text5);
        this.text12 = (TextView) view.findViewById(R.id.text12);
        this.text13 = (TextView) view.findViewById(R.id.text13);
        this.text15 = (TextView) view.findViewById(R.id.text15);
        this.close_icon = (LinearLayout) view.findViewById(R.id.close_icon);
        this.btn_get_ticket = (LinearLayout) view.findViewById(R.id.btn_get_ticket);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_get_ticket, container, false);
        // Kept because the dialogs built in setData are created with this context.
        this.context = getContext();
        find_view(view);
        return view;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setData(StatusResponse statusResponse) {
        Ticket ticket = statusResponse.ticket;
        this.text5.setText(ticket.from);
        this.text3.setText(ticket.to);
        // Only the first passenger's name is shown, and an empty passengers list makes get(0)
        // throw.
        this.text15.setText(statusResponse.passengers.get(0).FirstName + " " + statusResponse.passengers.get(0).LastName);
        // The price becomes an int, is formatted by PublicFunction.formatPrice and is followed by
        // the localized rial label.
        this.text2.setText(PublicFunction.formatPrice(Integer.valueOf(ticket.finalPrice).intValue()) + " " + getString(R.string.rial));
        this.text1.setText(ticket.id);
        this.text12.setText(ticket.dateF);
        this.text13.setText(ticket.redate);
        // Closing asks for confirmation first: done() switches the host to page 0, and cancel()
        // leaves the screen as it is.
        this.close_icon.setOnClickListener(v -> {
            new ShowCustomDialog(this.context, 1) {
                public void done() {
                    this_view.onPageChanged(0);
                }

                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str81)).show();
        });
        this.btn_get_ticket.setOnClickListener(v -> {
            // The PDF is only available once the ticket is paid and issued
            if (Integer.valueOf(ticket.paymentStatus).intValue() == 1 && Integer.valueOf(ticket.status).intValue() == 3) {
                // An implicit VIEW intent with the PDF URI lets the system pick an app to show the
                // ticket, and the return skips the warning below.
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                browserIntent.setData(Uri.parse(ticket.pdflink));
                startActivity(browserIntent);
                return;
            }
            // Reached for any other status pair, such as paymentStatus 1 with status 2, and shows
            // warning str30 with setDialogToast(5000) instead of opening anything.
            new ShowCustomDialog(this.context, 1) {
                public void done() {
                }

                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str30)).setDialogToast(5000).show();
        });
    }
}
