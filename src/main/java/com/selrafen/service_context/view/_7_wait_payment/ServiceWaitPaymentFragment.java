/*
 * Shows a waiting screen with a countdown and a status line while a service reservation is
 * confirmed and paid. setData builds a ServiceWaitPaymentPresenter for the reservation, starts its
 * server check and starts a one-second ticker on the main Handler. The presenter reports back
 * through setResponse and successPayment, and setDataReserve turns each result code into a
 * display. Leaving by the confirm dialog, by success, by error or by destroying the view stops the
 * ticker and clears the presenter's polling flag, so pending delayed retries do nothing when they
 * fire.
 */
package com.selrafen.service_context.view._7_wait_payment;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

public class ServiceWaitPaymentFragment extends Fragment implements ServiceInterface.ServiceWaitPaymentFragment
{

    Context context;
    /**
     * Static, so newInstance's arguments are shared by every instance of this fragment; the latest
     * call wins, and setData and the dialog callbacks read them from here.
     */
    static ServiceInterface.MainPageFragment this_view;

    static MainPresenterInterface.MainMenuFragment this_main_view;
    ImageView warning_icon;
    TextView title, btn_confirm;
    LinearLayout wait_layer;
    TextView show_status;
    LinearLayout show_status_area;

    RegisterResponseData payment_data;
    ServiceWaitPaymentPresenter presenter;

    CustomTimer timer_wait_part1, timer_wait_part2, timer_wait_part3, timer_wait_part4;
    /**
     * Seconds left on the countdown, starting at 900 (15 minutes); each tick lowers it by one.
     */
    int timer = 60 * 15;
    Handler mHandler = new Handler();
    /**
     * Each run reposts itself 1000 ms later, so the tick continues until removeCallbacks is called
     * with this same Runnable.
     */
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer--;
            // The tick after zero makes it -1, which restarts the count at 900 instead of showing
            // a negative value.
            if (timer < 0) {
                timer = 60 * 15;
            }
            // The four timer views each get one part, index 1 to 4, of the same converted value.
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer), 4));
            mHandler.postDelayed(this, 1000);
        }
    };

    public ServiceWaitPaymentFragment()
    {
    }

    /**
     * Stores both interfaces in the static fields before creating the fragment, because the
     * no-argument constructor cannot carry them.
     */
    public static ServiceWaitPaymentFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view, ServiceInterface.MainPageFragment _this_view)
    {
        this_view = _this_view;
        this_main_view = _this_main_view;
        return new ServiceWaitPaymentFragment();
    }

    public void find_view(View parent_view)
    {
        show_status = parent_view.findViewById(R.id.show_status);
        show_status_area = parent_view.findViewById(R.id.show_status_area);
        warning_icon = parent_view.findViewById(R.id.warning_icon);
        wait_layer = parent_view.findViewById(R.id.wait_layer);
        btn_confirm = parent_view.findViewById(R.id.btn_confirm);
        title = parent_view.findViewById(R.id.title);
        timer_wait_part1 = parent_view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 = parent_view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 = parent_view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 = parent_view.findViewById(R.id.timer_wait_part4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_service_wait_payment, container, false);
        context = getContext();

        find_view(view);
        // Only done() leaves: it stops the ticker and the retries before switching to page 0;
        // cancel keeps waiting.
        btn_confirm.setOnClickListener(v -> new ShowCustomDialog(context, 1)
        {
            @Override
            public void done()
            {
                mHandler.removeCallbacks(refresh_page);
                presenter.setAllowRepeatResponseWait(false);
                this_view.onPageChanged(0);
            }

            @Override
            public void cancel()
            {

            }
        }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str80)).show());
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView()
    {
        mHandler.removeCallbacks(refresh_page);
        // presenter exists only after setData, so a view destroyed before any data arrived has
        // nothing to stop.
        if (presenter != null)
            presenter.setAllowRepeatResponseWait(false);
        super.onDestroyView();
    }

    /**
     * Needs onCreateView to have run, since context and the views are used here. The presenter is
     * built before setDataReserve because codes 2 to 4 call into it; code 0 just shows waiting.
     * post queues the first tick without a one-second delay.
     */
    public void setData(RegisterResponseData payment_data)
    {
        this.payment_data = payment_data;
        presenter = new ServiceWaitPaymentPresenter(this_main_view, this_view, this, context, payment_data);
        presenter.checkReserveStatus();
        setDataReserve(0);
        timer = 60 * 15;
        mHandler.post(refresh_page);
    }

    @Override
    public void setResponse(int request_code, String message, RegisterResponseData payment_data)
    {
        // Keeps the presenter's latest reservation data, which code 4 replaces. For example, code
        // 1 from a pending check falls through setDataReserve to showWait.
        this.payment_data = payment_data;
        show_status.setText(message);
        setDataReserve(request_code);
    }

    /**
     * Resets the status area to its neutral look first so an earlier error style does not carry
     * over; then 2, 3 or 4 request the payment status, -1 shows the error, and any other code such
     * as 0 or 1 keeps waiting.
     */
    public void setDataReserve(int request_code)
    {
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        if (request_code == 2 || request_code == 3 || request_code == 4)
            presenter.getStatus();
        else if (request_code == -1)
            showErrorReserve();
        else
            showWait();
    }

    @Override
    public void successPayment(StatusResponse statusResponse)
    {
        // The ticker and retries stop before the status goes to the parent and the page changes to
        // 8.
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        this_view.setDataPayment(statusResponse);
        this_view.onPageChanged(8);
    }

    private void showWait()
    {
        show_status_area.setVisibility(View.VISIBLE);
    }

    /**
     * Final error state: warning style with left-aligned white text, waiting layer and title
     * hidden, and the confirm button shown as the way back to page 0.
     */
    private void showErrorReserve()
    {
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        show_status.setTextColor(context.getResources().getColor(R.color.white));
        warning_icon.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(refresh_page);
        presenter.setAllowRepeatResponseWait(false);
        show_status_area.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

}
