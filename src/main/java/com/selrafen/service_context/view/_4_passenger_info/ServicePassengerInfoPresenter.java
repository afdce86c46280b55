/*
 * Collects and checks passenger, contact and captcha details for a service reservation, then sends
 * them to the server. get_captcha requests a captcha image (action 1), and validPassengerInfo
 * either shows a warning dialog or posts the reservation (action 2). ConnectServer reports back
 * through OnSuccessResponse or OnErrorResponse with the same action number. A successful
 * reservation updates the stored user balance and hands the response to the main page view, which
 * picks the next page from the package's online reserve type. A failed reservation fetches a fresh
 * captcha before showing the server's message.
 */
package com.selrafen.service_context.view._4_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.List;

/**
 * Receives server callbacks as the RetrofitConnectToServer passed to each transfer_data_server
 * call.
 */
public class ServicePassengerInfoPresenter implements RetrofitConnectToServer {
    Context context;
    /**
     * Gets captcha results and the register button state.
     */
    ServiceInterface.ServicePassengerInfoFragment views;
    /**
     * Gets reservation data and page changes after a successful reservation.
     */
    ServiceInterface.MainPageFragment view;
    /**
     * Handles the progress bar and the login check.
     */
    MainPresenterInterface.MainMenuFragment main_view;
    /**
     * id, searchid and package_id are sent only with the captcha request.
     */
    String id;
    Integer searchid;
    Integer package_id;

    public ServicePassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view, ServiceInterface.MainPageFragment view, ServiceInterface.ServicePassengerInfoFragment views, Context context, String id, Integer searchid, Integer package_id) {
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        this.id = id;
        this.searchid = searchid;
        this.package_id = package_id;
    }

    /**
     * The reply arrives as action 1; on success OnSuccessResponse hands the captcha id and base64
     * image to views.set_captcha.
     */
    public void get_captcha() {
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("searchid", searchid);
        primaryJsonObject.addProperty("id", id);
        primaryJsonObject.addProperty("packageId", package_id);
        connectServer.transfer_data_server(context, this, 1, "webservice/service/CaptchaService?dev=1", primaryJsonObject);
    }

    public void validPassengerInfo(List<PassengerInformation> passengers, String email, String captcha, String cell_phone, String discount, String captcha_id, boolean role) {
        String title = context.getString(R.string.warning);
        String str = "";
        // Despite its name, true here means a warning is shown and nothing is sent.
        boolean is_valid = false;
        // Runs on every call, before the field checks, so its result is ready for the last two
        // branches.
        MyResponse<String> passenger_valid = validPassenger(passengers);
        if (!role) {
            str = context.getString(R.string.role_not_accept);
            is_valid = true;
        } else if (!Validation.email(email)) {
            str = context.getString(R.string.invalid_email);
            is_valid = true;
        } else if (PublicFunction.isNullOrEmpty(captcha)) {
            str = context.getString(R.string.input_captcha);
            is_valid = true;
        } else if (!Validation.mobile(cell_phone)) {
            str = context.getString(R.string.invalid_mobile);
            is_valid = true;
        } else if (passengers.size() == 0) {
            str = context.getString(R.string.str33);
            is_valid = true;
        } else if (passenger_valid.code != 0) {
            is_valid = false;
        } else {
            str = passenger_valid.msg;
            is_valid = true;
        }
        // Checks run in order and only the first failure is reported. For example, a valid email
        // with an empty captcha shows only the captcha message.
        if (is_valid) {
            new ShowCustomDialog(context, 2) {
                public void done() {

                }

                public void cancel() {

                }
            }.setTitle(title).setMessage(str).setDialogToast(5000).show();
        } else {
            main_view.showProgressBar(true);
            ConnectServer connectServer = new ConnectServer();
            PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
            primaryJsonObject.addProperty("email", email);
            primaryJsonObject.addProperty("captcha", captcha);
            primaryJsonObject.addProperty("description", "");
            primaryJsonObject.addProperty("cellphoneNumber", cell_phone);
            primaryJsonObject.addProperty("discount", discount);
            primaryJsonObject.addProperty("captchaID", captcha_id);
            // Passengers are sent as a JSON object with keys "1", "2", and so on, not as an array.
            primaryJsonObject.addProperty("passengersCount", passengers.size());
            JsonObject obj_passengers = new JsonObject();
            int j = 0;
            for (PassengerInformation passengers1 : passengers) {
                JsonObject obj_ = new JsonObject();
                obj_.addProperty("nationality", passengers1.nationality);
                obj_.addProperty("pGender", passengers1.gender);
                obj_.addProperty("FirstName", passengers1.firstNameFa);
                obj_.addProperty("LastName", passengers1.lastNameFa);
                obj_.addProperty("FirstNameE", passengers1.firstNameEn);
                obj_.addProperty("LastNameE", passengers1.lastNameEn);
                obj_.addProperty("pType", passengers1.pType);
                // Type 1 sends the j_format1 birthday and national code with the passport fields
                // blank. Type 2 sends the m_format1 birthday, passport and nationality names with
                // the national code blank. Any other type sends only the common fields.
                if (passengers1.nationality == 1) {
                    obj_.addProperty("birthday", passengers1.birthDate.j_format1);
                    obj_.addProperty("meliCode", passengers1.melliCode);
                    obj_.addProperty("exPass", "");
                    obj_.addProperty("passNumber", "");
                    obj_.addProperty("nationalityId", "");
                    obj_.addProperty("nationalityc", "");
                } else if (passengers1.nationality == 2) {
                    obj_.addProperty("birthday", passengers1.birthDate.m_format1);
                    obj_.addProperty("passNumber", passengers1.passportId);
                    obj_.addProperty("exPass", passengers1.expiredDatePassport.m_format1);
                    obj_.addProperty("nationalityId", passengers1.nationalityId.cname);
                    obj_.addProperty("nationalityc", passengers1.nationalityc.cname);
                    obj_.addProperty("meliCode", "");
                }
                // j is incremented before use, so the first passenger gets the key "1".
                j = j + 1;
                obj_passengers.add(String.valueOf(j), obj_.getAsJsonObject());
            }
            primaryJsonObject.addProperty("passengers", obj_passengers);
            // Disabled until either callback runs, which blocks duplicate reservations while the
            // request is pending.
            views.registerBtnEnable(false);
            connectServer.transfer_data_server(context, this, 2, "webservice/service/ReservationService?dev=1", primaryJsonObject);
        }
    }

    /**
     * Returns code 1 with an empty message when all passengers pass. Otherwise it returns code 0
     * with a message about the first failing passenger only. For type 2 passengers it expects
     * expiredDatePassport, nationalityId and nationalityc to be non-null.
     */
    private MyResponse<String> validPassenger(List<PassengerInformation> passengers) {
        MyResponse<String> data_return = new MyResponse<String>();
        data_return.code = 1;
        data_return.msg = "";
        for (PassengerInformation passengers1 : passengers) {
            if(PublicFunction.isNullOrEmpty(passengers1.firstNameFa) || PublicFunction.isNullOrEmpty(passengers1.lastNameFa)) {
                data_return.code = 0;
                data_return.msg = "نام و نام خانوادگی مسافران را به طور کامل وارد کنید";
                break;
            }else if(passengers1.pType == 0) {
                data_return.code = 0;
                data_return.msg = "جنسیت "+passengers1.firstNameFa+" "+passengers1.lastNameFa+" را وارد کنید";
                break;

            }
            else if(passengers1.nationality == 1) {
                if(PublicFunction.isNullOrEmpty(passengers1.melliCode)) {
                    data_return.code = 0;
                    data_return.msg = "کد ملی "+passengers1.firstNameFa+" "+passengers1.lastNameFa+" را وارد کنید";
                    break;
                }
            }else if(passengers1.nationality == 2) {
                if(PublicFunction.isNullOrEmpty(passengers1.firstNameEn) || PublicFunction.isNullOrEmpty(passengers1.lastNameEn)) {
                    data_return.code = 0;
                    data_return.msg = "نام و نام خانوادگی انگلیسی مسافران را به طور کامل وارد کنید";
                    break;
                }else if(PublicFunction.isNullOrEmpty(passengers1.expiredDatePassport.m_format1)) {
                    data_return.code = 0;
                    data_return.msg = "تاریخ انقضای پاسپورت "+passengers1.firstNameFa+" "+passengers1.lastNameFa+" را وارد کنید";
                    break;
                }else if(PublicFunction.isNullOrEmpty(passengers1.nationalityId.code)) {
                    data_return.code = 0;
                    data_return.msg = "تابعیت "+passengers1.firstNameFa+" "+passengers1.lastNameFa+" را وارد کنید";
                    break;
                }else if(PublicFunction.isNullOrEmpty(passengers1.nationalityc.code)) {
                    data_return.code = 0;
                    data_return.msg = "کشور صادر کننده "+passengers1.firstNameFa+" "+passengers1.lastNameFa+" را وارد کنید";
                    break;
                }else if(PublicFunction.isNullOrEmpty(passengers1.passportId)) {
                    data_return.code = 0;
                    data_return.msg = "شماره پاسپورت "+passengers1.firstNameFa+" "+passengers1.lastNameFa+" را وارد کنید";
                    break;
                }
            }
        }
        return  data_return;
    }


    @Override
    public void OnErrorResponse(int action, String message) {
        // Re-enabled on errors from both actions, including the captcha request.
        views.registerBtnEnable(true);
        switch (action) {
            case 1:
                // A captcha id of 0 and an empty image report a failed captcha fetch to the
                // fragment.
                views.set_captcha(0, message, "");
                break;
            case 2:
                // After a failed reservation a new captcha is requested, so the user can retry
                // with a fresh captcha id.
                get_captcha();

                new ShowCustomDialog(context, 2) {
                    public void done() {

                    }

                    public void cancel() {

                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(message).setDialogToast(5000).show();
                break;
        }
    }


    @Override
    public void OnSuccessResponse(int action, JsonObject result) {
        // Runs before parsing, so the button comes back even if parsing throws.
        views.registerBtnEnable(true);
        try {
            Gson gson = new Gson();
            switch (action) {
                case 1:
                    MyResponse<DataCaptcha> convert_data = gson.fromJson(result.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    // Only code 1 carries usable captcha data; any other code passes the server
                    // message with id 0 and no image.
                    if (convert_data.code == 1) {
                        views.set_captcha(convert_data.data.captchaID, convert_data.msg, convert_data.data.base64);
                    } else {
                        views.set_captcha(0, convert_data.msg, "");
                    }
                    break;
                case 2:
                    MyResponse<RegisterResponseData> convert_data2 = gson.fromJson(result.toString(), new TypeToken<MyResponse<RegisterResponseData>>() {
                    }.getType());
                    // The progress bar is hidden only on the reservation path.
                    main_view.showProgressBar(false);
                    if (convert_data2.code == 1) {
                        // Both amounts go through intValue before becoming Long, then are stored
                        // with UpdateUserPrice before checkUserLogin refreshes the user state.
                        UserInformation.UpdateUserPrice(context, Long.valueOf(convert_data2.data.mojodi.intValue()), Long.valueOf(convert_data2.data.etebar.intValue()));
                        main_view.checkUserLogin();
                        // Type 2 sends the data for support-phone display without changing the
                        // page. Type 1 goes to page 6 and type 0 to page 5, both after
                        // setDataPaymentRegister. Any other value only shows the str69 warning.
                        if (convert_data2.data.params.listdid.packages.online_reserve_type == 2) {
                            view.setDataSupportTell(convert_data2.data);
                        } else if (convert_data2.data.params.listdid.packages.online_reserve_type == 1) {
                            view.setDataPaymentRegister(convert_data2.data);
                            view.onPageChanged(6);
                        } else if (convert_data2.data.params.listdid.packages.online_reserve_type == 0) {
                            view.setDataPaymentRegister(convert_data2.data);
                            view.onPageChanged(5);
                        } else {
                            new ShowCustomDialog(context, 2) {
                                public void done() {

                                }

                                public void cancel() {

                                }
                            }.setTitle(context.getString(R.string.warning)).setMessage(context.getString(R.string.str69)).setDialogToast(5000).show();
                        }
                    } else {
                        // A rejected reservation also fetches a new captcha, like a failed
                        // request. Its message uses setDialogShow rather than the timed toast used
                        // elsewhere.
                        get_captcha();
                        new ShowCustomDialog(context, 2) {
                            public void done() {

                            }

                            public void cancel() {

                            }
                        }.setTitle(context.getString(R.string.warning)).setMessage(convert_data2.msg).setDialogShow().show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(action, context.getString(R.string.str26));
        }
    }
}
