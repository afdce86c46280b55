package com.selrafen.common_context.retrofit2;

import android.os.Handler;
import android.os.Looper;

import com.selrafen.common_context.my_class.FixVariables;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The server's address is the setting "tourgardan.base_url" (a
 * system property) when it is given, else FixVariables.BASE_URL_HTTP; replies are delivered on the
 * main thread, as on a device.
 */
public class ApiRetrofit2SetSetting {

    private static String baseUrl() {
        return System.getProperty("tourgardan.base_url", FixVariables.BASE_URL_HTTP);
    }

    public static <S> S createService(Class<S> service) {
        // A new Retrofit instance and Handler are built on every call, so services are not shared
        // between callers.
        Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
        return retrofit.create(service);
    }
}
