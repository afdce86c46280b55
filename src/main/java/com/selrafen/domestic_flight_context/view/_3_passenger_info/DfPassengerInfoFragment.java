/*
 * Collects the passenger and contact details for a domestic flight booking. It shows the passenger
 * list through DfPassengerInfoAdapter, a phone and email prefilled from MySharedPreferences, a
 * captcha image, a discount field, a terms checkbox and buttons that add adult, child or infant
 * passengers. set_data supplies the passengers and ticket and creates the presenter, which fetches
 * a captcha and reports back through set_captcha. The register, add and captcha listeners all use
 * the presenter, so set_data must run before they are clicked. Edits round-trip through two
 * activities, with request codes 101 and 102, which onActivityResult handles.
 */
package com.selrafen.domestic_flight_context.view._3_passenger_info;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DfPassengerInfoFragment extends Fragment implements DomesticFlightInterface.DfPassengerInfoFragment, DomesticFlightInterface.PassengerInfoFragment {

    /**
     * Static host callbacks shared by every instance and set by the latest newInstance call.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static DomesticFlightInterface.MainPageFragment this_view;
    Context context;

    LinearLayout phone_info_area;
    RecyclerView recycler_view;
    CustomLabelTextView email, cellphoneNumber;
    EditText captcha, discount;
    ImageView captcha_img, captcha_icon;
    Button register_btn;
    TextView term_condition;
    CheckBox checkbox1;
    CustomTab add_adult, add_child, add_infant;

    /**
     * Stays null until set_data, so clicks before then throw NullPointerException.
     */
    private DfPassengerInfoPresenter presenter;
    DfPassengerInfoAdapter list_adapter = new DfPassengerInfoAdapter();
    List<PassengerInformation> passenger_info = new ArrayList<>();
    DomesticFlightList selected_ticket = new DomesticFlightList();
    /**
     * Holds 0 until set_captcha stores the id of the current captcha image. It is sent as a string
     * on register.
     */
    int captchaID = 0;
    /**
     * Starts at 0 and is replaced by each set_captcha call. It is passed to the adapter and to
     * validPassengerInfo, and controls whether pType 3 passengers can be edited.
     */
    int infant = 0;

    public DfPassengerInfoFragment() {
    }

    public static DfPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, DomesticFlightInterface.MainPageFragment this_view) {
        DfPassengerInfoFragment.this_view = this_view;
        DfPassengerInfoFragment.this_main_view = this_main_view;
        return new DfPassengerInfoFragment();
    }

    public void find_view(View v) {
        phone_info_area = (LinearLayout) v.findViewById(R.id.phone_info_area);
        recycler_view = (RecyclerView) v.findViewById(R.id.recycler_view);
        email = (CustomLabelTextView) v.findViewById(R.id.email);
        cellphoneNumber = (CustomLabelTextView) v.findViewById(R.id.cellphoneNumber);
        captcha = (EditText) v.findViewById(R.id.captcha);
        discount = (EditText) v.findViewById(R.id.discount);
        captcha_img = (ImageView) v.findViewById(R.id.captcha_img);
        captcha_icon = (ImageView) v.findViewById(R.id.captcha_icon);
        register_btn = (Button) v.findViewById(R.id.register_btn);
        term_condition = (TextView) v.findViewById(R.id.term_condition);
        checkbox1 = (CheckBox) v.findViewById(R.id.checkbox1);
        add_adult = (CustomTab) v.findViewById(R.id.add_adult);
        add_child = (CustomTab) v.findViewById(R.id.add_child);
        add_infant = (CustomTab) v.findViewById(R.id.add_infant);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_df_passenger_info, container, false);
        context = getContext();
        find_view(v);

        // Restores the last saved contact values, or empty text on first use. They are saved again
        // in onActivityResult.
        cellphoneNumber.setText(MySharedPreferences.get(context, "cellphoneNumber", ""));
        email.setText(MySharedPreferences.get(context, "email", ""));
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);


        // Every value is read at click time, including the checkbox state and the captchaID from
        // the latest set_captcha.
        register_btn.setOnClickListener(view -> {
            // button click event
            presenter.validPassengerInfo(selected_ticket, passenger_info, email.getText(), captcha.getText().toString(), cellphoneNumber.getText(), discount.getText().toString(), String.valueOf(captchaID), checkbox1.isChecked(), infant);
        });

        // Request code 102 is matched in onActivityResult, where the returned phone and email are
        // shown and persisted.
        phone_info_area.setOnClickListener(view -> {
            Intent intent = new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", (cellphoneNumber.getText()));
            intent.putExtra("email", (email.getText()));
            startActivityForResult(intent, 102);
        });
        term_condition.setOnClickListener(view -> {
            startActivity(new Intent(context, TermsAndConditionActivity.class));
        });
        // Types 1, 2 and 3 match the pType numbers the adapter uses. addPassenger gets the live
        // list, and the adapter is refreshed only when it returns true.
        add_adult.setOnClickListener(view -> {
            // button click event
            if (presenter.addPassenger(passenger_info, 1)) {
                list_adapter.setDataList(this, context, passenger_info, infant);
            }
        });
        add_child.setOnClickListener(view -> {
            // button click event
            if (presenter.addPassenger(passenger_info, 2)) {
                list_adapter.setDataList(this, context, passenger_info, infant);
            }
        });
        add_infant.setOnClickListener(view -> {
            // button click event
            if (presenter.addPassenger(passenger_info, 3)) {
                list_adapter.setDataList(this, context, passenger_info, infant);
            }
        });
        captcha_icon.setOnClickListener(view -> {
            // button click event
            presenter.get_captcha();
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Request code 101. The position is sent along and read back in onActivityResult, so the
     * edited passenger replaces the same list slot.
     */
    @Override
    public void editPassengerInfo(int position) {
        Intent intent = new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 4);
        intent.putExtra("passenger", passenger_info.get(position));
        intent.putExtra("position", position);
        intent.putExtra("cellphoneNumber", (cellphoneNumber.getText()));
        intent.putExtra("email", (email.getText()));

        startActivityForResult(intent, 101);
    }

    @Override
    public void registerBtnEnable(boolean v) {
        this.register_btn.setEnabled(v);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // position was put as an int, so it comes back as an Integer. The host is told
                    // of the new list before the adapter redraws. A cancelled edit leaves
                    // everything unchanged.
                    passenger_info.set((Integer) data.getSerializableExtra("position"), (PassengerInformation) data.getSerializableExtra("passenger"));
                    this_view.changePassengerInfo(passenger_info, infant);
                    list_adapter.setDataList(this, context, passenger_info, infant);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras must be present on RESULT_OK, or toString throws. They are saved
                    // so the next onCreateView prefills them.
                    cellphoneNumber.setText(data.getSerializableExtra("cellphoneNumber").toString());
                    email.setText(data.getSerializableExtra("email").toString());
                    MySharedPreferences.put(context, "cellphoneNumber", cellphoneNumber.getText());
                    MySharedPreferences.put(context, "email", email.getText());
                }
                break;
        }

    }

    /**
     * context is assigned in onCreateView, so this must be called after the view exists. Each call
     * builds a new presenter with the current infant value and requests a fresh captcha.
     */
    public void set_data(List<PassengerInformation> passenger_info, DomesticFlightList selected_ticket) {
        this.selected_ticket = selected_ticket;
        this.passenger_info = passenger_info;

        list_adapter.setDataList(this, context, passenger_info, infant);
        presenter = new DfPassengerInfoPresenter(this_main_view, this_view, this, context, selected_ticket, infant);
        presenter.get_captcha();
    }

    @Override
    public void set_captcha(int cpc_id, String cpc_desc, String cpc_img, int infant) {
        // infant is stored and the adapter refreshed first, so pType 3 cards redraw under the new
        // rule before the captcha is shown.
        this.infant = infant;
        list_adapter.setDataList(this, context, passenger_info, infant);
        this.captchaID = cpc_id;
        // Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not
        // an image, decodeByteArray returns null and the image view is cleared.
        byte[] decodedString = Base64.decode(cpc_img, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        captcha_img.setImageBitmap(decodedByte);
        // The old answer is cleared because it belonged to the previous image.
        captcha.setText("");
        this_main_view.showProgressBar(false);
        // A zero id means no usable captcha, so cpc_desc is shown in a warning dialog.
        if (cpc_id == 0) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle(getString(R.string.warning))
                    .setMessage(cpc_desc)
                    .setDialogToast(5000)
                    .show();
        }
    }

}
