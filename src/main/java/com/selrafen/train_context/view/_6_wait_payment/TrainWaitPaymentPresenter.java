/*
 * Polls the server about one train reservation, first for its reserve status (request code 1) and
 * then for its ticket status (request code 2), and reports each outcome to the wait fragment
 * through setResponse or successPayment. Both requests go through ConnectServer with this object
 * as the listener, so their results arrive in OnSuccessResponse and OnErrorResponse. Retries are
 * one-shot java.util.Timer tasks that fire after 10 s, each gated by allow_wait_response, which
 * the fragment clears to stop polling. The fragment calls getStatus when it receives codes 2 to 4,
 * so control passes back and forth between the two classes.
 */
package com.selrafen.train_context.view._6_wait_payment;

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
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.Timer;
import java.util.TimerTask;

public class TrainWaitPaymentPresenter implements RetrofitConnectToServer {
    /**
     * Read only when a delayed retry fires, so clearing it cancels pending retries but not a
     * request already sent.
     */
    boolean allow_wait_response;

    TrainInterface.MainPageFragment view;
    TrainInterface.VisaWaitPaymentFragment views;
    MainPresenterInterface.MainMenuFragment main_view;

    Context context;

    /**
     * Its id keys both requests; a code-4 reserve response replaces it, so later status queries
     * use the new id.
     */
    RegisterResponseData payment_data;

    public TrainWaitPaymentPresenter(MainPresenterInterface.MainMenuFragment main_view, TrainInterface.MainPageFragment view, TrainInterface.VisaWaitPaymentFragment views, Context context, RegisterResponseData data){
        this.payment_data = data;
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;

        allow_wait_response = true;
    }

    public void setAllowRepeatResponseWait(boolean allow){
        allow_wait_response = allow;
    }

    /**
     * this func use for check reserve status
     */
    public void checkReserveStatus(){
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject parameters = new PrimaryJsonObject(context);
        parameters.addProperty("reserveId", payment_data.id);
        connectServer.transfer_data_server(context, this, 1, "webservice/train/CheckReserveStatusDT?dev=1", parameters);
    }

    public void getStatus(){
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject parameters = new PrimaryJsonObject(context);
        parameters.addProperty("id", payment_data.id);
        connectServer.transfer_data_server(context, this, 2, "webservice/train/GetStatusDT?dev=1", parameters);
    }

    /**
     * Each call creates a new Timer whose task runs once after 10000 ms; nothing here cancels the
     * Timer, so only the flag stops the request.
     */
    public void repeatCheckReserveStatus(){
        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(allow_wait_response)
                    checkReserveStatus();
            }
        }, 10000);
    }

    private void repeatGetStatus(){
        Timer myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(allow_wait_response)
                    getStatus();
            }
        }, 10000);
    }

    @Override
    public void OnErrorResponse(int request_code, String message) {
        // A failed reserve check is shown as code 1, which keeps the fragment's wait state, and is
        // tried again. A failed status query is only retried and leaves the screen as it is. Other
        // request codes are ignored.
        switch (request_code) {
            case 1:
                views.setResponse(1, message, payment_data);
                repeatCheckReserveStatus();
                break;
            case 2:
                repeatGetStatus();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject response) {
        try {
            Gson gson = new Gson();
            MyResponse myResponse;
            // For reserve status, code 1 and any code outside 0 to 4 keep waiting and check again
            // after 10 s. Codes 2, 3 and 4 are passed on so the fragment asks for ticket status,
            // and 0 and -1 both become -1, the error panel. Code 4 first swaps payment_data for
            // the returned viewparams.
            switch (request_code) {
                case 1:
                    myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<ReserveStatus>>() {}.getType());
                    if (myResponse.code == 1) {
                        views.setResponse(myResponse.code, myResponse.msg, payment_data);
                        repeatCheckReserveStatus();
                    } else if (myResponse.code == 2){
                        views.setResponse(myResponse.code, myResponse.msg, payment_data);
                    } else if (myResponse.code == 3){
                        views.setResponse(myResponse.code, myResponse.msg, payment_data);
                    } else if (myResponse.code == 4){
                        ReserveStatus s = (ReserveStatus) myResponse.data;
                        payment_data = s.viewparams;
                        views.setResponse(myResponse.code, myResponse.msg, payment_data);
                    } else if (myResponse.code == 0 || myResponse.code == -1) {
                        views.setResponse(-1, myResponse.msg, payment_data);
                    }
                    else {
                        views.setResponse(0, myResponse.msg, payment_data);
                        repeatCheckReserveStatus();
                    }
                    break;
                case 2:
                    myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<StatusResponse>>() {}.getType());
                    // Any status code other than 1 is final and shows the error panel.
                    if (myResponse.code == 1) {
                        callback_get_status((StatusResponse) myResponse.data);
                    } else {
                        views.setResponse(-1, myResponse.msg, payment_data);
                    }
                    break;
            }
        }catch (Exception e){
            // Also catches a non-numeric ticket status from callback_get_status. The retry has two
            // stages: this timer waits 10 s, then repeatCheckReserveStatus waits another 10 s. A
            // reserve check therefore follows about 20 s later, whatever the request code was, and
            // the flag is read at both stages.
            views.setResponse(0, context.getString(R.string.str26), payment_data);
            e.printStackTrace();
            Timer myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(allow_wait_response)
                        repeatCheckReserveStatus();
                }
            }, 10000);
        }
    }

    /**
     * Integer.parseInt throws on a null or non-numeric value, and the catch in OnSuccessResponse
     * turns that into a generic message and a reserve re-check.
     */
    private void callback_get_status(StatusResponse response){
        Ticket t = response.ticket;
        int status = Integer.parseInt(t.status);
        int is_paid = Integer.parseInt(t.paymentStatus);

        // Success needs both paid and status 3; status 30 is an error; any other combination
        // asks again after 10 s.
        if(is_paid == 1 && status == 3){
            views.successPayment(response);
        } else if(status == 30){
            views.setResponse(-1, context.getString(R.string.str20), payment_data);
        } else {
            repeatGetStatus();
        }
    }
}
