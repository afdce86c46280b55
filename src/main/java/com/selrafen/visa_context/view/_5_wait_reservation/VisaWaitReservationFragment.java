/*
 * Shows the waiting step of a visa reservation: a 900-second countdown while the server decides,
 * then either an invoice with passenger rows or an error panel. setData must run after
 * onCreateView, because it creates the presenter with the view's context and redraws views at
 * once. The presenter then reports each status through setResponse and each cancel result through
 * resultCancel. One Handler drives the countdown Runnable, and the final states and onDestroyView
 * remove it. Page changes go through the shared this_view, with page 0, 4 or 6 chosen by the
 * outcome.
 */
package com.selrafen.visa_context.view._5_wait_reservation;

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
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaWaitReservationFragment extends Fragment implements VisaInterface.VisaWaitReservationFragment {
    /**
     * These are static, so every instance shares the callbacks last passed to newInstance.
     */
    static VisaInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    LinearLayout show_status_area,wait_layer,factor_layer,title;
    TextView show_status,change_description,close_icon,text1,text2,text3,text4,text5,text6,text7,text8,text9;
    ImageView warning_icon;
    Button btn_confirm;
    Context context;
    CustomTimer timer_wait_part1,timer_wait_part2,timer_wait_part3,timer_wait_part4;
    VisaWaitReservationPresenter presenter;
    RegisterResponseData payment_data;
    /**
     * Created once and refilled by showFactor each time the invoice is shown.
     */
    VisaShowPassengerInfoAdapter list_adapter = new VisaShowPassengerInfoAdapter();
    RecyclerView recycler_view;
    /**
     * The countdown value in seconds, lowered by one on each one-second refresh_page tick.
     */
    int timer = 900;
    public static VisaWaitReservationFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, VisaInterface.MainPageFragment this_view) {
        VisaWaitReservationFragment.this_view = this_view;
        VisaWaitReservationFragment.this_main_view=this_main_view;
        return new VisaWaitReservationFragment();
    }

    /**
     * Must run before any other method touches these fields; onCreateView calls it right after
     * inflating.
     */
    public void find_view(View view){
        show_status=(TextView)view.findViewById(R.id.show_status);
        show_status_area=(LinearLayout)view.findViewById(R.id.show_status_area);
        warning_icon=(ImageView)view.findViewById(R.id.warning_icon);
        wait_layer=(LinearLayout)view.findViewById(R.id.wait_layer);
        factor_layer=(LinearLayout)view.findViewById(R.id.factor_layer);
        btn_confirm=(Button)view.findViewById(R.id.btn_confirm);
        change_description=(TextView)view.findViewById(R.id.change_description);
        close_icon=(TextView)view.findViewById(R.id.close_icon);
        title=(LinearLayout)view.findViewById(R.id.title);
        recycler_view=(RecyclerView)view.findViewById(R.id.recycler_view);
        timer_wait_part1=(CustomTimer)view.findViewById(R.id.timer_wait_part1);
        timer_wait_part2=(CustomTimer)view.findViewById(R.id.timer_wait_part2);
        timer_wait_part3=(CustomTimer)view.findViewById(R.id.timer_wait_part3);
        timer_wait_part4=(CustomTimer)view.findViewById(R.id.timer_wait_part4);
        text1=(TextView)view.findViewById(R.id.text1);
        text2=(TextView)view.findViewById(R.id.text2);
        text3=(TextView)view.findViewById(R.id.text3);
        text4=(TextView)view.findViewById(R.id.text4);
        text5=(TextView)view.findViewById(R.id.text5);
        text6=(TextView)view.findViewById(R.id.text6);
        text7=(TextView)view.findViewById(R.id.text7);
        text8=(TextView)view.findViewById(R.id.text8);
        text9=(TextView)view.findViewById(R.id.text9);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_wait_reservation, container, false);
        context=getContext();
        find_view(view);
        // Cancelling relies on setData having already created presenter.
        close_icon.setOnClickListener(v -> {
            new ShowCustomDialog(context,1) {
                @Override
                public void done() {
                    // Stops the countdown and clears the polling flag before sending the cancel,
                    // so a pending 10-second repoll does not ask for the status while the cancel
                    // is in flight. The answer arrives in resultCancel.
                    this_main_view.showProgressBar(true);
                    mHandler.removeCallbacks(refresh_page);
                    presenter.setAllowRepeatResponseWait(false);
                    presenter.cancelReserve();
                }
                @Override
                public void cancel() {
                }}.setTitle(getString(R.string.warning)).
                    setMessage(getString(R.string.str79)).
                    show();
        });
        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Without this, the Runnable would keep reposting itself and writing to the timer views
        // after they are gone.
        mHandler.removeCallbacks(refresh_page);
        super.onDestroyView();
    }

    public void setData(RegisterResponseData payment_data){
        this.payment_data=payment_data;
        // Each call builds a fresh presenter for the new data, with this fragment as its callback.
        presenter=new VisaWaitReservationPresenter(this_main_view,this_view,VisaWaitReservationFragment.this,context,payment_data);
        // The status request is asynchronous, so the wait layout is drawn first with code 0 and
        // the countdown restarts from 900 while the request is pending.
        presenter.checkReserveStatus();
        setDataReserve(0);
        timer=900;
        // post runs the first tick at once, so the display starts at 899.
        mHandler.post(refresh_page);
    }

    @Override
    public void setResponse(int code, String msg, RegisterResponseData payment_data) {
        // Takes the presenter's copy, which for code 4 is a replacement object built from the
        // server reply.
        this.payment_data=payment_data;
        show_status.setText(msg);
        setDataReserve(code);
    }

    @Override
    public void resultCancel(int code, String msg){
        // A positive code means the cancel succeeded, and the flow moves to page 4. Otherwise the
        // countdown and the polling flag that the close dialog turned off are restored. The
        // message is shown in both cases.
        this_main_view.showProgressBar(false);
        if(code>0){
            this_view.onPageChanged(4);
        }else{
            mHandler.post(refresh_page);
            presenter.setAllowRepeatResponseWait(true);
        }
        new ShowCustomDialog(context,2) {
            @Override
            public void done() {}
            @Override
            public void cancel() {}}.setDialogShow().setTitle(getString(R.string.warning)).setMessage(msg).show();
    }


    public void setDataReserve(int code){
        // Resets every styling choice first, because the same views are reused across calls and a
        // previous state would otherwise stick.
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(null);
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        show_status.setTextColor(context.getResources().getColor(R.color.color15));
        warning_icon.setVisibility(View.GONE);
        close_icon.setVisibility(View.VISIBLE);
        // Codes 2 and 4 both show the invoice with the close icon hidden. Code 4 also shows the
        // warning icon and hands payment_data to the parent. Code -1 shows the error panel, and
        // any other code, such as 0 or 1, keeps the wait layout.
        if(code==2||code==4){
            close_icon.setVisibility(View.GONE);
            show_status_area.setVisibility(View.VISIBLE);
            show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
            show_status.setTextColor(context.getResources().getColor(R.color.white));
            show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            if(code==4){
                warning_icon.setVisibility(View.VISIBLE);
                this_view.setDataPaymentRegister(payment_data);
            }
            showFactor();
        }else if(code==-1){
            showErrorReserve();
        }else{
            showWait();
        }
    }

    /**
     * Only toggles visibility; the countdown keeps running.
     */
    private void showWait(){
        show_status_area.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.GONE);
        factor_layer.setVisibility(View.GONE);
        wait_layer.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
    }

    private void showErrorReserve(){
        show_status_area.setVisibility(View.VISIBLE);
        show_status_area.setBackground(context.getResources().getDrawable(R.drawable.background_show_status_wait_step));
        show_status.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        show_status.setTextColor(context.getResources().getColor(R.color.white));
        warning_icon.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        factor_layer.setVisibility(View.GONE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        // An error ends the wait, so the countdown stops and the button leads back to page 0.
        mHandler.removeCallbacks(refresh_page);
        btn_confirm.setText(getString(R.string.return_to_start_page));
        btn_confirm.setOnClickListener(view->{
            this_view.onPageChanged(0);
        });
    }

    private void showFactor(){
        // Joins the package fields into one line, each after its label.
        text2.setText(" عنوان :"+payment_data.params.listdid.visa_packages.title
                +", پاسپورت متقاضی :"+payment_data.params.listdid.visa_packages.passport_name
                +", محل اقامت : "+payment_data.params.listdid.visa_packages.residence_name
                +" ,هدف سفر : "+payment_data.params.listdid.visa_packages.goal_travel_name
                +" ,تعداد ورود: "+payment_data.params.listdid.visa_packages.num_enter
                +", اعتبار ویزا :"+payment_data.params.listdid.visa_packages.visa_credit
                +" , مدت اقامت: "+payment_data.params.listdid.visa_packages.num_residence
                +" , زمان تحویل ویزا : "+payment_data.params.listdid.visa_packages.delivery);
        // The invoice is a final state, so the countdown stops here.
        mHandler.removeCallbacks(refresh_page);
        btn_confirm.setVisibility(View.VISIBLE);
        factor_layer.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        wait_layer.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        // A blank change note hides its view.
        if(!PublicFunction.isNullOrEmpty(payment_data.change_description)){
            change_description.setText(payment_data.change_description);
        }else{
            change_description.setVisibility(View.GONE);
        }
        btn_confirm.setText(getString(R.string.confirm_and_continue));
        btn_confirm.setOnClickListener(view->{
            // Confirming moves to page 6.
            this_view.onPageChanged(6);
        });
        text1.setText(payment_data.params.listdid.visa.title_fa);
        text3.setText(payment_data.params.listdid.visa.city_name);
        // totalPrice is cut to an int before formatting, and the rial suffix is appended.
        text9.setText(PublicFunction.formatPrice(payment_data.totalPrice.intValue())+" ریال");
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the passenger lists as stored in params and refreshes itself.
        list_adapter.setDataList(context,payment_data.params.FirstName,payment_data.params.LastName, payment_data.params.FirstNameE, payment_data.params.LastNameE
                , payment_data.params.pGender,payment_data.params.pType,
                payment_data.params.meliCode,payment_data.params.passNumber);
        recycler_view.setAdapter(list_adapter);
    }

    /**
     * Created with the fragment on the main thread, so the Runnable runs there and may touch
     * views.
     */
    Handler mHandler = new Handler();
    // Counts the wait timer down once a second, starting over at 900 after it passes zero
    Runnable refresh_page = new Runnable() {
        @Override
        public void run() {
            timer--;
            // From 0 the decrement gives -1, which resets to 900, so the display goes 1, 0, 900.
            if(timer<0){
                timer=900;
            }
            // Each of the four timer views gets one part of the converted value, picked by index 1
            // to 4.
            timer_wait_part1.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),1));
            timer_wait_part2.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),2));
            timer_wait_part3.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),3));
            timer_wait_part4.setText(PublicFunction.partIntToString(PublicFunction.convertTimerToInt(timer),4));
            // Reposting keeps the one-second chain going until removeCallbacks stops it.
            mHandler.postDelayed(refresh_page, 1000);
        }
    };
}
