/*
 * Talks to the server for step two of the tour request, covering the captcha image (request type
 * 1) and the tour request itself (request type 2). Both go through ConnectServer with this object
 * as the callback, and the type number tells the callbacks which reply they got. Every reply turns
 * the progress bar off and the buttons back on. A server reply whose code is not 1 is sent through
 * the same error path as a network failure. Results go to the fragment through its
 * RequestTourStep3Fragment interface.
 */
package com.selrafen.request_tour_context.view._1_step2;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.request_tour.RequestTourInfo;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.request_tour_context.R;
import com.selrafen.request_tour_context.interfaces.RequestTourInterface;

public class RequestTourStep2Presenter implements RetrofitConnectToServer {


    MainPresenterInterface.MainMenuFragment main_view;
    RequestTourInterface.RequestTourStep3Fragment views;
    Context context;

    public RequestTourStep2Presenter(MainPresenterInterface.MainMenuFragment main_view, RequestTourInterface.RequestTourStep3Fragment views, Context context) {
        this.views = views;
        this.main_view = main_view;
        this.context = context;
    }

    // Returns true when the input is invalid and a warning was shown
    public boolean validInformation(RequestTourInfo request_tour_info) {
        boolean show_warning = false;
        String msg = "";
        String title = context.getString(R.string.warning);
        if (request_tour_info.family.length() < 3) {
            msg = "نام درخواست کننده را وارد کنید";
            show_warning = true;
        } else if (!Validation.mobile(request_tour_info.mobile)) {
            msg = context.getString(R.string.invalid_mobile);
            show_warning = true;
        } else if (request_tour_info.hotel_star == 0) {
            msg = "تعداد ستاره هتل پیشنهادی را مشخص کنید";
            show_warning = true;
        } else if (PublicFunction.isNullOrEmpty(request_tour_info.CaptchaCode)) {
            msg = "کد امنیتی را وارد کنید";
            show_warning = true;
        }
        if (show_warning) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }.setTitle(title).setMessage(msg).setDialogToast(5000).show();
        }
        return show_warning;
    }

    /**
     * Sends only the base fields that PrimaryJsonObject adds; the reply arrives in
     * OnSuccessResponse with type 1.
     */
    public void getCaptcha() {
        main_view.showProgressBar(true);
        ConnectServer con = new ConnectServer();
        PrimaryJsonObject json = new PrimaryJsonObject(context);
        String url = "webservice/Authenticate/Captcha?dev=1";
        con.transfer_data_server(context, this, 1, url, json);

    }

    /**
     * Reads Destination, Origin, from_date and to_date without null checks, so step one must have
     * filled them or this throws before anything is sent. Dates are sent in their j_format1 string
     * form; id is always empty and tour_kind always 0.
     */
    public void sendRequest(RequestTourInfo request_tour_info) {
        main_view.showProgressBar(true);
        ConnectServer con = new ConnectServer();
        PrimaryJsonObject json = new PrimaryJsonObject(context);
        json.addProperty("CaptchaCode",request_tour_info.CaptchaCode);
        json.addProperty("captcha_id",request_tour_info.captcha_id);
        json.addProperty("adult_count",request_tour_info.adult_count);
        json.addProperty("baby_count",request_tour_info.baby_count);
        json.addProperty("inf_count",request_tour_info.inf_count);
        json.addProperty("desc",request_tour_info.desc);
        json.addProperty("dest_id",request_tour_info.Destination.city_id);
        json.addProperty("dest_name",request_tour_info.Destination.name);
        json.addProperty("dest_type",request_tour_info.Destination.type);
        json.addProperty("family",request_tour_info.family);
        json.addProperty("from_date",request_tour_info.from_date.j_format1);
        json.addProperty("hotel_name",request_tour_info.hotel_name);
        json.addProperty("hotel_star",request_tour_info.hotel_star);
        json.addProperty("id","");
        json.addProperty("mobile",request_tour_info.mobile);
        json.addProperty("notif_type",request_tour_info.notif_type);
        json.addProperty("room_type",request_tour_info.room_type);
        json.addProperty("source_id", request_tour_info.Origin.city_id);
        json.addProperty("source_name", request_tour_info.Origin.name);
        json.addProperty("source_type", request_tour_info.Origin.type);
        json.addProperty("to_date", request_tour_info.to_date.j_format1);
        json.addProperty("tour_kind", 0);
        json.addProperty("tour_type", request_tour_info.tour_type);

        // Disables both buttons while the request is in flight; either callback turns them back
        // on.
        views.buttonEnable(false);
        String url = "webservice/tour/getRequestTour?dev=1";
        con.transfer_data_server(context, this, 2, url, json);
    }
    
    @Override
    public void OnErrorResponse(int type, String error) {
        // Runs first for every failure, including those forwarded from OnSuccessResponse, so the
        // UI never stays locked.
        views.buttonEnable(true);
        main_view.showProgressBar(false);
        switch (type) {
            case 1:
                views.result_get(false, error, null);
                break;
            case 2:
                // A failed tour request loads a fresh captcha image and clears the typed code,
                // then shows the error in a dialog.
                getCaptcha();
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(error).setDialogShow().show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int type, JsonObject result) {
        MyResponse response;
        views.buttonEnable(true);
        main_view.showProgressBar(false);
        try {
            Gson gson = new Gson();
            switch (type) {
                case 1:
                    // The generic type token lets Gson build the data field as DataCaptcha; the
                    // casts below depend on this token.
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    // A code of 1 marks success; any other code passes the server's msg to
                    // OnErrorResponse with the same type.
                    if (response.code == 1) {
                        views.set_captcha(((DataCaptcha) response.data).captchaID, ((DataCaptcha) response.data).base64);
                    } else {
                        OnErrorResponse(type, response.msg);
                    }
                    break;
                case 2:
                    // On success the data field is a plain string, which the fragment receives as
                    // the tour id.
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<String>>() {
                    }.getType());
                    if (response.code == 1) {
                        views.result_get(true, response.msg, (String) response.data);
                    } else {
                        OnErrorResponse(type, response.msg);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in parsing or in the view callbacks is reported as one generic error
            // string, so the type-specific error handling still runs.
            OnErrorResponse(type, context.getString(R.string.str26));
        }
    }
    
}
