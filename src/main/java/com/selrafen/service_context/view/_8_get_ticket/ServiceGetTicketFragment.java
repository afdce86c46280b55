/*
 * Shows a finished ticket order and lets the user close it or open its PDF. The host calls
 * newInstance, which stores both callbacks in static fields, then attaches the fragment.
 * onCreateView inflates the layout and finds the views. Only after that may setData run, since it
 * writes into those views and wires both button listeners. The status label and the download check
 * hinge on the same pair of values: payment status 1 with order status 3.
 */
package com.selrafen.service_context.view._8_get_ticket;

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
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.payment.Ticket;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

public class ServiceGetTicketFragment extends Fragment {

    Context context;
    /**
     * Static, so every instance shares the callback last passed to newInstance, and a later call
     * replaces it for fragments already shown.
     */
    static ServiceInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    TextView text1, text2, text3, text5, text6, text12, text13, text15;

    LinearLayout close_icon, btn_get_ticket;
    /**
     * Set to true by get_status_order only for the paid-and-issued pair, and starts false for each
     * new instance.
     */
    private boolean isPaid = false;

    public static ServiceGetTicketFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view,
                                                       ServiceInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        this_main_view = _this_main_view;
        return new ServiceGetTicketFragment();
    }

    /**
     * Called from onCreateView; until it runs every view field is null and setData would fail.
     */
    public void find_view(View rootView) {
        text1 = rootView.findViewById(R.id.text1);
        text2 = rootView.findViewById(R.id.text2);
        text3 = rootView.findViewById(R.id.text3);
        text5 = rootView.findViewById(R.id.text5);
        text6 = rootView.findViewById(R.id.text6);
        text12 = rootView.findViewById(R.id.text12);
        text13 = rootView.findViewById(R.id.text13);
        text15 = rootView.findViewById(R.id.text15);
        close_icon = rootView.findViewById(R.id.close_icon);
        btn_get_ticket = rootView.findViewById(R.id.btn_get_ticket);
    }


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_service_get_ticket, container, false);

        // Kept for the dialogs that setData builds later, which need a Context.
        context = getContext();

        find_view(rootView);

        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Expects at least one passenger, because the name comes from the first entry of passengers;
     * an empty list throws before any listener is attached.
     */
    public void setData(StatusResponse statusResponse) {
        Ticket ticket_data = statusResponse.ticket;
        text5.setText(ticket_data.from);
        text3.setText(ticket_data.to);
        text15.setText(statusResponse.passengers.get(0).FirstName +
                " " + statusResponse.passengers.get(0).LastName);
        text2.setText(PublicFunction.formatPrice(Integer.valueOf(ticket_data.finalPrice)) +
                " " + getString(R.string.rial));
        text6.setText(get_status_order(Integer.valueOf(ticket_data.paymentStatus),
                Integer.valueOf(ticket_data.status)));
        text1.setText(ticket_data.id);
        text12.setText(ticket_data.dateF);
        text13.setText(ticket_data.redate);

        // Closing asks for confirmation first; only the dialog's done callback sends the host back
        // to page 0, and cancel does nothing.
        close_icon.setOnClickListener(view -> {
            new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                    this_view.onPageChanged(0);
                }

                @Override
                public void cancel() {

                }
            }.setTitle(getString(R.string.warning)).
                    setMessage(getString(R.string.str81)).
                    show();
        });

        btn_get_ticket.setOnClickListener(view -> {
            // Rechecks the raw values rather than isPaid. For example, payment status 1 with
            // status 3 opens pdflink through an ACTION_VIEW intent, while 1 with 2 shows the str30
            // warning dialog.
            if (Integer.valueOf(ticket_data.paymentStatus) == 1
                    && Integer.valueOf(ticket_data.status) == 3) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ticket_data.pdflink));
                startActivity(i);

            } else {
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).
                        setMessage(getString(R.string.str30)).
                        setDialogToast(5 * 1000).
                        show();
            }
        });
    }

    /**
     * Maps the two codes to a label: 1 and 3 gives sell_payment, 1 and 2 gives no_sell_payment,
     * and 0 and 2 gives no_sell_no_payment; any other pair, such as 0 and 3, returns an empty
     * string and leaves text6 blank.
     */
    private String get_status_order(int paymentStatus, int status) {
        String result = "";
        if (paymentStatus == 1 && status == 3) {
            isPaid = true;
            result = getString(R.string.sell_payment);
        } else if (paymentStatus == 1 && status == 2) {
            result = getString(R.string.no_sell_payment);
        } else if (paymentStatus == 0 && status == 2) {
            result = getString(R.string.no_sell_no_payment);
        }
        return result;
    }
}
