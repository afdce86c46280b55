/*
 * Handles the passenger-information step of a train booking: it fetches a captcha for the chosen
 * outbound train and the optional return train, checks the form fields and the passenger list, and
 * sends a reservation request. Both requests go through ConnectServer with this presenter as the
 * callback, using tag 1 for the captcha and tag 2 for the reservation. OnSuccessResponse and
 * OnErrorResponse branch on that tag. The two selected trains and three view interfaces are set
 * once in the constructor and shared by every method, and any failed reservation triggers a new
 * captcha request.
 */
package com.selrafen.train_context.view._3_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

import java.util.List;

/**
 * Implements RetrofitConnectToServer so ConnectServer can call back into this object; the integer
 * tag passed with each request is the only way the callbacks tell the captcha reply from the
 * reservation reply.
 */
public class TrainPassengerInfoPresenter implements RetrofitConnectToServer {

    /**
     * The page view takes the payment data and the page change, the dialog view takes the captcha
     * and the register-button state, and the main menu shows the progress bar and rechecks the
     * login.
     */
    TrainInterface.MainPageFragment view;
    TrainInterface.DfPassengerInfoFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    /**
     * The outbound train is read without a null check in both request builders, so it must be
     * non-null; a null return train means a one-way trip.
     */
    Train selected_item_going;
    Train selected_item_comeback;


    public TrainPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view, TrainInterface.MainPageFragment view, TrainInterface.DfPassengerInfoFragment views, Context context, Train selected_item_going, Train selected_item_comeback) {
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;

        this.selected_item_going = selected_item_going;
        this.selected_item_comeback = selected_item_comeback;
    }

    /**
     * Shows the progress bar and posts the search id and train ids under tag 1; the reply reaches
     * the dialog view through set_captcha in OnSuccessResponse.
     */
    public void get_captcha() {
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject data = new PrimaryJsonObject(context);
        data.addProperty("searchid", this.selected_item_going.searchId);
        data.addProperty("id", this.selected_item_going.id);
        // A one-way trip still sends the rid key, with an empty string as its value.
        if (this.selected_item_comeback != null)
            data.addProperty("rid", this.selected_item_comeback.id);
        else
            data.addProperty("rid", "");
        connectServer.transfer_data_server(context, this, 1, "webservice/train/CaptchaDT?dev=1", data);
    }

    /**
     * Runs the checks in a fixed order and reports only the first failure. For example, with the
     * terms not accepted and a bad email, only the terms message is shown. Requests are sent only
     * when every check passes.
     */
    public void validPassengerInfo(List<PassengerInformation> passenger_list, String email, String captcha, String cellphone, String discount, String captchaId, boolean accpetRole) {
        int msg_id = 0;
        String title = context.getString(R.string.warning);
        String msg = "";
        // Computed before the chain but consulted last, so its message shows only after the terms,
        // email, captcha, mobile and list-size checks pass. It returns code 1 for an empty list,
        // and the size check catches that case first.
        MyResponse<String> validPassenger = validPassenger(passenger_list);
        if (!accpetRole) {
            msg = context.getString(R.string.role_not_accept);
            msg_id = 1;
        } else if (!Validation.email(email)) {
            msg = context.getString(R.string.invalid_email);
            msg_id = 1;
        } else if (PublicFunction.isNullOrEmpty(captcha)) {
            msg = context.getString(R.string.input_captcha);
            msg_id = 1;
        } else if (!Validation.mobile(cellphone)) {
            msg = context.getString(R.string.invalid_mobile);
            msg_id = 1;
        } else if (passenger_list.size() == 0) {
            msg = context.getString(R.string.str33);
            msg_id = 1;
        } else if (validPassenger.code == 0) {
            msg = validPassenger.msg;
            msg_id = 1;
        }

        // A nonzero msg_id means some check failed, so the warning dialog is shown and nothing is
        // sent; its done and cancel handlers do nothing.
        if (msg_id != 0)
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }.setTitle(title).setMessage(msg).setDialogToast(5000).show();
        else {
            main_view.showProgressBar(true);
            ConnectServer connectServer = new ConnectServer();
            PrimaryJsonObject data = new PrimaryJsonObject(context);
            data.addProperty("email", email);
            data.addProperty("captcha", captcha);
            data.addProperty("cellphoneNumber", cellphone);
            data.addProperty("discount", discount);
            data.addProperty("captchaID", captchaId);
            data.addProperty("passengersCount", passenger_list.size());
            // Dates and train numbers come from the trains chosen at construction, not from the
            // form arguments.
            data.addProperty("date", this.selected_item_going.DepartureDate);
            data.addProperty("trainNumber", this.selected_item_going.id);
            if (this.selected_item_comeback != null) {
                data.addProperty("redate", this.selected_item_comeback.DepartureDate);
                data.addProperty("retrainNumber", this.selected_item_comeback.id);
            } else {
                data.addProperty("redate", "");
                data.addProperty("retrainNumber", "");
            }

            // The pre-increment gives keys starting at "1": three passengers are sent as an object
            // keyed "1", "2", "3" rather than as an array.
            int i = 0;
            JsonObject passengers = new JsonObject();
            for (PassengerInformation item : passenger_list) {
                JsonObject passenger = new JsonObject();
                passenger.addProperty("nationality", item.nationality);
                passenger.addProperty("pGender", item.gender);
                passenger.addProperty("FirstName", item.firstNameFa);
                passenger.addProperty("LastName", item.lastNameFa);
                passenger.addProperty("birthday", "");
                passenger.addProperty("pType", item.pType);
                // Nationality 1 sends the melli code and blanks the foreign fields; 2 sends the
                // passport and country fields and blanks the melli code; any other value sends
                // neither set.
                if (item.nationality == 1) {
                    passenger.addProperty("FirstNameE", "");
                    passenger.addProperty("LastNameE", "");
                    passenger.addProperty("meliCode", item.melliCode);
                    passenger.addProperty("exPass", "");
                    passenger.addProperty("passNumber", "");
                    passenger.addProperty("nationalityId", "");
                    passenger.addProperty("nationalityc", "");
                } else if (item.nationality == 2) {
                    passenger.addProperty("FirstNameE", item.firstNameEn);
                    passenger.addProperty("LastNameE", item.lastNameEn);
                    passenger.addProperty("passNumber", item.passportId);
                    passenger.addProperty("exPass", item.expiredDatePassport.m_format1);
                    passenger.addProperty("nationalityId", item.nationalityId.cname);
                    passenger.addProperty("nationalityc", item.nationalityc.cname);
                    passenger.addProperty("meliCode", "");
                }
                passengers.add(String.valueOf(++i), passenger.getAsJsonObject());
            }
            data.addProperty("passengers", passengers);
            // Disables the register button until one of the callbacks turns it back on, so the
            // form can't be sent twice while a request is pending.
            this.views.registerBtnEnable(false);
            connectServer.transfer_data_server(context, this, 2, "webservice/train/ReservationDT?dev=1", data);
        }

    }

    /**
     * Returns code 1 with an empty message unless some passenger fails a check; the loop stops at
     * the first failure and puts a fixed message, usually naming that passenger, into msg with
     * code 0. For nationality 2 it checks, in order, the English names, passport expiry, both
     * country codes and the passport number.
     */
    private MyResponse<String> validPassenger(List<PassengerInformation> passengers) {
        MyResponse<String> response = new MyResponse<>();
        response.code = 1;
        response.msg = "";
        for (PassengerInformation item : passengers) {
            if (PublicFunction.isNullOrEmpty(item.firstNameFa) || PublicFunction.isNullOrEmpty(item.lastNameFa)) {
                response.code = 0;
                response.msg = "نام و نام خانوادگی مسافران را به طور کامل وارد کنید";
                break;
            } else if (item.pType == 0) {
                response.code = 0;
                response.msg = "جنسیت " + item.firstNameFa + " " + item.lastNameFa + " را وارد کنید";
                break;
            } else if (item.nationality == 1 && PublicFunction.isNullOrEmpty(item.melliCode)) {
                response.code = 0;
                response.msg = "کد ملی " + item.firstNameFa + " " + item.lastNameFa + " را وارد کنید";
                break;
            } else if (item.nationality == 2) {
                if (PublicFunction.isNullOrEmpty(item.firstNameEn) || PublicFunction.isNullOrEmpty(item.lastNameEn)) {
                    response.code = 0;
                    response.msg = "نام و نام خانوادگی انگلیسی مسافران را به طور کامل وارد کنید";
                    break;
                } else if (PublicFunction.isNullOrEmpty(item.expiredDatePassport.m_format1)) {
                    response.code = 0;
                    response.msg = "تاریخ انقضای پاسپورت " + item.firstNameFa + " " + item.lastNameFa + " را وارد کنید";
                    break;
                } else if (PublicFunction.isNullOrEmpty(item.nationalityId.code)) {
                    response.code = 0;
                    response.msg = "تابعیت " + item.firstNameFa + " " + item.lastNameFa + " را وارد کنید";
                    break;
                } else if (PublicFunction.isNullOrEmpty(item.nationalityc.code)) {
                    response.code = 0;
                    response.msg = "کشور صادر کننده " + item.firstNameFa + " " + item.lastNameFa + " را وارد کنید";
                    break;
                } else if (PublicFunction.isNullOrEmpty(item.passportId)) {
                    response.code = 0;
                    response.msg = "شماره پاسپورت " + item.firstNameFa + " " + item.lastNameFa + " را وارد کنید";
                    break;
                }
            }
        }
        return response;
    }

    /**
     * Turns the register button back on for both tags, since the button is disabled only before a
     * tag 2 request.
     */
    @Override
    public void OnErrorResponse(int tag, String result) {
        views.registerBtnEnable(true);
        switch (tag) {
            case 1:
                // Captcha id 0 and an empty image string tell the dialog view that no captcha was
                // loaded, while the error text still reaches it.
                views.set_captcha(0, result, "");
                break;
            case 2:
                // A failed reservation asks for a new captcha before showing the error, so the
                // next attempt has a fresh code to enter.
                get_captcha();
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(result).setDialogToast(5000).show();
                break;
        }
    }

    /**
     * The reply is parsed into MyResponse through a TypeToken because the generic data type would
     * otherwise be lost at runtime.
     */
    @Override
    public void OnSuccessResponse(int tag, JsonObject result) {
        this.views.registerBtnEnable(true);
        try {
            Gson gson = new Gson();
            MyResponse<?> response;
            switch (tag) {
                case 1:
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    if (response.code == 1) {
                        // The casts are needed because response is declared as MyResponse<?> so
                        // one variable can hold either parsed type.
                        this.views.set_captcha(((DataCaptcha) response.data).captchaID, response.msg, ((DataCaptcha) response.data).base64);
                    } else
                        this.views.set_captcha(0, response.msg, "");
                    break;
                case 2:
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<RegisterResponseData>>() {
                    }.getType());
                    // Only the tag 2 branch hides the progress bar here.
                    main_view.showProgressBar(false);
                    if (response.code == 1) {
                        // The order is: store the two returned amounts as longs, refresh the login
                        // state in the main menu, hand the payment data to the page view, then
                        // move to page 4.
                        UserInformation.UpdateUserPrice(context, ((RegisterResponseData) response.data).mojodi.longValue(), ((RegisterResponseData) response.data).etebar.longValue());
                        this.main_view.checkUserLogin();
                        this.view.setDataPaymentRegister(((RegisterResponseData) response.data));
                        this.view.onPageChanged(4);
                    } else {
                        // A rejected reservation goes down the same path as a network error: new
                        // captcha plus a warning dialog, this one shown with setDialogShow instead
                        // of a timed toast.
                        get_captcha();
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {
                            }

                            @Override
                            public void cancel() {
                            }
                        }.setTitle(context.getString(R.string.warning)).setMessage(response.msg).setDialogShow().show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(tag, context.getString(R.string.str26));
        }
    }
}
