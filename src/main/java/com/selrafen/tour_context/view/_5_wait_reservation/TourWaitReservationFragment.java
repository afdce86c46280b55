/*
 * Shows the waiting screen for a tour reservation and switches it to an invoice or an error screen
 * as status answers arrive. setData builds a TourWaitReservationPresenter, sends the first status
 * check and starts a countdown Runnable on mHandler. The presenter later calls setResponse or
 * resultCancel, and setDataReserve maps each result code to one of three layouts: wait, invoice or
 * error. The countdown stops when the invoice or error layout appears, when a cancel is confirmed,
 * and in onDestroyView. Page changes and the payment hand-off go through the static callbacks set
 * by newInstance.
 */
package com.selrafen.tour_context.view._5_wait_reservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomTimer;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

public class TourWaitReservationFragment extends Fragment implements TourInterface.TourWaitReservationFragment {

    LinearLayout show_status_area, wait_layer, factor_layer, title;
    TextView show_status, close_icon, text1, text2, text3, text4, text5, text6, text7, text8, text9, change_description;
    ImageView warning_icon;
    Button btn_confirm;
    RecyclerView recycler_view;
    TourShowPassengerInfoAdapter list_adapter = new TourShowPassengerInfoAdapter();
    CustomTimer timer_wait_part1, timer_wait_part2, timer_wait_part3, timer_wait_part4;
    /**
     * Remaining seconds on the countdown: 15 * 60 = 900. setData resets it, and so does
     * refresh_page when it drops below zero.
     */
    int timer = 15 * 60;
    Handler mHandler = new Handler();
    /**
     * These are static, so every instance of this fragment shares the callbacks passed to the most
     * recent newInstance call.
     */
    static TourInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    TourWaitReservationPresenter presenter;
    RegisterResponseData payment_data;
    Context context;

    /**
     * Stores both callbacks in static fields before creating the fragment. No arguments bundle is
     * used, so these references are the only link back to the hosting screens.
     */
    public static TourWaitReservationFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, TourInterface.MainPageFragment this_view) {
        TourWaitReservationFragment.this_view = this_view;
        TourWaitReservationFragment.this_main_view = this_main_view;
        return new TourWaitReservationFragment();
    }

    public void find_view(View view) {
        show_status = view.findViewById(R.id.show_status);
        show_status_area = view.findViewById(R.id.show_status_area);
        warning_icon = view.findViewById(R.id.warning_icon);
        wait_layer = view.findViewById(R.id.wait_layer);
        factor_layer = view.findViewById(R.id.factor_layer);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        change_description = view.findViewById(R.id.change_description);

        close_icon = view.findViewById(R.id.close_icon);
        title = view.findViewById(R.id.title);

        recycler_view = view.findViewById(R.id.recycler_view);

        timer_wait_part1 = view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = view.findViewById(R.id.timer_wait_part4);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        text5 = view.findViewById(R.id.text5);
        text6 = view.findViewById(R.id.text6);
        text7 = view.findViewById(R.id.text7);
        text8 = view.findViewById(R.id.text8);
        text9 = view.findViewById(R.id.text9);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_wait_reservation, container, false);
        context = getContext();
        find_view(view);

        // Confirming stops the countdown and turns off repeated polling before asking the server
        // to cancel, so a poll that fires while the cancel is in flight sends no status request.
        // The outcome comes back through resultCancel. presenter is created only in setData, so
        // this path relies on setData having run.
        close_icon.setOnClickListener(v -> {

            new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                    this_main_view.showProgressBar(true);
                    mHandler.removeCallbacks(refresh_page);
                    presenter.setAllowRepeatResponseWait(false);
                    presenter.cancelReserve();
                }

                @Override
                public void cancel() {

                }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str79)).show();


        });

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so refresh_page no longer writes to the timer views once they are
        // gone.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

    /**
     * Must run after onCreateView, since it uses context and the found views. It builds a fresh
     * presenter, sends the first status check, shows the wait layout, then restarts the countdown
     * at 900 seconds. The first refresh_page run happens at once, so the display starts at 899.
     */
    public void setData(RegisterResponseData payment_data) {
        this.payment_data = payment_data;
        presenter = new TourWaitReservationPresenter(this_main_view, this_view, this, context, payment_data);

        presenter.checkReserveStatus();

        setDataReserve(0);


        timer = 15 * 60;
        mHandler.post(refresh_page);

    }

    @Override
    public void setResponse(int code, String msg, RegisterResponseData payment_data) {
        this.payment_data = payment_data;
        show_status.setText(msg);
        setDataReserve(code);
    }

    @Override
    public void resultCancel(int code, String msg) {
        this_main_view.showProgressBar(false);
        if (code > 0) {
            this_view.onPageChanged(4);
        } else {
            mHandler.post(refresh_page);
            presenter.setAllowRepeatResponseWait(true);
        }

        new ShowCustomDialog(context, 2) {
            @Override
            public void done() {

            }

            @Override
            public void cancel() {

            }
        }.setDialogShow().setTitle(getString(R.string.warning)).setMessage(msg).show();


    }


    /**
     * Resets the status area to its neutral wait style first, so switching from an earlier code
     * leaves no leftover background, colour or warning icon. Codes 2 and 4 show the invoice; 4
     * also shows the warning icon and passes payment_data to the host. -1 shows the error layout.
     * Any other code, such as 0 or 1, keeps the wait layout. Example: a status reply of 3 arrives
     * here as 0 and lands in showWait.
     */
    public void setDataReserve(int code) {
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        close_icon.setVisibility(View.VISIBLE);

        if (code == 2 || code == 4) {
            close_icon.setVisibility(View.GONE);
            show_status_area.setVisibility(View.VISIBLE);
            show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
            show_status.setTextColor(context.getResources().getColor(R.color.white));
            show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            if (code == 4) {
                warning_icon.setVisibility(View.VISIBLE);
                this_view.setDataPaymentRegister(payment_data);
            }
            showFactor();
        } else {

            if (code == -1) {
                showErrorReserve();
            } else {
                showWait();
            }


        }
    }


    private void showWait() {
        show_status_area.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.GONE);
        factor_layer.setVisibility(View.GONE);
        wait_layer.setVisibility(View.VISIBLE);
        close_icon.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown and replaces the cancel icon with a button that sends the host back to
     * page 0.
     */
    private void showErrorReserve() {
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        show_status.setTextColor(context.getResources().getColor(R.color.white));
        warning_icon.setVisibility(View.VISIBLE);

        btn_confirm.setVisibility(View.VISIBLE);
        factor_layer.setVisibility(View.GONE);
        wait_layer.setVisibility(View.GONE);
        close_icon.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        mHandler.removeCallbacks(refresh_page);
        btn_confirm.setText(getString(R.string.return_to_start_page));
        btn_confirm.setOnClickListener(l -> {
            this_view.onPageChanged(0);
        });
    }

    /**
     * Stops the countdown, fills the invoice from payment_data and sets the button to move the
     * host to page 6. For code 4, payment_data is the viewparams object the presenter swapped in,
     * so the fields read here come from that reply.
     */
    private void showFactor() {
        mHandler.removeCallbacks(refresh_page);

        btn_confirm.setVisibility(View.VISIBLE);
        factor_layer.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);

        wait_layer.setVisibility(View.GONE);
        close_icon.setVisibility(View.GONE);

        title.setVisibility(View.GONE);

        // The change note is shown only when the server supplied one; otherwise its view is
        // hidden.
        if (!PublicFunction.isNullOrEmpty(payment_data.change_description))
            change_description.setText(payment_data.change_description);
        else
            change_description.setVisibility(View.GONE);

        btn_confirm.setText(getString(R.string.confirm_and_continue));
        btn_confirm.setOnClickListener(l -> {
            this_view.onPageChanged(6);
        });

        text1.setText(payment_data.params.listdid.tour.title_fa);
        text2.setText(payment_data.params.listdid.tour.source_city);
        text3.setText(payment_data.params.listdid.tour.dest_city);
        text4.setText(payment_data.params.listdid.packages.from_dateP);
        text5.setText(payment_data.params.listdid.packages.to_dateP);
        text6.setText(payment_data.params.listdid.packages.nights_count + " " + getString(R.string.night));
        text7.setText(payment_data.params.listdid.packages.stay_night + " " + getString(R.string.day));
        // The total is cut to an int before formatting and gets a fixed currency suffix.
        text9.setText(PublicFunction.formatPrice(payment_data.totalPrice.intValue()) + " ریال");

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // Passes the passenger fields from params to the adapter, which builds the passenger rows
        // of the invoice.
        list_adapter.setDataList(context,
                payment_data.params.FirstName, payment_data.params.LastName,
                payment_data.params.FirstNameE, payment_data.params.LastNameE,
                payment_data.params.pGender, payment_data.params.pType,
                payment_data.params.meliCode, payment_data.params.passNumber);
        recycler_view.setAdapter(list_adapter);


    }


    // Counts the wait timer down once a second and wraps back to 15 minutes
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {

            // Example: starting from 900, the display runs from 899 down to 0. The next tick
            // computes -1, resets to 900 and shows 900.
            timer--;

            if (timer < 0)
                timer = 15 * 60;

            // Each of the four timer views gets one part, 1 to 4, of the value
            // PublicFunction.convertTimerToInt derives from the remaining seconds.
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));

            // Reposting itself keeps the tick going every 1000 ms until removeCallbacks is called.
            // The callback must therefore be removed before it is posted again, or two ticks would
            // run per second.
            mHandler.postDelayed(this, 1000);
        }
    };

}
