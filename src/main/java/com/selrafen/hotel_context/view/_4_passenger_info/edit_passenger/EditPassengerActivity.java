/*
 * Lets the user edit the first guest of one room reservation and hands the edited RoomReserv back
 * to the activity that started it. onCreate reads the reservation, its list position and contact
 * details from the launching Intent, then fills the form and wires the pickers. Every picker
 * reports back through selectedItem or onDateSet, keyed by an integer type or id, and the handler
 * writes straight into passenger_info. Past passengers are fetched through EditPassengerPresenter,
 * which answers in setPassengerHistory. Pressing the edit button checks the extra guests and, if
 * they pass, returns the passenger with the unchanged position.
 */
package com.selrafen.hotel_context.view._4_passenger_info.edit_passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.city_context.view.country.CountryListActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.components.CustomLabelEditTextFake;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.common_context.view.passenger_history.PassengerHistoryFragment;
import com.selrafen.hotel_context.R;

import java.util.ArrayList;
import java.util.List;

public class EditPassengerActivity extends AppCompatActivity implements CalendarInterface, CustomLabelEditTextInterface, MainPresenterInterface.EditPassengerActivity, MainPresenterInterface.OptionSelectedFragment {

    /**
     * Both fields point at this activity and are passed wherever a Context or listener is needed.
     */
    Context context = this;
    Activity activity = this;

    // properties
    boolean show_history = true;
    /**
     * Ids 1 to 4 are given to the name fields in onCreate, and TextChangedListener uses them to
     * choose which field to check.
     */
    CustomLabelEditText last_name_fa, first_name_fa , last_name_en , first_name_en ,  meli_code , passport_number;

    private EditPassengerPresenter presenter;
    CustomLabelEditTextFake nationality, gender,extra_guests;
    CustomLabelEditTextFake expiredDatePassport;
    RadioButton radio1 , radio2;
    TextView label_radio1 , label_radio2;

    /**
     * Holds the most recent successful history result. An empty list is treated as "not fetched
     * yet" by the history button.
     */
    List<PassengerInformation> passenger_history_list = new ArrayList<>();

    Button btn_edit , passenger_history;

    ProgressBar progress_bar;

    TextView error_message;
    LinearLayout error_message_area;
    CalendarPicker.Builder calendar_picker;
    String cellphoneNumber;
    String email;

    HotelExtraGuestItemsAdapter passenger_extra_list_adapter;

    /**
     * The reservation being edited, changed in place. Every personal field read or written here
     * belongs to Guests.get(0) only.
     */
    RoomReserv passenger_info;
    /**
     * List index received from the caller and returned unchanged in the result, so the caller can
     * put the edited passenger back in the same slot.
     */
    int position;
    RecyclerView recyclerview_guests_extra_items;
    /**
     * Labels for the extra-guest count picker: index 0 is a placeholder, and index n means n extra
     * guests. The index is stored as passenger_info.selected_extra_guests.
     */
    String[] extra_count;
    /**
     * Age labels where index 0 is a placeholder and index i reads as i + 1 years. For example,
     * index 3 shows 4 and stores value 4 in case 5 of selectedItem.
     */
    String[] age_value_array;
    TextView text_extra_guests;

    // ****************************************************************************************

    public void find_view() {

        // Has to run after setContentView and before any field is used, because every view field
        // starts out null until it is set here.
        last_name_fa = findViewById(R.id.last_name_fa);
        first_name_fa = findViewById(R.id.first_name_fa);
        last_name_en = findViewById(R.id.last_name_en);
        first_name_en = findViewById(R.id.first_name_en);
        meli_code = findViewById(R.id.meli_code);
        expiredDatePassport = findViewById(R.id.expiredDatePassport);
        passport_number = findViewById(R.id.passport_number);

        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        label_radio1 = findViewById(R.id.label_radio1);
        label_radio2 = findViewById(R.id.label_radio2);

        nationality = findViewById(R.id.nationality);
        gender = findViewById(R.id.gender);
        extra_guests = findViewById(R.id.extra_guests);

        btn_edit = findViewById(R.id.btn_edit);
        passenger_history = findViewById(R.id.passenger_history);


        progress_bar = findViewById(R.id.progress_bar);
        error_message = findViewById(R.id.error_message);
        error_message_area = findViewById(R.id.error_message_area);
        recyclerview_guests_extra_items = findViewById(R.id.recyclerview_guests_extra_items);
        text_extra_guests = findViewById(R.id.text_extra_guests);
    }

    // ****************************************************************************************
    @Override
    protected void onResume() {
        // onStart, onResume and onRestart each reapply the language saved under "LANGUAGE" ("fa"
        // if it is missing), so the locale is set again whenever the activity comes back.
        super.onResume();

        // getting current language
        String currentLanguage = MySharedPreferences.get(context, "LANGUAGE", "fa");

        PublicFunction.set_local_lang(context, currentLanguage);
    }
    // ****************************************************************************************

    @Override
    protected void onStart() {
        super.onStart();

        // getting current language
        String currentLanguage = MySharedPreferences.get(context, "LANGUAGE", "fa");

        PublicFunction.set_local_lang(context, currentLanguage);
    }

    // ****************************************************************************************

    @Override
    protected void onRestart() {
        super.onRestart();

        // getting current language
        String currentLanguage = MySharedPreferences.get(context, "LANGUAGE", "fa");

        PublicFunction.set_local_lang(context, currentLanguage);
    }

    // ****************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved pickers are not brought back: they get their data only from newInstance or a
        // builder.
        super.onCreate(null);
        // The layout must be inflated before find_view can look up the views.
        setContentView(R.layout.activity_edit_passenger);

        find_view();

        // Listener ids 1 to 4 must match the cases in TextChangedListener.
        first_name_fa.setListener(this, 1);
        last_name_fa.setListener(this, 2);
        first_name_en.setListener(this, 3);
        last_name_en.setListener(this, 4);

        presenter = new EditPassengerPresenter(this, context);

        // The caller must supply all four extras: a missing cellphoneNumber or email makes
        // toString throw, and a missing position fails when it is unboxed.
        cellphoneNumber = getIntent().getSerializableExtra("cellphoneNumber").toString();
        email = getIntent().getSerializableExtra("email").toString();
        passenger_info = (RoomReserv) getIntent().getSerializableExtra("passenger");
        position = (Integer) getIntent().getSerializableExtra("position");

        // Builds 17 labels: the placeholder, then ages 2 to 17 for indexes 1 to 16.
        this.age_value_array = new String[17];
        for (int i = 0; i < age_value_array.length; i++) {
            if (i == 0)
                age_value_array[i] = "انتخاب کنید";
            else
                age_value_array[i] = (i + 1) + " سال";
        }



        // در صورتی که ایمیل یا تلفن خالی بود دکمه لیست مسافرین مخفی شود

        if(PublicFunction.isNullOrEmpty(email) || PublicFunction.isNullOrEmpty(cellphoneNumber)){
            // Without both phone and email there is no way to look up history, so the button is
            // hidden and show_history blocks any later request.
            passenger_history.setVisibility(View.INVISIBLE);
            show_history = false;
        }else{
            error_message_area.setVisibility(View.GONE);
            // Prefetches history with from_user false, so setPassengerHistory only stores the list
            // and does not open it.
            presenter.getPassengerHistory(false,cellphoneNumber,email);
        }

        // passenger list
        passenger_history.setOnClickListener(v -> {

            // When show_history has been turned off, for example because an earlier fetch came
            // back empty, a click just hides the button.
            if(show_history)
            {
                // If the prefetch already returned entries, they are opened at once without
                // another request.
                if(passenger_history_list.size() > 0)
                    openHistoryList();
                else
                {
                    // call api
                    passenger_history.setEnabled(false);
                    error_message_area.setVisibility(View.GONE);
                    // The button stays disabled until setPassengerHistory turns it back on, so
                    // repeated taps cannot start more requests. from_user true makes the list open
                    // when the result arrives.
                    presenter.getPassengerHistory(true,cellphoneNumber,email);
                }
            }else
                passenger_history.setVisibility(View.INVISIBLE);

        });


        first_name_fa.setHint(getString(R.string.name) + "(" + getString(R.string.farsi) + ")");
        last_name_fa.setHint(getString(R.string.family) + "(" + getString(R.string.farsi) + ")");
        first_name_en.setHint(getString(R.string.name) + "(" + getString(R.string.englisi) + ")");
        last_name_en.setHint(getString(R.string.family) + "(" + getString(R.string.englisi) + ")");

        // The extra-guest section is built only when the first guest has extra items.
        // passenger_extra_list_adapter is created only in this branch, and setExtraGuests depends
        // on it.
        if ( passenger_info.Guests.get(0).guestsExtraItems.size() > 0 )
        {
            extra_guests.setVisibility(View.VISIBLE);
            text_extra_guests.setVisibility(View.VISIBLE);
            text_extra_guests.setText("تخت اضافه برای هر شب("+PublicFunction.formatPrice(passenger_info.extraPrice)+" ریال )");
            recyclerview_guests_extra_items.setLayoutManager(new LinearLayoutManager(context));
            passenger_extra_list_adapter = new HotelExtraGuestItemsAdapter();
            recyclerview_guests_extra_items.setAdapter(passenger_extra_list_adapter);

            // extra guests count
            extra_count = new String[passenger_info.Guests.get(0).guestsExtraItems.size() + 1];
            // There are guestsExtraItems.size() + 1 entries. For example, 2 items give the
            // placeholder plus counts 1 and 2.
            extra_count[0] = "انتخاب کنید";

            for (int i = 1; i < extra_count.length; i++) {
                extra_count[i] = (i) + " نفر";
            }

            // selected_extra_guests must already be between 0 and the item count, because it
            // indexes extra_count directly.
            extra_guests.setText(extra_count[passenger_info.selected_extra_guests]);
            setExtraGuests();

            extra_guests.setOnClickListener(v -> {
                // Type 3 sends the chosen index back to selectedItem case 3, which treats it as
                // the new extra-guest count.
                OptionSelectedFragment option_selected_fragment = OptionSelectedFragment
                        .newInstance(this,3,"تعداد نفرات اضافه",extra_count,"",passenger_info.selected_extra_guests);

                option_selected_fragment.show(getSupportFragmentManager(), option_selected_fragment.getTag());
            });

        }else
        {
            extra_guests.setVisibility(View.GONE);
            text_extra_guests.setVisibility(View.GONE);
        }



        // fill the form

        setForm();

        // set on click listener
        radio1.setOnClickListener(v -> {
            setNationality(1);
        });

        label_radio1.setOnClickListener(v -> {
           setNationality(1);
        });

        radio2.setOnClickListener(v -> {
            setNationality(2);
        });

        label_radio2.setOnClickListener(v -> {
            setNationality(2);
        });

        gender.setOnClickListener(v -> {

            // The stored gender is 1-based while the picker index is 0-based, hence the minus 1.
            // selectedItem case 1 adds the 1 back.
            OptionSelectedFragment option_selected_fragment = OptionSelectedFragment
                    .newInstance(this,1,getString(R.string.gender),getResources().getStringArray(R.array.gender_list),"",passenger_info.Guests.get(0).pGender - 1);

            option_selected_fragment.show(getSupportFragmentManager(), option_selected_fragment.getTag());
        });

        nationality.setOnClickListener(v -> {
            // Request code 102 is matched in onActivityResult, where the chosen country is read
            // from the "selected" extra.
            Intent intent = new Intent(context, CountryListActivity.class);
            intent.putExtra("title", "تابعیت");

            startActivityForResult(intent, 102);
        });

        expiredDatePassport.setOnClickListener(v -> {
            // The date picker opens only when the field has focus.
            if (expiredDatePassport.isFocused()) {

                calendar_picker =
                        new CalendarPicker.Builder()
                                .id(2)
                                .title(getString(R.string.exp_passport_date))
                                .lang("en")
                                .firstShowYear(true)
                                .minSelectDate(System.currentTimeMillis() - 1589948416)
                                .selectedDate(passenger_info.Guests.get(0).exPass.time_stamp);

                // Picker id 2 is the id that onDateSet handles as the passport expiry date.
                calendar_picker.build(this, context).show(getSupportFragmentManager(), "");

            }
        });

        // edit
        btn_edit.setOnClickListener(v -> {

            // check type and age of extra guests
            boolean error = false;
            String warning_text = "";


            // Checks only the first selected_extra_guests entries of ExtraDetail, so that list
            // must hold at least that many entries. The first bad entry stops the loop and gives
            // its 1-based number in the warning.
            for (int i = 0; i < passenger_info.selected_extra_guests; i++) {

                // An empty type means no option or the placeholder was chosen in selectedItem case
                // 4.
                if(passenger_info.ExtraDetail.get(i).type.equals("")) {
                    error = true;
                    warning_text = "نوع همراه اضافی " + (i + 1) + " را مشخص کنید";
                    break;
                }
                // A value of 0 means no age yet. A child ("chd") always starts at 0 until an age
                // is picked, while an adult is given 20 straight away.
                if(passenger_info.ExtraDetail.get(i).value == 0) {
                    error = true;
                    warning_text = "سن همراه اضافی " + (i + 1) + " را مشخص کنید";
                    break;
                }
            }

            // On failure only a timed warning is shown. Nothing is saved and the activity stays
            // open.
            if(error) {
                new ShowCustomDialog(context,2) {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void done() {

                    }
                }
                        .setTitle(getString(R.string.warning))
                        .setMessage(warning_text)
                        .setDialogToast(5000)
                        .show();
            }else
            {
                // save
                passenger_info.Guests.get(0).FirstName = first_name_fa.getText();
                passenger_info.Guests.get(0).LastName = last_name_fa.getText();
                passenger_info.Guests.get(0).LastNameE = last_name_en.getText();
                passenger_info.Guests.get(0).FirstNameE = first_name_en.getText();

                // Only the ID field that matches the chosen nationality is copied, so the hidden
                // field's value in the model stays as it was.
                if(passenger_info.Guests.get(0).nationality == 1)
                    passenger_info.Guests.get(0).meliCode = meli_code.getText();
                else if(passenger_info.Guests.get(0).nationality == 2)
                    passenger_info.Guests.get(0).passNumber = passport_number.getText();

                // The edited object and its original position go back to the caller as RESULT_OK.
                // The activity then closes.
                Intent intent = new Intent();
                intent.putExtra("passenger", passenger_info);
                intent.putExtra("position", position);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


    }

    @Override
    public void TextChangedListener(int id) {


        // Text that passes the check, or an empty field, is written to the model. Any other text
        // is replaced with the last accepted model value and an error is shown, so the model only
        // ever holds accepted text.
        switch (id) {
            case 1:

                // Ids 1 and 2 accept Persian text only, and ids 3 and 4 accept English only, each
                // checked with Validation.
                if(Validation.isPersian(first_name_fa.getText())||first_name_fa.getText().length()==0){
                    passenger_info.Guests.get(0).FirstName = first_name_fa.getText();
                    first_name_fa.setErrorEnabled(false);
                }else{
                    // The model was not updated in this branch, so setting its value back throws
                    // away the keystroke that failed the check.
                    first_name_fa.setText(passenger_info.Guests.get(0).FirstName);
                    first_name_fa.setError(getString(com.selrafen.user_context.R.string.text13));
                }

                break;
            case 2:

                if(Validation.isPersian(last_name_fa.getText())||last_name_fa.getText().length()==0){
                    passenger_info.Guests.get(0).LastName = last_name_fa.getText();
                    last_name_fa.setErrorEnabled(false);
                }else {
                    last_name_fa.setText(passenger_info.Guests.get(0).LastName);
                    last_name_fa.setError(getString(com.selrafen.user_context.R.string.text13));
                }


                break;
            case 3:

                if(Validation.isEnglish(first_name_en.getText())||first_name_en.getText().length()==0){
                    passenger_info.Guests.get(0).FirstNameE = first_name_en.getText();
                    first_name_en.setErrorEnabled(false);

                }else {
                    first_name_en.setText(passenger_info.Guests.get(0).FirstNameE);
                    first_name_en.setError(getString(com.selrafen.user_context.R.string.text14));
                }

                break;
            case 4:

                if(Validation.isEnglish(last_name_en.getText())||last_name_en.getText().length()==0){
                    passenger_info.Guests.get(0).LastNameE = last_name_en.getText();
                    last_name_en.setErrorEnabled(false);
                }else
                {
                    last_name_en.setText(passenger_info.Guests.get(0).LastNameE);
                    last_name_en.setError(getString(com.selrafen.user_context.R.string.text14));
                }
                break;
        }
    }

    // ****************************************************************************************
    private void setForm()
    {
        first_name_fa.setText(passenger_info.Guests.get(0).FirstName);
        last_name_fa.setText(passenger_info.Guests.get(0).LastName);
        last_name_en.setText(passenger_info.Guests.get(0).LastNameE);
        first_name_en.setText(passenger_info.Guests.get(0).FirstNameE);

        // These helpers read Guests.get(0) directly. exPass, nationalityId and a pGender inside
        // the gender_list range must be present, or the calls fail.
        setExpiredDatePassport();
        setNationalityId();
        setGender();
        // Also sets the radio buttons and which fields are visible, and fills meli_code or
        // passport_number from the model.
        setNationality(passenger_info.Guests.get(0).nationality);

    }

    // ****************************************************************************************
    private void setExtraGuests() {

        // Passes the adapter the current count, the shared ExtraDetail list and the age labels. It
        // is called again after each change so the rows show the latest values.
        passenger_extra_list_adapter.setDataList(this, context, passenger_info.selected_extra_guests, passenger_info.ExtraDetail,age_value_array);

    }
    // ****************************************************************************************

    @Override
    public void setOnclickListener(int viewId, int pos) {

    }

    // ****************************************************************************************
    // showProgressBar
    @Override
    public void showProgressBar(boolean value) {

        // INVISIBLE instead of GONE keeps the bar's space in the layout, so other views do not
        // move.
        if (value)
            progress_bar.setVisibility(View.VISIBLE);
        else
            progress_bar.setVisibility(View.INVISIBLE);
    }
    // ****************************************************************************************

    @Override
    public void setPassengerHistory(boolean from_user, boolean err, String err_message, List<PassengerInformation> passenger_history_list) {

        // Turns the button back on after the request started from the button click.
        passenger_history.setEnabled(true);

        showProgressBar(false);

        // On error the old list and show_history are kept, so the user can tap again to retry.
        if (err) {
            error_message_area.setVisibility(View.VISIBLE);
            error_message.setText(err_message);
        }else
        {
            this.passenger_history_list = passenger_history_list;
            // An empty result turns off history for good: the next tap hides the button instead of
            // asking again.
            if(passenger_history_list.size() == 0 )
            {
                show_history = false;
            }

            // A prefetch result (from_user false) is stored quietly. A result the user asked for
            // opens the list if there is anything in it.
            if(from_user)
                if(show_history){
                    openHistoryList();
                }
        }
    }
    // ****************************************************************************************

    // openHistoryList
    private void openHistoryList() {
        // The chosen entry's index comes back through selectedItem case 2.
        PassengerHistoryFragment pessenger_history_frg = PassengerHistoryFragment.newInstance(this,passenger_history_list);
        pessenger_history_frg.show(getSupportFragmentManager(), pessenger_history_frg.getTag());
    }

    // ****************************************************************************************
    // onDateSet
    @Override
    public void onDateSet(int id, String field_name, Long date1) {

        // Converts the picked timestamp into the DateTimeFormat used to store and show the date.
        DateTimeFormat set_date = MakeDateFormat.getTimeFormat(context, date1);

        // 2 => passport expiry date

        switch (id) {
            case 2:
                // Case 2 is the id given to the passport expiry picker in onCreate.
                passenger_info.Guests.get(0).exPass = set_date;
                setExpiredDatePassport();
                break;
        }
    }


    private void setExpiredDatePassport() {
        // Shows the stored expiry in its m_format4 form.
        expiredDatePassport.setText(passenger_info.Guests.get(0).exPass.m_format4);
    }

    private void setNationalityId() {
        nationality.setText(passenger_info.Guests.get(0).nationalityId.fname);
    }

    private void setGender() {
        // pGender is 1-based, so a value of 1 reads gender_list[0]. A value of 0 or one past the
        // array's end throws.
        gender.setText(context.getResources().getStringArray(R.array.gender_list)[passenger_info.Guests.get(0).pGender - 1]);
    }

    private void setNationality(int nation_id) {
        // The id is saved even if it is neither 1 nor 2. In that case no view or radio button is
        // changed.
        passenger_info.Guests.get(0).nationality = nation_id;
        // Nation id 1 shows meli_code and hides the country, passport number, passport expiry and
        // English names. Id 2 does the opposite.
        switch (nation_id)
        {
            case 1:

                radio1.setChecked(true);
                radio2.setChecked(false);

                nationality.setVisibility(View.GONE);
                expiredDatePassport.setVisibility(View.GONE);

                meli_code.setVisibility(View.VISIBLE);
                passport_number.setVisibility(View.GONE);
                meli_code.setText(passenger_info.Guests.get(0).meliCode);
                first_name_en.setVisibility(View.GONE);
                last_name_en.setVisibility(View.GONE);
                break;
            case 2:

                radio1.setChecked(false);
                radio2.setChecked(true);

                nationality.setVisibility(View.VISIBLE);
                expiredDatePassport.setVisibility(View.VISIBLE);
                meli_code.setVisibility(View.GONE);
                passport_number.setVisibility(View.VISIBLE);
                passport_number.setText(passenger_info.Guests.get(0).passNumber);
                first_name_en.setVisibility(View.VISIBLE);
                last_name_en.setVisibility(View.VISIBLE);

                break;
        }
    }


    /**
     * Row of ExtraDetail picked by case 14 or 15 in selectedItem. Cases 4 and 5 write to this row
     * later, so one of those cases must run before them.
     */
    int selected_position = 0;
    @Override
    public void selectedItem(int type_id,int selected_id) {

        // type_id says which picker answered: 1 gender, 2 history entry, 3 extra-guest count, 4
        // companion type, 5 age. 14 and 15 carry an ExtraDetail row index in selected_id and open
        // the type or age picker for that row.
        switch (type_id)
        {
            case 1:
                // Turns the 0-based picker index back into the 1-based pGender.
                passenger_info.Guests.get(0).pGender = selected_id + 1;
                setGender();
                break;
            case 2:
                // Copies the chosen history entry into the first guest, then setForm redraws the
                // whole form with the new values.
                passenger_info.Guests.get(0).FirstName = passenger_history_list.get(selected_id).firstNameFa;
                passenger_info.Guests.get(0).LastName = passenger_history_list.get(selected_id).lastNameFa;
                passenger_info.Guests.get(0).LastNameE = passenger_history_list.get(selected_id).lastNameEn;
                passenger_info.Guests.get(0).FirstNameE = passenger_history_list.get(selected_id).firstNameEn;
                passenger_info.Guests.get(0).nationality = passenger_history_list.get(selected_id).nationality;
                passenger_info.Guests.get(0).meliCode = passenger_history_list.get(selected_id).melliCode;
                passenger_info.Guests.get(0).passNumber = passenger_history_list.get(selected_id).passportId;

                // Any gender other than 1 or 2 is ignored, so the current gender stays and
                // setGender can still index its array.
                if( passenger_history_list.get(selected_id).gender == 1 || passenger_history_list.get(selected_id).gender == 2)
                    passenger_info.Guests.get(0).pGender = passenger_history_list.get(selected_id).gender;

                // A 0 leaves the current expiry as it is. Other values are multiplied by 1000,
                // treating the stored value as seconds and turning it into milliseconds.
                if( passenger_history_list.get(selected_id).expiredDatePassportT != 0)
                    passenger_info.Guests.get(0).exPass = MakeDateFormat.getTimeFormat(context,Long.valueOf( passenger_history_list.get(selected_id).expiredDatePassportT)*1000);
                setForm();
                break;
            case 3:
                // The index equals the count, so selected index 2 means two extra guests and the
                // edit check looks at ExtraDetail 0 and 1.
                passenger_info.selected_extra_guests = selected_id;
                extra_guests.setText(extra_count[selected_id]);
                setExtraGuests();
                break;
            case 4: //select type of age

                // Picker index 1 gives a child with no age yet, and index 2 an adult with value
                // 20. Any other index clears the row, so the edit check will flag it.
                if(selected_id == 1)
                {
                    passenger_info.ExtraDetail.get(selected_position).type = "chd";
                    passenger_info.ExtraDetail.get(selected_position).value = 0;
                }
                else if(selected_id ==2)
                {
                    passenger_info.ExtraDetail.get(selected_position).type = "adl";
                    passenger_info.ExtraDetail.get(selected_position).value = 20;
                }
                else{
                    passenger_info.ExtraDetail.get(selected_position).type = "";
                    passenger_info.ExtraDetail.get(selected_position).value = 0;
                }

                setExtraGuests();
                break;
            case 5: // select age
                // Reverses the age label mapping: index 3 stores 4, and the placeholder index 0
                // stores 0, which the edit check reports as missing.
                passenger_info.ExtraDetail.get(selected_position).value =  (selected_id > 0) ? (selected_id + 1) : 0;
                setExtraGuests();
                break;
            case 14:

                // Saves the row so that case 4 knows which ExtraDetail entry to update once the
                // type is chosen.
                selected_position = selected_id;

                int selected_id_type = 0;
                // Turns the stored type back into the picker index used by case 4: "chd" is 1,
                // "adl" is 2, anything else is 0.
                if(passenger_info.ExtraDetail.get(selected_position).type.equals("chd"))
                    selected_id_type = 1;
                else if(passenger_info.ExtraDetail.get(selected_position).type.equals("adl"))
                    selected_id_type = 2;


                OptionSelectedFragment option_selected_fragment = OptionSelectedFragment
                        .newInstance(this,4,"نوع همراه",context.getResources().getStringArray(R.array.age_type),"",selected_id_type);

                option_selected_fragment.show(getSupportFragmentManager(), option_selected_fragment.getTag());


                break;
            case 15:
                selected_position = selected_id;

                // Opens at index value - 1, matching the stored age label. A value of 0 opens at
                // the placeholder.
                OptionSelectedFragment option_selected_fragment2 = OptionSelectedFragment
                        .newInstance(this,5,"سن کودک",age_value_array,"",(passenger_info.ExtraDetail.get(selected_id).value > 0 ) ? passenger_info.ExtraDetail.get(selected_id).value - 1 : 0);
                option_selected_fragment2.show(getSupportFragmentManager(), option_selected_fragment2.getTag());


                break;
        }
    }


    // ****************************************************************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 102, the country list, is handled. A result that is not OK leaves the
        // nationality unchanged.
        if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen CountryList replaces the first guest's nationalityId, and its fname
                // is shown in the field.
                passenger_info.Guests.get(0).nationalityId = (CountryList) data.getSerializableExtra("selected");
                setNationalityId();

            }

        }
    }
    // ****************************************************************************************

}
