/*
 * Handles validation and the network calls of the passenger-review step for one visa search,
 * identified by the id, searchid and package_id fixed at construction. get_captcha and
 * validPassengerInfo each post a PrimaryJsonObject through ConnectServer, tagged with callType 1
 * or 2, and the answer returns through OnSuccessResponse or OnErrorResponse with the same tag.
 * Results go to the fragment (captcha image, register button), to the main menu view (progress
 * bar, login refresh) and to the page view, which receives the reservation data and is told which
 * page to open.
 */
package com.selrafen.visa_context.view._4_passenger_info;

import android.annotation.SuppressLint;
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
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.List;

public class VisaPassengerInfoPresenter implements RetrofitConnectToServer {
    VisaInterface.VisaPassengerInfoFragment views;
    VisaInterface.MainPageFragment view;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;
    String id;
    Integer searchid;
    Integer package_id;

    /**
     * views is the passenger fragment, view the page container and main_view the main menu; each
     * receives different callbacks below.
     */
    public VisaPassengerInfoPresenter(MainPresenterInterface.MainMenuFragment mainView, VisaInterface.MainPageFragment view, VisaInterface.VisaPassengerInfoFragment views, Context context, String id, Integer searchid, Integer package_id) {
        this.view = view;
        this.views = views;
        main_view = mainView;
        this.context = context;
        this.id = id;
        this.searchid = searchid;
        this.package_id = package_id;
    }

    /**
     * Shows progress that set_captcha on the fragment hides again; the reply comes back with
     * callType 1.
     */
    public void get_captcha() {
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject pVariable;
        pVariable = new PrimaryJsonObject(context);
        pVariable.addProperty("searchid", searchid);
        pVariable.addProperty("id", id);
        pVariable.addProperty("subVisaId", package_id);
        connectServer.transfer_data_server(context, this, 1, "webservice/visa/CaptchaVisa?dev=1", pVariable);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: with the terms box
     * unchecked and a bad email, the user sees only role_not_accept. Here id is the captcha id,
     * not the search id.
     */
    public void validPassengerInfo(List<PassengerInformation> passenger_info, String email, String captcha, String cellphoneNumber, String discount, String id, boolean isChecked) {
        String msg = "";
        String tilte = context.getString(R.string.warning);
        boolean show_dialog = false;
        if (!isChecked) {
            msg = context.getString(R.string.role_not_accept);
            show_dialog = true;
        } else if (!Validation.email(email)) {
            msg = context.getString(R.string.invalid_email);
            show_dialog = true;
        } else if (PublicFunction.isNullOrEmpty(captcha)) {
            msg = context.getString(R.string.input_captcha);
            show_dialog = true;
        } else if (!Validation.mobile(cellphoneNumber)) {
            msg = context.getString(R.string.invalid_mobile);
            show_dialog = true;
        } else if (!(passenger_info.size() > 0)) {
            msg = context.getString(R.string.str33);
            show_dialog = true;
        } else if (!(validPassenger(passenger_info))) {
            msg = context.getString(R.string.str37);
            show_dialog = true;
        }

        if (show_dialog) {
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            };
            showCustomDialog
                    .setTitle(tilte)
                    .setMessage(msg)
                    .setDialogToast(5000)
                    .show();
        } else {
            // Reached only when every check passed; the body is built from the form fields and the
            // passenger list.
            main_view.showProgressBar(true);
            ConnectServer connectServer = new ConnectServer();
            JsonObject json1;
            PrimaryJsonObject pVariable;
            pVariable = new PrimaryJsonObject(context);
            pVariable.addProperty("email", email);
            pVariable.addProperty("captcha", captcha);
            pVariable.addProperty("description", "");
            pVariable.addProperty("cellphoneNumber", cellphoneNumber);
            pVariable.addProperty("discount", discount);
            pVariable.addProperty("captchaID", id);
            int i = 0;
            // passengersCount matches the number of entries added to the passengers object below.
            pVariable.addProperty("passengersCount", passenger_info.size());
            json1 = new JsonObject();
            // Each passenger becomes an object keyed by its 1-based order: two passengers give
            // keys "1" and "2".
            for (PassengerInformation tmp : passenger_info) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("nationality", tmp.nationality);
                jsonObject.addProperty("pGender", tmp.gender);
                jsonObject.addProperty("FirstName", tmp.firstNameFa);
                jsonObject.addProperty("LastName", tmp.lastNameFa);
                jsonObject.addProperty("FirstNameE", tmp.firstNameEn);
                jsonObject.addProperty("LastNameE", tmp.lastNameEn);
                jsonObject.addProperty("pType", tmp.pType);
                // Nationality 1 sends the j_format1 birth date and national code with empty
                // passport fields; nationality 2 sends the m_format1 date, passport data and
                // nationality codes with an empty national code. Any other value sends only the
                // common fields.
                if (tmp.nationality == 1) {
                    jsonObject.addProperty("birthday", tmp.birthDate.j_format1);
                    jsonObject.addProperty("meliCode", tmp.melliCode);
                    jsonObject.addProperty("exPass", "");
                    jsonObject.addProperty("passNumber", "");
                    jsonObject.addProperty("nationalityId", "");
                    jsonObject.addProperty("nationalityc", "");
                } else if (tmp.nationality == 2) {
                    jsonObject.addProperty("birthday", tmp.birthDate.m_format1);
                    jsonObject.addProperty("passNumber", tmp.passportId);
                    jsonObject.addProperty("exPass", tmp.expiredDatePassport.m_format1);
                    jsonObject.addProperty("nationalityId", tmp.nationalityId.cname);
                    jsonObject.addProperty("nationalityc", tmp.nationalityc.cname);
                    jsonObject.addProperty("meliCode", "");
                }
                i++;
                json1.add(String.valueOf(i), jsonObject.getAsJsonObject());
            }
            pVariable.addProperty("passengers", json1);
            // Disables the button so the request is not sent twice; both response callbacks
            // re-enable it.
            views.registerBtnEnable(false);
            connectServer.transfer_data_server(context, this, 2, "webservice/visa/ReservationVisa?dev=1", pVariable);
        }
    }

    /**
     * Checks every passenger without stopping early and returns false if any one fails.
     */
    private boolean validPassenger(List<PassengerInformation> passenger_info) {
        boolean res = true;
        for (PassengerInformation tmp : passenger_info) {
            // Each name must have at least 3 characters: "Al" fails, "Ali" passes.
            if (tmp.firstNameFa.length() < 3 || tmp.lastNameFa.length() < 3 || tmp.firstNameEn.length() < 3 || tmp.lastNameEn.length() < 3) {
                res = false;
            }
            // pType 0 means no passenger type has been chosen.
            if (tmp.pType == 0) {
                res = false;
            }
            // The birth date required depends on nationality: j_format1 for 1, m_format1 for 2.
            if ((tmp.nationality == 1 && PublicFunction.isNullOrEmpty(tmp.birthDate.j_format1)) ||
                    (tmp.nationality == 2 && PublicFunction.isNullOrEmpty(tmp.birthDate.m_format1))) {
                res = false;
            }
            // Only nationality 2 passengers need a nationality code.
            if ((tmp.nationality == 2 && PublicFunction.isNullOrEmpty(tmp.nationalityId.code))) {
                res = false;
            }
        }
        return res;
    }

    @SuppressLint("ShowToast")
    @Override
    public void OnErrorResponse(int callType, String res) {
        // Re-enables the register button for every call type, since a failed reservation must be
        // retryable.
        views.registerBtnEnable(true);
        switch (callType) {
            // A failed captcha request is shown as captcha id 0, which hides progress and shows
            // the message.
            case 1:
                String msg = res;
                views.set_captcha(0, msg, "");
                break;
            case 2:

                // A failed reservation also loads a new captcha, which clears the typed answer in
                // the fragment.
                get_captcha();
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                };
                showCustomDialog
                        .setTitle(context.getString(R.string.warning))
                        .setMessage(res)
                        .setDialogToast(5000)
                        .show();
                break;
            default:
                break;
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void OnSuccessResponse(int callType, JsonObject json1) {
        views.registerBtnEnable(true);
        try {
            Gson gson = new Gson();
            MyResponse document;
            switch (callType) {
                case 1:
                    document = gson.fromJson(json1.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    // On success the fragment receives the new captcha id and image; otherwise id
                    // 0 with the server message.
                    if (document.code == 1) {
                        views.set_captcha(((DataCaptcha) document.data).captchaID, document.msg, ((DataCaptcha) document.data).base64);

                    }
                    else {
                        views.set_captcha(0, document.msg, "");
                    }
                    break;
                case 2:
                    document = gson.fromJson(json1.toString(), new TypeToken<MyResponse<RegisterResponseData>>() {
                    }.getType());
                    main_view.showProgressBar(false);
                    // On a successful reservation the stored balance values are updated and the
                    // login state refreshed before the page view is told what to do.
                    if (document.code == 1) {
                        UserInformation.UpdateUserPrice(context, (long) ((RegisterResponseData)document.data).mojodi.intValue(),(long)((RegisterResponseData)document.data).etebar.intValue());
                        main_view.checkUserLogin();
                        // online_reserve_type picks the next step: 2 goes to setDataSupportTell, 1
                        // to payment data and page 6, 0 to payment data and page 5; any other
                        // value only shows the str69 warning.
                        if( ((RegisterResponseData)document.data).params.listdid.visa_packages.online_reserve_type==2){
                            view.setDataSupportTell((RegisterResponseData)document.data);
                        }else if( ((RegisterResponseData)document.data).params.listdid.visa_packages.online_reserve_type==1) {
                            view.setDataPaymentRegister((RegisterResponseData)document.data);
                            view.onPageChanged(6);
                        }else if( ((RegisterResponseData)document.data).params.listdid.visa_packages.online_reserve_type==0) {
                            view.setDataPaymentRegister((RegisterResponseData)document.data);
                            view.onPageChanged(5);
                        }else {
                            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                                @Override
                                public void done() {
                                }

                                @Override
                                public void cancel() {
                                }
                            };
                            showCustomDialog
                                    .setTitle(context.getString(R.string.warning))
                                    .setMessage(context.getString(R.string.str69))
                                    .setDialogToast(5000)
                                    .show();
                        }
                    }
                    else {
                        // The server rejected the reservation, so a new captcha is loaded and the
                        // server message is shown.
                        get_captcha();
                        ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                            @Override
                            public void done() {
                            }

                            @Override
                            public void cancel() {
                            }

                        };
                        showCustomDialog
                                .setTitle(context.getString(R.string.warning))
                                .setMessage(document.msg)
                                .setDialogShow()
                                .show();

                    }
                    break;

            }//end-switch
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(callType, context.getString(R.string.str26));
        }
    }
}
