/*
 * Callbacks through which ConnectServer reports each request's outcome, tagged with the caller's
 * request id.
 */
package com.selrafen.common_context.retrofit2;

import com.google.gson.JsonObject;

public interface RetrofitConnectToServer {
    void OnErrorResponse(int id, String msg);
    void OnSuccessResponse(int id, JsonObject jsonObject);
}
