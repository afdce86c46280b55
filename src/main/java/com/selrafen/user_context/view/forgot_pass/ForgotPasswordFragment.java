/*
 * Drives a password-recovery form that takes a mobile number, optionally an email, and a captcha,
 * and posts them to the server. Host callbacks come from the static main_view set by newInstance,
 * so newInstance must run before the view is created. onCreateView binds the views, selects phone
 * mode on the switch and requests a captcha at once; the send button validates the form and calls
 * recovery. Server replies arrive in OnSuccessResponse or OnErrorResponse keyed by request id, 1
 * for the captcha and 2 for recovery, and captchaID carries the shown captcha's id into the
 * recovery request.
 */
package com.selrafen.user_context.view.forgot_pass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.components.CustomSwitchButton;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSwitchButtonInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.DataCaptcha;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.user_context.R;

public class ForgotPasswordFragment extends Fragment implements
        CustomLabelEditTextInterface,
        CustomSwitchButtonInterface,
        RetrofitConnectToServer  {


    Context context;
    /**
     * Static, so it is shared by every instance and replaced by each newInstance call.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    public static ForgotPasswordFragment newInstance(MainPresenterInterface.MainMenuFragment mview) {
        main_view = mview;
        return new ForgotPasswordFragment();
    }

    CustomLabelEditText cell_phone, email, captcha;
    ImageView captcha_icon, captcha_img;

    Button button_send;
    LinearLayout btn_register;

    public void find_view(View v) {
        cell_phone = v.findViewById(R.id.cell_phone);
        email = v.findViewById(R.id.email);
        captcha = v.findViewById(R.id.captcha);

        button_send = v.findViewById(R.id.button_send);
        btn_register = v.findViewById(R.id.btn_register);
        switch_button = v.findViewById(R.id.switch_button);

        captcha_icon = v.findViewById(R.id.captcha_icon);
        captcha_img = v.findViewById(R.id.captcha_img);

    }

    CustomSwitchButton switch_button;

    /**
     * True when switch option 2 is chosen; it decides whether the email field is validated and
     * which send type recovery reports. Starts false to match option 1 being selected in
     * onCreateView.
     */
    boolean select_email = false;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        context = getContext();

        find_view(v);
        switch_button.setListener(this, 1);


        main_view.googleAnalytics("صفحه فراموشی رمز عبور کاربر");

        btn_register.setOnClickListener(vs -> main_view.changeFragment(11,null));
        switch_button.setSelectedButton(1);

        // Tapping the captcha icon fetches a fresh image; the first one is requested right after
        // the listener is set.
        captcha_icon.setOnClickListener(v1 -> {
            get_captcha();
        });
        get_captcha();


        button_send.setOnClickListener(v1 -> {
            cell_phone.setErrorEnabled(false);
            email.setErrorEnabled(false);
            captcha.setErrorEnabled(false);

            String _cell_phone = cell_phone.getText();
            String _email = email.getText();

            boolean isValid = true;

            // The mobile number is checked in both modes, while email is checked only in email
            // mode; all three checks run, so every error shows together.
            if (!Validation.mobile(_cell_phone)) {
                cell_phone.setError(getString(R.string.invalid_mobile));
                isValid = false;
            }
            if (select_email && !Validation.email(_email)) {
                email.setError(getString(R.string.invalid_email));
                isValid = false;
            }
            // Only length is checked here: a 2-character answer such as "ab" is rejected, while 3
            // or more characters go to the server.
            if (captcha.getText().length() < 3) {
                captcha.setError(getString(R.string.input_captcha));
                isValid = false;
            }

            if (isValid){
                recovery();
            }
        });



        main_view.showProgressBar(false);
        return v;
    }

    @Override
    public void TextChangedListener(int id) {

    }

    @Override
    public void setOnSwitchedClickListener(int id, int index) {
        // Only switch 1 is handled; index 1 hides the email field for phone delivery and index 2
        // shows it for email delivery, and other indexes change nothing.
        if(id == 1){
            switch (index){
                case 1: {
                    select_email = false;
                   email.setVisibility(View.GONE);
                    break;
                }
                case 2:{
                    select_email = true;
                    email.setVisibility(View.VISIBLE);
                    break;
                }
            }

        }
    }

    @Override
    public void setOnclickListener(int card_id, int btn_id) {

    }


    /**
     * Id of the captcha currently shown, sent as captchaId with the recovery request.
     */
    private int captchaID;

    private void get_captcha() {
        main_view.showProgressBar(true);

        // Cleared before the request; it stays 0 until set_captcha stores the id from a successful
        // reply.
        captchaID = 0;

        main_view.showProgressBar(true);
        ConnectServer call = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        // Request id 1 routes the reply to the captcha branches of both response handlers.
        call.transfer_data_server(context, this, 1, "webservice/Authenticate/Captcha?dev=1", jsonObject);
    }

    private void set_captcha(int _captchaID,String b64) {
        captchaID = _captchaID;
        // The image arrives as a Base64 string, decoded to bytes and then to a bitmap; the answer
        // field is then emptied for the new image.
        byte[] decodedString = android.util.Base64.decode(b64, android.util.Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        captcha_img.setImageBitmap(decodedByte);
        captcha.setText("");
        main_view.showProgressBar(false);
    }

    @Override
    public void OnErrorResponse(int id, String result) {
        // Both known ids hide the progress bar and show the message in a warning dialog; any other
        // id is ignored.
        switch (id) {
            case 1: {
                main_view.showProgressBar(false);
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(result).setDialogShow()
                        .show();
                break;
            }
            case 2: {
                main_view.showProgressBar(false);
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(context.getString(R.string.warning)).setMessage(result).setDialogShow()
                        .show();
                break;
            }
        }
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject result) {
        main_view.showProgressBar(false);
        try {
            Gson gson = new Gson();
            switch (id) {
                case 1: {
                    MyResponse mresult = gson.fromJson(result.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    captcha.clear();
                    // Only code 1 installs the new captcha; any other code goes through
                    // OnErrorResponse with the server's message.
                    if (mresult.code == 1) {
                        set_captcha(((DataCaptcha) mresult.data).captchaID,((DataCaptcha) mresult.data).base64);
                    }else{
                        OnErrorResponse(id,mresult.msg);
                    }
                    break;
                }
                case 2: {
                    // The recovery reply is parsed with the captcha data type, but only its msg is
                    // used, shown whatever the code is.
                    MyResponse mresult = gson.fromJson(result.toString(), new TypeToken<MyResponse<DataCaptcha>>() {
                    }.getType());
                    new ShowCustomDialog(context, 1) {
                        @Override
                        public void done() {

                        }

                        @Override
                        public void cancel() {

                        }
                    }.setTitle(context.getString(R.string.warning)).setMessage(mresult.msg).setDialogShow()
                            .show();
                    captcha.clear();
                    // A new captcha is fetched after every recovery reply that parses, whether it
                    // reports success or not.
                    get_captcha();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any parsing or casting failure falls back to the generic str26 message through the
            // error path for the same id.
            OnErrorResponse(id, context.getString(R.string.str26));
        }
    }


    public void recovery(){
        main_view.showProgressBar(true);
        ConnectServer call = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        // Both email and cellphone are always sent, even when the email field is hidden;
        // forgetPassSendType tells the server which channel was selected.
        jsonObject.addProperty("forgetPassTypeUser","user");
        jsonObject.addProperty("forgetPassEmail",email.getText());
        jsonObject.addProperty("forgetPassCellphone",cell_phone.getText());
        jsonObject.addProperty("captcha",captcha.getText());
        jsonObject.addProperty("captchaId",captchaID);
        if(select_email){
            jsonObject.addProperty("forgetPassSendType","sendTypeEmail");
        }else{
            jsonObject.addProperty("forgetPassSendType","sendTypePhone");
        }


        call.transfer_data_server(context, this, 2, "webservice/Authenticate/RecoveryPass?dev=1", jsonObject);
    }
}
