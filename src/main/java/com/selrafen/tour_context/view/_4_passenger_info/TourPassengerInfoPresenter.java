/*
 * Runs the tour passenger-info step: it fetches a captcha for the tour, search and package ids
 * given at construction, checks the contact fields and every passenger, then builds and posts a
 * reservation request. Both requests go through ConnectServer with this object as the callback.
 * Request type 1 is the captcha and type 2 the reservation, and OnSuccessResponse and
 * OnErrorResponse branch on that number. A failed or rejected reservation fetches a fresh captcha.
 * On success it updates the stored balances and hands the reply to the tour view, which moves to a
 * page chosen by the package's online_reserve_type.
 */
package com.selrafen.tour_context.view._4_passenger_info;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.passenger.RegisterResponseData;
import com.selrafen.common_context.models.tour.detail.PackageService;
import com.selrafen.common_context.models.tour.passenger.TourPassenger;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class TourPassengerInfoPresenter implements RetrofitConnectToServer {
    /**
     * Passenger-info fragment, used for the captcha image and for turning the register button on
     * and off.
     */
    TourInterface.TourPassengerInfoFragment views;
    /**
     * Main tour page, which receives reservation results and is told which page to show.
     */
    TourInterface.MainPageFragment view;
    /**
     * Host menu, used for the progress bar and for refreshing login state after a reservation.
     */
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;
    String id,package_id;
    Integer searchid;

    public TourPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment main_view, TourInterface.MainPageFragment view, TourInterface.TourPassengerInfoFragment views, Context context, String id, Integer searchid, String package_id){
        this.id=id;
        this.searchid=searchid;
        this.package_id=package_id;
        this.view=view;
        this.views=views;
        this.main_view=main_view;
        this.context=context;
    }

    /**
     * Shows the progress bar and asks for a captcha for this tour, search and package. The reply
     * arrives as request type 1.
     */
    public void get_captcha(){
        main_view.showProgressBar(true);
        ConnectServer cs=new ConnectServer();
        PrimaryJsonObject js=new PrimaryJsonObject(context);
        js.addProperty("id",id);
        js.addProperty("searchid",searchid);
        js.addProperty("packageId",package_id);
        // Tag 1 routes the reply to the captcha branches of both callbacks.
        cs.transfer_data_server(context,this,1,"webservice/tour/CaptchaTU?dev=1",js);
    }

    /**
     * Runs the checks in a fixed order and shows only the first failure: terms accepted, email,
     * captcha text, mobile, non-empty passenger list, then the per-passenger checks. For example,
     * with a bad email and an empty captcha, only invalid_email is shown. When every check passes,
     * it sends the reservation as request type 2.
     */
    public void validPassengerInfo(List<TourPassenger> passenger_list, List<PackageService> services_list, String email, String captcha, String mobile, String tel_contact, String id_captcha, boolean isRoleAccepted){
        String title=context.getString(R.string.warning);
        boolean isReady=true;
        String msg="";

        // Passenger checks run before the chain below, but their result is used only if all
        // earlier checks pass. An empty list gives code 1, because its loops never run.
        MyResponse<String> resPassenger=validPassenger(passenger_list);

        if(isRoleAccepted==false){
            msg=context.getString(R.string.role_not_accept);
            isReady=false;
        }else if(Validation.email(email)==false){
            msg=context.getString(R.string.invalid_email);
            isReady=false;
        }else if(PublicFunction.isNullOrEmpty(captcha)){
            msg=context.getString(R.string.input_captcha);
            isReady=false;
        }else if(Validation.mobile(mobile)==false){
            msg=context.getString(R.string.invalid_mobile);
            isReady=false;
        }else if(passenger_list.size()==0){
            msg=context.getString(R.string.str33);
            isReady=false;
        }else if(resPassenger.code==0){
            msg=resPassenger.msg;
            isReady=false;
        }

        if(isReady==false) {
            // Type-2 dialog with no-op callbacks, closed by setDialogToast(5000).
            new ShowCustomDialog(context,2){
                @Override
                public void cancel() {}

                @Override
                public void done() {}
            }.setTitle(title).setMessage(msg).setDialogToast(5000).show();
        }else{
            main_view.showProgressBar(true);
            ConnectServer cs=new ConnectServer();
            PrimaryJsonObject js=new PrimaryJsonObject(context);
            js.addProperty("cellphoneNumber",mobile);
            js.addProperty("email",email);
            // The tel_contact argument is sent under the "discount" key.
            js.addProperty("discount",tel_contact);
            js.addProperty("captcha",captcha);
            js.addProperty("captchaID",id_captcha);

            //selected package services
            JsonArray js_packages=new JsonArray();
            // Only services with my_selected true are sent, each as {serviceId, choose: 1}.
            // Unselected services are left out entirely.
            for(PackageService packages:services_list){
                if(packages.my_selected==true) {
                    JsonObject package_it = new JsonObject();
                    package_it.addProperty("serviceId", packages.id);
                    package_it.addProperty("choose", 1);
                    js_packages.add(package_it.getAsJsonObject());
                }
            }
            js.addProperty("services",js_packages);


            //passengers
            JsonObject js_result=new JsonObject();
            int i=0;
            for(TourPassenger passt: passenger_list){
                for(PassengerInformation passenger:passt.passengers){
                    JsonObject jp=new JsonObject();
                    jp.addProperty("nationality",passenger.nationality);
                    jp.addProperty("pGender",passenger.gender);
                    jp.addProperty("FirstName",passenger.firstNameFa);
                    jp.addProperty("LastName",passenger.lastNameFa);
                    jp.addProperty("FirstNameE",passenger.firstNameEn);
                    jp.addProperty("LastNameE",passenger.lastNameEn);
                    // Price ids belong to the group and are copied into each of its passengers.
                    jp.addProperty("packagePriceId",passt.packagePriceId);
                    jp.addProperty("subPriceId",passt.subPriceId);
                    jp.addProperty("pType",passenger.pType);

                    // Nationality 1 sends the j_format1 birthday and the melli code, with the
                    // passport fields empty. Nationality 2 sends the m_format1 birthday, the
                    // passport number and expiry, and the cname of both nationality objects. Any
                    // other value fills neither branch, so those keys are absent.
                    if(passenger.nationality==1){
                        jp.addProperty("birthday",passenger.birthDate.j_format1);
                        jp.addProperty("meliCode",passenger.melliCode);
                        jp.addProperty("exPass","");
                        jp.addProperty("passNumber","");
                        jp.addProperty("nationalityId","");
                        jp.addProperty("nationalityc","");
                    }else if(passenger.nationality==2){
                        jp.addProperty("birthday",passenger.birthDate.m_format1);
                        jp.addProperty("passNumber",passenger.passportId);
                        jp.addProperty("exPass",passenger.expiredDatePassport.m_format1);
                        jp.addProperty("nationalityId",passenger.nationalityId.cname);
                        jp.addProperty("nationalityc",passenger.nationalityc.cname);
                        jp.addProperty("meliCode","");
                    }
                    // Incrementing before the add makes keys start at "1" and leaves i equal to
                    // the passenger count.
                    i++;
                    js_result.add(String.valueOf(i),jp.getAsJsonObject());
                }
            }
            js.addProperty("passengersCount",i);
            js.addProperty("passengers",js_result);

            // The register button stays disabled until either callback re-enables it as its first
            // step.
            views.registerBtnEnable(false);
            cs.transfer_data_server(context,this,2,"webservice/tour/ReservationTU?dev=1",js);
        }
    }

    /**
     * Returns code 1 with an empty msg when all passengers pass, otherwise code 0 with a message.
     * Each break leaves only the inner loop, so later groups are still checked. A failure there
     * replaces msg, and code stays 0 once set.
     */
    private MyResponse<String> validPassenger(List<TourPassenger> passenger_list){
        MyResponse<String> res=new MyResponse<String>();
        res.code=1;
        res.msg="";

        for(TourPassenger passt: passenger_list){
            for(PassengerInformation passenger:passt.passengers){
                // All four names are required first, because every later message inserts the
                // Persian first and last name.
                if(PublicFunction.isNullOrEmpty(passenger.firstNameFa)
                   || PublicFunction.isNullOrEmpty(passenger.lastNameFa)
                   || PublicFunction.isNullOrEmpty(passenger.firstNameEn)
                   || PublicFunction.isNullOrEmpty(passenger.lastNameEn)){
                    res.code=0;
                    res.msg=context.getString(R.string.str61);
                    break;
                }else{
                    // A pType of 0 fails this passenger.
                    if(passenger.pType==0){
                        res.code=0;
                        // The "str_name" placeholder in the resource text is replaced by
                        // "firstNameFa lastNameFa".
                        res.msg=context.getString(R.string.str62).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                        break;
                    }else if((passenger.nationality==1 && PublicFunction.isNullOrEmpty(passenger.birthDate.j_format1)) || (passenger.nationality==2 && PublicFunction.isNullOrEmpty(passenger.birthDate.m_format1))){
                        res.code=0;
                        res.msg=context.getString(R.string.str63).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                        break;
                    }else if(passenger.nationality==1 && PublicFunction.isNullOrEmpty(passenger.melliCode)){
                        res.code=0;
                        res.msg=context.getString(R.string.str64).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                        break;
                    }else if(passenger.nationality==2){
                        if(!PublicFunction.isNullOrEmpty(passenger.expiredDatePassport.m_format1)){
                            if(!PublicFunction.isNullOrEmpty(passenger.nationalityId.code)){
                                if(!PublicFunction.isNullOrEmpty(passenger.nationalityc.code)){
                                    if(PublicFunction.isNullOrEmpty(passenger.passportId)){
                                        res.code=0;
                                        res.msg=context.getString(R.string.str68).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                                        break;
                                    }
                                }else{
                                    res.code=0;
                                    res.msg=context.getString(R.string.str67).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                                    break;
                                }
                            }else{
                                res.code=0;
                                res.msg=context.getString(R.string.str66).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                                break;
                            }
                        }else{
                            res.code=0;
                            res.msg=context.getString(R.string.str65).replace("str_name",passenger.firstNameFa +" "+ passenger.lastNameFa);
                            break;
                        }
                    }
                }
            }
        }

        return res;
    }


    @Override
    public void OnErrorResponse(int request_type, String msg) {
        views.registerBtnEnable(true);
        switch (request_type){
            case 1:
                views.set_captcha(0,msg,"");
                break;

            case 2:
                get_captcha();
                new ShowCustomDialog(context,2){
                    @Override
                    public void cancel() {}

                    @Override
                    public void done() {}
                }.setTitle(context.getString(R.string.warning)).setMessage(msg).setDialogToast(5000).show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_type, JsonObject jsonObject) {
        views.registerBtnEnable(true);
        try {
            Gson gson=new Gson();

            switch (request_type) {
                case 1:
                    MyResponse<DataCaptcha> res1 = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<DataCaptcha>>() {}.getType());
                    if(res1.code==1){
                        // Passes the captcha id, the server message and the base64 image. A non-1
                        // code clears it with id 0.
                        views.set_captcha(res1.data.captchaID, res1.msg, res1.data.base64);
                    }else{
                        views.set_captcha(0, res1.msg, "");
                    }
                    break;

                case 2:
                    MyResponse<RegisterResponseData> res2 = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<RegisterResponseData>>() {}.getType());
                    // Only the reservation reply hides the progress bar here.
                    main_view.showProgressBar(false);
                    if(res2.code==1){
                        UserInformation.UpdateUserPrice(context, Long.valueOf(res2.data.mojodi.intValue()), Long.valueOf(res2.data.etebar.intValue()));
                        main_view.checkUserLogin();
                        // The action depends on online_reserve_type. With 2, the reply goes to
                        // setDataSupportTell and the page does not change. With 1, the view gets
                        // the payment data and page 6. With 0, it gets the payment data and page
                        // 5. Any other value shows the str69 warning.
                        if(res2.data.params.listdid.packages.online_reserve_type==2){
                            view.setDataSupportTell(res2.data);
                        }else if(res2.data.params.listdid.packages.online_reserve_type==1){
                            view.setDataPaymentRegister(res2.data);
                            view.onPageChanged(6);
                        }else if(res2.data.params.listdid.packages.online_reserve_type==0){
                            view.setDataPaymentRegister(res2.data);
                            view.onPageChanged(5);
                        }else {
                            new ShowCustomDialog(context, 2){
                                @Override
                                public void cancel() {}

                                @Override
                                public void done() {}
                            }.setTitle(context.getString(R.string.warning)).setMessage(context.getString(R.string.str69)).setDialogToast(5000).show();
                        }
                    }else{
                        // When the server rejects the reservation, it fetches a new captcha and
                        // shows the server message with setDialogShow rather than a timed toast.
                        get_captcha();
                        new ShowCustomDialog(context,2){
                            @Override
                            public void cancel() {}

                            @Override
                            public void done() {}
                        }.setTitle(context.getString(R.string.warning)).setMessage(res2.msg).setDialogShow().show();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            // For type 2 this reroute also fetches a new captcha and shows the str26 message.
            OnErrorResponse(request_type,context.getString(R.string.str26));
        }
    }
}
