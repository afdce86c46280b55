/*
 * Talks to the visa web service for one reservation: it polls the reservation status, sends cancel
 * requests, and maps each server reply to a code for the fragment. Requests are tagged 1 for
 * status and 2 for cancel, and the same tag picks the branch in OnSuccessResponse and
 * OnErrorResponse. Status polling repeats every 10 seconds while the reply says to keep waiting
 * and allow_wait_response is true. The fragment clears that flag before cancelling.
 */
package com.selrafen.visa_context.view._5_wait_reservation;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.tour.reserve.ReserveStatus;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.Timer;
import java.util.TimerTask;

public class VisaWaitReservationPresenter implements RetrofitConnectToServer {
    Context context;
    RegisterResponseData payment_data;
    VisaInterface.MainPageFragment view;
    VisaInterface.VisaWaitReservationFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    /**
     * Checked only when a scheduled repoll fires, so clearing it stops the next poll but not a
     * request already sent.
     */
    boolean allow_wait_response;
    public VisaWaitReservationPresenter(MainPresenterInterface.MainMenuFragment main_view, VisaInterface.MainPageFragment view,
                                        VisaInterface.VisaWaitReservationFragment views, Context context, RegisterResponseData payment_data){
        this.payment_data=payment_data;
        this.view=view;
        this.views=views;
        this.main_view=main_view;
        this.context=context;
        allow_wait_response=true;
    }

    public void setAllowRepeatResponseWait(boolean allow_wait_response){
        this.allow_wait_response=allow_wait_response;
    }

    public void checkReserveStatus(){
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject obj = new PrimaryJsonObject(context);
        // The reservation id is sent as reserveId here but as id in cancelReserve.
        obj.addProperty("reserveId", payment_data.id);
        connectServer.transfer_data_server(context, VisaWaitReservationPresenter.this,1, "webservice/visa/checkReserveStatus?dev=1",obj);
    }

    public void cancelReserve(){
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject obj = new PrimaryJsonObject(context);
        obj.addProperty("id", payment_data.id);
        connectServer.transfer_data_server(context, VisaWaitReservationPresenter.this,2, "webservice/visa/cancelReserve?dev=1",obj);
    }

    // Polls the reservation status again after 10 seconds, unless polling was turned off meanwhile
    public void repeatCheckReserveStatus(){
        // Each call makes a new java.util.Timer, whose own thread runs the task, so the next
        // checkReserveStatus starts off the main thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if(allow_wait_response){
                    checkReserveStatus();
                }
            }
        }, 10000);
    }



    @Override
    public void OnErrorResponse(int case_code,String message) {
        switch (case_code) {
            case 1:
                // A failed status request counts as still waiting: the fragment shows the wait
                // layout and polling continues.
                views.setResponse(1, message,payment_data);
                repeatCheckReserveStatus();
                break;
            case 2:
                // A failed cancel is reported as -1, which makes the fragment resume its
                // countdown.
                views.resultCancel(-1,message);
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int case_code, JsonObject data) {
        try {
            Gson gson = new Gson();
            switch (case_code) {
                case 1:
                    // The raw MyResponse type means data must be cast to ReserveStatus in the
                    // branches that read it.
                    MyResponse response_data = gson.fromJson(data.toString(), new TypeToken<MyResponse<ReserveStatus>>() {
                    }.getType());
                    // Code 1 waits and repolls. Code 2 copies the change note and stops. Code 4
                    // replaces payment_data with the server's viewparams and stops. Zero or below
                    // becomes -1. Any other code, such as 3, becomes 0 and repolls.
                    if (response_data.code==1) {
                        views.setResponse(response_data.code,response_data.msg,payment_data);
                        repeatCheckReserveStatus();
                    }else if (response_data.code==2) {
                        ReserveStatus reserve_status= (ReserveStatus) response_data.data;
                        payment_data.change_description=reserve_status.change_description;
                        views.setResponse(response_data.code,response_data.msg,payment_data);
                    }else if (response_data.code==4) {
                        ReserveStatus reserve_status= (ReserveStatus) response_data.data;
                        payment_data=reserve_status.viewparams;
                        views.setResponse(response_data.code,response_data.msg,payment_data);
                    }else if (response_data.code<=0) {
                        views.setResponse(-1,response_data.msg,payment_data);
                    }else{
                        views.setResponse(0,response_data.msg,payment_data);
                        repeatCheckReserveStatus();
                    }
                    break;
                case 2:
                    MyResponse response_data2 = gson.fromJson(data.toString(), new TypeToken<MyResponse<String>>() {
                    }.getType());
                    views.resultCancel(response_data2.code,response_data2.msg);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse or cast failures go to the error path with a generic message, so a bad status
            // reply is also treated as still waiting and is polled again.
            OnErrorResponse(case_code,context.getString(R.string.str26));
        }
    }
}
