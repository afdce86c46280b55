/*
 * Fetches one service's detail for the detail screen. getServiceDetail posts Id, SearchId and
 * owner through ConnectServer under request id 1, and the callbacks turn the reply into one
 * getDataReceived call on the view. Success needs code 1 in the parsed MyResponse; any other code
 * forwards its msg, and an exception while parsing becomes a generic error text.
 */
package com.selrafen.service_context.view._2_detail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.service.detail.ServiceDataDetail;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.lang.reflect.Type;

public class ServiceDetailPresenter implements RetrofitConnectToServer {

    ServiceInterface.ServiceDetailFragment views;
    Context context;

    public ServiceDetailPresenter(ServiceInterface.ServiceDetailFragment views,
                                  Context context) {
        this.context = context;
        this.views = views;
    }


    public void getServiceDetail(
            String id,
            Integer searchid,
            Integer ids,
            String owner
    ) {
        ConnectServer connectServer = new ConnectServer();

        PrimaryJsonObject my_data = new PrimaryJsonObject(context);
        // The endpoint receives the property names Id, SearchId and owner.
        my_data.addProperty("Id", id);
        my_data.addProperty("SearchId", searchid);
        my_data.addProperty("owner", owner);

        // Both response callbacks check request id 1 to route the answer.
        connectServer.transfer_data_server(context,
                this, 1, "webservice/service/DetailService?dev=1", my_data);
    }


    @Override
    public void OnErrorResponse(int id, String MessageError) {
        // Replies for any other id are ignored.
        if (id == 1)
            views.getDataReceived(false, MessageError, null);
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject responseServer) {
        try {
            Gson gson = new Gson();

            if (id == 1) {
                // TypeToken keeps the generic type, so data is parsed as a ServiceDataDetail.
                Type listType = new TypeToken<MyResponse<ServiceDataDetail>>() {}.getType();
                MyResponse<ServiceDataDetail> allData = gson.fromJson(responseServer.toString(), listType);
                if (allData.code == 1) {
                    views.getDataReceived(true, "", allData.data);
                } else {
                    views.getDataReceived(false, allData.msg, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures go through OnErrorResponse, so the view still leaves its loading
            // state.
            OnErrorResponse(id, context.getString(R.string.str26));
        }
    }
}
