/*
 * Talks to the hotel web service for one pending reservation, keyed by payment_data.id: request
 * code 1 checks its status and request code 2 cancels it. Status replies with code 1 or with an
 * unrecognised code, transport errors and parse failures all schedule another check ten seconds
 * later, while codes 2 and 4 schedule none. Each outcome goes to the fragment through setResponse
 * or resultCancel. allow_wait_response, switched by the fragment, decides whether a scheduled
 * check actually sends its request.
 */
package com.selrafen.hotel_context.view._5_wait_reservation;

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
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.Timer;
import java.util.TimerTask;

public class HotelWaitReservationPresenter implements RetrofitConnectToServer {

    HotelInterface.HotelWaitReservationFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    HotelInterface.MainPageFragment view;
    RegisterResponseData payment_data;
    /**
     * Read when a scheduled task fires, not when it is scheduled, so turning it off cancels a
     * pending check; starts true.
     */
    boolean allow_wait_response;
    Context context;

    public HotelWaitReservationPresenter(MainPresenterInterface.MainMenuFragment main_view, HotelInterface.MainPageFragment view, HotelInterface.HotelWaitReservationFragment views, Context context,RegisterResponseData payment_data) {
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
        ConnectServer connectServer =new ConnectServer();
        PrimaryJsonObject primaryJsonObject =new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("reserveId",payment_data.id);
        connectServer.transfer_data_server(context, this,1,"webservice/hotel/CheckReserveStatusHD?dev=1",primaryJsonObject);
    }

    public void cancelReserve(){
        ConnectServer connectServer =new ConnectServer();
        PrimaryJsonObject primaryJsonObject =new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("id",payment_data.id);
        connectServer.transfer_data_server(context, this,2,"webservice/hotel/cancelReserveHD?dev=1",primaryJsonObject);
    }

    /**
     * Each call creates a new java.util.Timer whose single task runs once after 10 seconds on that
     * timer's background thread, so the next status request starts from that thread.
     */
    public void repeatCheckReserveStatus(){
        Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The code inside this run() method will be executed after the timer finishes
                if (allow_wait_response){
                    checkReserveStatus();
                }
            }
        };
        long delay = 10000; // Delay in milliseconds (10 seconds here)
        timer.schedule(task, delay);

    }

    @Override
    public void OnErrorResponse(int request_code, String message) {
        if (request_code==1){
            // A failed status request is reported as code 1, which keeps the fragment waiting, and
            // another check is scheduled.
            views.setResponse(1,message,payment_data);
            repeatCheckReserveStatus();
        }else if (request_code==2){
            // A failed cancel is reported as -1, which the fragment treats as not cancelled, so it
            // resumes waiting.
            views.resultCancel(-1,message);
        }
    }
    @Override
    public void OnSuccessResponse(int request_code, JsonObject json) {
        try {
            Gson gson=new Gson();
            if (request_code==1){
                MyResponse<ReserveStatus> response=gson.fromJson(json.toString(),new TypeToken<MyResponse<ReserveStatus>>(){}.getType());
                // Code 1 means still pending, so the message is shown and polling continues.
                if (response.code==1){
                    views.setResponse(response.code,response.msg,payment_data);
                    repeatCheckReserveStatus();
                }else if (response.code==2){
                    views.setResponse(response.code,response.msg,payment_data);
                }else if (response.code==4){
                    // Code 4 carries updated reservation data in data.viewparams, which replaces
                    // payment_data before the fragment receives it.
                    payment_data=response.data.viewparams;
                    views.setResponse(response.code,response.msg,payment_data);
                }else {
                    // Any other code is passed on as -1. The fragment turns polling off while
                    // handling it, so the check scheduled next skips its request when it fires.
                    views.setResponse(-1,response.msg,payment_data);
                    repeatCheckReserveStatus();
                }
            }else if (request_code==2){
                MyResponse<String> response=gson.fromJson(json.toString(),new TypeToken<MyResponse<String>>(){}.getType());
                // The cancel result code is passed through unchanged; the fragment treats any code
                // above zero as a completed cancel.
                views.resultCancel(response.code,response.msg);
            }
        }catch (Exception e){
            // For either request code, a parse failure is reported as code 0, which the fragment
            // shows as waiting with the str26 resource text, and another status check is
            // scheduled.
            views.setResponse(0,context.getString(R.string.str26),payment_data);
            e.printStackTrace();
            repeatCheckReserveStatus();
        }
    }

}
