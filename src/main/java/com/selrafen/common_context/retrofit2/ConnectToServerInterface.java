/*
 * Retrofit service with one generic POST call whose path is supplied per request and whose body is
 * a JsonObject.
 */
package com.selrafen.common_context.retrofit2;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ConnectToServerInterface {
    @POST
    Call<JsonObject> GetAllData(@Url String url, @Body JsonObject jsonClass);

}
