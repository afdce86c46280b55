package com.selrafen.common_context.retrofit2;

import com.google.gson.JsonObject;

/**
 * Hands on the reply to the newest request only: a reply to an older request that comes after a
 * newer one was sent is dropped, so it cannot replace the newer results.
 */
public class LatestReply {
    private int newest = 0;

    /** The listener to give the next request; its reply reaches target while no later request was made. */
    public RetrofitConnectToServer next(RetrofitConnectToServer target) {
        // Each call takes a new number, so every wrapper handed out earlier stops matching newest
        // and goes silent.
        final int request = ++newest;
        return new RetrofitConnectToServer() {
            @Override
            public void OnErrorResponse(int id, String msg) {
                // Errors of superseded requests are dropped as well, so a late failure cannot show
                // over newer results.
                if (request == newest) target.OnErrorResponse(id, msg);
            }

            @Override
            public void OnSuccessResponse(int id, JsonObject jsonObject) {
                if (request == newest) target.OnSuccessResponse(id, jsonObject);
            }
        };
    }
}
