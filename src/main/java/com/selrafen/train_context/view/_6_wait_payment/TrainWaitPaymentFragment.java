/*
 * Shows a waiting screen while the payment for a train reservation is confirmed, driving a
 * presenter and reacting to its callbacks. newInstance stores the two navigation views in static
 * fields. onCreateView must run before setData, because setData passes the presenter the context
 * captured there and the status methods use the widgets bound there. setData starts a reservation
 * check and a once-per-second countdown. The presenter reports back through setResponse, and
 * setDataReserve maps the code it gives to a ticket status query, an error panel or the wait
 * state. The confirm dialog, success, the error panel and onDestroy each remove the countdown
 * callback and turn off the presenter's retries.
 */
package com.selrafen.train_context.view._6_wait_payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.components.CustomTimer;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

public class TrainWaitPaymentFragment extends Fragment implements TrainInterface.VisaWaitPaymentFragment{
    TextView show_status, btn_confirm;
    LinearLayout show_status_area, wait_layer, title;
    ImageView warning_icon;
    CustomTimer timer_wait_part1, timer_wait_part2, timer_wait_part3, timer_wait_part4;

    // passenger data
    RegisterResponseData payment_data;

    /**
     * Static, so each newInstance call replaces these views for every instance of this fragment.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static TrainInterface.MainPageFragment this_view;
    Context context;
    /**
     * Seconds shown on the countdown across the four timer parts; setData resets it to 900.
     */
    int timer = 900;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * fragment; refresh_page reposts itself through it.
     */
    Handler mHandler = new Handler();

    TrainWaitPaymentPresenter presenter;

    public static TrainWaitPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment view, TrainInterface.MainPageFragment views) {
        this_view = views;
        this_main_view = view;
        return new TrainWaitPaymentFragment();
    }

    public void find_view(View result){
        show_status = (TextView)result.findViewById(R.id.show_status);
        wait_layer = (LinearLayout) result.findViewById(R.id.wait_layer);
        show_status_area = (LinearLayout) result.findViewById(R.id.show_status_area);
        warning_icon = (ImageView) result.findViewById(R.id.warning_icon);
        btn_confirm = (TextView)result.findViewById(R.id.btn_confirm);
        title = (LinearLayout) result.findViewById(R.id.title);
        timer_wait_part1 = result.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = result.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = result.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = result.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_train_wait_payment, container, false);

        context = getContext();

        find_view(result);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only done() leaves the page: it first stops the countdown and the retries so
                // that no callback runs after moving to page 0. cancel() keeps waiting.
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {
                        mHandler.removeCallbacks(refresh_page);
                        presenter.setAllowRepeatResponseWait(false);
                        this_view.onPageChanged(0);
                    }
                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str80))
                        .show();
            }
        });

        return result;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // presenter is still null here if setData was never called.
        mHandler.removeCallbacks(refresh_page);
        if (presenter != null)
            presenter.setAllowRepeatResponseWait(false);
        super.onDestroy();
    }

    public void setData(RegisterResponseData result) {

        payment_data = result;

        // A new presenter per setData call; an earlier presenter keeps its own allow flag, so its
        // pending retries are stopped here before it is replaced.
        if (presenter != null)
            presenter.setAllowRepeatResponseWait(false);
        presenter = new TrainWaitPaymentPresenter(this_main_view, this_view, this, context, result);
        presenter.checkReserveStatus();
        // Code 0 falls to the default branch, so the screen opens in the wait state before any
        // response arrives.
        setDataReserve(0);

        // Resetting here and posting once starts a 1000 ms loop; any earlier loop is removed first
        // so only one runs.
        timer = 900;
        mHandler.removeCallbacks(refresh_page);
        mHandler.post(refresh_page);
    }

    @Override
    public void setResponse(int success, String response, RegisterResponseData result) {
        // Takes the presenter's copy of the reservation, which a code-4 response replaces with the
        // server's viewparams.
        payment_data = result;
        show_status.setText(response);
        setDataReserve(success);
    }

    /**
     * Restores the default look first, so a later code undoes the colours and icon that
     * showErrorReserve set. Codes 2, 3 and 4 go on to the ticket status query, -1 shows the error
     * panel, and any other code, such as 0 or 1, keeps the wait state.
     */
    public void setDataReserve(int success){
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.VISIBLE);
        switch (success) {
            case 2:
            case 3:
            case 4:
                presenter.getStatus();
                break;
            case -1:
                showErrorReserve();
                break;
            default:
                showWait();
                break;
        }
    }

    @Override
    public void successPayment(StatusResponse data){
        // Both stops are needed: the countdown would keep reposting itself, and a pending
        // presenter timer could still send a request after the move to page 7.
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        this_view.setDataPayment(data);
        this_view.onPageChanged(7);
    }

    private void showWait(){
        show_status_area.setVisibility(View.VISIBLE);
    }


    /**
     * Ends polling and turns the status area into a centred white message with the warning icon.
     * It hides the confirm button, the wait layer and the title; setDataReserve shows the area and
     * the button again but never the wait layer or the title.
     */
    private void showErrorReserve(){
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);

        show_status_area.setVisibility(View.VISIBLE);

        show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.white));
        warning_icon.setVisibility(View.VISIBLE);

        btn_confirm.setVisibility(View.GONE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    /**
     * Ticks once per second. The first run turns 900 into 899, the count goes down to 0, and then
     * -1 wraps back to 900, so the display repeats every 901 ticks until the callback is removed.
     * Each part is read from the same converted value, using an index from 1 to 4.
     */
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer--;
            if(timer < 0)
                timer = 900;
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),4));

            mHandler.postDelayed(refresh_page, 1000);
        }
    };
}
