/*
 * Hosts the passenger-review step of the visa reservation: a RecyclerView of passenger cards,
 * contact fields, a captcha and a terms checkbox. onCreateView wires the widgets, but the
 * presenter exists only after setData, which must run once the view is created; setData fills the
 * adapter and requests the first captcha. Edits open separate activities through
 * startActivityForResult with request codes 101 (passenger) and 102 (contact), and
 * onActivityResult writes their results back into the list or the stored contact fields. The
 * presenter reports back through registerBtnEnable and set_captcha.
 */
package com.selrafen.visa_context.view._4_passenger_info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.ArrayList;
import java.util.List;

public class VisaPassengerInfoFragment extends Fragment implements VisaInterface.PassengerInfoFragment, VisaInterface.VisaPassengerInfoFragment {

    Context context;
    RecyclerView recycler_view;
    /**
     * Created with the fragment so it can be attached in onCreateView before any data arrives; it
     * shows zero rows until setData.
     */
    VisaPassengerInfoAdapter list_adapter = new VisaPassengerInfoAdapter();
    LinearLayout phone_info_area;
    EditText discount, captcha;
    ImageView captcha_img, captcha_icon;
    /**
     * Shared by reference with the adapter after setData, so in-place changes made in
     * onActivityResult show up once the adapter is refreshed.
     */
    List<PassengerInformation> passenger_info = new ArrayList<>();
    Button register_btn;
    CustomLabelTextView cellphoneNumber, email;
    TextView term_condition;
    CheckBox checkbox1;
    /**
     * Holds the id of the captcha image on screen; 0 means the last captcha request failed.
     */
    int captchaID = 0;
    /**
     * Static, so every instance shares these two views and each newInstance call overwrites them.
     */
    static VisaInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    private VisaPassengerInfoPresenter presenter;

    public VisaPassengerInfoFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the callbacks in the static fields rather than in arguments; setData later passes
     * them to the presenter.
     */
    public static VisaPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment mainView, VisaInterface.MainPageFragment this_views) {
        VisaPassengerInfoFragment fragment = new VisaPassengerInfoFragment();
        this_view = this_views;
        this_main_view = mainView;
        return fragment;
    }

    public void find_view(View view) {
        phone_info_area = (LinearLayout) view.findViewById(R.id.phone_info_area);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        email = (CustomLabelTextView) view.findViewById(R.id.email);
        cellphoneNumber = (CustomLabelTextView) view.findViewById(R.id.cellphoneNumber);
        captcha = (EditText) view.findViewById(R.id.captcha);
        discount = (EditText) view.findViewById(R.id.discount);
        captcha_img = (ImageView) view.findViewById(R.id.captcha_img);
        captcha_icon = (ImageView) view.findViewById(R.id.captcha_icon);
        register_btn = (Button) view.findViewById(R.id.register_btn);
        term_condition = (TextView) view.findViewById(R.id.term_condition);
        checkbox1 = (CheckBox) view.findViewById(R.id.checkbox1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visa_passenger_info, container, false);

        // context is set here, so setData and the adapter depend on this having run first.
        context = getContext();
        find_view(view);
        // Contact fields start from the values stored under "cellphoneNumber" and "email", or ""
        // when none were stored.
        cellphoneNumber.setText(MySharedPreferences.get(context, "cellphoneNumber", ""));
        email.setText(MySharedPreferences.get(context, "email", ""));
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // Sends the current form state to the presenter, which validates it before reserving;
        // presenter is null until setData has run.
        register_btn.setOnClickListener(v -> {
            presenter.validPassengerInfo(passenger_info, email.getText(), captcha.getText().toString(), cellphoneNumber.getText(), discount.getText().toString(), String.valueOf(captchaID), checkbox1.isChecked());
        });
        // Opens the contact editor seeded with the current values; its result arrives in
        // onActivityResult under code 102.
        phone_info_area.setOnClickListener(v -> {
            Intent intent = new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
            intent.putExtra("email", email.getText());
            startActivityForResult(intent, 102);
        });
        term_condition.setOnClickListener(v -> {
            Intent intent = new Intent(context, TermsAndConditionActivity.class);
            startActivity(intent);
        });
        captcha_icon.setOnClickListener(view1 -> {
            presenter.get_captcha();
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by the adapter on a card tap; sends the chosen passenger, its list index and the
     * contact data to the editor, whose result returns under code 101.
     */
    @Override
    public void editPassengerInfo(int position) {
        Intent intent = new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 15);
        intent.putExtra("passenger", passenger_info.get(position));
        intent.putExtra("position", position);
        intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
        intent.putExtra("email", email.getText());
        startActivityForResult(intent, 101);
    }

    @Override
    public void registerBtnEnable(boolean enaled) {
        register_btn.setEnabled(enaled);
    }

    /**
     * Only RESULT_OK results change anything; a cancelled editor leaves list and fields untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101://editCommonPassenger
                if (resultCode == Activity.RESULT_OK) {
                    // The editor returns the index it was given, so the edited passenger replaces
                    // the one at that position; the adapter is then reset to redraw.
                    passenger_info.set((int) data.getSerializableExtra("position"), (PassengerInformation) data.getSerializableExtra("passenger"));
                    list_adapter.setDataList(this, context, passenger_info);
                }
                break;
            case 102://editCommonPhone
                if (resultCode == Activity.RESULT_OK) {
                    // After updating the fields, the values are persisted so the next onCreateView
                    // starts with them.
                    cellphoneNumber.setText(data.getSerializableExtra("cellphoneNumber").toString());
                    email.setText(data.getSerializableExtra("email").toString());
                    MySharedPreferences.put(context, "cellphoneNumber", cellphoneNumber.getText());
                    MySharedPreferences.put(context, "email", email.getText());

                }
                break;
        }
    }

    /**
     * Entry point from the surrounding flow: replaces the passenger list, builds the presenter for
     * this search and package, and asks for the first captcha. Each call makes a new presenter.
     */
    public void setData(String id, Integer searchId, Integer packageId, List<PassengerInformation> passenger_info) {
        this.passenger_info = passenger_info;
        list_adapter.setDataList(this, context, passenger_info);
        presenter = new VisaPassengerInfoPresenter(this_main_view, this_view, this, context, id, searchId, packageId);
        presenter.get_captcha();
    }

    /**
     * Called from every captcha outcome; the error paths pass id 0 with an empty image string and
     * a message.
     */
    @Override
    public void set_captcha(int captcha_id, String msg, String base64) {
        captchaID = captcha_id;
        //*****************base64 to bitmap*******************
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        captcha_img.setImageBitmap(decodedByte);
        // Clears any typed answer, since it belongs to the previous image.
        captcha.setText("");
        // Ends the progress shown by get_captcha, on success and failure alike.
        this_main_view.showProgressBar(false);
        // An id of 0 marks a failed captcha request, so the message is shown as a warning.
        if (captcha_id == 0) {
            ShowCustomDialog showCustomDialog = new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            };
            showCustomDialog
                    .setTitle(getString(R.string.warning))
                    .setMessage(msg)
                    .setDialogToast(5000)
                    .show();
        }
    }

    /**
     * Redraws the cards from the current list without going to the server.
     */
    public void refreshPage() {
        list_adapter.setDataList(this, context, passenger_info);
    }

    /**
     * Fetches a new captcha; needs setData to have created the presenter.
     */
    public void getCaptcha() {
        presenter.get_captcha();
    }
}
