/*
 * Hosts the tour passenger-information step: passenger groups, optional package services, contact
 * fields, a discount code, a captcha and a terms check box. newInstance stores the two callbacks
 * in static fields shared by every instance. setData then fills the lists and builds the
 * presenter. Adapter taps come back through the interface methods, which change passenger_info and
 * service in place and call refreshPage to rebind. Results from the edit screens arrive in
 * onActivityResult. The register button hands the current state to the presenter for validation.
 */
package com.selrafen.tour_context.view._4_passenger_info;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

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
import com.selrafen.common_context.models.tour.detail.PackageService;
import com.selrafen.common_context.models.tour.passenger.TourPassenger;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class TourPassengerInfoFragment extends Fragment implements TourInterface.PassengerInfoFragment, TourInterface.TourPassengerInfoFragment {
    /**
     * Static, so every instance of this fragment shares the callbacks set by the latest
     * newInstance call.
     */
    static TourInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    /**
     * Null until setData runs; the register button, the captcha icon and getCaptcha all call into
     * it, so setData must come before any of them.
     */
    private TourPassengerInfoPresenter presenter;
    Context context;
    TourPassengerHeaderInfoAdapter list_adapter = new TourPassengerHeaderInfoAdapter();
    TourPackageServiceAdapter list_service_adapter = new TourPackageServiceAdapter();
    List<TourPassenger> passenger_info = new ArrayList<>();
    List<PackageService> service = new ArrayList<>();

    LinearLayout phone_info_area, area_service;
    RecyclerView recycler_view, recycler_view_service;
    CustomLabelTextView cellphoneNumber, email;
    EditText discount, captcha;
    ImageView captcha_img, captcha_icon;
    /**
     * Id of the captcha image now shown, sent as text with the register request; 0 until
     * set_captcha stores one.
     */
    int captchaID = 0;
    Button register_btn;
    TextView term_condition;
    CheckBox checkbox1;

    public static TourPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, TourInterface.MainPageFragment view) {
        this_view = view;
        this_main_view = main_view;

        return new TourPassengerInfoFragment();
    }

    public void find_view(View view) {
        phone_info_area = view.findViewById(R.id.phone_info_area);
        recycler_view = view.findViewById(R.id.recycler_view);

        area_service = view.findViewById(R.id.area_service);
        recycler_view_service = view.findViewById(R.id.recycler_view_service);

        email = view.findViewById(R.id.email);
        cellphoneNumber = view.findViewById(R.id.cellphoneNumber);
        captcha = view.findViewById(R.id.captcha);
        discount = view.findViewById(R.id.discount);
        captcha_img = view.findViewById(R.id.captcha_img);
        captcha_icon = view.findViewById(R.id.captcha_icon);

        register_btn = view.findViewById(R.id.register_btn);
        term_condition = view.findViewById(R.id.term_condition);
        checkbox1 = view.findViewById(R.id.checkbox1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_passenger_info, container, false);
        context = getContext();
        find_view(view);

        // Contact details are pre-filled from values saved by an earlier phone edit result,
        // defaulting to empty strings.
        cellphoneNumber.setText(MySharedPreferences.get(context, "cellphoneNumber", ""));
        email.setText(MySharedPreferences.get(context, "email", ""));
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        recycler_view_service.setLayoutManager(new LinearLayoutManager(context));
        recycler_view_service.setAdapter(list_service_adapter);


        //Register Btn click
        register_btn.setOnClickListener(view12 -> presenter.validPassengerInfo(passenger_info, service,
                email.getText(), captcha.getText().toString(), cellphoneNumber.getText(),
                discount.getText().toString(), String.valueOf(captchaID), checkbox1.isChecked()));


        //Go to Phone Edit info Area
        phone_info_area.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
            intent.putExtra("email", email.getText());
            // Request code 102 routes the returned phone and email to the second branch of
            // onActivityResult.
            startActivityForResult(intent, 102);
        });


        //Go to Term and Condition Page
        term_condition.setOnClickListener(view1 -> {
            startActivity(new Intent(context, TermsAndConditionActivity.class));
        });


        //Get Captcha
        captcha_icon.setOnClickListener(view1 -> {
            presenter.get_captcha();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    public void editPassengerInfo(int heater_position, int position) {
        Intent intent = new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 6);
        //Tour passenger info
        intent.putExtra("passenger", passenger_info.get(heater_position).passengers.get(position));
        // The group and passenger indices travel with the passenger so the result can put the
        // edited copy back in the same slot.
        intent.putExtra("header_position", heater_position);
        intent.putExtra("position", position);
        //Phone info
        intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
        intent.putExtra("email", email.getText());

        // Request code 101 routes the result to the passenger-replace branch of onActivityResult.
        startActivityForResult(intent, 101);
    }

    public void registerBtnEnable(boolean boo){
        register_btn.setEnabled(boo);
    }

    /**
     * Asks for confirmation first; only done removes the group, which shifts every later group
     * down one index before refreshPage rebinds the list.
     */
    public void deletePassenger(int position) {
        new ShowCustomDialog(context, 1) {
            @Override
            public void done() {
                passenger_info.remove(position);
                refreshPage();
            }

            @Override
            public void cancel() {

            }
        }
                .setTitle(getString(R.string.warning))
                .setMessage("گزینه مورد نظر حذف شود؟")
                .show();
    }


    /**
     * Selecting a service that is not yet chosen needs confirmation in the dialog, while
     * deselecting one takes effect at once; both paths toggle my_selected and rebind through
     * refreshPage.
     */
    public void selectService(int position) {
        if (!service.get(position).my_selected)
            new ShowCustomDialog(context, 1) {
                @Override
                public void done() {
                    service.get(position).my_selected = !service.get(position).my_selected;
                    refreshPage();
                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle(getString(R.string.warning))
                    .setMessage("سرویس مورد نظر انتخاب شود؟")
                    .show();
        else {
            service.get(position).my_selected = !service.get(position).my_selected;
            refreshPage();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each request code matches the screen launched for it; results other than RESULT_OK leave
        // the data untouched.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // Replaces the passenger at the returned group and passenger indices, each
                    // defaulting to 0 when absent, then rebinds the header list so the nested
                    // lists are rebuilt with the edited copy.
                    passenger_info.get(intent.getIntExtra("header_position", 0)).passengers.set(
                            intent.getIntExtra("position", 0), (PassengerInformation) intent.getSerializableExtra("passenger"));
                    list_adapter.setDataList(this, context, passenger_info);
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    cellphoneNumber.setText(intent.getSerializableExtra("cellphoneNumber").toString());
                    email.setText(intent.getSerializableExtra("email").toString());

                    // Saving to shared preferences lets the next onCreateView pre-fill the same
                    // phone and email.
                    MySharedPreferences.put(context, "cellphoneNumber", cellphoneNumber.getText());
                    MySharedPreferences.put(context, "email", email.getText());
                }
                break;
        }
    }


    /**
     * Needs the view to exist first, since it uses context and area_service set in onCreateView;
     * base_url1, tour_price_id and tour_type only go to the new presenter, which replaces any
     * earlier one.
     */
    public void setData(String base_url1, Integer tour_price_id, String tour_type, List<PackageService> service, List<TourPassenger> passenger_info) {
        this.passenger_info = passenger_info;
        this.service = service;

        list_adapter.setDataList(this, context, passenger_info);
        // An empty service list hides the whole service area instead of showing an empty list.
        if (service.size() > 0) {
            area_service.setVisibility(VISIBLE);
            list_service_adapter.setDataList(this, context, service);
        } else {
            area_service.setVisibility(GONE);
        }

        presenter = new TourPassengerInfoPresenter(this_main_view, this_view, this, context, base_url1, tour_price_id, tour_type);
    }

    public void getCaptcha(){
        presenter.get_captcha();
    }


    /**
     * Rebinds both lists from the current fields and redoes the service area visibility after any
     * change made in place.
     */
    public void refreshPage() {
        list_adapter.setDataList(this, context, passenger_info);
        if (service.size() > 0) {
            area_service.setVisibility(VISIBLE);
            list_service_adapter.setDataList(this, context, service);
        } else {
            area_service.setVisibility(GONE);
        }
    }


    /**
     * Called with a new captcha: the image arrives as Base64 text, is decoded to bytes and then to
     * a bitmap, and the typed answer is cleared so an answer to the old image is not sent with the
     * new id.
     */
    @Override
    public void set_captcha(int captchaID, String message, String img) {
        this.captchaID = captchaID;
        byte[] decodedString = Base64.decode(img, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        captcha_img.setImageBitmap(decodedByte);
        captcha.setText("");
        // Hides the progress bar through the main screen callback once the captcha has been
        // handled.
        this_main_view.showProgressBar(false);

        // With an id of 0, the caller's message is shown in a warning dialog as well.
        if (captchaID == 0) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {

                }
            }
                    .setTitle(getString(R.string.warning))
                    .setMessage(message)
                    .setDialogToast(5000).show();
        }
    }
}
