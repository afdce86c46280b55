/*
 * Collects passenger, contact, captcha and discount input for an international flight ticket and
 * hands it to a presenter for validation. set_data receives the passenger list, the chosen ticket
 * and the search info, builds the presenter and requests a first captcha; the presenter answers
 * through set_captcha and registerBtnEnable. Editing a passenger or the contact fields opens
 * another activity, and onActivityResult writes the returned values back into the list, the host
 * view and shared preferences. The host callbacks are static fields set by newInstance, and
 * set_data must run after onCreateView because it uses the context and views bound there.
 */
package com.selrafen.international_flight_context.view._3_passenger_info;

import static android.app.Activity.RESULT_OK;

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
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IfPassengerInfoFragment extends Fragment implements InternationalFlightInterface.DfPassengerInfoFragment, InternationalFlightInterface.PassengerInfoFragment {


    static InternationalFlightInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    /**
     * Null until set_data runs; the register button and the captcha icon both call it, so they
     * depend on set_data having run first.
     */
    private IfPassengerInfoPresenter  presenter;

    Context context;
    RecyclerView recycler_view;

    /**
     * Created with the fragment so that onCreateView can attach it to the list before any data
     * arrives; it shows no rows until set_data.
     */
    IfPassengerInfoAdapter  list_adapter=new IfPassengerInfoAdapter();

    LinearLayout phone_info_area;
    CustomLabelTextView email, cellphoneNumber;
    EditText  discount, captcha;
    Button register_btn;
    ImageView captcha_icon, captcha_img;
    TextView term_condition;
    CheckBox checkbox1;



    List< PassengerInformation > passenger_info= new ArrayList<>();
    ForeignTwoWay selected_ticket= new ForeignTwoWay();
    IfSearchInfo search_info;
    /**
     * Holds the id of the captcha currently shown; 0 is also the value that set_captcha treats as
     * a failed fetch.
     */
    int captchaID=0;

    public static IfPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, InternationalFlightInterface.MainPageFragment page_view) {
        this_view= page_view;
        this_main_view=main_view;
        return new IfPassengerInfoFragment();
    }

    public void find_view(View view){
        phone_info_area=view.findViewById(R.id.phone_info_area);

        recycler_view=  view.findViewById(R.id.recycler_view);
        email= view.findViewById(R.id.email);
        cellphoneNumber= view.findViewById(R.id.cellphoneNumber);

        captcha= view.findViewById(R.id.captcha);
        discount= view.findViewById(R.id.discount);
        captcha_img= view.findViewById(R.id.captcha_img);
        captcha_icon= view.findViewById(R.id.captcha_icon);

        register_btn= view.findViewById(R.id.register_btn);
        term_condition= view.findViewById(R.id.term_condition);
        checkbox1= view.findViewById(R.id.checkbox1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_if_passenger_info, container, false);
        context= getContext();

        find_view(view);

        // Contact fields start from the values saved by the last phone-info edit, or from empty
        // strings when none were saved.
        cellphoneNumber.setText(MySharedPreferences.get(context,"cellphoneNumber",""));
        email.setText(MySharedPreferences.get(context,"email",""));

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // Reads the current field text at click time and passes it to the presenter; captchaID
        // goes as a string, so the initial 0 is sent as "0".
        register_btn.setOnClickListener(view1 -> {
            presenter.validPassengerInfo(selected_ticket,passenger_info, email.getText(),captcha.getText().toString(),cellphoneNumber.getText(), discount.getText().toString(), String.valueOf(captchaID), checkbox1.isChecked());
        });

        // Request code 102 sends the result to the contact branch of onActivityResult.
        phone_info_area.setOnClickListener(view1 -> {
            Intent intent= new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
            intent.putExtra("email", email.getText());
            startActivityForResult( intent,102);
        });

        term_condition.setOnClickListener(view1 -> {
            startActivity(new Intent(context, TermsAndConditionActivity.class));
        } );

        captcha_icon.setOnClickListener(view1 -> {
            presenter.get_captcha();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void editPassengerInfo(int position) {
        // passengers_type 5 and the position go to the editor, which must return the position
        // together with the edited passenger so the 101 branch replaces the right entry.
        Intent intent= new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 5);
        intent.putExtra("passenger", (Serializable) passenger_info.get(position));
        intent.putExtra("position",position);
        intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
        intent.putExtra("email", email.getText());
        startActivityForResult( intent,101);
    }

    @Override
    public void registerBtnEnable(boolean enabled){
        register_btn.setEnabled(enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result that is not RESULT_OK changes nothing in either branch.
        switch (requestCode){
            case 101:
                if(resultCode == RESULT_OK){
                    // Replaces the entry in place in the shared list, then informs the host and
                    // rebinds the adapter so both show the edited passenger.
                    passenger_info.set((Integer) data.getSerializableExtra("position"), (PassengerInformation) data.getSerializableExtra("passenger"));
                    this_view.changePassengerInfo(passenger_info);
                    list_adapter.setDataList(this, context, passenger_info);
                }
                break;

            case 102:
                if(resultCode == RESULT_OK){
                    // The new contact values are shown and also saved, so the next onCreateView
                    // fills them in.
                    cellphoneNumber.setText(data.getSerializableExtra("cellphoneNumber").toString());
                    email.setText(data.getSerializableExtra("email").toString());
                    MySharedPreferences.put(context,"cellphoneNumber",cellphoneNumber.getText());
                    MySharedPreferences.put(context,"email",email.getText());
                }
                break;
        }
    }

    /**
     * Stores the references it is given rather than copies, so later edits in onActivityResult
     * also change the caller's list. Each call builds a new presenter and fetches a new captcha.
     */
    public void set_data( List<PassengerInformation> passenger_info,ForeignTwoWay selected_ticket,IfSearchInfo search_info ){
        this.search_info=search_info;
        this.selected_ticket=selected_ticket;
        this.passenger_info=passenger_info;
        list_adapter.setDataList(this , context, passenger_info);
        presenter = new IfPassengerInfoPresenter(this_main_view, this_view, this, context, selected_ticket,search_info);
        presenter.get_captcha();
    }

    @Override
    public void set_captcha(int captchaID,String message, String base64Img){
        this.captchaID=captchaID;
        byte[] imageBytes = Base64.decode(base64Img,Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        captcha_img.setImageBitmap(bitmap);
        captcha.setText("");
        this_main_view.showProgressBar(false);
        // An id of 0 means no usable captcha, so the message is shown in a warning dialog with
        // 5000 passed to setDialogToast; its done and cancel handlers do nothing.
        if(captchaID==0){
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }
                @Override
                public void cancel() {
                }
            }.setTitle(getString(R.string.warning)).setMessage(message).setDialogToast(5000).show();
        }
    }
}
