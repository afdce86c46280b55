/*
 * Polls the server for the visa payment waiting screen, using a reserve check (request code 1) and
 * a visa status request (request code 2) sent through ConnectServer. The replies come back through
 * OnSuccessResponse or OnErrorResponse. Each reply is mapped to a code for the fragment's
 * setResponse, and the fragment then calls getStatus for codes 2 to 4, which links the two
 * requests. Retries are one-shot java.util.Timer tasks that run after 10 seconds and check
 * allow_wait_response when they fire. Only a ticket pair of payment status 1 and status 3 reaches
 * successPayment.
 */
package com.selrafen.visa_context.view._7_wait_payment;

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
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.Timer;
import java.util.TimerTask;

public class VisaWaitPaymentPresenter implements RetrofitConnectToServer {

    VisaInterface.MainPageFragment view;
    VisaInterface.VisaWaitPaymentFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;
    RegisterResponseData payment_data;

    /**
     * Starts as true. Once the fragment sets it to false, pending retry tasks skip their request,
     * but a request already sent still delivers its reply, because the reply handlers do not read
     * this flag.
     */
    boolean allow_wait_response;

    public VisaWaitPaymentPresenter(MainPresenterInterface.MainMenuFragment main_view, VisaInterface.MainPageFragment view,
                                    VisaInterface.VisaWaitPaymentFragment views, Context context, RegisterResponseData payment_data) {
        this.payment_data = payment_data;
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;

        this.allow_wait_response = true;
    }

    public void setAllowRepeatResponseWait(boolean allow_wait_response) {
        this.allow_wait_response = allow_wait_response;

    }

    /**
     * Request code 1 sends the reply to the reserve branch of OnSuccessResponse; payment_data.id
     * goes out as reserveId.
     */
    public void checkReserveStatus() {
        ConnectServer connect = new ConnectServer();
        PrimaryJsonObject json = new PrimaryJsonObject(context);
        json.addProperty("reserveId", payment_data.id);
        connect.transfer_data_server(context, this,
                1, "webservice/visa/checkReserveStatus?dev=1", json);
    }

    /**
     * The same payment_data.id goes out here as id, under request code 2.
     */
    public void getStatus() {
        ConnectServer connect = new ConnectServer();
        PrimaryJsonObject json = new PrimaryJsonObject(context);
        json.addProperty("id", payment_data.id);
        connect.transfer_data_server(context, this,
                2, "webservice/visa/GetStatusVisa?dev=1", json);
    }

    /**
     * Each call makes a new Timer with one task after 10000 ms. The flag is read when the task
     * runs, not when it is scheduled, so setting it to false within those 10 s cancels the
     * request.
     */
    public void repeatCheckReserveStatus() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (allow_wait_response)
                    checkReserveStatus();
            }
        }, 10000);
    }

    private void repeatGetStatus() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (allow_wait_response)
                    getStatus();
            }
        }, 10000);
    }

    @Override
    public void OnErrorResponse(int request_code, String msg) {
        // A failed reserve check is shown as still waiting and retried; a failed status request
        // is shown and retried after 10 s.
        if (request_code == 1) {
            views.setResponse(1, msg, payment_data);
            repeatCheckReserveStatus();
        } else if (request_code == 2) {
            views.setResponse(0, msg, payment_data);
            repeatGetStatus();
        }

    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject result_data) {
        try {
            Gson gson = new Gson();
            if (request_code == 1) {
                MyResponse<ReserveStatus> response = gson.fromJson(result_data.toString(),
                        new TypeToken<MyResponse<ReserveStatus>>() {
                        }.getType());
                // Code 1 keeps waiting and polls again. Code 2 copies change_description and code
                // 4 replaces all of payment_data with viewparams before passing it on; for codes
                // 2, 3 and 4 the fragment then asks for the status. Server codes 0 and -1 both
                // become -1, which shows the error view. An unlisted code such as 5 shows the
                // waiting view and retries the reserve check.
                if (response.code == 1) {
                    views.setResponse(response.code, response.msg, payment_data);
                    repeatCheckReserveStatus();
                } else if (response.code == 2) {
                    payment_data.change_description = response.data.change_description;
                    views.setResponse(response.code, response.msg, payment_data);
                } else if (response.code == 3) {
                    views.setResponse(response.code, response.msg, payment_data);
                } else if (response.code == 4) {
                    payment_data = response.data.viewparams;
                    views.setResponse(response.code, response.msg, payment_data);
                } else if (response.code == 0 || response.code == -1)
                    views.setResponse(-1, response.msg, payment_data);
                else {
                    views.setResponse(0, response.msg, payment_data);
                    repeatCheckReserveStatus();
                }

            } else if (request_code == 2) {
                MyResponse<StatusResponse> response = gson.fromJson(result_data.toString(),
                        new TypeToken<MyResponse<StatusResponse>>() {
                        }.getType());
                // Only code 1 goes on to the ticket check; any other code ends polling with the
                // error view.
                if (response.code == 1) {
                    callback_get_status(response.data);
                } else
                    views.setResponse(-1, response.msg, payment_data);
            }
        } catch (Exception e) {
            // Any exception in parsing or in callback_get_status ends up here, including a
            // non-numeric ticket status. The str26 message with code 0 keeps the waiting view, and
            // the status request is retried even when the failed reply was a reserve check.
            views.setResponse(0, context.getString(R.string.str26), payment_data);
            e.printStackTrace();
            repeatGetStatus();
        }
    }

    private void callback_get_status(StatusResponse response) {
        Ticket ticket = response.ticket;
        // parseInt throws on a non-numeric value. Since this method runs inside
        // OnSuccessResponse's try, that throw is caught there and the status request is retried.
        int status = Integer.parseInt(ticket.status);
        int payment_status = Integer.parseInt(ticket.paymentStatus);

        // Only paymentStatus 1 with status 3 counts as paid; status 30 is an error; any other pair
        // polls again after 10 s.
        if (payment_status == 1 && status == 3)
            views.successPayment(response);
        else if (status == 30)
            views.setResponse(-1, context.getString(R.string.str20), payment_data);
        else
            repeatGetStatus();

    }
}
