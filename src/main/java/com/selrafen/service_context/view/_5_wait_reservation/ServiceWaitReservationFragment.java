/*
 * Runs the screen that waits for a reservation result. setData creates a presenter that polls the
 * reservation status, and the presenter reports back through setResponse and resultCancel.
 * setDataReserve maps each status to one of three layouts: a waiting layout with a one-second
 * countdown, an invoice layout with the passenger list, or an error layout. The countdown is a
 * Runnable that reposts itself on mHandler until removeCallbacks stops it. setData must come after
 * onCreateView, since it uses the context and views found there.
 */
package com.selrafen.service_context.view._5_wait_reservation;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

public class ServiceWaitReservationFragment extends Fragment implements ServiceInterface.ServiceWaitReservationFragment {
    /**
     * These are static, so newInstance sets them for every instance of this class. The no-argument
     * constructor leaves them alone, so a fragment created without newInstance uses whatever the
     * last call stored.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static ServiceInterface.MainPageFragment this_view;
    Context context;
    ImageView warning_icon;
    TextView show_status,text1, text2, text3, text4, text5, text6, text7, text8,text9 ,change_description, close_icon;
    Button btn_confirm;
    CustomTimer timer_wait_part1, timer_wait_part2, timer_wait_part3, timer_wait_part4 ;
    LinearLayout show_status_area , wait_layer , factor_layer , title;
    RecyclerView recycler_view ;
    RegisterResponseData payment_data ;
    ServiceWaitReservationPresenter presenter ;
    /**
     * Seconds left on the wait countdown; refresh_page lowers it by one per tick and wraps it back
     * to 900 after it passes zero.
     */
    int timer = 900 ;     //timer is 900 sec
    /**
     * One adapter per fragment, created up front; showFactor fills it with the passenger lists of
     * the current payment data.
     */
    ServiceShowPassengerInfoAdapter list_adapter = new ServiceShowPassengerInfoAdapter();

    public ServiceWaitReservationFragment() {}

    public static ServiceWaitReservationFragment newInstance(MainPresenterInterface.MainMenuFragment _this_main_view, ServiceInterface.MainPageFragment _this_view) {
        this_view = _this_view;
        this_main_view = _this_main_view;
        return new ServiceWaitReservationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_wait_reservation, container, false); //create a view from a layout
        context = getContext();
        find_view(view);

        // Asks for confirmation before cancelling. On confirm it stops the countdown and turns off
        // further polling before sending the cancel request, so no new status check starts while
        // the cancel is pending. presenter comes from setData, so this path relies on setData
        // having run.
        close_icon.setOnClickListener(v -> new ShowCustomDialog(context, 1) {
            @Override
            public void done() {
                this_main_view.showProgressBar(true);
                mHandler.removeCallbacks(refresh_page);
                presenter.setAllowRepeatResponseWait(false);
                presenter.cancelReserve();
            }
            @Override
            public void cancel() {}
        }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.str79)).show());

        return view;
    }

//============================================================================================================================================

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so the Runnable doesn't keep posting itself and setting text on
        // views that no longer belong to a live layout.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

    //============================================================================================================================================
    //todo:init
    public void find_view(View view ){
        show_status =view.findViewById(R.id.show_status);
        show_status_area =view.findViewById(R.id.show_status_area);
        warning_icon =view.findViewById(R.id.warning_icon);
        wait_layer =view.findViewById(R.id.wait_layer);
        factor_layer =view.findViewById(R.id.factor_layer);
        btn_confirm =view.findViewById(R.id.btn_confirm);
        change_description =view.findViewById(R.id.change_description);
        close_icon =view.findViewById(R.id.close_icon);
        title =view.findViewById(R.id.title);
        recycler_view =view.findViewById(R.id.recycler_view);

        timer_wait_part1 =view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2 =view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3 =view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4 =view.findViewById(R.id.timer_wait_part4);
        text1 =view.findViewById(R.id.text1);
        text2 =view.findViewById(R.id.text2);
        text3 =view.findViewById(R.id.text3);
        text4 =view.findViewById(R.id.text4);
        text5 =view.findViewById(R.id.text5);
        text6 =view.findViewById(R.id.text6);
        text7 =view.findViewById(R.id.text7);
        text8 =view.findViewById(R.id.text8);
        text9 =view.findViewById(R.id.text9);
    }

//============================================================================================================================================
    //todo: start checking the reserve status and the wait timer
    public void setData(RegisterResponseData _payment_data ){
        this.payment_data = _payment_data;
        // A new presenter is built on each call. It holds this fragment as its callback target,
        // along with the payment data whose id is sent in the status and cancel requests.
        presenter = new ServiceWaitReservationPresenter(this_main_view , this_view ,this , context , payment_data);
        presenter.checkReserveStatus();
        // Shows the waiting layout right away, before the first status reply arrives.
        setDataReserve(0);

        //start timer
        timer = 900 ;
        // Starts the countdown at 900; the first tick runs at once and shows 899.
        mHandler.post(refresh_page);
    }

//============================================================================================================================================
    //todo: control view in each status
    @Override
    public void setResponse(int status , String message , RegisterResponseData _payment_data){
        // Replaces the stored payment data with the presenter's copy, which for status 4 is the
        // data the server returned.
        this.payment_data = _payment_data;
        show_status.setText(message);
        setDataReserve(status);

    }
    //============================================================================================================================================
    @Override
    public void resultCancel(int status , String message) {
        this_main_view.showProgressBar(false);
        // A positive status means the cancel went through, and the page changes to 4. Otherwise
        // the countdown resumes from its current value, not from 900, and polling is allowed
        // again. The message dialog appears in both cases.
        if(status > 0 ) {
            this_view.onPageChanged(4);
        }  else {
            mHandler.post(refresh_page);
            presenter.setAllowRepeatResponseWait(true);
        }
        new ShowCustomDialog(context, 2) {
            @Override
            public void done() {}
            @Override
            public void cancel() {}
        }.setDialogShow().setTitle(getString(R.string.warning)).setMessage(message).show();    }
    //============================================================================================================================================
    public void setDataReserve(int status){
        //todo: with status 0 & 1 -> wait our partner respond
        show_status_area.setVisibility(View.VISIBLE);
        // Resets the status area to its waiting style on every call, so the styles applied for
        // status 2, 4 or -1 are undone before the branch below applies its own.
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        close_icon.setVisibility(View.VISIBLE);

        //todo: with status 2 & 4 the result is return
        //and status 2 -> change data or price
        //status 4 -> the request successfully finished
        if(status == 2 || status == 4 ) {
            // For example, status 2 shows the invoice and hides the close icon. Status 4 also
            // shows the warning icon and hands payment_data to the parent page.
            close_icon.setVisibility(View.GONE);

            show_status_area.setVisibility(View.VISIBLE);
            show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
            show_status.setTextColor(context.getResources().getColor(R.color.white));
            show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            if (status == 4) {
                warning_icon.setVisibility(View.VISIBLE);
                this_view.setDataPaymentRegister(payment_data);
            }
            showFactor();
        } else if(status == -1 ) {
            // -1 comes from the presenter for any server code of zero or below.
            showErrorReserve();
        } else {
            // Every other status, including 0 and 1, keeps the waiting layout.
            showWait();
        }

    }
//============================================================================================================================================

    private void showWait(){
        show_status_area.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.GONE);
        factor_layer.setVisibility(View.GONE);
        wait_layer.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }
//============================================================================================================================================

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

        // The error state is final, so the countdown stops here; the button returns to page 0.
        mHandler.removeCallbacks(refresh_page);
        btn_confirm.setText(getString(R.string.return_to_start_page));
        btn_confirm.setOnClickListener(v -> this_view.onPageChanged(0));
    }
//============================================================================================================================================

    private void showFactor() {
        // Stops the countdown, since the wait is over once the invoice is shown.
        mHandler.removeCallbacks(refresh_page);

        btn_confirm.setVisibility(View.VISIBLE);
        factor_layer.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        // A missing or empty change description hides its view instead of showing blank text.
        if (!PublicFunction.isNullOrEmpty(payment_data.change_description)) {
            change_description.setText(payment_data.change_description);
        } else {
            change_description.setVisibility(View.GONE);
        }
        btn_confirm.setText(getString(R.string.confirm_and_continue));
        // The continue button moves to page 6.
        btn_confirm.setOnClickListener(v -> this_view.onPageChanged(6));

        text1.setText(payment_data.params.listdid.service.title_fa);
        text3.setText(payment_data.params.listdid.service.city_name);
        // totalPrice is cut to an int before formatting, and a fixed suffix string is appended.
        text9.setText(PublicFunction.formatPrice(payment_data.totalPrice.intValue()) + " \u0631\u06cc\u0627\u0644");


        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The passenger columns are passed as parallel lists; the adapter counts rows by FirstName
        // and reads every other list at the same index.
        list_adapter.setDataList(context, payment_data.params.FirstName, payment_data.params.LastName, payment_data.params.FirstNameE, payment_data.params.LastNameE,
                payment_data.params.pGender, payment_data.params.pType, payment_data.params.meliCode, payment_data.params.passNumber);
        recycler_view.setAdapter(list_adapter);
    }
    //============================================================================================================================================
    // todo : refresh page every 1 seconds
    Handler mHandler = new Handler();
    /**
     * Each tick lowers the timer, wraps it to 900 below zero, writes four parts of the converted
     * value into the four timer views, and reposts itself one second later. With timer at 0, the
     * next tick gives -1, which is reset to 900.
     */
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer-- ;
            if (timer < 0 ) {
                timer = 900;
            }
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer) , 1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer) , 2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer) , 3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer) , 4));
            mHandler.postDelayed(refresh_page, 1 * 1000);
        }
    };
}
