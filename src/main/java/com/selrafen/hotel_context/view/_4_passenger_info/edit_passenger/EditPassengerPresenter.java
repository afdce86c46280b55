/*
 * Asks the server for a passenger's earlier records by phone and email and passes the outcome back
 * to the edit-passenger view. getPassengerHistory stores the open_history flag, shows the progress
 * bar and sends the request under request code 1 with this presenter as the listener. The reply
 * arrives in OnSuccessResponse or OnErrorResponse. Each calls setPassengerHistory with the stored
 * flag, an error flag, the server or fallback message, and either the parsed list or null.
 */
package com.selrafen.hotel_context.view._4_passenger_info.edit_passenger;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.hotel_context.R;

import java.util.List;

public class EditPassengerPresenter implements RetrofitConnectToServer {

    MainPresenterInterface.EditPassengerActivity views;
    Context context;
    /**
     * Kept from the latest getPassengerHistory call so the later reply can report which mode the
     * request was made in; a second call before the first reply arrives overwrites it.
     */
    boolean open_history=false;

    public EditPassengerPresenter(MainPresenterInterface.EditPassengerActivity views,Context context) {
        this.views=views;
        this.context=context;
    }

    public void getPassengerHistory(boolean open_history,String phone,String email){
        this.open_history=open_history;
        views.showProgressBar(true);
        ConnectServer connect=new ConnectServer();
        PrimaryJsonObject request_object=new PrimaryJsonObject(context);
        request_object.addProperty("phone",phone);
        request_object.addProperty("email",email);
        // Request code 1 is the only code this presenter handles; both callbacks ignore any other
        // code.
        connect.transfer_data_server(context,this,1,"webservice/websiteinfo/informationPhone?dev=1",request_object);
    }

    @Override
    public void OnErrorResponse(int request_code, String message) {
        if (request_code==1){
            views.setPassengerHistory(open_history,true,message,null);
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject json) {
        try {
            Gson gson=new Gson();
            if (request_code==1){
                // The anonymous TypeToken keeps the full generic type, so Gson builds a
                // List<PassengerInformation> in MyResponse.data instead of untyped maps.
                MyResponse<List<PassengerInformation>> response=gson.fromJson(json.toString(),new TypeToken<MyResponse<List<PassengerInformation>>>(){}.getType());
                // Only code 1 counts as success; any other code is reported as an error with the
                // server's message and a null list.
                if (response.code==1){
                    views.setPassengerHistory(open_history,false,response.msg,response.data);
                }else{
                    views.setPassengerHistory(open_history,true,response.msg,null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // A parse or callback failure is routed through OnErrorResponse with the str26
            // resource text, so for request code 1 the view still gets an error result with a null
            // list.
            OnErrorResponse(request_code,context.getString(R.string.str26));
        }
    }
}
