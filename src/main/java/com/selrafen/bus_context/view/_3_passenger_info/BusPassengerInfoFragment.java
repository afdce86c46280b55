/*
 * Collects contact details and a captcha answer for the passengers of a bus booking and hands them
 * to BusPassengerInfoPresenter. newInstance stores the page callbacks in static fields. setData
 * gives the passenger list to the adapter and creates the presenter, which later delivers a
 * captcha through set_captcha. The register button passes the list, contact fields, captcha text
 * and id, discount and checkbox state to presenter.validPassengerInfo. Editing a passenger or the
 * phone and email opens an activity for result (101 or 102). The returned values are written back
 * into the list, the fields and shared preferences.
 */
package com.selrafen.bus_context.view._3_passenger_info;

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

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.CustomLabelTextView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class BusPassengerInfoFragment extends Fragment implements BusInterface.BusPassengerInfoFragment, BusInterface.PassengerInfoFragment {
    Context context;
    /**
     * Static, so the values from the latest newInstance call are shared by every instance. setData
     * passes them to the presenter, and set_captcha uses this_main_view.
     */
    static BusInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    RecyclerView recycler_view;
    LinearLayout phone_info_area;
    BusPassengerInfoAdapter list_adapter = new BusPassengerInfoAdapter();
    /**
     * The same list object goes to the adapter and the presenter. Edits replace its elements in
     * place, so the adapter and validation both see them.
     */
    List<PassengerInformation> passenger_info = new ArrayList<>();
    private BusPassengerInfoPresenter presenter;
    CustomLabelTextView email,cellphoneNumber;
    EditText captcha,discount;
    ImageView captcha_img,captcha_icon;
    Button register_btn;
    TextView term_condition;
    CheckBox checkbox1;


    /**
     * Stays 0 until set_captcha runs. It is sent to validation as a string, and 0 becomes "0".
     */
    int captchaID = 0;

    public BusPassengerInfoFragment() {
        // Required empty public constructor
    }


    public static BusPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, BusInterface.MainPageFragment this_view) {
        BusPassengerInfoFragment.this_view = this_view;
        BusPassengerInfoFragment.this_main_view = this_main_view;
        return new BusPassengerInfoFragment();
    }

    public void find_view(View root){
        phone_info_area =root.findViewById(R.id.phone_info_area);
        recycler_view =root.findViewById(R.id.recycler_view);
        email =root.findViewById(R.id.email);
        cellphoneNumber =root.findViewById(R.id.cellphoneNumber);
        captcha =root.findViewById(R.id.captcha);
        discount =root.findViewById(R.id.discount);
        captcha_img =root.findViewById(R.id.captcha_img);
        captcha_icon =root.findViewById(R.id.captcha_icon);
        register_btn =root.findViewById(R.id.register_btn);
        term_condition =root.findViewById(R.id.term_condition);
        checkbox1 =root.findViewById(R.id.checkbox1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_bus_passenger_info, container, false);
        context = getContext();

        find_view(root);

        // Prefilled from shared preferences with an empty default. Result 102 stores the values
        // again.
        cellphoneNumber.setText(MySharedPreferences.get(context,"cellphoneNumber",""));
        email.setText(MySharedPreferences.get(context,"email",""));


        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // The presenter is created in setData, so clicks before setData reach a null presenter.
        register_btn.setOnClickListener(e->{
            presenter.validPassengerInfo(passenger_info,email.getText(),captcha.getText().toString(),cellphoneNumber.getText()
                    ,discount.getText().toString(),String.valueOf(captchaID),checkbox1.isChecked());
        });

        phone_info_area.setOnClickListener(e->{
            Intent intent = new Intent(context,EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
            intent.putExtra("email", email.getText());
            // Request code 102 is handled in onActivityResult, which copies the returned phone and
            // email into the fields.
            startActivityForResult(intent,102);
        });


        term_condition.setOnClickListener(e->{
            startActivity(new Intent(context, TermsAndConditionActivity.class));
        });

        captcha_icon.setOnClickListener(e->{
            presenter.get_captcha();
        });

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void editPassengerInfo(int position) {
        Intent intent = new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 1);
        // The passenger and its position travel to the editor. The position comes back with the
        // result and picks the list element to replace.
        intent.putExtra("passenger", passenger_info.get(position));
        intent.putExtra("position", position);
        intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
        intent.putExtra("email", email.getText());
        startActivityForResult(intent, 101);
    }

    @Override
    public void registerBtnEnable(boolean status) {
        register_btn.setEnabled(status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 101:
                if(resultCode == Activity.RESULT_OK){
                    // Replaces the edited element at the returned position and rebinds the
                    // adapter. A cancelled edit leaves the list unchanged.
                    passenger_info.set((Integer) data.getSerializableExtra("position"),(PassengerInformation) data.getSerializableExtra("passenger"));
                    list_adapter.setDataList(this,context,passenger_info);
                }
                break;
            case 102:
                if(resultCode == Activity.RESULT_OK){
                    cellphoneNumber.setText(data.getSerializableExtra("cellphoneNumber").toString());
                    email.setText(data.getSerializableExtra("email").toString());
                    // Persisting the values makes the next onCreateView prefill them.
                    MySharedPreferences.put(context,"cellphoneNumber",cellphoneNumber.getText());
                    MySharedPreferences.put(context,"email",email.getText());
                }

        }

    }

    /**
     * Must run after onCreateView has set context, because setDataList reads resources through it.
     * It must also run before the register button, the captcha icon or getCaptcha is used.
     */
    public void setData(String userId, Integer PreReserveID, BusSearchInfo busSearchInfo, List<PassengerInformation> passenger_info ){
        this.passenger_info = passenger_info;
        list_adapter.setDataList(this,context,passenger_info);
        presenter = new BusPassengerInfoPresenter(this_main_view,this_view,this,context,userId,PreReserveID,busSearchInfo);
    }

    public void getCaptcha(){
        presenter.get_captcha();
    }

    @Override
    public void set_captcha(int captchaId, String message, String captchaImg) {
        this.captchaID = captchaId;
        // The captcha image arrives as Base64 text and is decoded into a bitmap. The answer field
        // is cleared for the new image, and the progress bar is hidden.
        byte[] decodedString = Base64.decode(captchaImg, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        captcha_img.setImageBitmap(bitmap);
        captcha.setText("");
        this_main_view.showProgressBar(false);
        // A captchaId of 0 shows a warning dialog with the server message, built with type 2 and
        // passed 5000 for setDialogToast. Both dialog callbacks do nothing.
        if(captchaId == 0)
            new ShowCustomDialog(context, 2){
                @Override
                public void done() {
                }
                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning))
                    .setMessage(message)
                    .setDialogToast(5000)
                    .show();
    }
}
