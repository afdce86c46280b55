/*
 * Fetches one visa's detail from the server and reports the result to the detail screen.
 * getVisaDetail sends a request tagged with request code 1. The server layer answers through
 * OnSuccessResponse or OnErrorResponse with that code, and each path for code 1 ends in a
 * getDataReceived call on the view.
 */
package com.selrafen.visa_context.view._2_detail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.visa.detail.VisaDataDetail;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

public class VisaDetailPresenter implements RetrofitConnectToServer {
    Context context;
    VisaInterface.VisaDetailFragment views;

    public VisaDetailPresenter(VisaInterface.VisaDetailFragment views, Context context) {
        this.context = context;
        this.views =views;
    }

    public void getVisaDetail(String id,  Integer searchId, Integer searchIds, String owner) {
        ConnectServer connectServer = new ConnectServer();

        // The request body carries the visa id, the search id and the owner.
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("Id", id);
        jsonObject.addProperty("SearchId", searchId);
        jsonObject.addProperty("owner",owner);
        // Request code 1 links this call to the case 1 branch in both response handlers.
        connectServer.transfer_data_server(context,this, 1,
                "webservice/visa/DetailVisa?dev=1",jsonObject);
    }

    @Override
    public void OnErrorResponse(int request_code, String msg) {
        // Only code 1 is handled; other codes are ignored.
        switch (request_code) {
            case 1:
                views.getDataReceived(false,msg,null);
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject response) {
        try {
            Gson gson = new Gson();
            switch (request_code) {
                case 1:
                    MyResponse<VisaDataDetail> get_data_response = gson.fromJson(
                            response.toString(), new TypeToken<MyResponse<VisaDataDetail>>() {
                            }.getType());
                    // A response code of 1 means success and delivers the data. Any other code
                    // passes the server's msg to the view as an error.
                    if (get_data_response.code == 1) {
                        views.getDataReceived(true,"", get_data_response.data);
                    } else {
                        views.getDataReceived(false,get_data_response.msg,null);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }


}
