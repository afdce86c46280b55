/*
 * Talks to the tour reservation web service for the waiting screen. Request code 1 checks the
 * reservation status and request code 2 cancels it, and replies arrive through the
 * RetrofitConnectToServer callbacks. Status replies are normalized into codes the fragment
 * understands and passed to setResponse; cancel replies go to resultCancel. Polling is a chain of
 * one-shot timers: each reply that leaves the reservation pending schedules another check ten
 * seconds later, and allow_wait_response decides whether that check is sent. Codes 2 and 4, and
 * any code at or below zero, end the chain.
 */
package com.selrafen.tour_context.view._5_wait_reservation;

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
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.Timer;
import java.util.TimerTask;

public class TourWaitReservationPresenter implements RetrofitConnectToServer {
    Context context;
    TourInterface.MainPageFragment view;
    TourInterface.TourWaitReservationFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    RegisterResponseData payment_data;
    /**
     * Checked when a scheduled poll fires, not when it is scheduled, so clearing it drops a poll
     * already waiting on its timer.
     */
    boolean allow_wait_response;

    public TourWaitReservationPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                        TourInterface.MainPageFragment view,
                                        TourInterface.TourWaitReservationFragment views,
                                        Context context, RegisterResponseData payment_data) {
        this.payment_data = payment_data;
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        allow_wait_response = true;
    }

    public void setAllowRepeatResponseWait(boolean state) {
        this.allow_wait_response = state;
    }

    public void checkReserveStatus() {
        ConnectServer connection = new ConnectServer();
        PrimaryJsonObject JSON_Object = new PrimaryJsonObject(context);
        JSON_Object.addProperty("reserveId", payment_data.id);
        connection.transfer_data_server(context, this, 1, "webservice/tour/checkReserveStatus?dev=1", JSON_Object);
    }

    public void cancelReserve() {
        ConnectServer connection = new ConnectServer();
        PrimaryJsonObject JSON_Object = new PrimaryJsonObject(context);
        JSON_Object.addProperty("id", payment_data.id);
        connection.transfer_data_server(context, this, 2, "webservice/tour/cancelReserve?dev=1", JSON_Object);
    }


    /**
     * Each call creates a new java.util.Timer and runs the check once after 10000 ms on that
     * timer's own thread. The check is skipped if polling was turned off in the meantime.
     */
    public void repeatCheckReserveStatus() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (allow_wait_response)
                    checkReserveStatus();
            }
        }, 10000);
    }

    @Override
    public void OnErrorResponse(int request_code, String error) {
        // A failed status check is reported as code 1 with the error text, which keeps the wait
        // layout and schedules another check. A failed cancel is reported as -1, so the fragment
        // resumes waiting.
        switch (request_code) {
            case 1:
                views.setResponse(1, error, payment_data);
                repeatCheckReserveStatus();

                break;
            case 2:
                views.resultCancel(-1,error);
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject response) {
        try {
            Gson gson = new Gson();
            switch (request_code) {
                case 1:

                    MyResponse<ReserveStatus> data_result = gson.fromJson(response.toString(), new TypeToken<MyResponse<ReserveStatus>>() {
                    }.getType());

                    // Code 1 means the reservation is still pending: show the message and poll
                    // again.
                    if (data_result.code == 1) {
                        views.setResponse(data_result.code, data_result.msg, payment_data);
                        repeatCheckReserveStatus();
                    } else if (data_result.code == 2) {
                        // Code 2 keeps the existing reservation data and only copies the change
                        // note onto it.
                        payment_data.change_description = data_result.data.change_description;
                        views.setResponse(data_result.code, data_result.msg, payment_data);
                    } else if (data_result.code == 4) {
                        // Code 4 replaces payment_data with the reservation the server returned,
                        // which the fragment then shows and hands to the host.
                        payment_data = data_result.data.viewparams;
                        views.setResponse(data_result.code, data_result.msg, payment_data);
                    } else if (data_result.code <= 0) {
                        views.setResponse(-1, data_result.msg, payment_data);
                    } else {
                        views.setResponse(0, data_result.msg, payment_data);
                        repeatCheckReserveStatus();
                    }

                    break;
                case 2:
                    MyResponse<String> data2_result = gson.fromJson(response.toString(), new TypeToken<MyResponse<String>>() {
                    }.getType());
                    views.resultCancel(data2_result.code,data2_result.msg);

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
