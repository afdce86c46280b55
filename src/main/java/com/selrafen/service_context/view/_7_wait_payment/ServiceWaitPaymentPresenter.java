/*
 * Polls the server first for a service reservation and then for its payment status, passing each
 * result to the wait-payment fragment. checkReserveStatus sends request code 1 and getStatus sends
 * request code 2 through ConnectServer, which answers through OnSuccessResponse or OnErrorResponse
 * with that code. Pending results are retried after 10 seconds on a java.util.Timer, and each
 * retry first checks allow_wait_response, which the fragment clears when it stops waiting.
 * payment_data goes back to the fragment with every result and can be replaced by server data.
 */
package com.selrafen.service_context.view._7_wait_payment;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceWaitPaymentPresenter implements RetrofitConnectToServer
{
    Context context;
    MainPresenterInterface.MainMenuFragment main_view;
    ServiceInterface.MainPageFragment view;
    ServiceInterface.ServiceWaitPaymentFragment views;
    RegisterResponseData payment_data;
    /**
     * Read only when a delayed retry fires; a request already sent still gets its callback after
     * the flag is cleared.
     */
    boolean allow_wait_response;

    public ServiceWaitPaymentPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                       ServiceInterface.MainPageFragment view,
                                       ServiceInterface.ServiceWaitPaymentFragment views,
                                       Context context,
                                       RegisterResponseData payment_data)
    {
        this.payment_data = payment_data;
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        this.allow_wait_response = true;
    }

    public void setAllowRepeatResponseWait(boolean allow_wait_response)
    {
        this.allow_wait_response = allow_wait_response;
    }

    public void checkReserveStatus()
    {
        ConnectServer retrofitConnectToServer = new ConnectServer();

        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        // Both requests identify the reservation by payment_data.id, so payment_data must be set
        // before either is sent.
        jsonObject.addProperty("reserveId", payment_data.id);

        retrofitConnectToServer.transfer_data_server(context, this, 1, "webservice/service/checkReserveStatus?dev=1", jsonObject);
    }


    public void getStatus()
    {
        ConnectServer retrofitConnectToServer = new ConnectServer();

        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("id", payment_data.id);

        // Request code 2; OnErrorResponse retries failures with this code after 10 s.
        retrofitConnectToServer.transfer_data_server(context, this, 2, "webservice/service/GetStatusService?dev=1", jsonObject);
    }


    /**
     * Each call creates a new Timer whose task runs once, 10000 ms later, on that Timer's
     * background thread, so the repeated request starts from that thread.
     */
    public void repeatCheckReserveStatus()
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (allow_wait_response)
                {
                    checkReserveStatus();
                }
            }
        }, 10000);
    }

    private void repeatGetStatus()
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (allow_wait_response)
                    getStatus();
            }
        }, 10000);
    }


    @Override
    public void OnErrorResponse(int request_code, String message)
    {
        // A failed reservation check is shown with code 1, which keeps the fragment waiting;
        // a failed status check is shown with code 0. Both are retried.
        if (request_code == 1)
        {
            views.setResponse(1, message, payment_data);
            repeatCheckReserveStatus();
        }
        else if (request_code == 2)
        {
            views.setResponse(0, message, payment_data);
            repeatGetStatus();
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject response)
    {
        try
        {
            Gson gson = new Gson();

            // The request code passed to transfer_data_server picks the model the response is
            // parsed into.
            switch (request_code)
            {
                case 1:
                    MyResponse<ReserveStatus> reserve_response = gson.fromJson(response.toString(), new TypeToken<MyResponse<ReserveStatus>>()
                    {
                    }.getType());
                    // Code 1 means still pending: it is shown as waiting and checked again.
                    if (reserve_response.code == 1)
                    {
                        views.setResponse(reserve_response.code, reserve_response.msg, payment_data);
                        repeatCheckReserveStatus();
                    }
                    else if (reserve_response.code == 2)
                    {
                        // Code 2 copies only the change description onto the current data; the
                        // fragment then requests the payment status, as it does for 3 and 4.
                        payment_data.change_description = reserve_response.data.change_description;
                        views.setResponse(reserve_response.code, reserve_response.msg, payment_data);
                    }
                    else if (reserve_response.code == 3)
                    {
                        views.setResponse(reserve_response.code, reserve_response.msg, payment_data);
                    }
                    else if (reserve_response.code == 4)
                    {
                        // Code 4 replaces the whole reservation object with viewparams, so the
                        // following status request uses the new id.
                        payment_data = reserve_response.data.viewparams;
                        views.setResponse(reserve_response.code, reserve_response.msg, payment_data);
                    }
                    else if (reserve_response.code == 0 || reserve_response.code == -1)
                        views.setResponse(-1, reserve_response.msg, payment_data);
                    else
                    {
                        // Codes 0 and -1 above become -1 and end polling with the error display;
                        // any other unknown code is shown as 0 and checked again.
                        views.setResponse(0, reserve_response.msg, payment_data);
                        repeatCheckReserveStatus();
                    }
                    break;
                case 2:
                    MyResponse<StatusResponse> status_response = gson.fromJson(response.toString(), new TypeToken<MyResponse<StatusResponse>>()
                    {
                    }.getType());
                    // Only code 1 carries a ticket to inspect; any other code is final and shown
                    // as an error.
                    if (status_response.code == 1)
                        callback_get_status(status_response.data);
                    else
                        views.setResponse(-1, status_response.msg, payment_data);
                    break;
            }
        }
        catch (Exception e)
        {
            // Parse failures from either request land here, including a non-numeric ticket field;
            // the generic message is shown as waiting and the payment status is requested again
            // after 10 s.
            views.setResponse(0, context.getString(R.string.str26), payment_data);
            e.printStackTrace();
            repeatGetStatus();
        }

    }

    /**
     * Success needs paymentStatus 1 together with status 3. Status 30 is shown as an error, and
     * any other status leaves the screen as it is and polls again after 10 s.
     */
    private void callback_get_status(StatusResponse status_response)
    {
        Ticket ticket = status_response.ticket;
        // Both ticket fields are strings. For example, paymentStatus "1" with status "3" succeeds,
        // while "0" with "3" keeps polling.
        int status_id = Integer.parseInt(ticket.status);

        if ((Integer.parseInt(ticket.paymentStatus) == 1 && status_id == 3))
        {
            views.successPayment(status_response);
            return;
        }

        if (status_id == 30)
        {
            views.setResponse(-1, context.getString(R.string.str20), payment_data);
        }
        else
        {
            repeatGetStatus();
        }
    }

}
