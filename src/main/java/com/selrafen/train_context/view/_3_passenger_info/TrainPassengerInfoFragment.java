/*
 * Passenger step of the train booking flow: it lists the passengers through
 * TrainPassengerInfoAdapter, shows the contact phone and email, a captcha and a discount field,
 * and passes them to TrainPassengerInfoPresenter for checking when register is tapped. set_data
 * must run after onCreateView, because it needs the context captured there; it also builds the
 * presenter and asks for the first captcha, and the register and captcha buttons depend on that.
 * Passenger and contact edits happen in separate activities and return through onActivityResult
 * under request codes 101 and 102, which update the shared list and the cached contact details.
 */
package com.selrafen.train_context.view._3_passenger_info;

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
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.term_and_conditions.TermsAndConditionActivity;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;
import com.selrafen.user_context.view.edit_passenger.EditCommonPassengerActivity;
import com.selrafen.user_context.view.edit_phone.EditCommonPhoneInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class TrainPassengerInfoFragment extends Fragment implements TrainInterface.DfPassengerInfoFragment, TrainInterface.PassengerInfoFragment {
    /**
     * Static and shared by all instances, so results from onActivityResult reach the host that the
     * latest newInstance call supplied.
     */
    static TrainInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    Context context;

    RecyclerView recycler_view;
    /**
     * Attached in onCreateView with no data, so the list stays empty until set_data calls
     * setDataList.
     */
    TrainPassengerInfoAdapter list_adapter = new TrainPassengerInfoAdapter();
    List<PassengerInformation> passenger_info = new ArrayList<>();

    CustomLabelTextView email;
    CustomLabelTextView cellphoneNumber;

    Button register_btn;
    TextView term_condition;

    EditText captcha;
    EditText discount;
    ImageView captcha_img;
    ImageView captcha_icon;

    LinearLayout phone_info_area;

    /**
     * Holds the value passed to set_captcha as errorCode, and register sends it back as a string;
     * for example, 0 becomes "0".
     */
    int captchaID=0;

    Train selected_item_going;
    Train selected_item_comeback;
    TrainSearchInfo search_info;

    CheckBox checkbox1;

    private TrainPassengerInfoPresenter presenter;


    public static TrainPassengerInfoFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, TrainInterface.MainPageFragment views) {
        this_view = views;
        this_main_view = main_view;
        TrainPassengerInfoFragment fragment = new TrainPassengerInfoFragment();
        return fragment;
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_passenger_info, container, false);
        context = getContext();
        find_view(view);

        // Prefills the contact fields from values cached under "cellphoneNumber" and "email", or
        // an empty string when none is stored; result 102 writes them back.
        cellphoneNumber.setText(MySharedPreferences.get(context, "cellphoneNumber", ""));
        email.setText(MySharedPreferences.get(context, "email", ""));
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // presenter is assigned only in set_data, so this listener relies on set_data having run
        // before the first tap.
        register_btn.setOnClickListener(v -> {
            presenter.validPassengerInfo(passenger_info, email.getText(),
                    captcha.getText().toString(),cellphoneNumber.getText(), discount.getText().toString(), ""+captchaID,
                    checkbox1.isChecked()
            );
        });

        phone_info_area.setOnClickListener(v -> {
            Intent intent = new Intent(context, EditCommonPhoneInfoActivity.class);
            intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
            intent.putExtra("email", email.getText());
            // Request code 102 sends the reply to the contact branch of onActivityResult.
            startActivityForResult(intent, 102);
        });

        term_condition.setOnClickListener(v -> {
            startActivity(new Intent(context, TermsAndConditionActivity.class));
        });

        // Asks the presenter for a new image; the response comes back through set_captcha.
        captcha_icon.setOnClickListener(v -> {
            presenter.get_captcha();
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);




    }

    /**
     * The row's passenger and its index go out with request code 101, and the index comes back so
     * the edited passenger replaces the right entry.
     */
    @Override
    public void editPassengerInfo(int position) {

        Intent intent = new Intent(context, EditCommonPassengerActivity.class);
        intent.putExtra("passengers_type", 2);
        intent.putExtra("passenger", passenger_info.get(position));
        intent.putExtra("position", position);
        intent.putExtra("cellphoneNumber", cellphoneNumber.getText());
        intent.putExtra("email", email.getText());
        startActivityForResult(intent, 101);
    }

    @Override
    public void registerBtnEnable(boolean b) {
        register_btn.setEnabled(b);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // The reply must carry both "position" and "passenger"; a missing position is
                    // null and throws when unboxed to an index. The edit is stored in place, the
                    // host gets the updated list, and the adapter redraws every row.
                    passenger_info.set((Integer) data.getSerializableExtra("position"), (PassengerInformation) data.getSerializableExtra("passenger"));
                    this_view.changePassengerInfo(passenger_info);
                    list_adapter.setDataList(this, context, passenger_info);
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // Both extras must be present, since toString is called on them directly.
                    cellphoneNumber.setText(data.getSerializableExtra("cellphoneNumber").toString());
                    email.setText(data.getSerializableExtra("email").toString());

                    // Saved so the next onCreateView prefills the edited values.
                    MySharedPreferences.put(context, "cellphoneNumber", cellphoneNumber.getText());
                    MySharedPreferences.put(context, "email", email.getText());


                }
                break;
        }

    }

    /**
     * passenger_info takes the caller's list object itself, so edits made through result 101
     * change that same list.
     */
    public void set_data(List<PassengerInformation> passenger_info_list, Train selected_ticket_going, Train selected_ticket_comeback, TrainSearchInfo search_info) {
        this.search_info=search_info;
        this.selected_item_going=selected_ticket_going;
        this.selected_item_comeback=selected_ticket_comeback;
        this.passenger_info=passenger_info_list;
        list_adapter.setDataList(this, context, passenger_info_list);


        // A new presenter is built on every call with the current context, which stays null unless
        // onCreateView has already run.
        presenter=new TrainPassengerInfoPresenter(this_main_view,this_view,this,context,selected_ticket_going,selected_ticket_comeback);
        presenter.get_captcha();
    }

    @Override
    public void set_captcha(int errorCode, String message, String data) {
        // errorCode also serves as the captcha id; a value of 0 leads to the warning dialog below
        // with the given message.
        this.captchaID=errorCode;
        // Flag 0 is Base64.DEFAULT. If the bytes are not an image, decodeByteArray returns null,
        // and setImageBitmap(null) clears the picture.
        byte[] decodedBytes = Base64.decode(data, 0);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        captcha_img.setImageBitmap(bitmap);
        // Clears the previous answer, since it belonged to the old image.
        captcha.setText("");
        // Hides the progress bar whether the captcha arrived or errorCode is 0.
        this_main_view.showProgressBar(false);

        if(errorCode==0){
            new ShowCustomDialog(context,2) {
                @Override
                public void cancel() {
                }

                @Override
                public void done() {
                }
            }.setTitle(getString(R.string.warning))
                    .setMessage(message).setDialogToast(5000).show();
        }

    }
}
