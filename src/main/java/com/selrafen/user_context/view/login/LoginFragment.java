/*
 * Presents a login form for a mobile number and password and opens a session on the server. Host
 * callbacks come from the static main_view set by newInstance, which must be called before the
 * view is created. A valid submission goes to userLogin, and its reply arrives in
 * OnSuccessResponse under request id 1. On success the user's session data is stored, the host is
 * asked to recheck the login state and the view moves to fragment 13; on failure the server
 * message is shown through OnErrorResponse. Separate links switch the host to fragments 11 and 12.
 */
package com.selrafen.user_context.view.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.user.UserInformation;
import com.selrafen.common_context.models.user.UserLoginInfo;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.user_context.R;

public class LoginFragment extends Fragment implements RetrofitConnectToServer {


    Context context;
    /**
     * Static, so it is shared by all instances and replaced by each newInstance call.
     */
    static MainPresenterInterface.MainMenuFragment main_view;
    public static LoginFragment newInstance(MainPresenterInterface.MainMenuFragment mview) {
        main_view = mview;
        return new LoginFragment();
    }

    CustomLabelEditText cell_phone, password;
    TextView btn_forgot_password;
    Button btn_login;
    LinearLayout btn_register;
    public void find_view(View v) {
        cell_phone = v.findViewById(R.id.cell_phone);
        password = v.findViewById(R.id.password);
        btn_login = v.findViewById(R.id.btn_login);
        btn_register = v.findViewById(R.id.btn_register);
        btn_forgot_password = v.findViewById(R.id.btn_forgot_password);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        context = getContext();

        find_view(v);


        main_view.googleAnalytics("صفحه ورود کاربر");

        btn_login.setOnClickListener(v1 -> {

            // Checks stop at the first failure: an invalid mobile number leaves the password
            // unchecked until the number passes.
            cell_phone.setErrorEnabled(false);
            password.setErrorEnabled(false);
            String _cell_phone = cell_phone.getText();
            String _password = password.getText();

            if (!Validation.mobile(_cell_phone)) {
                cell_phone.setError(getString(R.string.invalid_mobile));
            } else if (!Validation.password(_password)) {
                password.setError(getString(R.string.invalid_password));
            }  else {
                userLogin(_cell_phone,_password);
            }

        });

        btn_register.setOnClickListener(vs -> main_view.changeFragment(11,null));
        btn_forgot_password.setOnClickListener(vs -> main_view.changeFragment(12,null));

        main_view.showProgressBar(false);
        return v;
    }


    @Override
    public void OnErrorResponse(int id, String result) {
        // Only id 1 is handled, hiding the progress bar and showing the message in a warning
        // dialog built with setDialogToast(5000); other ids are dropped.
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
                }.setTitle(context.getString(R.string.warning)).setMessage(result).setDialogToast(5000)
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
                    MyResponse mresult = gson.fromJson(result.toString(), new TypeToken<MyResponse<UserLoginInfo>>() {
                    }.getType());

                    // Only code 1 counts as a successful login; the reply's token and profile
                    // fields are stored through UserInformation before the host is asked to
                    // recheck login and switch to fragment 13.
                    if (mresult.code == 1) {
                        UserInformation.SaveUser(context,
                                ((UserLoginInfo) mresult.data).token,
                                ((UserLoginInfo) mresult.data).user_name,
                                ((UserLoginInfo) mresult.data).user_cellphone,
                                ((UserLoginInfo) mresult.data).user_image,
                                ((UserLoginInfo) mresult.data).user_mojodi,
                                ((UserLoginInfo) mresult.data).user_etebar);
                        main_view.checkUserLogin();
                        main_view.changeFragment(13,null);
                    }else{
                        OnErrorResponse(id,mresult.msg);
                    }

                    break;
                }
            }
        } catch (Exception ex) {
            // A malformed reply or a failed cast to UserLoginInfo ends in the generic str26
            // message via OnErrorResponse.
            ex.printStackTrace();
            OnErrorResponse(id, context.getString(R.string.str26));
        }
    }




    /**
     * The cellphone and password are sent exactly as entered; the progress bar stays visible until
     * one of the response handlers hides it.
     */
    private void userLogin(String cellphone, String password){
        main_view.showProgressBar(true);
        ConnectServer call = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("cellphone",cellphone);
        jsonObject.addProperty("password",password);

        // Sent with request id 1, which both response handlers use to recognise the login reply.
        call.transfer_data_server(context, this, 1, "webservice/Authenticate/CreateSession?dev=1", jsonObject);
    }

}
