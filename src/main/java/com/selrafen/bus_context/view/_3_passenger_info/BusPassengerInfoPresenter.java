/*
 * Runs the bus passenger-information step. get_captcha posts the current search to the server and
 * asks for a captcha. validPassengerInfo checks the contact fields and each passenger, then posts
 * a reservation built from them. Both requests share one callback pair and are told apart by their
 * request code: 1 for the captcha and 2 for the reservation. A successful reservation updates the
 * user's balance and moves the page on; a failed one loads a new captcha and shows the error. The
 * id, searchid and search_info fields are fixed by the constructor and read on every captcha
 * request.
 */
package com.selrafen.bus_context.view._3_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.bus.pre_reserve.BusPreReserve;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.util.List;

/**
 * ConnectServer calls OnSuccessResponse or OnErrorResponse with the request code passed to
 * transfer_data_server, so each code used here must have a branch in both callbacks.
 */
public class BusPassengerInfoPresenter implements RetrofitConnectToServer {

    /**
     * Sent unchanged in every captcha request together with searchid.
     */
    String id;
    Integer searchid;

    /**
     * get_captcha dereferences Origin, Destination and DepartDate, so these must be set before the
     * first captcha request.
     */
    BusSearchInfo search_info;

    /**
     * view handles page navigation and payment data, views shows the captcha and controls the
     * register button, and main_view owns the progress bar and the login refresh.
     */
    BusInterface.MainPageFragment view;
    BusInterface.BusPassengerInfoFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;

    public BusPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view, BusInterface.MainPageFragment view, BusInterface.BusPassengerInfoFragment views,
                                     Context context, String id, Integer searchid, BusSearchInfo search_info){
        this.id=id;
        this.searchid=searchid;
        this.search_info=search_info;
        this.view = view;
        this.views=views;
        this.main_view=main_view;
        this.context=context;
    }

    /**
     * Called at the start and again after every failed reservation, so the captcha on screen and
     * its captchaID always come from the latest request.
     */
    public void get_captcha(){
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("searchid",searchid);
        jsonObject.addProperty("id",id);
        jsonObject.addProperty("Origin",search_info.Origin.id);
        jsonObject.addProperty("Destination",search_info.Destination.id);
        jsonObject.addProperty("DepartDate",search_info.DepartDate.m_format1);
        // TripType is always sent as 1, whatever search_info holds.
        jsonObject.addProperty("TripType",1);
        jsonObject.addProperty("Adult",search_info.Adult);
        jsonObject.addProperty("Child",search_info.Child);
        jsonObject.addProperty("Infant",search_info.Infant);

        // The call is asynchronous and its result arrives in the callbacks under request code 1.
        connectServer.transfer_data_server(context, BusPassengerInfoPresenter.this, 1, "webservice/domesticbus/CaptchaBus?dev=1", jsonObject);

    }

    /**
     * Only the first failing check is reported. When every check passes, the reservation is sent
     * under request code 2.
     */
    public void validPassengerInfo(List<PassengerInformation> passengers,
                                   String email,
                                   String captcha,
                                   String mobile_number,
                                   String discount,
                                   String captcha_id,
                                   boolean role_accept){
        String message = "";
        int validation_code = 0;
        String title = context.getString(R.string.warning);
        // Computed before the chain runs. On an empty list it returns code 1, so the size check
        // below is what rejects that case.
        MyResponse validPassenger = validPassenger(passengers);
        //-------------Validation Field-------------
            if(!role_accept){
                message = context.getString(R.string.role_not_accept);
                validation_code = 1;
            }
            else if(!Validation.email(email)){
                message = context.getString(R.string.invalid_email);
                validation_code = 1;
            }
            else if(PublicFunction.isNullOrEmpty(captcha)){
                message=context.getString(R.string.input_captcha);
                validation_code=1;
            }
            else if(!Validation.mobile(mobile_number)){
                message = context.getString(R.string.invalid_mobile);
                validation_code = 1;
            }
            else if(passengers.size()==0){
                message = context.getString(R.string.str33);
                validation_code = 1;
            }
            else if(validPassenger.code == 0){
                message = (String) validPassenger.msg;
                validation_code = 1;
            }

        //-----------End Validation Field-----------

        if(validation_code != 0 ){
            // done and cancel are empty, so this dialog only informs; with setDialogToast(5000) it
            // is shown as a timed toast.
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            };
            showCustomDialog.setTitle(title).
                    setMessage(message)
                    .setDialogToast(5000)
                    .show();
        }
        else{

            // The progress bar is hidden in OnSuccessResponse under code 2. The error callback
            // does not hide it.
            main_view.showProgressBar(true);
            ConnectServer connectServer = new ConnectServer();
            PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
            jsonObject.addProperty("cellphoneNumber", mobile_number);
            jsonObject.addProperty("email", email);
            jsonObject.addProperty("discount",discount);
            jsonObject.addProperty("captcha", captcha);
            jsonObject.addProperty("captchaID", captcha_id);
            // passengersCount and rebusNumber both carry the list size, and reairline is always
            // sent empty.
            jsonObject.addProperty("passengersCount", passengers.size());
            jsonObject.addProperty("rebusNumber", passengers.size());
            jsonObject.addProperty("reairline", "");
            // Passengers go into one object keyed by their 1-based position as strings; three
            // passengers produce keys "1", "2" and "3".
            JsonObject pass = new JsonObject();
            int idx = 0;
            for (PassengerInformation p : passengers){

                JsonObject pfield = new JsonObject();
                // Concatenating with "" makes the seat go out as a JSON string.
                pfield.addProperty("seat", p.seat+"");
                pfield.addProperty("nationality", p.nationality);
                pfield.addProperty("FirstName", p.firstNameFa);
                pfield.addProperty("LastName", p.lastNameFa);
                pfield.addProperty("pGender", p.gender);
                pfield.addProperty("pType", p.pType);
                // Nationality 1 sends the j_format1 birth date and meliCode and leaves the
                // passport fields blank. Nationality 2 sends English names, m_format1 dates, the
                // passport number and the cname of both nationality selections, and leaves
                // meliCode blank. Any other value sends only the six shared fields.
                if(p.nationality == 1){
                    pfield.addProperty("FirstNameE", "");
                    pfield.addProperty("LastNameE", "");
                    pfield.addProperty("exPass", "");
                    pfield.addProperty("passNumber", "");
                    pfield.addProperty("nationalityId", "");
                    pfield.addProperty("nationalityc", "");
                    pfield.addProperty("birthday", p.birthDate.j_format1);
                    pfield.addProperty("meliCode", p.melliCode);
                }else  if(p.nationality == 2){
                    pfield.addProperty("FirstNameE", p.firstNameEn);
                    pfield.addProperty("LastNameE", p.lastNameEn);
                    pfield.addProperty("birthday", p.birthDate.m_format1);
                    pfield.addProperty("passNumber", p.passportId);
                    pfield.addProperty("exPass", p.expiredDatePassport.m_format1);
                    pfield.addProperty("nationalityId", p.nationalityId.cname);
                    pfield.addProperty("nationalityc", p.nationalityc.cname);

                    pfield.addProperty("meliCode", "");
                }
                // idx is incremented before use, which is why the keys start at "1" rather than
                // "0".
                idx++;
                pass.add(String.valueOf(idx), pfield.getAsJsonObject());

            }

            jsonObject.addProperty("passengers", pass);

            // Stops repeat submissions while the request is pending; both callbacks turn the
            // button back on.
            views.registerBtnEnable(false);
            connectServer.transfer_data_server(context, BusPassengerInfoPresenter.this, 2, "webservice/domesticbus/ReservationBus?dev=1", jsonObject);


        }
    }

    /**
     * Returns code 1 with an empty msg when every passenger passes. Otherwise it returns code 0
     * with the message for the first failing field of the first failing passenger, because each
     * failure breaks out of the loop. The messages built in the loop include that passenger's
     * firstNameFa and lastNameFa.
     */
    private MyResponse<String> validPassenger(List<PassengerInformation> passengers){

        MyResponse myResponse = new MyResponse();
        myResponse.code=1;
        myResponse.msg="";

        for (PassengerInformation p : passengers){
            if(PublicFunction.isNullOrEmpty(p.firstNameFa) || PublicFunction.isNullOrEmpty(p.lastNameFa)){
                myResponse.code=0;
                myResponse.msg="نام و نام خانوادگی مسافران را به طور کامل وارد کنید";
                break;
            }
            else if(p.pType==0){
                myResponse.code=0;
                myResponse.msg="جنسیت "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                break;
            }
            else if(p.nationality==1 && PublicFunction.isNullOrEmpty(p.birthDate.j_format1)){
                myResponse.code=0;
                myResponse.msg="تاریخ تولد "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                break;
            }
            else if(p.nationality==2 && PublicFunction.isNullOrEmpty(p.birthDate.m_format1)){
                myResponse.code=0;
                myResponse.msg="تاریخ تولد "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                break;
            }
            else if(p.nationality==1 && PublicFunction.isNullOrEmpty(p.melliCode)){
                myResponse.code=0;
                myResponse.msg="کد ملی "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                break;
            }
            else if(p.nationality==2){

                if(PublicFunction.isNullOrEmpty(p.firstNameEn) || PublicFunction.isNullOrEmpty(p.lastNameEn)){
                    myResponse.code=0;
                    myResponse.msg="نام و نام خانوادگی انگلیسی مسافران را به طور کامل وارد کنید";
                    break;
                }
                else if(PublicFunction.isNullOrEmpty(p.expiredDatePassport.m_format1)){
                    myResponse.code=0;
                    myResponse.msg="تاریخ انقضای پاسپورت "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                    break;
                }
                else if(PublicFunction.isNullOrEmpty(p.nationalityId.code)){
                    myResponse.code=0;
                    myResponse.msg="تابعیت "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                    break;
                }
                else if(PublicFunction.isNullOrEmpty(p.nationalityc.code)){
                    myResponse.code=0;
                    myResponse.msg="کشور صادر کننده "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                    break;
                }
                else if(PublicFunction.isNullOrEmpty(p.passportId)){
                    myResponse.code=0;
                    myResponse.msg="شماره پاسپورت "+p.firstNameFa+" "+p.lastNameFa+" را وارد کنید";
                    break;
                }


            }





        }

        return myResponse;

    }


    /**
     * Re-enables the register button first. Under code 1, the captcha is cleared by passing id 0
     * and an empty image along with the message. Under code 2, a fresh captcha is requested and
     * the message is shown as a five-second toast.
     */
    @Override
    public void OnErrorResponse(int codRequest, String message) {
        views.registerBtnEnable(true);
        if(codRequest==1){
            //Get Captcha
            views.set_captcha(0, message, "");
        }
        else if(codRequest==2){
            //Register
            get_captcha();
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            };
            showCustomDialog.setTitle(context.getString(R.string.warning)).
                    setMessage(message)
                    .setDialogToast(5000)
                    .show();
        }
    }

    /**
     * Parses the response into MyResponse with a data type chosen by the request code. A failure
     * of any step here is handled by the catch block.
     */
    @Override
    public void OnSuccessResponse(int codRequest, JsonObject response) {
        views.registerBtnEnable(true);
        try{
            Gson gson = new Gson();
            MyResponse myResponse;
            if(codRequest == 1){
                //Get Captcha


                myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<BusPreReserve>>(){}.getType());

                if(myResponse.code==1){
                    // On success the fragment receives the captchaID and the base64 image;
                    // otherwise it gets id 0 and an empty image, the same as in the error path.
                    views.set_captcha(((BusPreReserve)myResponse.data).captchaID, (String) myResponse.msg, ((BusPreReserve)myResponse.data).base64);
                }
                else{
                    views.set_captcha(0, (String) myResponse.msg, "");
                }

            }else if(codRequest == 2){
                //Register


                myResponse = gson.fromJson(response.toString(), new TypeToken<MyResponse<RegisterResponseData>>(){}.getType());

                // The progress bar is hidden here only for the reservation reply; the captcha
                // reply leaves it as it is.
                main_view.showProgressBar(false);

                if(myResponse.code ==1) {

                    // mojodi and etebar are parsed with Long.valueOf. A null or non-numeric value
                    // throws, and the catch block turns that into an error under code 2.
                    UserInformation.UpdateUserPrice(context, Long.valueOf(((RegisterResponseData)myResponse.data).mojodi), Long.valueOf(((RegisterResponseData)myResponse.data).etebar));

                    main_view.checkUserLogin();
                    // The payment data is handed over before the switch to page 4, so it is
                    // already set when that page is shown.
                    view.setDataPaymentRegister(((RegisterResponseData)myResponse.data));
                    view.onPageChanged(4);

                }else{
                    //reservation failed: load a fresh captcha and show the error
                    get_captcha();
                    // This dialog uses type 1 with setDialogShow instead of the timed toast used
                    // for the other warnings.
                    ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 1) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    };

                    showCustomDialog.setTitle(context.getString(R.string.warning)).setMessage((String) myResponse.msg).setDialogShow().show();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reports the failure under the same request code, so a bad reservation reply also
            // triggers a new captcha and the str26 message.
            OnErrorResponse(codRequest, context.getString(R.string.str26));
        }
    }
}
