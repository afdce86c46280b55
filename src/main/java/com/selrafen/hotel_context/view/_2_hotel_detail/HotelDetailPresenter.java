/*
 * Fetches the details of one hotel for HotelDetailFragment. getHotelDetail sends the hotel id to
 * the server, and the two callbacks pass either the parsed HotelDetail or an error message back to
 * the view.
 */
package com.selrafen.hotel_context.view._2_hotel_detail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.hotel.detail.HotelDetail;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

public class HotelDetailPresenter implements RetrofitConnectToServer {
    Context context;
    HotelInterface.HotelDetailFragment views;

    public HotelDetailPresenter(HotelInterface.HotelDetailFragment views, Context context){
        this.context = context;
        this.views = views;
    }

    public void getHotelDetail(String id) {
        ConnectServer connect = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("afraHotelId", id);

        // Request code 1 is the only code that either callback acts on.
        connect.transfer_data_server(context,this,1,"webservice/hotel/hotelDetail?dev=1",jsonObject);
    }


    @Override
    public void OnErrorResponse(int code, String msg) {
        if (code == 1) {
            views.result_get(false,msg);
        }
    }

    @Override
    public void OnSuccessResponse(int code, JsonObject data) {
        try {
            Gson gson = new Gson();

            if (code == 1) {
                // A server code of 1 delivers the data before result_get(true), so the fragment
                // fills its fields before it shows the panel.
                MyResponse<HotelDetail> myResponse = gson.fromJson(data.toString(), new TypeToken<MyResponse<HotelDetail>>() {}.getType());
                if (myResponse.code == 1) {
                    views.set_data_receive(myResponse.data);
                    views.result_get(true,"");
                }
                else{
                    views.result_get(false, myResponse.msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures and exceptions thrown by the view while it fills its fields both
            // end up here, as an error result with the str26 message.
            this.OnErrorResponse(code, context.getString( R.string.str26));
        }
    }
}
