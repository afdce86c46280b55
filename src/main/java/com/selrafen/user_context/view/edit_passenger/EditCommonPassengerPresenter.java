/*
 * Fetches a passenger history for a phone and email from the server and reports it to the edit
 * view. getPassengerHistory shows the progress bar, stores open_history and posts request code 1.
 * The Retrofit callbacks parse the reply and pass open_history, an error flag, the message and the
 * list to setPassengerHistory.
 */
package com.selrafen.user_context.view.edit_passenger;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.lang.reflect.Type;
import java.util.List;

public class EditCommonPassengerPresenter implements RetrofitConnectToServer {
    MainPresenterInterface.EditPassengerActivity views;
    Context context;
    /**
     * Kept from the request until its callback. A second call made before the reply overwrites it.
     */
    boolean open_history = false;

    public EditCommonPassengerPresenter(MainPresenterInterface.EditPassengerActivity views
            , Context context) {
        this.views = views;
        this.context = context;
    }

    public void getPassengerHistory(boolean open_history, String cellphone, String email) {
        this.open_history = open_history;
        views.showProgressBar(true);
        ConnectServer connect_to_server = new ConnectServer();
        // Phone and email are added on top of PrimaryJsonObject. Request code 1 is how both
        // callbacks recognise this call.
        PrimaryJsonObject json_object = new PrimaryJsonObject(context);
        json_object.addProperty("phone", cellphone);
        json_object.addProperty("email", email);
        connect_to_server.transfer_data_server(context, this, 1
                , "webservice/websiteinfo/informationPhone?dev=1", json_object);
    }

    //-------RETROFIT 2 CALL BACK-------------------
    @Override
    public void OnErrorResponse(int requestCode, String message) {
        // Only request code 1 is handled, and the error path always passes a null list.
        switch (requestCode) {
            case 1 :
                views.setPassengerHistory(open_history, true, message, null);
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int requestCode, JsonObject obj) {
        try {
            Gson gson = new Gson();
            switch (requestCode) {
                case 1 : //Passenger history
                    Type PassengerHistory = new TypeToken<MyResponse<List<PassengerInformation>>>() {
                    }.getType();
                    MyResponse<List<PassengerInformation>> ClassObj = gson.fromJson(obj.toString()
                            , PassengerHistory);
                    // code 1 means success. Any other code is reported as an error carrying the
                    // server's msg.
                    if (ClassObj.code.intValue() == 1) {
                        views.setPassengerHistory(open_history, false, ClassObj.msg, ClassObj.data);
                    } else {
                        views.setPassengerHistory(open_history, true, ClassObj.msg, null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(requestCode, context.getString(R.string.str26));
        }
    }
}
