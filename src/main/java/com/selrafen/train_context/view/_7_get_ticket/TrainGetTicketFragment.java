package com.selrafen.train_context.view._7_get_ticket;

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
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

/**
 * Last train page (page 7): shows the issued ticket from the status reply that the payment or
 * wait-payment page handed to the host, and opens its PDF.
 */
public class TrainGetTicketFragment extends Fragment {
    /**
     * The listeners are kept in static fields, so every instance shares the ones passed by the
     * latest call.
     */
    static TrainInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;

    TextView text1, text2, text3, text5, text12, text13, text15;
    LinearLayout close_icon, btn_get_ticket;

    /**
     * The last reply given to set_data, shown again when the view is (re)created.
     */
    StatusResponse this_data;

    /**
     * Each call replaces the static listeners, so earlier instances then call the new ones.
     */
    public static TrainGetTicketFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view, TrainInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        this_main_view = _this_main_view;
        return new TrainGetTicketFragment();
    }

    public void find_view(View parent_view) {
        text1 = parent_view.findViewById(R.id.text1);
        text2 = parent_view.findViewById(R.id.text2);
        text3 = parent_view.findViewById(R.id.text3);
        text5 = parent_view.findViewById(R.id.text5);
        text12 = parent_view.findViewById(R.id.text12);
        text13 = parent_view.findViewById(R.id.text13);
        text15 = parent_view.findViewById(R.id.text15);
        close_icon = parent_view.findViewById(R.id.close_icon);
        btn_get_ticket = parent_view.findViewById(R.id.btn_get_ticket);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View parent_view = inflater.inflate(R.layout.fragment_train_get_ticket, parent, false);
        context = getContext();
        find_view(parent_view);

        // The dialog only navigates on confirm; cancelling leaves the page as it is.
        close_icon.setOnClickListener(v -> {
            new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                    // Confirming asks the host for page 0.
                    this_view.onPageChanged(0);
                }

                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str81)).show();
        });

        btn_get_ticket.setOnClickListener(v -> get_ticket());

        // Shows a reply that set_data received before the view existed.
        if (this_data != null) {
            show_data(this_data);
        }
        return parent_view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by the host on page 7 with the GetStatusDT reply. If the view is not there yet the
     * reply is kept and shown by onCreateView.
     */
    public void set_data(StatusResponse data) {
        this_data = data;
        // text1 is set only by find_view, so a null text1 means no view yet. A null reply is still
        // stored, which makes get_ticket show its warning.
        if (text1 != null && data != null) {
            show_data(data);
        }
    }

    @SuppressLint("SetTextI18n")
    private void show_data(StatusResponse data) {
        Ticket ticket = data.ticket;
        // A reply without a ticket leaves the texts as they were.
        if (ticket == null) return;

        text1.setText("کد رزرو : " + ticket.id);
        // fromf/tof are the Persian city names; from/to are used when they are missing.
        text5.setText(PublicFunction.isNullOrEmpty(ticket.fromf) ? ticket.from : ticket.fromf);
        text3.setText(PublicFunction.isNullOrEmpty(ticket.tof) ? ticket.to : ticket.tof);
        text12.setText("تاریخ رفت : " + ticket.dateF);
        // redateF belongs to the return leg, so a one-way ticket hides it.
        if (!PublicFunction.isNullOrEmpty(ticket.redateF)) {
            text13.setVisibility(View.VISIBLE);
            text13.setText("تاریخ برگشت : " + ticket.redateF);
        } else {
            text13.setVisibility(View.GONE);
            text13.setText("");
        }
        try {
            // Integer.valueOf throws on a null or non-integer finalPrice; the catch then clears
            // the price line.
            text2.setText(PublicFunction.formatPrice(Integer.valueOf(ticket.finalPrice)) + " " + getString(R.string.rial));
        } catch (Exception ex) {
            text2.setText("");
        }
        if (data.passengers != null && data.passengers.size() > 0) {
            // The first passenger stands for the group, e.g. three passengers give "FirstName
            // LastName (3 نفر)"; one passenger gets no count.
            String name = data.passengers.get(0).FirstName + " " + data.passengers.get(0).LastName;
            if (data.passengers.size() > 1) {
                name = name + " (" + data.passengers.size() + " نفر)";
            }
            text15.setText(name);
        } else {
            text15.setText("");
        }
    }

    /**
     * The PDF opens only for a paid and issued ticket (paymentStatus 1, status 3); otherwise a
     * warning says the ticket is not issued yet.
     */
    private void get_ticket() {
        Ticket ticket = this_data != null ? this_data.ticket : null;
        // The constants come first in equals, so a null paymentStatus or status just fails the
        // check.
        if (ticket != null && "1".equals(ticket.paymentStatus) && "3".equals(ticket.status)
                && !PublicFunction.isNullOrEmpty(ticket.pdflink)) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ticket.pdflink));
                startActivity(i);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            new ShowCustomDialog(context, 1) {
                @Override
                public void cancel() {
                }

                @Override
                public void done() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str30)).setDialogToast(5000).show();
        }
    }
}
