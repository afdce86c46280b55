/*
 * Talks to the server for the payment form through ConnectServer, using request codes to route the
 * replies: 1 fetches the bank list, 2 fetches a captcha and 3 submits the payment. Replies come
 * back to this object in OnSuccessResponse or OnErrorResponse. Successes are parsed with Gson into
 * MyResponse, where code 1 means success. Failures and other codes become an error state on the
 * view for request 1, or a warning dialog for requests 2 and 3. validSearchInfo checks the fields
 * in a fixed order and reports only the first one that fails. A valid form is posted, and a
 * successful reply's id is opened as a URL through an ACTION_VIEW intent.
 */
package com.selrafen.payment_context.view._0_payment_form;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.models.passenger.Bank;
import com.selrafen.common_context.my_class.FixVariables;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.payment_context.R;
import com.selrafen.payment_context.interfaces.PaymentInterface;

import java.util.List;

public class PaymentFormPresenter implements RetrofitConnectToServer {
    PaymentInterface.PaymentFormFragment views;
    MainPresenterInterface.MainMenuFragment main_view;
    Context context;
    /**
     * Set only when a valid form is submitted.
     */
    Bank selected_bank;

    public PaymentFormPresenter(MainPresenterInterface.MainMenuFragment main_view, PaymentInterface.PaymentFormFragment views, Context context) {
        this.views = views;
        this.main_view = main_view;
        this.context = context;
    }

    public void getPaymentFormInfo() {
        ConnectServer server = new ConnectServer();
        PrimaryJsonObject model = new PrimaryJsonObject(context);
        // Request code 1 routes the reply to the bank-list branches of the callbacks.
        server.transfer_data_server(context, this, 1, "webservice/payment/getPaymentFormInfo?dev=1", model);
    }

    public void getCaptcha() {
        // Hidden again by set_captcha on success, or by case 2 of OnErrorResponse on failure.
        main_view.showProgressBar(true);

        ConnectServer server = new ConnectServer();
        PrimaryJsonObject model = new PrimaryJsonObject(context);
        server.transfer_data_server(context, this, 2, "webservice/Authenticate/Captcha?dev=1", model);
    }

    /**
     * The checks run in order: name, mobile, amount, bank, email, message, captcha. Only the first
     * failure sets message. For example, a two-letter name is reported even if the mobile number
     * is also invalid.
     */
    public void validSearchInfo(String first_name, String Cellphone, String peymentAmount, String paymentEmail, String paymentDescribe, String captcha, int captchaID, Bank selected_bank) {
        boolean is_error = true;
        String message = "";

        String title = context.getString(R.string.warning);

        if (first_name.length() < 3) {
            message = "نام و نام خانوادگی را وارد کنید";
        } else if (!Validation.mobile(Cellphone)) {
            message = context.getString(R.string.invalid_mobile);
        } else if (PublicFunction.isNullOrEmpty(peymentAmount) || !isPositiveAmount(peymentAmount)) {
            message = "قیمت را وارد کنید";
        } else if (selected_bank == null) {
            message = "درگاه بانک مورد نظر را وارد کنید";
        } else if (!Validation.email(paymentEmail)) {
            message = context.getString(R.string.invalid_email);
        } else if (paymentDescribe.length() < 3) {
            message = "متن پیام را وارد کنید";
        } else if (PublicFunction.isNullOrEmpty(captcha)) {
            message = context.getString(R.string.input_captcha);
        } else {
            is_error = false;
        }

        if (is_error) {
            ShowCustomDialog dialog = new ShowCustomDialog(context, 2) {
                @Override
                public void cancel() {
                }

                @Override
                public void done() {
                }
            };
            dialog.setTitle(title).setMessage(message).setDialogToast(5000).show();
        } else {

            // The progress bar stays up until OnErrorResponse case 3 hides it, which every
            // submission reply reaches.
            main_view.showProgressBar(true);
            ConnectServer server = new ConnectServer();
            PrimaryJsonObject model = new PrimaryJsonObject(context);
            model.addProperty("paymentUsername", first_name);
            model.addProperty("paymentDescribe", paymentDescribe);
            model.addProperty("paymentCellphone", Cellphone);
            model.addProperty("peymentAmount", peymentAmount);
            model.addProperty("paymentEmail", paymentEmail);
            model.addProperty("paymentBank", selected_bank.name);

            model.addProperty("captcha", captcha);
            // Sent with the typed text so the answer is tied to the image that was shown.
            model.addProperty("captchaID", captchaID);
            this.selected_bank = selected_bank;

            server.transfer_data_server(context, this, 3, "webservice/payment/payMoneyPublic?dev=1", model);
        }
    }

    /**
     * Long.parseLong accepts a leading sign, so "-5" parses and returns false; values beyond
     * Long.MAX_VALUE throw and also return false.
     */
    private boolean isPositiveAmount(String amount) {
        try {
            return Long.parseLong(amount) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void OnErrorResponse(int request_code, String error_str) {
        // Case 1 switches the view into its error state. Cases 2 and 3 hide the progress bar and
        // show a warning dialog. Any other code does nothing.
        switch (request_code) {
            case 1:
                views.result_get(false, error_str);
                break;

            case 2:
                main_view.showProgressBar(false);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(error_str).setDialogShow()
                        .show();
                break;


            case 3:
                main_view.showProgressBar(false);
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(error_str).setDialogShow()
                        .show();
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject jsonObject) {
        try {
            Gson gson = new Gson();
            MyResponse my;

            switch (request_code) {
                case 1:
                    // The TypeToken keeps the generic type, so Gson fills data as List<Bank> and
                    // not as raw maps.
                    my = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<List<Bank>>>() {
                    }.getType());

                    if (my.code == 1) {
                        // An empty list counts as a failure with its own message. Null data throws
                        // NullPointerException, which the outer catch reports.
                        if (((List<Bank>) my.data).size() > 0) {
                            views.set_data_receive((List<Bank>) my.data);
                            views.result_get(true, "");
                        } else {
                            views.result_get(false, "لیست بانک ها دریافت نشد" );
                        }
                    } else {
                        views.result_get(false, my.msg);
                    }
                    break;

                case 2:
                    my = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());

                    if (my.code == 1) {
                        views.set_captcha(((DataCaptcha) my.data).captchaID, ((DataCaptcha) my.data).base64);
                    } else {
                        // A non-1 code goes through OnErrorResponse case 2, which hides the
                        // progress bar and shows my.msg.
                        OnErrorResponse(request_code, my.msg);
                    }
                    break;

                case 3:
                    my = gson.fromJson(jsonObject.toString(), new TypeToken<MyResponse<String>>() {
                    }.getType());

                    if (my.code == 1) {
                        Intent myIntent = new Intent();
                        myIntent.setAction(Intent.ACTION_VIEW);
                        // The URL joins BASE_URL_HTTP, "/payment/paymentp/", the returned string
                        // and "/APP?dev=1"; data "abc" gives BASE_URL_HTTP +
                        // "/payment/paymentp/abc/APP?dev=1".
                        myIntent.setData(Uri.parse(FixVariables.BASE_URL_HTTP + "/payment/paymentp/" + (String) my.data + "/APP?dev=1"));
                        context.startActivity(myIntent);
                        // A fresh captcha is requested after every submission reply, whether it
                        // succeeded or not.
                        getCaptcha();
                    } else {
                        getCaptcha();
                    }
                    // Runs in both branches, so the progress bar is hidden and my.msg is shown in
                    // a warning dialog even after the payment URL is opened.
                    OnErrorResponse(request_code, my.msg);

                    break;
            }
        } catch (Exception e) {
            // Any parse or cast failure, such as malformed JSON or null data, is reported under
            // the same request code with the generic str26 text.
            e.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
