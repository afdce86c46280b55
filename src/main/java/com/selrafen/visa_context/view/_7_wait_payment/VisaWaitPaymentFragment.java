/*
 * Runs the waiting screen of a visa payment step. Once setData passes in the registration result,
 * it builds a presenter that polls the server, counts a timer down once per second and reacts to
 * each code the presenter sends back. Codes 2, 3 and 4 make it ask the presenter for the payment
 * status, -1 turns the screen into an error view with a confirm button, and any other code keeps
 * the waiting view. The timer and polling stop together on success, on error, on confirm or when
 * the view is destroyed; success and confirm hand control back to the host page through
 * onPageChanged.
 */
package com.selrafen.visa_context.view._7_wait_payment;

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
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaWaitPaymentFragment extends Fragment implements VisaInterface.VisaWaitPaymentFragment {

    /**
     * Both host callbacks are static, so every instance shares them, including one the system
     * recreates through the empty constructor; it sees whatever the last newInstance call stored.
     */
    static VisaInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    VisaWaitPaymentPresenter presenter;
    Context context;

    TextView show_status;
    LinearLayout show_status_area;
    ImageView warning_icon;
    LinearLayout wait_layer;
    LinearLayout title;
    TextView btn_confirm;

    //timer wait
    CustomTimer timer_wait_part1;
    CustomTimer timer_wait_part2;
    CustomTimer timer_wait_part3;
    CustomTimer timer_wait_part4;
    /**
     * refresh_page is posted to this handler, and every stop path removes refresh_page from it
     * again.
     */
    Handler mHandler = new Handler();
    /**
     * Seconds shown on the countdown; setData resets it to 900, and refresh_page does too when it
     * drops below zero.
     */
    int timer = 900;

    RegisterResponseData payment_data;

    public VisaWaitPaymentFragment() {

    }

    /**
     * Must run before setData, since the presenter is built from the two callbacks stored here.
     */
    public static VisaWaitPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view, VisaInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        this_main_view = _this_main_view;
        return new VisaWaitPaymentFragment();
    }

    public void find_view(View view) {
        show_status = view.findViewById(R.id.show_status);
        show_status_area = view.findViewById(R.id.show_status_area);
        warning_icon = view.findViewById(R.id.warning_icon);
        wait_layer = view.findViewById(R.id.wait_layer);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        title = view.findViewById(R.id.title);
        timer_wait_part1 = view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = view.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_wait_payment, container, false);
        context = getContext();
        find_view(view);

        // The dialog's done stops the ticking and the timed retries before switching to page 0, so
        // neither runs after the screen is left; cancel does nothing, so polling goes on.
        btn_confirm.setOnClickListener((view12) -> new ShowCustomDialog(context, 1) {
            @Override
            public void done() {
                mHandler.removeCallbacks(refresh_page);
                presenter.setAllowRepeatResponseWait(false);
                this_view.onPageChanged(0);
            }

            @Override
            public void cancel() {
            }
        }
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.str80))
                .show());


        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Without removing the callback, refresh_page would keep reposting itself and write to
        // views that are gone; presenter is still null if setData never ran.
        mHandler.removeCallbacks(refresh_page);
        if (presenter != null) presenter.setAllowRepeatResponseWait(false);
        super.onDestroyView();
    }

    /**
     * Uses context and views set in onCreateView, so it must run after the view exists. It sends
     * the first reserve check, shows the waiting state with code 0, then resets the countdown and
     * posts the first tick at once.
     */
    public void setData(RegisterResponseData _payment_data) {
        payment_data = _payment_data;
        presenter = new VisaWaitPaymentPresenter(this_main_view, this_view, this, context, _payment_data);

        presenter.checkReserveStatus();
        setDataReserve(0);

        timer = 900;
        mHandler.post(refresh_page);
    }

    @Override
    public void setResponse(int code, String msg, RegisterResponseData _payment_data) {
        payment_data = _payment_data;
        show_status.setText(msg);
        setDataReserve(code);
    }

    /**
     * Each call first resets the plain look (no background, centred text, color15, icon hidden),
     * so styling from an earlier call does not stay. For example, code 3 calls
     * presenter.getStatus(), while codes 0 or 1 fall through to showWait.
     */
    public void setDataReserve(int code) {
        show_status_area.setVisibility(View.VISIBLE);

        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);

        if (code == 2 || code == 3 || code == 4) {
            presenter.getStatus();
        } else if (code == -1) {
            showErrorReserve();
        } else
            showWait();

    }

    @Override
    public void successPayment(StatusResponse response) {
        // Stops the ticking and the retries, then hands the status response to the host and moves
        // to page 8.
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        this_view.setDataPayment(response);
        this_view.onPageChanged(8);
    }

    private void showWait() {
        show_status_area.setVisibility(View.VISIBLE);
    }

    /**
     * Stops polling for good, then switches to the error look: white start-aligned text on the
     * status background, the warning icon and btn_confirm shown, wait_layer and title hidden.
     */
    private void showErrorReserve() {
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);

        show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        show_status.setTextColor(context.getResources().getColor(R.color.white));
        warning_icon.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

    }

    //      timer wait
    Runnable refresh_page = new Runnable() {
        // The timer is decremented before it is shown, so the first tick after setData shows 899.
        // At -1 it wraps back to 900, so the countdown never ends by itself. Parts 1 to 4 of the
        // converted value each go to their own view, and the 1000 ms repost means only
        // removeCallbacks ends the chain.
        public void run() {
            timer--;
            if (timer < 0) timer = 900;
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));
            mHandler.postDelayed(refresh_page, 1000);
        }
    };


}
