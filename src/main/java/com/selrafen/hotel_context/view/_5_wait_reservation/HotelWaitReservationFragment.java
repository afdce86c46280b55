/*
 * Screen shown while a hotel reservation waits for confirmation, with a countdown, the latest
 * status message and a cancel button. newInstance stores the two parent views in static fields;
 * after the view is built, setData must be called to create the presenter, send the first status
 * check and start the once-a-second countdown. The presenter reports back through setResponse and
 * resultCancel. setDataReserve turns each status code into the confirmed, failed or still-waiting
 * state, and the confirmed and failed paths stop both the countdown and further polling.
 */
package com.selrafen.hotel_context.view._5_wait_reservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.components.CustomTimer;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

public class HotelWaitReservationFragment extends Fragment implements HotelInterface.HotelWaitReservationFragment {

    LinearLayout wait_layer,title;
    TextView show_status,close_icon;
    CustomTimer timer_wait_part1,timer_wait_part2,timer_wait_part3,timer_wait_part4;
    Context context;
    /**
     * Latest reservation data, replaced on each setResponse so successWait passes the most recent
     * copy to the parent.
     */
    RegisterResponseData payment_data;
    /**
     * Static, so they are shared by all instances and must be set by newInstance before this
     * screen is used.
     */
    static HotelInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    /**
     * Created in setData; the close button and the status handlers call it, so they rely on
     * setData having run first.
     */
    HotelWaitReservationPresenter presenter;

    /**
     * Remaining countdown value, set to 900 by setData.
     */
    int timer=0;
    Handler mHandler = new Handler();
    /**
     * Each run lowers the counter by one, wraps any value below zero back to 900, writes the four
     * CustomTimer parts from PublicFunction's conversion, then reposts itself one second later.
     * The loop runs until removeCallbacks is called; for example, the first run after setData
     * shows 899.
     */
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            try {
                timer=timer-1;
                if (timer<0){
                    timer=900;
                }
                timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),1));
                timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),2));
                timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),3));
                timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),4));

                // If anything before this line throws, the exception is swallowed and nothing
                // reposts, so the countdown stops.
                mHandler.postDelayed(refresh_page, 1000);
            }catch (Exception ignored){}
        }
    };

    public static HotelWaitReservationFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, HotelInterface.MainPageFragment this_view) {

        HotelWaitReservationFragment.this_view=this_view;
        HotelWaitReservationFragment.this_main_view=this_main_view;
        return new HotelWaitReservationFragment();
    }

    public void find_view(View view){

        show_status=view.findViewById(R.id.show_status);
        wait_layer=view.findViewById(R.id.wait_layer);
        title=view.findViewById(R.id.title);
        close_icon=view.findViewById(R.id.close_icon);
        timer_wait_part1=view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2=view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3=view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4=view.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_hotel_wait_reservation, container, false);
        context=getContext();
        find_view(view);

        // Cancelling asks for confirmation first. On confirm, the countdown is stopped and polling
        // is turned off before the cancel request, so no further scheduled status check runs while
        // the cancel is pending.
        close_icon.setOnClickListener(v->{
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 1) {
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
            };
            showCustomDialog.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str79)).show();
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes the pending tick so the countdown does not keep writing to views after they are
        // destroyed.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

    /**
     * Needs to run after onCreateView, because it uses context and the status views. The order is:
     * create the presenter, send the first status check, show the waiting state, set the counter
     * to 900, then start the countdown.
     */
    public void setData(RegisterResponseData data){
        payment_data=data;
        presenter=new HotelWaitReservationPresenter(this_main_view,this_view,this,context,data);
        presenter.checkReserveStatus();
        setDataReserve(0);
        timer=900;
        mHandler.post(refresh_page);
    }

    @Override
    public void setResponse(int code,String message,RegisterResponseData payment_data) {
        // Stored before setDataReserve runs, so a confirmed status hands the newest data to the
        // parent.
        this.payment_data=payment_data;
        show_status.setText(message);
        setDataReserve(code);
    }

    @Override
    public void resultCancel(int code, String message) {
        this_main_view.showProgressBar(false);
        // A positive code means the reservation was cancelled, and the parent switches to page 4.
        // Otherwise the countdown restarts and polling is allowed again. In both cases the
        // server's message is shown in a dialog.
        if (code>0){
            this_view.onPageChanged(4);
        }else{
            mHandler.post(refresh_page);
            presenter.setAllowRepeatResponseWait(true);
        }
        new ShowCustomDialog(context, 2) {
            @Override
            public void cancel() {

            }

            @Override
            public void done() {

            }
        }.setDialogShow().setTitle(getString(R.string.warning)).setMessage(message).show();
    }

    public void setDataReserve(int status_code){
        show_status.setVisibility(View.VISIBLE);
        close_icon.setVisibility(View.VISIBLE);
        // Codes 2 and 4 mean confirmed and hide the close button, -1 means failed, and any other
        // code, including 0 and 1, keeps the waiting state.
        if (status_code ==2 || status_code ==4){
            close_icon.setVisibility(View.GONE);
            successWait(status_code);
        }else if (status_code ==-1){
            showErrorReserve();
        }else{
            showWait();
        }
    }

    /**
     * Stops the countdown and polling, hands the payment data to the parent, then switches it to
     * page 6. For any code other than 2, such as 4, a dialog with a fixed title also repeats the
     * current status text.
     */
    public void successWait(int status_code){
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        this_view.setDataPaymentRegister(payment_data);

        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        if (status_code!=2){
            new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {

                }

                @Override
                public void done() {

                }
            }.setDialogShow().setTitle("اخطار").setMessage(show_status.getText().toString()).show();
        }
        this_view.onPageChanged(6);
    }

    /**
     * Waiting leaves the countdown and polling running; it only keeps the status text visible.
     */
    private void showWait(){
        show_status.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown and polling, hides the waiting layer and title, and relabels the close
     * button. Its new listener replaces the cancel-confirmation one, so the button now sends the
     * parent to page 0 without sending a cancel request.
     */
    private void showErrorReserve(){
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        show_status.setVisibility(View.VISIBLE);
        close_icon.setVisibility(View.VISIBLE);

        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        close_icon.setText("خروج");
        close_icon.setOnClickListener(view -> {
            mHandler.removeCallbacks(refresh_page);
            presenter.setAllowRepeatResponseWait(false);
            this_view.onPageChanged(0);
        });

    }

}
