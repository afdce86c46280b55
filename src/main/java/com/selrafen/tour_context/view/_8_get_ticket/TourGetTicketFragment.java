/*
 * Shows a purchased tour ticket and lets the user close the screen or open the ticket document.
 * newInstance stores the page and menu callbacks in static fields, and onCreateView inflates the
 * layout and binds the views through find_view. setData must be called after onCreateView, because
 * it writes into those bound views and attaches the click handlers. Closing asks for confirmation
 * and then switches the host to page 0. The ticket button opens the PDF link only when both status
 * checks pass; otherwise it shows a warning dialog.
 */
package com.selrafen.tour_context.view._8_get_ticket;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

public class TourGetTicketFragment extends Fragment{
    /**
     * Static, so every instance uses the callback passed to the latest newInstance call, and a new
     * call replaces it for instances that already exist.
     */
    static TourInterface.MainPageFragment this_view;
    Context context;
    static MainPresenterInterface.MainMenuFragment this_main_view;


    TextView text1,text2,text3,text5,text6,text12,text13,text15;
    LinearLayout close_icon,btn_get_ticket;
    /**
     * Sets the shared static callbacks before returning a fresh fragment that has no arguments
     * bundle.
     */
    public static TourGetTicketFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view,TourInterface.MainPageFragment _this_view) {
        this_view=_this_view;
        this_main_view=_this_main_view;
        return new TourGetTicketFragment();
    }
    /**
     * Fills the view fields from the inflated layout; each must be done before setData or the
     * close and button handlers, which dereference them.
     */
    public void find_view(View parent_view){
        text1=parent_view.findViewById(R.id.text1);
        text2=parent_view.findViewById(R.id.text2);
        text3=parent_view.findViewById(R.id.text3);
        text5=parent_view.findViewById(R.id.text5);
        text6=parent_view.findViewById(R.id.text6);
        text12=parent_view.findViewById(R.id.text12);
        text13=parent_view.findViewById(R.id.text13);
        text15=parent_view.findViewById(R.id.text15);
        close_icon=parent_view.findViewById(R.id.close_icon);
        btn_get_ticket=parent_view.findViewById(R.id.btn_get_ticket);

    }
    private boolean isPaid = false;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View parent_view = inflater.inflate(R.layout.fragment_tour_get_ticket, parent, false);
        // Stored so the dialogs built later in the click handlers have a context to use.
        context=getContext();

        find_view(parent_view);

        return parent_view;
    }

    @SuppressLint( "ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Copies ticket fields into the views and wires both handlers; the ticket captured here is the
     * one the button checks later.
     */
    public void setData(StatusResponse data){

        Ticket ticket =data.ticket;
        text5.setText(ticket.from);
        text3.setText(ticket.to);
        // Only the first passenger's name is shown, and an empty passengers list makes get(0)
        // throw.
        text15.setText(data.passengers.get(0).FirstName+" "+data.passengers.get(0).LastName);
        // Integer.valueOf converts finalPrice, which PublicFunction.formatPrice then formats
        // before the rial label is appended.
        text2.setText(PublicFunction.formatPrice(Integer.valueOf(ticket.finalPrice))+" "+getString(R.string.rial));
        text1.setText(ticket.id);
        text12.setText(ticket.dateF);
        text13.setText(ticket.redateF);

        // onPageChanged(0) runs only from done(), so dismissing the dialog with cancel leaves the
        // page as it is.
        close_icon.setOnClickListener(v->{
            new ShowCustomDialog(context,1){
                @Override
                public void done() {
                    this_view.onPageChanged(0);
                }

                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str81)).show();
        });


        btn_get_ticket.setOnClickListener(v-> {

                // Both conditions must hold, for example paymentStatus 1 with status 3;
                // paymentStatus 1 with status 2 falls through to the warning dialog.
                if (Integer.valueOf(ticket.paymentStatus)==1&&Integer.valueOf(ticket.status)==3){
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW with the PDF URI hands the link to whatever app the system resolves
                // for it.
                i.setData(Uri.parse(ticket.pdflink));
                startActivity(i);
            }else{
                    new ShowCustomDialog(context,1){
                        @Override
                        public void cancel(){
                        }

                        @Override
                        public void done() {
                        }

                    }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str30)).setDialogToast(5000).show();
                }
        });

    }


}
