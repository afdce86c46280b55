/*
 * Runs the user registration screen. Tapping register checks the name, cellphone, email, password,
 * repeated password and the terms checkbox, and marks every field that fails. Only when all checks
 * pass does it post the data to the server as request code 1. The answer comes back through the
 * RetrofitConnectToServer callbacks. On success the user's session details are saved, login state
 * is rechecked and the screen changes; otherwise a warning dialog shows the message. The shared
 * presenter main_view handles navigation, analytics and the progress bar: Register turns the bar
 * on and each callback turns it off.
 */
package com.selrafen.user_context.view.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.user_context.R;

public class RegisterFragment extends Fragment implements RetrofitConnectToServer {

    /**
     * Set in onCreateView rather than onAttach; the click handlers, the request and both response
     * callbacks all read it.
     */
    Context context;
    CustomLabelEditText first_name;
    CustomLabelEditText cellphoneRegister;
    CustomLabelEditText email;
    CustomLabelEditText password1;
    CustomLabelEditText password2;
    Button register;
    LinearLayout login;
    RelativeLayout check_box_area;
    CheckBox is_checked;
    TextView term_and_condition;
    MainPresenterInterface.MainMenuFragment main_view;

    /**
     * The presenter is kept on this instance only; a fragment recreated by the system without this
     * factory takes it from its host activity when the host implements the interface.
     */
    public static RegisterFragment newInstance(MainPresenterInterface.MainMenuFragment _main_view) {
        RegisterFragment fragment = new RegisterFragment();
        fragment.main_view = _main_view;
        return fragment;
    }

    public RegisterFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host is used only when no presenter was injected, so a presenter passed to
        // newInstance takes priority over the activity.
        if (main_view == null && context instanceof MainPresenterInterface.MainMenuFragment) {
            main_view = (MainPresenterInterface.MainMenuFragment) context;
        }
    }

    /**
     * Binds every widget field from the inflated layout; it has to run before the listeners in
     * onCreateView are attached, because those listeners and Register dereference these fields.
     */
    public void find_view(View view) {
        first_name = view.findViewById(R.id.first_name);
        cellphoneRegister = view.findViewById(R.id.cellphoneRegister);
        email = view.findViewById(R.id.email);
        password1 = view.findViewById(R.id.password1);
        password2 = view.findViewById(R.id.password2);
        register = view.findViewById(R.id.register);
        login = view.findViewById(R.id.login);
        check_box_area = view.findViewById(R.id.check_box_area);
        is_checked = view.findViewById(R.id.is_checked);
        term_and_condition = view.findViewById(R.id.term_and_condition);
    }

    // region fragment life cycle
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        context = getContext();

        find_view(view);
        // Requires newInstance or a host implementing the interface; otherwise main_view is null
        // and view creation throws.
        main_view.googleAnalytics("صفحه ثبت نام کاربر");
        term_and_condition.setOnClickListener(view1 -> {
            Intent scanIntent = new Intent(context, TermsAndConditionActivity.class);
            startActivity(scanIntent);
        });

        // Each check runs on its own instead of returning early, so a form with both a bad mobile
        // and a bad email shows both errors after one tap.
        register.setOnClickListener(view1 -> {
            boolean valid = true;
            // Old errors are cleared first so that a field fixed since the last tap stops showing
            // its message.
            first_name.setErrorEnabled(false);
            cellphoneRegister.setErrorEnabled(false);
            email.setErrorEnabled(false);
            password1.setErrorEnabled(false);
            password2.setErrorEnabled(false);
            String first_name_str = first_name.getText();
            String cellphone_str = cellphoneRegister.getText();
            String email_str = email.getText();
            String pass1_str = password1.getText();
            String pass2_str = password2.getText();
            if (PublicFunction.isNullOrEmpty(first_name_str)) {
                valid = false;
                first_name.setError(getString(R.string.invalid_name_family));
            }
            if (!Validation.mobile(cellphone_str)) {
                valid = false;
                cellphoneRegister.setError(getString(R.string.invalid_mobile));
            }
            if (!Validation.email(email_str)) {
                valid = false;
                email.setError(getString(R.string.invalid_email));
            }
            if (!Validation.password(pass1_str)) {
                valid = false;
                password1.setError(getString(R.string.invalid_password));
            }
            // The repeat check runs even when password1 failed validation, so both password fields
            // can show errors together.
            if (!pass1_str.equals(pass2_str)) {
                valid = false;
                password2.setError(getString(R.string.invalid_repeat_password));
            }
            // A missing terms confirmation shows a dialog instead of a field error; its done and
            // cancel overrides are empty, so closing it has no other effect.
            if (!is_checked.isChecked()) {
                valid = false;
                ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {

                    }
                };
                showCustomDialog.setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.str48))
                        .setDialogToast(5000)
                        .show();
            }
            // Reached with valid still true only if all six checks passed.
            if (valid) {
                Register();
            }

        });

        login.setOnClickListener(view1 -> main_view.changeFragment(7, null));

        // The bar is switched off once the view is built; Register switches it on again when a
        // request starts.
        main_view.showProgressBar(false);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reads the field texts again instead of reusing the strings validated in the click handler.
     * Request code 1 links the reply to case 1 in OnSuccessResponse and to the code check in
     * OnErrorResponse.
     */
    public void Register() {
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("password", password1.getText());
        jsonObject.addProperty("cellphoneRegister", cellphoneRegister.getText());
        jsonObject.addProperty("lastname", first_name.getText());
        jsonObject.addProperty("email", email.getText());
        connectServer.transfer_data_server(context, this, 1, "webservice/Authenticate/RegisterUser?dev=1", jsonObject);
    }

    // endregion
    @Override
    public void OnErrorResponse(int code, String error) {
        // Only request code 1 is handled, so an error for any other code leaves the progress bar
        // and dialogs unchanged.
        if (code == 1) {
            main_view.showProgressBar(false);
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {

                }
            };
            showCustomDialog.setTitle(context.getString(R.string.warning))
                    .setMessage(error)
                    .setDialogShow()
                    .show();
        }
    }

    @Override
    public void OnSuccessResponse(int code, JsonObject data) {
        // The bar is hidden before parsing, so it goes off for every code, even when parsing later
        // throws.
        main_view.showProgressBar(false);
        try {
            Gson gson = new Gson();
            switch (code) {
                case 1:
                    // The TypeToken keeps the generic type MyResponse<UserLoginInfo>, so that data
                    // is parsed as UserLoginInfo and not as a plain map.
                    MyResponse<UserLoginInfo> registerResponse = gson.fromJson(data.toString(), new TypeToken<MyResponse<UserLoginInfo>>() {
                    }.getType());

                    // This is the code field of the parsed body. Any value other than 1 sends the
                    // server's msg to OnErrorResponse with request code 1, which shows it in a
                    // dialog.
                    if (registerResponse.code == 1) {
                        // Stores the token and profile values from the response before
                        // checkUserLogin runs, so that the recheck sees the saved user; fragment
                        // 13 follows.
                        UserInformation.SaveUser(context, registerResponse.data.token, registerResponse.data.user_name, registerResponse.data.user_cellphone, registerResponse.data.user_image, registerResponse.data.user_mojodi, registerResponse.data.user_etebar);
                        main_view.checkUserLogin();
                        main_view.changeFragment(13, null);
                    } else {
                        OnErrorResponse(code, registerResponse.msg);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(code, context.getString(R.string.str26));
        }
    }
}
