/*
 * Sends a JSON POST to a caller-given path and reports the outcome to a RetrofitConnectToServer
 * listener, tagged with the caller's id. It first checks connectivity; when offline it reports an
 * error without making a request, otherwise the call is enqueued and answered asynchronously.
 * Every listener call is guarded by a null check, so views may be null when the caller wants no
 * result.
 */
package com.selrafen.common_context.retrofit2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.selrafen.common_context.my_class.PrimaryJsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ConnectServer {

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is no default network.
     */
    public boolean net_check(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    public void transfer_data_server(Context context, RetrofitConnectToServer views,int id, String url, PrimaryJsonObject data) {
        if(net_check(context)) {
            ConnectToServerInterface connectToServerInterface =
                    ApiRetrofit2SetSetting.createService(ConnectToServerInterface.class);
            // The url is passed per call, so one service interface serves every endpoint.
            Call<JsonObject> call = connectToServerInterface.GetAllData(url, data.toJsonObject());
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                  if(response.isSuccessful()){
                      // The try also catches exceptions thrown by the listener's own
                      // OnSuccessResponse, which are then reported through OnErrorResponse with
                      // the same id.
                      try {
                          JsonObject jsonObject = response.body();
                          if(views!=null) {
                              views.OnSuccessResponse(id,jsonObject);
                          }
                      }catch (Exception e){
                          e.printStackTrace();
                          if(views!=null) {
                              views.OnErrorResponse(id, "خطا در اتصال به اینترنت. مجددا تلاش کنید");
                          }
                      }
                     Timber.i("No city selected");
                  }else{
                      // An error callback is sent only when the unsuccessful response carries an
                      // error body.
                      if (response.errorBody() != null) {
                          if(views!=null) {
                              views.OnErrorResponse(id, "خطا در دریافت داده ها .مجددا تلاش کنید");
                          }
                      }
                  }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if(views!=null) {
                        views.OnErrorResponse(id, "خطا در اتصال به اینترنت. مجددا تلاش کنید");
                    }
                }
            });
        }else{
            if(views!=null) {
                views.OnErrorResponse(id, "خطا در اتصال به اینترنت. اینترنت خود را چک کنید");
            }
        }
    }
}
