/*
 * Sends the reservation status check and the cancel request for one reservation and turns the
 * replies into calls on the waiting fragment. Request code 1 is the status check and 2 is the
 * cancel; both replies come back through OnSuccessResponse or OnErrorResponse with that code.
 * Status replies that are still pending schedule another check 10 seconds later.
 * allow_wait_response lets the fragment stop those scheduled checks while it cancels.
 */
package com.selrafen.service_context.view._5_wait_reservation;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceWaitReservationPresenter implements RetrofitConnectToServer {

    ServiceInterface.MainPageFragment view;
    ServiceInterface.ServiceWaitReservationFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;
    /**
     * Read when a scheduled check fires, not when it is scheduled, so turning it off also drops a
     * check already waiting.
     */
    boolean allow_wait_response ;
    RegisterResponseData payment_data;

    public ServiceWaitReservationPresenter(MainPresenterInterface.MainMenuFragment _main_view, ServiceInterface.MainPageFragment _view, ServiceInterface.ServiceWaitReservationFragment _views,
                                           Context _context, RegisterResponseData payment_data) {

        this.payment_data = payment_data;
        this.view = _view;
        this.views = _views;
        this.main_view = _main_view;
        this.context = _context;
        this.allow_wait_response = true;
    }

    //============================================================================================================================================
    public void setAllowRepeatResponseWait(boolean flag){
        allow_wait_response= flag ;
    }
    //============================================================================================================================================

    public void checkReserveStatus() {

        //create object for connect to server
        ConnectServer connection = new ConnectServer();

        //prepare data as json object for send to server
        PrimaryJsonObject myjson = new PrimaryJsonObject(context);
        // Sends the reservation id from the payment data; a code-4 reply replaces payment_data, so
        // later requests send the id of the returned data.
        myjson.addProperty("reserveId", payment_data.id);

        //start process
        connection.transfer_data_server(context, ServiceWaitReservationPresenter.this, 1, "webservice/service/checkReserveStatus?dev=1", myjson);

    }

//============================================================================================================================================
    public void cancelReserve() {

        //create object for connect to server
        ConnectServer connection = new ConnectServer();

        //prepare data as json object for send to server
        PrimaryJsonObject myjson = new PrimaryJsonObject(context);
        myjson.addProperty("id", payment_data.id);

        //start process
        connection.transfer_data_server(context, ServiceWaitReservationPresenter.this, 2, "webservice/service/cancelReserve?dev=1", myjson);
    }
//============================================================================================================================================
    public void repeatCheckReserveStatus( ) {
        // Each call makes a new Timer that runs once after 10000 ms on the Timer's own thread;
        // polling goes on only while each reply schedules the next one.
        Timer timer = new Timer();
        TimerTask hourlyTask = new TimerTask() {
            @Override
            public void run() {
                if (allow_wait_response)
                    checkReserveStatus();
            }
        };
        timer.schedule(hourlyTask, 10000);
    }

//===============================================================================================================================
    @Override
    public void OnErrorResponse(int request_code, String error_message) {
        // A failed status check is treated as still waiting (status 1) and retried; a failed
        // cancel reports -1, which the fragment treats as not cancelled.
        switch (request_code) {
            case 1:
                views.setResponse(1 ,error_message , payment_data);
                repeatCheckReserveStatus( );
                break;

            case 2:
                views.resultCancel(-1 ,error_message);
                break;
        }
    }
//===============================================================================================================================
    @Override
    public void OnSuccessResponse(int request_code, JsonObject result) {
        try {
            switch (request_code) {
                case 1:
                    Gson gson_1 = new Gson();
                    MyResponse<ReserveStatus> result_data =  gson_1.fromJson(result.toString(), new TypeToken<MyResponse<ReserveStatus>>() {}.getType());
                    // Server code 1 keeps waiting and polls again. Code 2 copies the change
                    // description into the stored data, and 4 replaces the stored data with the
                    // returned view params. Zero or below becomes -1, and any other code, such as
                    // 3, is shown as waiting (0) and polls again. Codes 2 and 4 and the -1 case
                    // end the polling.
                    if(result_data.code == 1) {
                        views.setResponse(result_data.code , result_data.msg , payment_data);
                        repeatCheckReserveStatus( );
                    }

                    else if(result_data.code == 2) {
                        payment_data.change_description = result_data.data.change_description ;
                        views.setResponse(result_data.code , result_data.msg , payment_data);
                    }
                    else if(result_data.code == 4) {
                        payment_data = result_data.data.viewparams;
                        views.setResponse(result_data.code , result_data.msg , payment_data);
                    }
                    else if(result_data.code <= 0) views.setResponse(-1 ,result_data.msg , payment_data);
                    else {
                        views.setResponse(0 ,result_data.msg , payment_data);
                        repeatCheckReserveStatus( );
                    }

                    break;

                case 2:
                    Gson gson_2 = new Gson();
                    // The cancel reply's code is passed straight through; only a positive code
                    // moves the fragment on.
                    MyResponse<String> cancel_data = gson_2.fromJson(result.toString(), new TypeToken<MyResponse<String>>() {}.getType());
                    views.resultCancel(cancel_data.code , cancel_data.msg);
                    break;
            }
        } catch (Exception e) {
            // A parse failure, or any exception thrown by the view calls above, is handled as an
            // error for the same request code with a generic message, so a failed status check
            // still schedules a retry.
            e.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
