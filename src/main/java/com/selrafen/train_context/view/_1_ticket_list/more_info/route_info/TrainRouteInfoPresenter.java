/*
 * Fetches a train's timeline from the server and turns the reply into calls on the route view.
 * getRoute posts the train's serial, period, departure date and number under request code 1, and
 * both response callbacks act only on that code. A success reply with a non-empty list reaches the
 * view as result_get(true) followed by set_data_receive. Every other outcome becomes a single
 * result_get(false, message).
 */
package com.selrafen.train_context.view._1_ticket_list.more_info.route_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.train.TimeLineList;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.List;

public class TrainRouteInfoPresenter implements RetrofitConnectToServer {
    Context context;
    TrainInterface.IfRoleInfoFragment views;
    Train data_list;

    public TrainRouteInfoPresenter(TrainInterface.IfRoleInfoFragment views, Context context, Train data_list) {
        this.data_list = data_list;
        this.context = context;
        this.views = views;
    }

    public void getRoute() {
        ConnectServer server = new ConnectServer();
        PrimaryJsonObject prim = new PrimaryJsonObject(context);
        prim.addProperty("CircularNumberSerial", data_list.CircularNumberSerial);
        prim.addProperty("CircularPeriod", data_list.CircularPeriod);
        prim.addProperty("MoveDate", data_list.DepartureDate);
        prim.addProperty("pTrainNumber", data_list.TrainNumber);
        // Request code 1 tags this call; the callbacks below compare against it before handling a
        // reply.
        server.transfer_data_server(context, this, 1, "webservice/train/timeLine?dev=1", prim);
    }

    @Override
    public void OnErrorResponse(int request_code, String message) {
        if (request_code == 1) {
            views.result_get(false, message);
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject jsonObject) {
        try {
            Gson gson = new Gson();
            if (request_code == 1) {
                MyResponse<List<TimeLineList>> myResponse = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<List<TimeLineList>>>() {
                }.getType());
                if (myResponse.code == 1) {
                    // A success code with an empty list is still reported as a failure, using the
                    // server's message.
                    if (myResponse.data.size() > 0) {
                        views.result_get(true, "");
                        views.set_data_receive(myResponse.data);
                    } else {
                        views.result_get(false, myResponse.msg);
                    }
                } else {
                    views.result_get(false, myResponse.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
