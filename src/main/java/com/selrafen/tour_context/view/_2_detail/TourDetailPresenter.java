/*
 * Sends the tour detail request for one tour and turns the server's reply into a call to the
 * view's getDataReceived. Each request is tagged with type 1, and both response callbacks ignore
 * any other tag. Success needs both a transport success and a response code of 1. Anything else,
 * including a parse failure, reaches the view as status false with a message and a null Tour.
 */
package com.selrafen.tour_context.view._2_detail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.tour.detail.TourDataDetail;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.lang.reflect.Type;

public class TourDetailPresenter implements RetrofitConnectToServer {
    Context context;
    TourInterface.TourDetailFragment views;

    public TourDetailPresenter(TourInterface.TourDetailFragment views, Context context) {
        this.context = context;
        this.views = views;
    }

    public void getTourDetail(String Id, Integer SearchId, Integer ids, String owner) {

        // Tag passed to the server helper and handed back in the callbacks to tell this request
        // apart from others.
        int typeSend = 1;
        String url = "webservice/tour/DetailTU?dev=1";

        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        {// request parameters
            jsonObject.addProperty("Id", Id);
            jsonObject.addProperty("SearchId", SearchId);
            jsonObject.addProperty("ids", ids);
            jsonObject.addProperty("owner", owner);
        }
        connectServer.transfer_data_server(context, this, typeSend, url, jsonObject);
    }

    @Override
    public void OnErrorResponse(int typeSend, String err_message) {
        if (typeSend == 1) {
            views.getDataReceived(false, err_message, null);
        }
    }

    @Override
    public void OnSuccessResponse(int typeSend, JsonObject jsonObject) {
        Gson gson = new Gson();

        try {

            if (typeSend == 1) {
                Type type = new TypeToken<MyResponse<TourDataDetail>>() {
                }.getType();
                // The body is parsed again from its string form into a typed MyResponse, so that
                // data comes out as TourDataDetail.
                MyResponse post = gson.fromJson(jsonObject.toString(), type);

                if (post.code == 0x01) {
                    TourDataDetail list_data = (TourDataDetail) post.data;

                    views.getDataReceived(true, "", list_data.tour);
                } else {
                    views.getDataReceived(false, post.msg, null);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while mapping, such as a field of the wrong type, is reported like a
            // network error, with a generic resource message.
            OnErrorResponse(typeSend, context.getString(R.string.str26));
        }

    }
}
