/*
 * Runs the passenger step of a hotel booking. It lists each reserved room's guest through
 * HotelPassengerInfoAdapter and collects contact details, a captcha answer, a discount code and an
 * optional transfer request, then hands all of them to HotelPassengerInfoPresenter when register
 * is tapped. Calls must come in order: newInstance stores the two host views in static fields,
 * onCreateView sets the context and widgets, and setData then builds the presenter and asks for
 * the first captcha. Until setData runs, the register and captcha buttons have no presenter to
 * call. Edited guests come back with request code 101 and replace their list entry. Edited contact
 * details come back with code 102 and are saved to shared preferences.
 */
package com.selrafen.hotel_context.view._4_passenger_info;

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

import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.components.CustomLabelEditTextFake;
import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.common_context.models.hotel.detail.HotelRules;
import com.selrafen.common_context.models.hotel.detail.HotelService;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.selrafen.hotel_context.view._4_passenger_info.edit_passenger.EditPassengerActivity;
import com.selrafen.hotel_context.view._4_passenger_info.rules_info.HotelRulesFragment;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class HotelPassengerInfoFragment extends Fragment implements MainPresenterInterface.OptionSelectedFragment, HotelInterface.HotelPassengerInfoFragment, HotelInterface.PassengerInfoFragment {
    HotelPassengerInfoAdapter list_adapter = new HotelPassengerInfoAdapter();
    /**
     * Static, so every instance shares the hosts passed to the latest newInstance call, and
     * setData passes them to the presenter.
     */
    static HotelInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;
    CustomLabelTextView email, cellphoneNumber;
    EditText captcha, discount;
    ImageView captcha_img, captcha_icon;
    LinearLayout phone_info_area;
    RecyclerView recycler_view;
    /**
     * Replaced by setData, and single entries are overwritten in place when an edited guest comes
     * back.
     */
    List<RoomReserv> passenger_info = new ArrayList<>();
    Button register_btn;
    HotelListData hotel_data = new HotelListData();
    TextView term_condition, txt_transfer;
    /**
     * Holds the id from the latest set_captcha call and is sent as a string on register. A value
     * of 0 means no usable captcha arrived.
     */
    int captchaID = 0;
    CheckBox checkbox1, checkbox2;
    LinearLayout area_need_transfer, area_transfer, layer_transfer;
    CustomLabelEditTextFake transfer_type;
    CustomLabelEditText transfer_feature;
    /**
     * Index into both the transfer_type and transfer_feature arrays, so those arrays must line up.
     * It starts at 0, so the first entry shows by default.
     */
    int selected_transfer_type = 0;
    /**
     * Null until setData creates it.
     */
    private HotelPassengerInfoPresenter presenter;

    /**
     * Stores both hosts in static fields rather than in arguments, so they are read later by
     * setData.
     */
    public static HotelPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, HotelInterface.MainPageFragment this_view) {
        HotelPassengerInfoFragment fragment = new HotelPassengerInfoFragment();
        HotelPassengerInfoFragment.this_view = this_view;
        HotelPassengerInfoFragment.this_main_view = this_main_view;
        return fragment;
    }

    public void find_view(View view) {
        phone_info_area = view.findViewById(R.id.phone_info_area);
        recycler_view = view.findViewById(R.id.recycler_view);
        email = view.findViewById(R.id.email);
        cellphoneNumber = view.findViewById(R.id.cellphoneNumber);
        captcha = view.findViewById(R.id.captcha);
        discount = view.findViewById(R.id.discount);
        captcha_img = view.findViewById(R.id.captcha_img);
        captcha_icon = view.findViewById(R.id.captcha_icon);
        register_btn = view.findViewById(R.id.register_btn);
        term_condition = view.findViewById(R.id.term_condition);
        txt_transfer = view.findViewById(R.id.txt_transfer);
        checkbox1 = view.findViewById(R.id.checkbox1);
        area_need_transfer = view.findViewById(R.id.area_need_transfer);
        checkbox2 = view.findViewById(R.id.checkbox2);
        area_transfer = view.findViewById(R.id.area_transfer);
        transfer_type = view.findViewById(R.id.transfer_type);
        transfer_feature = view.findViewById(R.id.transfer_feature);
        layer_transfer = view.findViewById(R.id.layer_transfer);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_passenger_info, container, false);
        context = getContext();
        find_view(view);

        ///getData
        cellphoneNumber.setText(MySharedPreferences.get(context, "cellphoneNumber", ""));
        email.setText(MySharedPreferences.get(context, "email", ""));

        ///recyclerView
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);


        ///Action
        register_btn.setOnClickListener(view1 -> {

            // Reads every field at the moment of the tap and passes the live passenger list, so
            // checking is left to the presenter. captchaID is sent even when it is 0.
            presenter.validPassengerInfo(passenger_info, email.getText(),
                    captcha.getText().toString(),
                    cellphoneNumber.getText(),
                    discount.getText().toString(),
                    String.valueOf(captchaID),
                    checkbox1.isChecked(),
                    checkbox2.isChecked(),
                    selected_transfer_type,
                    transfer_feature.getText().toString());

        });

        // The editor's result comes back under request code 102, where the new values are shown
        // and saved.
        phone_info_area.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
            intent.putExtra("email", email.getText());
            startActivityForResult(intent, 102);
        });


        captcha_icon.setOnClickListener(view1 -> presenter.get_captcha());


        // Hidden at first, and from then on checkBox2 keeps it in step with checkbox2.
        area_transfer.setVisibility(View.GONE);
        area_need_transfer.setOnClickListener(view1 -> {
            // setChecked does not fire the checkbox's click listener, so checkBox2 is called by
            // hand to update the transfer area.
            checkbox2.setChecked(!checkbox2.isChecked());
            checkBox2();
        });
        checkbox2.setOnClickListener(view1 -> checkBox2());

        // Shows the entries at the current index, which is 0 on first display.
        transfer_type.setText(getResources().getStringArray(R.array.transfer_type)[selected_transfer_type]);
        transfer_feature.setHint(getResources().getStringArray(R.array.transfer_feature)[selected_transfer_type]);
        transfer_type.setOnClickListener(view1 -> {
            // The code 1 is what selectedItem uses to tell this picker's answer apart, and the
            // current index is passed so the picker can mark it.
            OptionSelectedFragment fragment = OptionSelectedFragment.newInstance(this, 1,
                    "نوع ترانسفر", getResources().getStringArray(R.array.transfer_type),
                    "", selected_transfer_type);
            fragment.show(getChildFragmentManager(), fragment.getTag());
        });



        return view;
    }


    /**
     * Asks the presenter for a new captcha, and the answer arrives later through set_captcha.
     */
    public void get_captcha() {
        presenter.get_captcha();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void editPassengerInfo(int position) {
        // Sends the guest at this position along with the position itself, so onActivityResult can
        // put the edited copy back at the same index.
        Intent intent = new Intent(context, EditPassengerActivity.class);
        intent.putExtra("passenger", passenger_info.get(position));
        intent.putExtra("position", position);
        intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
        intent.putExtra("email", email.getText());
        startActivityForResult(intent, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned intent must carry both the position and the edited RoomReserv.
                // Handing the list to the adapter again redraws every card.
                passenger_info.set((Integer) intent.getSerializableExtra("position")
                        , (RoomReserv) intent.getSerializableExtra("passenger"));
                list_adapter.setDataList(this, context, passenger_info);

            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Both extras must be present, since toString is called on them directly.
            cellphoneNumber.setText(intent.getSerializableExtra("cellphoneNumber").toString());
            email.setText(intent.getSerializableExtra("email").toString());

            // Saved so the next onCreateView fills the fields from shared preferences.
            MySharedPreferences.put(context, "cellphoneNumber", cellphoneNumber.getText());
            MySharedPreferences.put(context, "email", email.getText());
        }
    }

    /**
     * Needs onCreateView to have run first, because the adapter calls getString on the context
     * stored there. The hotel data and search info go only to the presenter, which is created
     * here, after which the first captcha is requested.
     */
    public void setData(List<RoomReserv> passenger_info, HotelListData hotle_data, SearchInfo info) {
        hotel_data = hotle_data;
        this.passenger_info = passenger_info;
        list_adapter.setDataList(this, context, passenger_info);

        presenter = new HotelPassengerInfoPresenter(this_main_view, this_view, this, context, hotle_data, info);
        presenter.get_captcha();

    }

    @Override
    public void set_captcha(int CaptchaID, String speciesName, String imageBase64, HotelService hotelService, List<HotelRules> rules) {
        // The transfer option appears only when a hotel service comes back. A price of 0 shows the
        // plain text, and any other price is added with its formatted amount and a rial suffix.
        if (hotelService != null) {
            layer_transfer.setVisibility(View.VISIBLE);
            if (hotelService.price.intValue() == 0){
                txt_transfer.setText("مایل به استفاده از سرویس ترانسفر میباشم" );
            }else {
                txt_transfer.setText("مایل به استفاده از سرویس ترانسفر میباشم ( هزینه " + PublicFunction.formatPrice(hotelService.price.intValue()) + " ریال) ");
            }

        } else {
            layer_transfer.setVisibility(View.GONE);
        }

        // Rebound on every captcha response, so the link always uses the latest rules. With no
        // rules it shows a warning dialog instead of the rules sheet.
        term_condition.setOnClickListener(view -> {
            if (rules != null) {
                HotelRulesFragment fragment = HotelRulesFragment.newInstance(rules);
                fragment.show(getChildFragmentManager(), fragment.getTag());

            } else {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }
                        .setTitle("اخطار")
                        .setMessage("قوانینی تعریف نشده است")
                        .setDialogToast(5000)
                        .show();
            }
        });

        // Replaces the captcha image with the newly decoded bitmap and clears the typed answer, so
        // an old answer is not sent with the new id.
        captchaID = CaptchaID;
        byte[] decodedString = Base64.decode(imageBase64, Base64.DEFAULT);
        Bitmap decodeByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        captcha_img.setImageBitmap(decodeByte);
        captcha.setText("");

        // The progress bar is turned off on every response, including a failed one.
        this_main_view.showProgressBar(false);
        // An id of 0 is treated as failure, and speciesName is shown as the warning text.
        if (CaptchaID == 0) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {
                }

                @Override
                public void cancel() {
                }
            }
                    .setTitle(getString(R.string.warning))
                    .setMessage(speciesName)
                    .setDialogToast(5000)
                    .show();
        }
    }

    public void getCaptcha() {
        presenter.get_captcha();
    }


    @Override
    public void selectedItem(int num, int selectedItem) {
        // Only code 1, the transfer picker, is handled. The label and hint are read from the two
        // arrays at the same chosen index.
        if (num == 1) {
            selected_transfer_type = selectedItem;
            transfer_type.setText(getResources().getStringArray(R.array.transfer_type)[selectedItem]);
            transfer_feature.setHint(getResources().getStringArray(R.array.transfer_feature)[selectedItem]);
        }

    }


    /**
     * Rebinds the current passenger list without fetching anything.
     */
    public void refreshPage() {
        list_adapter.setDataList(this, context, passenger_info);
    }

    /**
     * Called after every change to checkbox2, so the transfer details area is shown exactly when
     * the box is checked.
     */
    private void checkBox2() {
        if (!checkbox2.isChecked()) {
            area_transfer.setVisibility(View.GONE);
        } else {
            area_transfer.setVisibility(View.VISIBLE);
        }
    }
}
