/*
 * Polls the server first for a tour reservation and then for its payment, and reports each result
 * to the wait-payment view. checkReserveStatus sends request code 1 and getStatus sends request
 * code 2; OnSuccessResponse and OnErrorResponse dispatch on that code. Each branch either
 * schedules the same request again 10 seconds later through a one-shot java.util.Timer or passes a
 * code to views.setResponse. Reserve codes 2 to 4 lead the view to call getStatus, whose ticket is
 * judged in callback_get_status. allow_wait_response is checked only when a delayed retry fires,
 * so clearing it stops future polls but not a request already sent.
 */
package com.selrafen.tour_context.view._7_wait_payment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.payment.StatusResponse;
import com.selrafen.common_context.models.payment.Ticket;
import com.selrafen.common_context.models.tour.reserve.ReserveStatus;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.Timer;
import java.util.TimerTask;

public class TourWaitPaymentPresenter implements RetrofitConnectToServer {

    Context context;
    TourInterface.MainPageFragment view;
    TourInterface.TourWaitPaymentFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    RegisterResponseData payment_data;
    /**
     * The constructor sets this to true, so polling is allowed from creation until the fragment
     * clears it.
     */
    boolean allow_wait_response=false;

    public TourWaitPaymentPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                    TourInterface.MainPageFragment view, TourInterface.TourWaitPaymentFragment views,
                                    Context context, RegisterResponseData payment_data) {
        this.payment_data = payment_data;
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        this.allow_wait_response=true;
    }

    /**
     * Setting it to false makes any pending retry do nothing when it fires.
     */
    public void setAllowRepeatResponseWait(boolean allow_wait_response) {
        this.allow_wait_response = allow_wait_response;
    }

    // send a request to check status reserver
    public void checkReserveStatus() {
        ConnectServer server=new ConnectServer();
        PrimaryJsonObject object=new PrimaryJsonObject(context);
        object.addProperty("reserveId", payment_data.id);
        // The 1 comes back as request_code in both callbacks and selects the reserve branch.
        server.transfer_data_server(context,this,
                1,
                "webservice/tour/checkReserveStatus?dev=1",
                object);
    }

    // send a request to check  and get status from the server
    public void getStatus() {
        ConnectServer server=new ConnectServer();
        PrimaryJsonObject object=new PrimaryJsonObject(context);
        object.addProperty("id",payment_data.id);
        // Sends the id of the current payment_data, which after reserve code 4 is the replacement
        // viewparams object.
        server.transfer_data_server(context,this,2, "webservice/tour/GetStatusTU?dev=1", object);
    }

    public void repeatCheckReserveStatus() {
        // A fresh Timer is created for each retry, and its task runs on that Timer's background
        // thread, not the main thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The flag is read at firing time, so a retry scheduled before the fragment
                // stopped polling is skipped.
                if(allow_wait_response){
                    checkReserveStatus();
                }
            }
        },10000);
    }

    private void repeatGetStatus() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if(allow_wait_response){
                    getStatus();
                }
            }
        },10000);
    }

    @Override
    public void OnErrorResponse(int request_code, String msg) {
        // Network errors on the reserve check keep polling, with code 1 shown as still waiting.
        // Errors on the status request are shown and the status request is retried after 10 s.
        if(request_code==1){
            views.setResponse(1,msg, payment_data);
            repeatCheckReserveStatus();
        }else if(request_code==2){
            views.setResponse(0,msg, payment_data);
            repeatGetStatus();
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject result) {
        // Any exception here, including a failed cast or a bad number in callback_get_status,
        // shows str26 as code 0 and retries getStatus, even when the response was to request 1.
        try {
            Gson gson = new Gson();
            if(request_code==1){
                // The TypeToken makes data parse as ReserveStatus, but the raw MyResponse type
                // still needs the casts below.
                MyResponse reserve_response=gson.fromJson(result.toString(), new TypeToken<MyResponse<ReserveStatus>>() {}.getType());
                if(reserve_response.code==1){ // wait
                    views.setResponse(reserve_response.code,reserve_response.msg, payment_data);
                    repeatCheckReserveStatus();
                }else if(reserve_response.code==2){
                    // Code 2 keeps the existing payment data and copies only change_description
                    // into it.
                    payment_data.change_description=((ReserveStatus)reserve_response.data).change_description;
                    views.setResponse(reserve_response.code,reserve_response.msg, payment_data);
                }else if(reserve_response.code==3){
                    views.setResponse(reserve_response.code,reserve_response.msg, payment_data);
                }else if(reserve_response.code==4){
                    // Code 4 replaces payment_data entirely, and that object is what the view and
                    // later status requests use.
                    payment_data=((ReserveStatus)reserve_response.data).viewparams;
                    views.setResponse(reserve_response.code,reserve_response.msg, payment_data);
                }else{
                    // Codes 0 and -1 become the error layout with no retry. Any other unknown
                    // code, for example 5, is shown as waiting (0) and checked again after 10 s.
                    if(reserve_response.code==0 || reserve_response.code==-1){
                        views.setResponse(-1,reserve_response.msg, payment_data);
                    }else{
                        views.setResponse(0,reserve_response.msg, payment_data);
                        repeatCheckReserveStatus();
                    }
                }
            }else if(request_code==2){
                MyResponse status_response=gson.fromJson(result.toString(), new TypeToken<MyResponse<StatusResponse>>() {}.getType());
                // Only code 1 carries a status to inspect; every other code goes to the error
                // layout.
                if(status_response.code==1){
                      callback_get_status((StatusResponse)status_response.data);
                }else{
                    views.setResponse(-1,status_response.msg, payment_data);
                }
            }
        }catch (Exception e){
            views.setResponse(0,context.getString(R.string.str26), payment_data);
            e.printStackTrace();
            repeatGetStatus();
        }
    }

    private void callback_get_status(StatusResponse data) {
        Ticket row = data.ticket;
        // parseInt throws on a null or non-numeric status, which is caught in OnSuccessResponse
        // and leads to a retry of getStatus.
        int status_code = Integer.parseInt(row.status);
        int payment_status = Integer.parseInt(row.paymentStatus);
        // Only payment status 1 with ticket status 3 counts as paid, and status 30 as failed. Any
        // other pair leaves the screen waiting and asks again after 10 s.
        if(payment_status==1 && status_code==3){ // success payment
            views.successPayment(data);
        }else if(status_code==30){  // fail payment
            views.setResponse(-1, context.getString(R.string.str20), payment_data);
        }else{
            repeatGetStatus();
        }
    }



}
