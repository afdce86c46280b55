/*
 * Talks to the reservation web service for the waiting screen: it polls the reserve status and
 * sends cancel requests. Each request carries a code, 1 for the status check and 2 for the cancel,
 * that ConnectServer hands back to OnSuccessResponse or OnErrorResponse. A pending status answer
 * schedules another check ten seconds later. Polling therefore continues until a final code
 * arrives or allow_wait_response is cleared. Results reach the fragment through setResponse and
 * resultCancel.
 */
package com.selrafen.train_context.view._4_wait_reservation;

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
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.Timer;
import java.util.TimerTask;

public class TrainWaitReservationPresenter implements RetrofitConnectToServer {

    Context context;
    /**
     * While false, a scheduled status check is skipped when its timer fires. The fragment clears
     * it during a cancel.
     */
    boolean allow_wait_response;
    /**
     * Replaced entirely on status code 4 and updated in place on code 2.
     */
    RegisterResponseData payment_data;

    TrainInterface.MainPageFragment view;
    TrainInterface.VisaWaitReservationFragment views;
    MainPresenterInterface.MainMenuFragment main_view;

    public TrainWaitReservationPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                         TrainInterface.MainPageFragment view, TrainInterface.VisaWaitReservationFragment views,
                                         Context context, RegisterResponseData payment_data) {
        this.payment_data = payment_data;
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        allow_wait_response = true;
    }

    public void setAllowRepeatResponseWait(boolean allow_wait_response) {
        this.allow_wait_response = allow_wait_response;
    }

    public void checkReserveStatus() {
        ConnectServer transfer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("reserveId", payment_data.id);
        transfer.transfer_data_server(context, this, 1, "webservice/train/CheckReserveStatusDT?dev=1", primaryJsonObject);
    }

    public void cancelReserve() {
        ConnectServer transfer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("id", payment_data.id);
        transfer.transfer_data_server(context, this, 2, "webservice/train/cancelReserve?dev=1", primaryJsonObject);
    }

    /**
     * Each call creates a new java.util.Timer whose task runs once after 10000 ms on that timer's
     * own thread, not the main thread. The flag is read when the task runs, not when it is
     * scheduled.
     */
    public void repeatCheckReserveStatus() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (allow_wait_response)
                    checkReserveStatus();
            }
        };
        timer.schedule(task, 10000);
    }


    @Override
    public void OnErrorResponse(int request_code, String msg) {
        switch (request_code) {

            // A failed status check is shown as the pending state (code 1) with the error message,
            // and polling continues.
            case 1:
                views.setResponse(1, msg, payment_data);
                repeatCheckReserveStatus();

                break;

            case 2:
                // A failed cancel is reported as -1, which resultCancel treats as not cancelled.
                views.resultCancel(-1, msg);
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject result) {
        try {

            Gson gson = new Gson();
            MyResponse<String> response;
            MyResponse<ReserveStatus> reserve_status_response;

            switch (request_code) {

                case 1:
                    reserve_status_response = gson.fromJson(result.toString(), new TypeToken<MyResponse<ReserveStatus>>() {
                    }.getType());
                    // Code 1 is pending: show it and poll again. Code 2 keeps the payment data but
                    // adds the server's change description, and code 4 replaces the payment data
                    // with the server's viewparams. Codes 2, 4 and anything at or below 0 end
                    // polling, with non-positive codes sent as -1 for the error panel. Code 3 and
                    // codes above 4 are shown as waiting (0) and polled again.
                    if (reserve_status_response.code == 1) {
                        views.setResponse(reserve_status_response.code, reserve_status_response.msg, payment_data);
                        repeatCheckReserveStatus();
                    } else if (reserve_status_response.code == 2) {
                        payment_data.change_description = reserve_status_response.data.change_description;
                        views.setResponse(reserve_status_response.code, reserve_status_response.msg, payment_data);
                    } else if (reserve_status_response.code == 4) {
                        payment_data = reserve_status_response.data.viewparams;
                        views.setResponse(reserve_status_response.code, reserve_status_response.msg, payment_data);
                    }
                    else if (reserve_status_response.code <= 0)
                        views.setResponse(-1, reserve_status_response.msg, payment_data);
                    else{
                        views.setResponse(0,reserve_status_response.msg,payment_data);
                        repeatCheckReserveStatus();
                    }


                    break;


                case 2:
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<String>>() {
                    }.getType());
                    views.resultCancel(response.code, response.msg);
                    break;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
