/*
 * Collects and checks the passengers' details for a chosen domestic flight, then books it through
 * two server calls that share this presenter as their callback. get_captcha sends request type 1
 * with the ticket's id, searchId and date. The reply fills the captcha view and replaces the
 * stored infant flag. validPassengerInfo then checks the form and sends request type 2, the
 * reservation. On success it updates the user's balances and moves to page 4; on failure it
 * fetches a fresh captcha and shows the server's message. addPassenger separately guards how many
 * passengers of each type the list may hold.
 */
package com.selrafen.domestic_flight_context.view._3_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.List;

/**
 * Receives both server replies through OnSuccessResponse and OnErrorResponse, and uses the request
 * number (1 or 2) to tell them apart.
 */
public class DfPassengerInfoPresenter implements RetrofitConnectToServer {
    MainPresenterInterface.MainMenuFragment main_view;
    DomesticFlightInterface.DfPassengerInfoFragment views;
    DomesticFlightInterface.MainPageFragment view;
    Context context;
    DomesticFlightList selected_ticket;
    /**
     * Starts as the constructor argument and is overwritten by each successful captcha reply. It
     * is passed back to the view with every captcha result.
     */
    int infant;

    public DfPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view, DomesticFlightInterface.MainPageFragment view
            , DomesticFlightInterface.DfPassengerInfoFragment views, Context context, DomesticFlightList selected_ticket, int infant) {
        this.view = view;
        this.views = views;
        this.main_view = main_view;
        this.context = context;
        this.selected_ticket = selected_ticket;
        this.infant = infant;
    }

    //region     get CAPTCHA and captchaID
    public void get_captcha() {
        // The progress bar shown here is hidden in this class only when a reservation reply
        // arrives; a captcha reply does not hide it.
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
        primaryJsonObject.addProperty("id", selected_ticket.id);
        primaryJsonObject.addProperty("searchId", selected_ticket.searchId);
        primaryJsonObject.addProperty("date", selected_ticket.date);
        // Request number 1 sends the reply to case 1 of OnSuccessResponse or OnErrorResponse.
        connectServer.transfer_data_server(context, this, 1
                , "webservice/domesticflight/CaptchaDF?dev=1", primaryJsonObject);
    }
    //endregion   get CAPTCHA and captchaID

    //region    register user information
    public void validPassengerInfo(DomesticFlightList selectedFlight, List<PassengerInformation> passengerInformation
            , String email, String captcha, String mobileNumber, String coupon, String captchaID, boolean is_selected_role
            , int infant) {
        String tt = context.getString(R.string.warning);
        String msg = "";
        boolean valid = true;
        // Runs before the form checks, but its result is read only if every earlier check passes.
        MyResponse<String> response = validPassenger(passengerInformation, infant);
        // The checks form one else-if chain, so the user sees only the first failing rule: role
        // acceptance, then email, captcha, mobile, list size, then per-passenger details.
        if (!is_selected_role) {
            msg = context.getString(R.string.role_not_accept);
            valid = false;
        } else if (!Validation.email(email)) {
            msg = context.getString(R.string.invalid_email);
            valid = false;
        } else if (PublicFunction.isNullOrEmpty(captcha)) {
            msg = context.getString(R.string.input_captcha);
            valid = false;
        } else if (!Validation.mobile(mobileNumber)) {
            msg = context.getString(R.string.invalid_mobile);
            valid = false;
        } else if (passengerInformation.size() == 0) {
            msg = context.getString(R.string.str33);
            valid = false;
        } else if (response.code == 0) {
            msg = response.msg;
            valid = false;
        }

        if (valid) {
            main_view.showProgressBar(true);
            ConnectServer connectServer = new ConnectServer();
            PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
            primaryJsonObject.addProperty("email", email);
            primaryJsonObject.addProperty("captcha", captcha);
            primaryJsonObject.addProperty("cellphoneNumber", mobileNumber);
            primaryJsonObject.addProperty("discount", coupon);
            primaryJsonObject.addProperty("captchaID", captchaID);

            primaryJsonObject.addProperty("airline", selectedFlight.airline);
            primaryJsonObject.addProperty("from", selectedFlight.from);
            primaryJsonObject.addProperty("to", selectedFlight.to);
            primaryJsonObject.addProperty("flightNumber", selectedFlight.flightNumber);
            primaryJsonObject.addProperty("class", selectedFlight._class);
            primaryJsonObject.addProperty("bTypeE", selectedFlight.bTypeE);
            // Holds one object per sent passenger, keyed by its position: "1", "2", and so on.
            JsonObject jsonObject = new JsonObject();
            // Counts only the passengers actually sent, so the keys stay consecutive. For example,
            // with [adult, infant, child] and infant 0, the adult is "1", the child is "2", and
            // passengersCount is 2.
            int cout = 0;
            for (PassengerInformation passenger : passengerInformation) {
                // infants (pType 3) are skipped when the flight does not accept them
                if (infant == 0 && passenger.pType == 3) {
                    continue;
                }
                JsonObject json = new JsonObject();
                json.addProperty("nationality", passenger.nationality);
                json.addProperty("nationalityId", passenger.nationalityId.cname);
                json.addProperty("pGender", passenger.gender);
                json.addProperty("FirstName", passenger.firstNameFa);
                json.addProperty("LastName", passenger.lastNameFa);
                json.addProperty("FirstNameE", passenger.firstNameEn);
                json.addProperty("LastNameE", passenger.lastNameEn);
                // addPassenger fills expiredDatePassport with MakeDateFormat.getCurrentTimeFormat
                // when it creates a passenger. Its m_format1 is sent for every passenger, whatever
                // the nationality.
                json.addProperty("exPass", passenger.expiredDatePassport.m_format1);
                json.addProperty("birthday", "");
                json.addProperty("pType", passenger.pType);
                // nationality 1 sends meliCode and nationality 2 sends passNumber. Any other value
                // sends neither.
                if (passenger.nationality == 1) {
                    json.addProperty("meliCode", passenger.melliCode);
                } else if (passenger.nationality == 2) {
                    json.addProperty("passNumber", passenger.passportId);
                }
                cout++;
                jsonObject.add(String.valueOf(cout), json.getAsJsonObject());
            }
            primaryJsonObject.addProperty("passengersCount", cout);
            primaryJsonObject.addProperty("passengers", jsonObject);
            // Blocks repeat submissions while the request is in flight. Both response handlers
            // turn the button back on first thing.
            views.registerBtnEnable(false);
            // Request number 2 sends the reply to case 2 of the response handlers.
            connectServer.transfer_data_server(context, this, 2
                    , "webservice/domesticflight/ReservationDF?dev=1", primaryJsonObject);
        } else {
            // Both overrides are empty, so the dialog only shows the first failed rule's message
            // under the warning title.
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle(tt)
                    .setMessage(msg)
                    .setDialogToast(5000)
                    .show();
        }
    }

    /**
     * Walks the list and stops at the first passenger that fails a rule. It returns code 0 with
     * that message, or code 1 with an empty message when every checked passenger passes.
     */
    private MyResponse<String> validPassenger(List<PassengerInformation> passengerInformation, int infant) {
        MyResponse<String> response = new MyResponse<>();
        response.code = 1;
        response.msg = "";
        // Infants are skipped under the same infant == 0 rule used when building the request, so
        // passengers that will not be sent are never checked.
        for (PassengerInformation passenger : passengerInformation) {
            if (infant == 0 && passenger.pType == 3) {
                continue;
            }
            // Persian and English names are checked first. A missing name is reported without
            // naming the passenger, because there is no name yet to show.
            if (PublicFunction.isNullOrEmpty(passenger.firstNameFa) || PublicFunction.isNullOrEmpty(passenger.lastNameFa)) {
                response.code = 0;
                response.msg = "نام و نام خانوادگی مسافران را به طور کامل وارد کنید";
                break;
            } else if (PublicFunction.isNullOrEmpty(passenger.firstNameEn) || PublicFunction.isNullOrEmpty(passenger.lastNameEn)) {
                response.code = 0;
                response.msg = "نام و نام خانوادگی انگلیسی مسافران را به طور کامل وارد کنید";
                break;
            } else if (passenger.pType == 0) {
                response.code = 0;
                response.msg = "جنسیت " + passenger.firstNameFa + " " + passenger.lastNameFa + " را وارد کنید";
                break;
            } else if (passenger.nationality == 1) {//ایرانی
                if (PublicFunction.isNullOrEmpty(passenger.melliCode)) {
                    response.code = 0;
                    response.msg = "کد ملی " + passenger.firstNameFa + " " + passenger.lastNameFa + " را وارد کنید";
                    break;
                }
            } else if (passenger.nationality == 2) {//خارجی
                if (PublicFunction.isNullOrEmpty(passenger.expiredDatePassport.m_format1)) {
                    response.code = 0;
                    response.msg = "تاریخ انقضای پاسپورت " + passenger.firstNameFa + " " + passenger.lastNameFa
                            + " را وارد کنید";
                    break;
                } else if (PublicFunction.isNullOrEmpty(passenger.nationalityId.code)) {
                    response.code = 0;
                    response.msg = "تابعیت " + passenger.firstNameFa + " " + passenger.lastNameFa + " را وارد کنید";
                    break;
                } else if (PublicFunction.isNullOrEmpty(passenger.passportId)) {
                    response.code = 0;
                    response.msg = "شماره پاسپورت " + passenger.firstNameFa + " " + passenger.lastNameFa + " را وارد کنید";
                    break;
                }
            }
        }
        return response;
    }

    /**
     * Re-enables the register button for both request types, even though only the reservation
     * disabled it.
     */
    @Override
    public void OnErrorResponse(int dataRequestType, String msg) {
        views.registerBtnEnable(true);
        switch (dataRequestType) {
            case 1:
                // A failed captcha call sends captchaID 0 and no image, with the current infant
                // field left as it was.
                views.set_captcha(0, msg, "", infant);
                break;
            case 2:
                // A failed reservation asks for a new captcha before showing the error.
                get_captcha();
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle(context.getString(R.string.warning))
                        .setMessage(msg)
                        .setDialogToast(5000)
                        .show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int dataRequestType, JsonObject result) {
        // Runs before parsing, so the button returns even if parsing throws.
        views.registerBtnEnable(true);
        try {
            Gson gson = new Gson();
            MyResponse<?> response;
            switch (dataRequestType) {
                case 1:
                    // The TypeToken keeps the generic type so Gson builds DataCaptcha for data.
                    // The casts below rely on that.
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    if (response.code == 1) {// we successfully get captach code
                        // The server's infant value replaces the constructor's. Later calls to
                        // set_captcha and OnErrorResponse pass this new value.
                        infant = ((DataCaptcha) response.data).infant;
                        views.set_captcha(((DataCaptcha) response.data).captchaID,
                                response.msg, ((DataCaptcha) response.data).base64,infant);
                    } else { // we can not get captach code
                        views.set_captcha(0, response.msg, "",infant);
                    }
                    break;
                case 2:
                    // Parsed as RegisterResponseData, which carries the updated balances and the
                    // payment data for the next page.
                    response = gson.fromJson(result.toString(), new TypeToken<MyResponse<RegisterResponseData>>() {
                    }.getType());
                    main_view.showProgressBar(false);
                    if (response.code == 1) {
                        // mojodi and etebar pass through intValue() before being wrapped as Long
                        // for UpdateUserPrice.
                        UserInformation.UpdateUserPrice(context
                                , Long.valueOf(((RegisterResponseData) response.data).mojodi.intValue())
                                , Long.valueOf(((RegisterResponseData) response.data).etebar.intValue()));
                        // Runs after the stored balances are updated, so the main view's login
                        // check sees the new values.
                        main_view.checkUserLogin();
                        view.setDataPaymentRegister(((RegisterResponseData) response.data));
                        // Sets the payment data before switching pages, so page 4 has it ready
                        // when it opens.
                        view.onPageChanged(4);
                    } else {
                        // A reservation the server rejects also triggers a new captcha. This
                        // dialog uses setDialogShow, where the other dialogs here use
                        // setDialogToast(5000).
                        get_captcha();
                        new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {

                            }

                            @Override
                            public void cancel() {
                            }
                        }
                                .setTitle(context.getString(R.string.warning))
                                .setMessage(response.msg)
                                .setDialogShow()
                                .show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parsing or casting failure is sent to the error handler under the same request
            // number. So a bad reservation reply also refreshes the captcha.
            OnErrorResponse(dataRequestType, context.getString(R.string.str26));
        }

    }
    //endregion  register user information

    //region     add passenger to list
    // passenger types: 1 = adult, 2 = child, 3 = infant
    public boolean addPassenger(List<PassengerInformation> mPassengerList, int passengerType) {
        boolean valid = true;
        String msg = "";
        // The capacity check is made before counting types. Once it fails, the later checks are
        // gated on valid, so its message is kept. For example, capacity 3 with three passengers
        // listed rejects any new type.
        if (mPassengerList.size() >= selected_ticket.capacity) {
            msg = "تعداد مسافران نمی تواند بیشتر از ظرفیت باشد!";
            valid = false;
        }
        // This local infant count hides the infant field for the rest of the method.
        Integer adult = 0;
        Integer child = 0;
        Integer infant = 0;
        for (PassengerInformation p : mPassengerList) {
            switch (p.pType) {
                case 1:
                    adult++;
                    break;
                case 2:
                    child++;
                    break;
                case 3:
                    infant++;
                    break;
            }
        }
        // Counts the passenger being added, so the limits below apply to the list as it would be
        // after the add. A passengerType outside 1 to 3 changes no count.
        switch (passengerType) {
            case 1:
                adult++;
                break;
            case 2:
                child++;
                break;
            case 3:
                infant++;
                break;
        }
        // Adults plus children may not exceed 9. For example, 6 adults and 3 children make 9;
        // adding one more child makes 10, which is rejected. Infants are not part of this sum.
        if (valid && adult + child > 9) {
            msg = context.getString(R.string.str34);
            valid = false;
        } else if (valid && infant > 0 && infant > adult) {
            msg = context.getString(R.string.str35);
            valid = false;
        }
        // The three cases differ only in pType. Each sets birthDate and expiredDatePassport from
        // the current time format. A passengerType outside 1 to 3 adds nothing but still returns
        // true.
        if (valid) {
            PassengerInformation p = new PassengerInformation();
            switch (passengerType) {
                case 1:
                    p.pType = 1;
                    p.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                    p.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                    mPassengerList.add(p);
                    break;
                case 2:
                    p.pType = 2;
                    p.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                    p.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                    mPassengerList.add(p);
                    break;
                case 3:
                    p.pType = 3;
                    p.birthDate = MakeDateFormat.getCurrentTimeFormat(context);
                    p.expiredDatePassport = MakeDateFormat.getCurrentTimeFormat(context);
                    mPassengerList.add(p);
                    break;
            }
        } else {
            // Uses a fixed title string, where the other dialogs read the warning text from
            // resources.
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle("اخطار")
                    .setMessage(msg)
                    .setDialogToast(5000)
                    .show();
        }
        // Tells the caller whether the list grew, so it can decide whether to refresh its display.
        return valid;
    }
    //endregion  add passenger to list
}
