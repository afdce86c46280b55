/*
 * Collects contact details, a captcha answer and a discount code for the passengers built by the
 * previous step, lists those passengers, and hands everything to ServicePassengerInfoPresenter for
 * validation. setData stores the list, creates the presenter and asks it for a captcha; the
 * presenter replies through set_captcha and registerBtnEnable. Passenger edits use request code
 * 101 and contact edits use 102; onActivityResult writes the returned values back into the list or
 * into shared preferences. The register button and captcha icon call the presenter, which exists
 * only after setData.
 */
package com.selrafen.service_context.view._4_passenger_info;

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
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class ServicePassengerInfoFragment extends Fragment implements ServiceInterface.PassengerInfoFragment, ServiceInterface.ServicePassengerInfoFragment {
    Context context;
    ImageView captcha_img,captcha_icon;
    RecyclerView recycler_view;
    LinearLayout phone_info_area;
    EditText discount,captcha;
    CustomLabelTextView email,cellphoneNumber;
    /**
     * Created with the fragment, so onCreateView can attach it before setData supplies any rows.
     */
    ServicePassengerInfoAdapter list_adapter=new ServicePassengerInfoAdapter();
    Button register_btn;
    /**
     * setData replaces this with the caller's list, and later edits are written into that list
     * with set.
     */
    List<PassengerInformation> passenger_info = new ArrayList<>();
    private ServicePassengerInfoPresenter presenter;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static ServiceInterface.MainPageFragment this_view;
    /**
     * Updated by set_captcha and sent as a string with the register request.
     */
    int captchaID=0;
    TextView term_condition;
    CheckBox checkbox1;

    public static ServicePassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, ServiceInterface.MainPageFragment this_view) {
        ServicePassengerInfoFragment frag = new ServicePassengerInfoFragment();
        ServicePassengerInfoFragment.this_view = this_view;
        ServicePassengerInfoFragment.this_main_view = this_main_view;
        return frag;
    }

    public void find_view(View v){
        phone_info_area = v.findViewById(R.id.phone_info_area);
        recycler_view = v.findViewById(R.id.recycler_view);
        email = v.findViewById(R.id.email);
        cellphoneNumber = v.findViewById(R.id.cellphoneNumber);
        captcha = v.findViewById(R.id.captcha);
        discount = v.findViewById(R.id.discount);
        captcha_img = v.findViewById(R.id.captcha_img);
        captcha_icon = v.findViewById(R.id.captcha_icon);
        register_btn = v.findViewById(R.id.register_btn);
        term_condition = v.findViewById(R.id.term_condition);
        checkbox1 = v.findViewById(R.id.checkbox1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=null;
        v = inflater.inflate(R.layout.fragment_service_passenger_info, container, false);
        context=getContext();
        find_view(v);

        // set data
        cellphoneNumber.setText(MySharedPreferences.get(context,"cellphoneNumber",""));
        email.setText(MySharedPreferences.get(context,"email",""));

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // Reads every field at click time, so the latest input and captcha id are sent.
        register_btn.setOnClickListener(view -> presenter.validPassengerInfo(passenger_info, email.getText(), captcha.getText().toString(), cellphoneNumber.getText(), discount.getText().toString(),String.valueOf(captchaID),checkbox1.isChecked()));


        phone_info_area.setOnClickListener(view -> {
            Intent intent = new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber",cellphoneNumber.getText());
            intent.putExtra("email",email.getText());
            // Request code 102 is handled in onActivityResult.
            startActivityForResult(intent,102);
        });
        
        term_condition.setOnClickListener(view -> {
            Intent intent = new Intent(context, TermsAndConditionActivity.class);
            startActivity(intent);
        });

        captcha_icon.setOnClickListener(view -> presenter.get_captcha());

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void editPassengerInfo(int position) {
        Intent intent = new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 14);
        intent.putExtra("passenger",passenger_info.get(position));
        // The position goes out with the passenger so the result can replace the same list index.
        intent.putExtra("position",position);
        intent.putExtra("cellphoneNumber",cellphoneNumber.getText());
        intent.putExtra("email",email.getText());
        startActivityForResult(intent, 101);
    }

    @Override
    public void registerBtnEnable(boolean b){
        register_btn.setEnabled(b);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==101){
            if (resultCode==Activity.RESULT_OK) {
                // Replaces the edited passenger at the position returned by the activity, then
                // rebinds the whole list.
                passenger_info.set((Integer) data.getSerializableExtra("position"), (PassengerInformation) data.getSerializableExtra("passenger"));
                list_adapter.setDataList(this,context, passenger_info);
            }
        }
        else if (requestCode==102){
            if (resultCode==Activity.RESULT_OK) {
                cellphoneNumber.setText(data.getSerializableExtra("cellphoneNumber").toString());
                email.setText(data.getSerializableExtra("email").toString());
                // Saved so the next onCreateView prefills the updated values.
                MySharedPreferences.put(context,"cellphoneNumber",cellphoneNumber.getText());
                MySharedPreferences.put(context,"email",email.getText());
            }
        }
    }

    /**
     * Needs context from onCreateView, so call it after the view exists; each call builds a new
     * presenter and fetches a new captcha.
     */
    public void setData(String id_2, Integer searchid,Integer serviceId,List<PassengerInformation> passenger_info){
        this.passenger_info = passenger_info;
        list_adapter.setDataList(this,context,passenger_info);

        presenter = new ServicePassengerInfoPresenter(this_main_view, this_view,this,context,id_2,searchid,serviceId);
        presenter.get_captcha();
    }

    @Override
    public void set_captcha(int id,String text,String base64_img) {
        captchaID=id;

        // Decodes the base64 text to bytes and then to a Bitmap for the captcha image.
        byte[] decodedString = Base64.decode(base64_img, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        captcha_img.setImageBitmap(decodedByte);
        // Clears any earlier answer, since it applied to the previous image.
        captcha.setText("");
        // Hides the host progress bar whether or not the captcha id is usable.
        this_main_view.showProgressBar(false);
        // An id of 0 shows the returned text as a warning using setDialogToast(5000).
        if(id==0){
            new ShowCustomDialog(context, 2) {

                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }
                    .setTitle(getString(R.string.warning))
                    .setMessage(text)
                    .setDialogToast(5000)
                    .show();
        }
    }

    /**
     * Rebinds the current list, including any edits already written into it.
     */
    public void refreshPage(){
        list_adapter.setDataList(this,context,passenger_info);
    }

    /**
     * Requests a new captcha; the presenter is only set after setData.
     */
    public void getCaptcha() {
        presenter.get_captcha();
    }
}
