/*
 * Shows a waiting screen while a tour reservation is confirmed and then paid. setData creates a
 * presenter, sends the first reserve check and starts a once-a-second countdown on the handler.
 * The presenter answers through setResponse and successPayment, and setDataReserve sends codes 2,
 * 3 and 4 to a payment status request, -1 to the error layout and anything else to the waiting
 * layout. The countdown and the presenter's polling are stopped together on confirmed close, on
 * success, on error and when the view is destroyed. newInstance must run before setData, and
 * setData must run after onCreateView, because it uses the context and the views found there.
 */
package com.selrafen.tour_context.view._7_wait_payment;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

public class TourWaitPaymentFragment extends Fragment implements TourInterface.TourWaitPaymentFragment {

    /**
     * Static, so every instance shares these two callbacks and each newInstance call overwrites
     * them for all fragments.
     */
    static TourInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;
    TourWaitPaymentPresenter presenter;
    RegisterResponseData payment_data;
    CustomTimer timer_wait_part1,timer_wait_part2,timer_wait_part3,timer_wait_part4;
    /**
     * Seconds left on the countdown: refresh_page lowers it by one every 1000 ms, so 900 gives 15
     * minutes.
     */
    int timer=900;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * refresh_page runs there and can touch the timer views.
     */
    Handler mHandler=new Handler();
    TextView show_status,close_icon;
    LinearLayout show_status_area,title,wait_layer;
    ImageView warning_icon;

    public TourWaitPaymentFragment() { }

    public static TourWaitPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view,
                                                      TourInterface.MainPageFragment this_view) {
        TourWaitPaymentFragment.this_view =this_view;
        TourWaitPaymentFragment.this_main_view =this_main_view;
        return new TourWaitPaymentFragment();
    }

    /**
     * Ticks once a second and reposts itself, so it keeps running until removeCallbacks is called
     * on close, on success, on a reserve error or when the view is destroyed.
     */
    Runnable refresh_page=new Runnable() {
        @Override
        public void run() {
            timer--;
            // The countdown wraps rather than stopping: at 0 the next tick makes it -1, resets it
            // to 900 and shows 900 again.
            if(timer< 0){
                timer=900;
            }
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),4));
            mHandler.postDelayed(refresh_page, 1000);
        }
    };

    /**
     * Must run before anything that touches these fields, since all of them stay null until it
     * runs.
     */
    public void find_view(View view) {
        show_status=view.findViewById(R.id.show_status);
        show_status_area=view.findViewById(R.id.show_status_area);
        warning_icon=view.findViewById(R.id.warning_icon);
        wait_layer=view.findViewById(R.id.wait_layer);
        close_icon=view.findViewById(R.id.close_icon);
        title=view.findViewById(R.id.title);
        timer_wait_part1=view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2=view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3=view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4=view.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_tour_wait_payment, container, false);
        context=getContext();
        find_view(view);
        close_icon.setOnClickListener(v -> {
            new ShowCustomDialog(context,1) {
                @Override
                public void done() {
                    // Both are stopped before leaving, otherwise the ticker would keep reposting
                    // and a pending presenter retry would still send a request when it fires.
                    mHandler.removeCallbacks(refresh_page);
                    presenter.setAllowRepeatResponseWait(false);
                    this_view.onPageChanged(0);
                }

                @Override
                public void cancel() { }
            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str80)).show();
        });
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(refresh_page);
        // presenter is still null if setData was never called.
        if (presenter != null)
            presenter.setAllowRepeatResponseWait(false);
        super.onDestroyView();
    }

    public void setData(RegisterResponseData payment_data) {
       this.payment_data =payment_data;
       // A new presenter is created on each setData call, and its constructor turns polling on.
       presenter=new TourWaitPaymentPresenter(this_main_view,this_view, this,context, payment_data);
       // first reserve status check for this page
       presenter.checkReserveStatus();
       // Code 0 falls into the else branch of setDataReserve, so the waiting layout shows before
       // any server answer.
       setDataReserve(0);
       timer=900;
       // The first tick runs at once and decrements first, so the first value shown is 899.
       mHandler.post(refresh_page);
    }

    @Override
    public void setResponse(int code, String msg,RegisterResponseData payment_data) {
        // Keeps the presenter's latest copy, which is a different object after a reserve code 4.
        this.payment_data = payment_data;
        show_status.setText(msg);
        setDataReserve(code);
    }

    /**
     * Resets the status area to the neutral look before branching. Only the reserve check ever
     * passes 2, 3 or 4; the status request reports 0 or -1, so getStatus is not started again from
     * here.
     */
    public void setDataReserve(int code) {
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        if(code==2 || code==3 || code==4){
            presenter.getStatus();
        }else if(code==-1){
            showErrorReserve();
        }else{
            showWait();
        }
    }

    @Override
    public void successPayment(StatusResponse response) {
        // Stops the ticker and polling before handing the status to the page at index 8.
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        this_view.setDataPayment(response);
        this_view.onPageChanged(8);
    }

    private void showWait(){
        show_status_area.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the error layout: it shows the close icon, hides the wait layer and title, and
     * stops the ticker and future retries. Only a new setData starts them again.
     */
    private void showErrorReserve(){
        show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        show_status.setTextColor(context.getResources().getColor(R.color.white));
        warning_icon.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        show_status_area.setVisibility(View.VISIBLE);
        close_icon.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

}
