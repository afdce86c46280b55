/*
 * Runs the passenger-information step of an international flight booking: it fetches a captcha for
 * the chosen flights, checks the form, and sends the reservation to the server. get_captcha builds
 * a request from the selected ticket and search criteria and sends it as request code 1.
 * validPassengerInfo checks the contact fields and each passenger before sending the reservation
 * as request code 2. Both results come back through OnSuccessResponse or OnErrorResponse, which
 * switch on that code to update the captcha or move to the payment page. A failed or rejected
 * reservation always triggers a fresh captcha request.
 */
package com.selrafen.international_flight_context.view._3_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.models.international_flight.passenger.IfRegisterResponseData;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.List;

/**
 * Implements RetrofitConnectToServer so ConnectServer can hand results back through the two
 * callbacks, told apart by the request code passed to transfer_data_server.
 */
public class IfPassengerInfoPresenter implements RetrofitConnectToServer {

    Context context;
    /**
     * Three views are held: view switches booking pages, views owns the captcha and register
     * button, and main_view controls the shared progress bar and login check.
     */
    InternationalFlightInterface.MainPageFragment view;
    InternationalFlightInterface.DfPassengerInfoFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    /**
     * going is read without a null check, so it must be set; come_back may be null, and then every
     * return-flight field is sent as an empty string.
     */
    ForeignTwoWay selected_ticket;
    IfSearchInfo search_info;


    public IfPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view,
                                    InternationalFlightInterface.MainPageFragment view,
                                    InternationalFlightInterface.DfPassengerInfoFragment views,
                                    Context context,
                                    ForeignTwoWay selected_ticket,
                                    IfSearchInfo search_info) {


        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        this.search_info = search_info;
        this.selected_ticket = selected_ticket;


    }

    /**
     * Reads both selected_ticket and search_info, so both must be set before the first call; the
     * reply arrives in the request-code-1 branches of the callbacks.
     */
    public void get_captcha() {
        main_view.showProgressBar(true);

        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("searchid", selected_ticket.going.searchId);
        jsonObject.addProperty("id", selected_ticket.going.id);

        // A round trip sends the return flight id and ReturnDate; otherwise rid and ReturnDate are
        // still present but empty, so the server always sees the same set of keys.
        if (selected_ticket.come_back != null) {
            jsonObject.addProperty("rid", selected_ticket.come_back.id);
            jsonObject.addProperty("ReturnDate", search_info.ReturnDate.m_format1);
        } else {
            jsonObject.addProperty("rid", "");
            jsonObject.addProperty("ReturnDate", "");
        }

        jsonObject.addProperty("Origin", search_info.Origin.yata);
        jsonObject.addProperty("Destination", search_info.Destination.yata);
        jsonObject.addProperty("DepartDate", search_info.DepartDate.m_format1);
        jsonObject.addProperty("Adult", search_info.Adult);
        jsonObject.addProperty("Child", search_info.Child);
        jsonObject.addProperty("Infant", search_info.Infant);
        jsonObject.addProperty("CabinType", search_info.CabinType);
        jsonObject.addProperty("TripType", search_info.TripType);

        connectServer.transfer_data_server(context, this, 1, "webservice/internationalflight/CaptchaIF?dev=1", jsonObject);
    }


    /**
     * Shows one warning for the first failed check, or sends the reservation; a false role is
     * rejected before anything else is checked.
     */
    public void validPassengerInfo(ForeignTwoWay foreignTwoWay, List<PassengerInformation> arr_info,
                                   String email,
                                   String captcha_input,
                                   String mobile,
                                   String span,
                                   String captcha_id,
                                   boolean role) {

        String warning = context.getString(R.string.warning);
        // validPassenger runs on every call, even when an earlier check fails, but its result is
        // read only after the role, email, captcha, mobile and list-size checks pass.
        MyResponse<String> valid_passenger = validPassenger(arr_info);
        String msg = "";
        boolean check_empty = true;
        // The else-if chain reports only the first failure: with role true and both email and
        // mobile invalid, only invalid_email is shown.
        if (!role) {
            msg = context.getString(R.string.role_not_accept);
            check_empty = false;
        } else if (!Validation.email(email)) {
            msg = context.getString(R.string.invalid_email);
            check_empty = false;
        } else if (PublicFunction.isNullOrEmpty(captcha_input)) {
            msg = context.getString(R.string.input_captcha);
            check_empty = false;
        } else if (!Validation.mobile(mobile)) {
            msg = context.getString(R.string.invalid_mobile);
            check_empty = false;
        } else if (arr_info.size() == 0) {
            msg = context.getString(R.string.str33);
            check_empty = false;
        } else if (valid_passenger.code == 0) {
            msg = valid_passenger.msg;
            check_empty = false;

        }
        if (!check_empty) {

            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(warning
            ).setMessage(msg
            ).setDialogToast(5000).show();

        } else {
            main_view.showProgressBar(true);

            ConnectServer connectServer = new ConnectServer();
            PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
            jsonObject.addProperty("email", email);
            jsonObject.addProperty("captcha", captcha_input);
            jsonObject.addProperty("cellphoneNumber", mobile);

            jsonObject.addProperty("discount", span);
            jsonObject.addProperty("captchaID", captcha_id);
            // passengersCount equals the number of entries placed under passengers below.
            jsonObject.addProperty("passengersCount", arr_info.size());

            jsonObject.addProperty("airline", foreignTwoWay.going.airline);
            jsonObject.addProperty("flightNumber", foreignTwoWay.going.flightNumber);

            if (foreignTwoWay.come_back != null) {
                jsonObject.addProperty("reflightNumber", foreignTwoWay.come_back.flightNumber);
                jsonObject.addProperty("reairline", foreignTwoWay.come_back.airline);
            } else {
                jsonObject.addProperty("reflightNumber", "");
                jsonObject.addProperty("reairline", "");
            }

            // Passengers are keyed by 1-based position as strings, so three passengers become "1",
            // "2" and "3"; index is incremented before use.
            JsonObject json_passenger = new JsonObject();
            int index = 0;
            for (PassengerInformation f : arr_info) {


                JsonObject json_p = new JsonObject();

                json_p.addProperty("nationality", f.nationality);
                json_p.addProperty("nationalityId", f.nationalityId.cname);
                json_p.addProperty("nationalityc", f.nationalityc.cname);
                json_p.addProperty("pGender", f.gender);
                json_p.addProperty("FirstName", f.firstNameFa);
                json_p.addProperty("LastName", f.lastNameFa);
                json_p.addProperty("FirstNameE", f.firstNameEn);
                json_p.addProperty("LastNameE", f.lastNameEn);
                json_p.addProperty("exPass", f.expiredDatePassport.m_format1);
                json_p.addProperty("pType", f.pType);
                // The birthday format follows nationality: 1 sends j_format1, 2 sends m_format1,
                // and any other value sends no birthday key at all.
                if(f.nationality == 1){
                    json_p.addProperty("birthday", f.birthDate.j_format1);

                } else if(f.nationality == 2){
                    json_p.addProperty("birthday", f.birthDate.m_format1);

                }
                // meliCode is sent only for nationality 1, the same case in which validPassenger
                // requires melliCode.
                if(f.nationality == 1) json_p.addProperty("meliCode", f.melliCode);
                json_p.addProperty("passNumber", f.passportId);

                index++;
                json_passenger.add("" + (index), json_p.getAsJsonObject());
            }
            jsonObject.addProperty("passengers", json_passenger);
            // Disables the register button while the reservation is pending; both callbacks
            // re-enable it as their first step.
            views.registerBtnEnable(false);
            connectServer.transfer_data_server(context, this, 2, "webservice/internationalflight/ReservationIF?dev=1", jsonObject);
        }
    }

    /**
     * Returns code 1 with an empty msg unless a passenger fails, in which case it returns code 0
     * and stops at the first failing field of the first failing passenger. Messages after the name
     * check include that passenger's firstNameFa and lastNameFa.
     */
    private MyResponse<String> validPassenger(List<PassengerInformation> arr_info) {
        MyResponse<String> cr = new MyResponse<>();
        cr.code = 1;
        cr.msg = "";
        for (PassengerInformation f : arr_info) {
            if (PublicFunction.isNullOrEmpty(f.firstNameFa) || PublicFunction.isNullOrEmpty(f.lastNameFa)) {
                cr.code = 0;
                cr.msg = "نام و نام خانوادگی مسافران را به طور کامل وارد کنید";
                break;
            } else if (f.pType == 0) {
                cr.code = 0;
                cr.msg = "جنسیت " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (f.nationality == 1 && PublicFunction.isNullOrEmpty(f.birthDate.j_format1)) {
                cr.code = 0;
                cr.msg = "تاریخ تولد " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (f.nationality == 2 && PublicFunction.isNullOrEmpty(f.birthDate.m_format1)) {
                cr.code = 0;
                cr.msg = "تاریخ تولد " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (f.nationality == 1 && PublicFunction.isNullOrEmpty(f.melliCode)) {
                cr.code = 0;
                cr.msg = "کد ملی " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (PublicFunction.isNullOrEmpty(f.firstNameEn) || PublicFunction.isNullOrEmpty(f.lastNameEn)) {
                cr.code = 0;
                cr.msg = "نام و نام خانوادگی انگلیسی مسافران را به طور کامل وارد کنید";
                break;
            } else if (PublicFunction.isNullOrEmpty(f.expiredDatePassport.m_format1)) {
                cr.code = 0;
                cr.msg = "تاریخ انقضای پاسپورت " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (PublicFunction.isNullOrEmpty(f.nationalityId.code)) {
                cr.code = 0;
                cr.msg = "تابعیت " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (PublicFunction.isNullOrEmpty(f.nationalityc.code)) {
                cr.code = 0;
                cr.msg = "کشور صادر کننده " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            } else if (PublicFunction.isNullOrEmpty(f.passportId)) {
                cr.code = 0;
                cr.msg = "شماره پاسپورت " + f.firstNameFa + " " + f.lastNameFa + " را وارد کنید";
                break;
            }

        }
        return cr;
    }


    /**
     * Also called from the catch in OnSuccessResponse, so a reply that fails to parse ends up here
     * with the generic str26 message.
     */
    @Override
    public void OnErrorResponse(int request_code, final String msg) {
        views.registerBtnEnable(true);
        switch (request_code) {
            case 1:
                // A failed captcha fetch clears the captcha: id 0 and an empty image, with the
                // error text as the message.
                views.set_captcha(0, msg, "");
                break;

            case 2:
                // After a failed reservation a new captcha is requested before the warning is
                // shown, so the form holds a fresh one for the next attempt.
                get_captcha();
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(context.getString(R.string.warning)
                ).setMessage(msg
                ).setDialogToast(5000).show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject json) {
        views.registerBtnEnable(true);
        try {

            Gson gson = new Gson();
            switch (request_code) {
                case 1:
                    // Parses the raw reply into a typed MyResponse through a TypeToken, because
                    // the generic data type would otherwise be lost at runtime.
                    MyResponse<DataCaptcha> res = gson.fromJson(json.toString(),
                            new TypeToken<MyResponse<DataCaptcha>>() {
                            }.getType());

                    // code 1 passes the captcha id and base64 image to the view; any other code
                    // clears them as in the error path.
                    if (res.code == 1) {
                        views.set_captcha(res.data.captchaID, res.msg, res.data.base64);

                    } else {
                        views.set_captcha(0, res.msg, "");

                    }
                    break;

                case 2:

                    MyResponse<IfRegisterResponseData> response = gson.fromJson(json.toString(),
                            new TypeToken<MyResponse<IfRegisterResponseData>>() {
                            }.getType());
                    // The progress bar is hidden for every parsed reservation reply, before the
                    // code is checked.
                    main_view.showProgressBar(false);
                    if (response.code == 1) {

                        // Stores the returned mojodi and etebar, taking each one's int value and
                        // widening it to Long, then re-runs the login check so the main menu
                        // reflects them.
                        UserInformation.UpdateUserPrice(context,
                                Long.valueOf(response.data.mojodi.intValue()),
                                Long.valueOf(response.data.etebar.intValue()));
                        main_view.checkUserLogin();


                        // The reply data must reach the payment page before onPageChanged(4)
                        // switches to it.
                        view.setDataPaymentRegister(response.data);
                        view.onPageChanged(4);
                    } else {
                        // A rejected reservation also fetches a new captcha, then shows the
                        // server's message with setDialogShow rather than the timed toast used for
                        // errors.
                        get_captcha();
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {

                            }
                        }.setTitle(context.getString(R.string.warning)
                        ).setMessage(response.msg
                        ).setDialogShow(
                        ).show();
                    }
                    break;
            }
        } catch (final Exception e) {
            // Any exception here, such as a missing data object in the reply, is logged and turned
            // into an error callback for the same request code.
            e.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
