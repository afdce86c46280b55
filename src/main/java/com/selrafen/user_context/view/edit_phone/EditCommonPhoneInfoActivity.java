/*
 * Shows an editing form prefilled with a phone number and email passed in the launching intent,
 * and returns the edited values to the caller. onCreate inflates the layout, binds the views,
 * fills the fields and wires two buttons. The close button finishes with no result set. The edit
 * button validates both fields and, only when both pass, sends them back with RESULT_OK. The
 * start, restart and resume callbacks each reapply the saved interface language.
 */
package com.selrafen.user_context.view.edit_phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.user_context.R;

public class EditCommonPhoneInfoActivity extends AppCompatActivity {

    Context context=this;
    Activity activity=this;

    CustomLabelEditText cellphoneNumber,email;
    ImageView close_icon;
    Button btn_edit;


    public void find_view(){
        cellphoneNumber = findViewById(R.id.cellphoneNumber);
        email = findViewById(R.id.email);
        close_icon = findViewById(R.id.close_icon);
        btn_edit = findViewById(R.id.btn_edit);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a language changed elsewhere takes effect
        // here; "fa" is used when nothing is stored under LANGUAGE.
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,"LANGUAGE","fa"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,"LANGUAGE","fa"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,"LANGUAGE","fa"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_edit_phone_info);
        find_view();

        // Both extras must be present and non-null, since toString is called on each directly.
        cellphoneNumber.setText(getIntent().getSerializableExtra("cellphoneNumber").toString());
        email.setText(getIntent().getSerializableExtra("email").toString());


        close_icon.setOnClickListener(v -> {
            // No result is set, so the caller receives the default RESULT_CANCELED.
            finish();
        });


        btn_edit.setOnClickListener(v -> {
            // Old errors are cleared first and both checks always run, so every invalid field is
            // marked at once rather than only the first.
            email.setErrorEnabled(false);
            cellphoneNumber.setErrorEnabled(false);

            boolean isValid = true;

            if (!Validation.email(email.getText())) {
                email.setError(getString(R.string.invalid_email));
                isValid = false;
            }

            if (!Validation.mobile(cellphoneNumber.getText())) {
                cellphoneNumber.setError(getString(R.string.invalid_mobile));
                isValid = false;
            }

            if (isValid) {
                Intent returnIntent = new Intent();
                // Spaces are stripped only after validation has passed on the raw text, so "0912
                // 345" is returned as "0912345".
                returnIntent.putExtra("cellphoneNumber", cellphoneNumber.getText().replaceAll(" ",""));
                returnIntent.putExtra("email", email.getText().replaceAll(" ",""));
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

    }
}
