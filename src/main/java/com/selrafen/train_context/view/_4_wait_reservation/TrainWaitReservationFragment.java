/*
 * Shows a waiting screen while the server confirms a train reservation, then switches to either a
 * summary of trip, price and passengers or an error panel. setData builds the presenter, starts
 * the status check and starts a once-a-second countdown; it must follow onCreateView, because it
 * uses the context and views captured there. The presenter reports back through setResponse and
 * resultCancel, and setDataReserve maps each status code to one of three panels. The close icon
 * asks for confirmation, then cancels through the presenter.
 */
package com.selrafen.train_context.view._4_wait_reservation;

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
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

public class TrainWaitReservationFragment extends Fragment implements TrainInterface.VisaWaitReservationFragment {

    /**
     * Static, so the callbacks given to newInstance are shared by every instance and replaced by
     * each later call.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static TrainInterface.MainPageFragment this_view;
    TrainWaitReservationPresenter presenter;
    Context context;

    TextView show_status;
    LinearLayout wait_layer, show_status_area;
    ImageView warning_icon;
    LinearLayout factor_layer;
    Button btn_confirm;
    TextView change_description, close_icon;
    LinearLayout title;
    CustomTimer timer_wait_part1, timer_wait_part2, timer_wait_part3, timer_wait_part4;
    TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text_dep, empty_text;
    RecyclerView recycler_view;

    /**
     * Countdown in seconds; 900 seconds is fifteen minutes, lowered by one on each one-second tick
     * of refresh_page.
     */
    int timer = 900;
    TrainSearchInfo search_info;
    RegisterResponseData payment_data;
    TrainShowPassengerInfoAdapter list_adapter = new TrainShowPassengerInfoAdapter();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment.
     * refresh_page is posted here and stopped with removeCallbacks.
     */
    Handler mHandler = new Handler();

    public static TrainWaitReservationFragment newInstance(MainPresenterInterface.MainMenuFragment main_view,
                                                           TrainInterface.MainPageFragment view) {
        this_view = view;
        this_main_view = main_view;
        return new TrainWaitReservationFragment();
    }


    public void find_view(View view) {
        show_status = view.findViewById(R.id.show_status);
        wait_layer = view.findViewById(R.id.wait_layer);
        show_status_area = view.findViewById(R.id.show_status_area);
        warning_icon = view.findViewById(R.id.warning_icon);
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
        text_dep = view.findViewById(R.id.text_dep);
        empty_text = view.findViewById(R.id.empty_text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_wait_reservation, container, false);
        context = getContext();

        find_view(view);

        // Confirming stops the countdown and makes the presenter skip its next scheduled status
        // check before sending the cancel. resultCancel turns both back on if the cancel fails.
        close_icon.setOnClickListener((v) ->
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
                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str79)).show()
        );

        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removing the pending tick keeps refresh_page from writing into timer views after they
        // are destroyed.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }


    /**
     * Runs after onCreateView, since context goes to the presenter and setDataReserve styles the
     * views found there. Status 0 shows the waiting panel until the first server answer arrives.
     */
    public void setData(RegisterResponseData payment_data, TrainSearchInfo search_info) {
        this.search_info = search_info;
        this.payment_data = payment_data;

        presenter = new TrainWaitReservationPresenter(this_main_view, this_view, this, context, payment_data);
        presenter.checkReserveStatus();
        setDataReserve(0);
        // Resets the countdown so every call starts again from 900 seconds.
        timer = 900;
        mHandler.post(refresh_page);
    }

    /**
     * Reposts itself every 1000 ms, so it keeps running until removeCallbacks removes it.
     */
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {

            // The decrement comes first, so the first tick after a reset shows 899. After 0 the
            // value falls to -1 and wraps back to 900.
            timer--;
            if (timer < 0)
                timer = 900;

            // Each of the four timer views shows one part, numbered 1 to 4, of the value
            // PublicFunction derives from the seconds left.
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));

            mHandler.postDelayed(refresh_page, 1000);
        }
    };


    @Override
    public void setResponse(int code, String msg, RegisterResponseData payment_data) {
        // Keeps the presenter's payment data, which for status 4 is a new object, so
        // setDataReserve and showFactor read the latest one.
        this.payment_data = payment_data;
        show_status.setText(msg);
        setDataReserve(code);
    }

    @Override
    public void resultCancel(int code, String msg) {
        // Hides the progress bar shown when the cancel was confirmed.
        this_main_view.showProgressBar(false);

        // A positive server code means the cancel succeeded, and the flow moves to page 3.
        // Otherwise the countdown and scheduled status checks resume. The message dialog is shown
        // in both cases.
        if (code > 0)
            this_view.onPageChanged(3);
        else {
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
     * Resets the status area to its default look before choosing a panel, since an earlier call
     * may have styled it. Codes 2 and 4 show the summary; -1 shows the error panel; 0, 1 and any
     * other code show the waiting panel.
     */
    public void setDataReserve(int status) {

        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        close_icon.setVisibility(View.VISIBLE);

        if (status == 2 || status == 4) {
            // Hiding the close icon means a confirmed or changed reservation can no longer be
            // cancelled from this screen.
            close_icon.setVisibility(View.GONE);
            show_status_area.setVisibility(View.VISIBLE);
            show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
            show_status.setTextColor(context.getResources().getColor(R.color.white));
            show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            // Status 4 also shows the warning icon and passes the replaced payment data up to the
            // page.
            if (status == 4) {
                warning_icon.setVisibility(View.VISIBLE);
                this_view.setDataPaymentRegister(payment_data);
            }

            showFactor();
        } else if (status == -1)
            showErrorReserve();
        else
            showWait();
    }


    private void showWait() {
        show_status_area.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.GONE);

        factor_layer.setVisibility(View.GONE);
        wait_layer.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown and turns the confirm button into a way back to page 0.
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
        title.setVisibility(View.GONE);

        mHandler.removeCallbacks(refresh_page);


        btn_confirm.setText(getString(R.string.return_to_start_page));
        btn_confirm.setOnClickListener((view) -> {
            this_view.onPageChanged(0);
        });
    }

    /**
     * Stops the countdown, then fills the summary from search_info and payment_data. Both must be
     * set, and params.listdid and totalPrice must be non-null.
     */
    private void showFactor() {
        mHandler.removeCallbacks(refresh_page);

        btn_confirm.setVisibility(View.VISIBLE);

        factor_layer.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        // With no change description the text view is hidden rather than left blank.
        if (!PublicFunction.isNullOrEmpty(payment_data.change_description))
            change_description.setText(payment_data.change_description);
        else
            change_description.setVisibility(View.GONE);


        btn_confirm.setText(getString(R.string.confirm_and_continue));
        btn_confirm.setOnClickListener((view) -> {
            this_view.onPageChanged(5);
        });

        text2.setText(search_info.Origin.dataf);
        text3.setText(search_info.Destination.dataf);
        text4.setText(payment_data.params.listdid.DepartureTime);
        text5.setText(payment_data.params.listdid.departureTimeFormat);

        // trip type 2 is a round trip, so the return leg is shown as well
        if (payment_data.params.listrid != null && search_info.TripType == 2) {
            text_dep.setVisibility(View.VISIBLE);
            text6.setVisibility(View.VISIBLE);
            text7.setVisibility(View.VISIBLE);
            text6.setText(payment_data.params.listrid.DepartureTime);
            text7.setText(payment_data.params.listrid.departureTimeFormat);
        } else {
            text_dep.setVisibility(View.GONE);
            text6.setVisibility(View.GONE);
            text7.setVisibility(View.GONE);
            empty_text.setVisibility(View.GONE);
        }

        // totalPrice is cut to an int before PublicFunction formats it, then a fixed suffix string
        // is appended.
        text9.setText(PublicFunction.formatPrice(payment_data.totalPrice.intValue()) + " \u0631\u06cc\u0627\u0644");

        // The same adapter instance is reused; setDataList swaps in the passenger lists of the
        // current payment data.
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, payment_data.params.FirstName, payment_data.params.LastName,
                payment_data.params.FirstNameE, payment_data.params.LastNameE, payment_data.params.pGender,
                payment_data.params.pType, payment_data.params.meliCode, payment_data.params.passNumber);
        recycler_view.setAdapter(list_adapter);
    }
}
