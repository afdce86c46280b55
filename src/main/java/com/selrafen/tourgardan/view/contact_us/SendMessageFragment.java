/*
 * A bottom-sheet form for sending a contact message. The send button checks the name, mobile,
 * email and message text, and posts them to the server under request code 1 only when all four
 * pass. For request code 1, the server's reply message is shown in a warning dialog through
 * OnErrorResponse, and the form is emptied only when the reply code is 1. The host's progress bar
 * is reached through the static main_view set in newInstance and is shown while the request is
 * pending.
 */
package com.selrafen.tourgardan.view.contact_us;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.tourgardan.android.R;

public class SendMessageFragment extends BottomSheetDialogFragment implements RetrofitConnectToServer {

    Context context;
    CustomLabelEditText first_name, mobile, email, message;
    Button send_message;
    ImageView close_icon;

    /**
     * Set by newInstance, which must run first; sendMessageContactUs and OnErrorResponse use it to
     * show and hide the progress bar.
     */
    static MainPresenterInterface.MainMenuFragment main_view;

    public static SendMessageFragment newInstance(MainPresenterInterface.MainMenuFragment fragment) {
        main_view = fragment;
        return new SendMessageFragment();
    }

    public void find_view(View view) {
        send_message = view.findViewById(R.id.send_message);
        first_name = view.findViewById(R.id.first_name);
        mobile = view.findViewById(R.id.mobile);
        email = view.findViewById(R.id.email);
        message = view.findViewById(R.id.message);
        close_icon = view.findViewById(R.id.close_icon);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_message, container, false);

        context = getContext();

        find_view(view);

        // The close icon only dismisses the sheet; a pending request is not cancelled here.
        close_icon.setOnClickListener(view1 -> {
            dismiss();
        });

        send_message.setOnClickListener(view1 -> {

            // A flag instead of an early return, so every invalid field is marked in one tap; 0
            // means all four checks passed.
            int hasError = 0;

            // Clears errors from the previous attempt so that fields now fixed no longer show a
            // message.
            first_name.setErrorEnabled(false);
            mobile.setErrorEnabled(false);
            email.setErrorEnabled(false);
            message.setErrorEnabled(false);

            String str_name_family = first_name.getText();
            String str_mobile = mobile.getText();
            String str_email_address = email.getText();
            String str_message_text = message.getText();

            if (PublicFunction.isNullOrEmpty(str_name_family)) {
                first_name.setError(getString(R.string.invalid_name_family));
                hasError = 1;
            }
            if (!Validation.mobile(str_mobile)) {
                mobile.setError(getString(R.string.invalid_mobile));
                hasError = 1;
            }
            if (!Validation.email(str_email_address)) {
                email.setError(getString(R.string.invalid_email));
                hasError = 1;
            }
            if (PublicFunction.isNullOrEmpty(str_message_text)) {
                message.setError("متن پیام را وارد کنید");
                hasError = 1;
            }

            if (hasError == 0) {
                sendMessageContactUs();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows the host progress bar, which OnErrorResponse hides again. It reads the four fields
     * afresh and posts them under request code 1.
     */
    private void sendMessageContactUs() {
        main_view.showProgressBar(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);

        primaryJsonObject.addProperty("name_family", first_name.getText());
        primaryJsonObject.addProperty("mobile_number", mobile.getText());
        primaryJsonObject.addProperty("email_address", email.getText());
        primaryJsonObject.addProperty("message_text", message.getText());

        connectServer.transfer_data_server(context, this, 1, "webservice/websiteinfo/ContactUsSendMessage?dev=1", primaryJsonObject);
    }

    @Override
    public void OnErrorResponse(int request_code, String error_message) {
        if (request_code == 1) {
            main_view.showProgressBar(false);
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(context.getString(R.string.warning)).setMessage(error_message).setDialogShow().show();
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject json) {
        try {

            Gson gson = new Gson();

            if (request_code == 1) {
                MyResponse<String> my_model = gson.fromJson(json.toString(), new TypeToken<MyResponse<String>>() {
                }.getType());

                // The server message goes through the same dialog path for success and failure
                // alike, which also hides the progress bar.
                OnErrorResponse(request_code, my_model.msg);

                // Fields are cleared only on code 1, so the user's text stays in place when the
                // server rejects it.
                if (my_model.code == 1) {
                    first_name.setText("");
                    mobile.setText("");
                    email.setText("");
                    message.setText("");
                }
            }
        } catch (Exception ex) {
            // A parsing failure shows the generic error text in the same dialog.
            ex.printStackTrace();
            OnErrorResponse(request_code, context.getString(R.string.str26));
        }
    }
}
