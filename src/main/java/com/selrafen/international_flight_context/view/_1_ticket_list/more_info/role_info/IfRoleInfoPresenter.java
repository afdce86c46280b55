/*
 * Requests the baggage and fare rules for one offer from the server and reports the outcome to the
 * view. getRole sends id, searchid and rid under request code 1. ConnectServer then calls back
 * OnSuccessResponse or OnErrorResponse. The presenter turns these callbacks into result_get and,
 * on success, set_data_receive.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.role_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.international_flight.role.RulesFlighti;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.lang.reflect.Type;

public class IfRoleInfoPresenter implements RetrofitConnectToServer {
    InternationalFlightInterface.IfRoleInfoFragment views;
    Context context;
    int searchid;
    String id, rid;

    public IfRoleInfoPresenter(InternationalFlightInterface.IfRoleInfoFragment views, Context context, int searchid, String id, String rid) {
        this.searchid = searchid;
        this.id = id;
        this.rid = rid;
        this.context = context;
        this.views = views;
    }

    public void getRole() {
        ConnectServer connectServer = new ConnectServer();

        PrimaryJsonObject jsonObject_sub = new PrimaryJsonObject(context);
        jsonObject_sub.addProperty("id", id );
        jsonObject_sub.addProperty("searchid", searchid );
        jsonObject_sub.addProperty("rid", rid );

        //send data
        connectServer.transfer_data_server(context, this, 1, "webservice/internationalflight/RulesIF?dev=1", jsonObject_sub);
    }


    @Override
    public void OnErrorResponse(int request_code, String msg) {
        // Only request code 1 is handled; errors for any other code are ignored.
        if (request_code == 1) {
            views.result_get(false, msg); //show error at ui
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject jsonObject) {
        try {

            Gson gson = new Gson();
            if (request_code == 1) {

                Type type = new TypeToken<MyResponse<RulesFlighti>>() {}.getType();
                // Parses the whole response into MyResponse with RulesFlighti as its data type.
                MyResponse res = gson.fromJson(jsonObject.toString(), type);

                // Code 1 counts as success: result_get first shows the content panel, then the
                // data fills it. Any other code shows the server's msg in the error panel.
                if (res.code == 1) {
                    views.result_get(true, ""); //show main layer at ui
                    views.set_data_receive((RulesFlighti) res.data);
                } else {
                    views.result_get(false, res.msg);
                }
            }
        } catch (Exception ex) {
            // Any parsing or cast failure takes the normal error path with a generic string
            // resource.
            ex.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26)); //show error at ui
        }
    }


}
