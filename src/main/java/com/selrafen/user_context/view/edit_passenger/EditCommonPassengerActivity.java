/*
 * Edits one passenger record passed in through the starting Intent and returns it to the caller.
 * The activity copies the PassengerInformation into the form and keeps that object updated as text
 * fields, date pickers, country lists, the gender picker and the history dialog report changes.
 * When the edit button is pressed, it copies the text fields back and returns the record as a
 * RESULT_OK extra along with its position and header_position. Which fields are visible depends on
 * the chosen nationality (1 or 2) and the passengers_type extra. When both email and cellphone are
 * present, EditCommonPassengerPresenter fetches earlier passengers, and setPassengerHistory
 * receives them so the user can prefill the form from one.
 */
package com.selrafen.user_context.view.edit_passenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selrafen.city_context.view.country.CountryListActivity;
import com.selrafen.common_context.components.CustomLabelEditText;
import com.selrafen.common_context.components.CustomLabelEditTextFake;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.passenger.PassengerInformation;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.Validation;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.common_context.view.passenger_history.PassengerHistoryFragment;
import com.selrafen.user_context.R;

import java.util.ArrayList;
import java.util.List;

public class EditCommonPassengerActivity extends AppCompatActivity implements CalendarInterface, CustomLabelEditTextInterface, MainPresenterInterface.EditPassengerActivity, MainPresenterInterface.OptionSelectedFragment {

    /**
     * Both fields hold this activity so that lambdas and helper calls can pass it without
     * qualifying this.
     */
    Context context = this;
    Activity activity = this;

    /**
     * Binds every view field to the layout. It must run after setContentView and before any field
     * is used, as onCreate does.
     */
    public void find_view() {
        last_name_fa = findViewById(R.id.last_name_fa);
        first_name_fa = findViewById(R.id.first_name_fa);
        last_name_en = findViewById(R.id.last_name_en);
        first_name_en = findViewById(R.id.first_name_en);
        nationality = findViewById(R.id.nationality);
        gender = findViewById(R.id.gender);
        meli_code = findViewById(R.id.meli_code);
        passport_number = findViewById(R.id.passport_number);
        birthday = findViewById(R.id.birthday);
        expiredDatePassport = findViewById(R.id.expiredDatePassport);
        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        label_radio1 = findViewById(R.id.label_radio1);
        label_radio2 = findViewById(R.id.label_radio2);
        btn_edit = findViewById(R.id.btn_edit);
        passenger_history = findViewById(R.id.passenger_history);
        progress_bar = findViewById(R.id.progress_bar);
        error_message = findViewById(R.id.error_message);
        error_message_area = findViewById(R.id.error_message_area);
        nationalityc = findViewById(R.id.nationalityc);
        close_icon = findViewById(R.id.close_icon);
    }

    //region attribute
    CustomLabelEditText
            last_name_fa, first_name_fa, last_name_en,
            first_name_en, meli_code, passport_number;

    CustomLabelEditTextFake
            nationality, gender
            , birthday, expiredDatePassport, nationalityc;

    TextView
            label_radio1, label_radio2, error_message;

    LinearLayout error_message_area;

    RadioButton
            radio1, radio2;

    Button
            btn_edit, passenger_history;

    ProgressBar progress_bar;

    ImageView close_icon;

    /**
     * Read from the "passengers_type" extra. setNationality switches on it (1, 2, 4, 6 and 14 for
     * nationality 1; 2 and 4 for nationality 2) to hide extra fields. Any other value hides only
     * the fields that depend on nationality.
     */
    int passengers_type;
    /**
     * position and header_position are never changed here. They are returned as they were received
     * so the caller can find the edited entry.
     */
    int position;
    int header_position;

    String cellphoneNumber;
    String email;

    /**
     * Set to false when contact data is missing or the server returns an empty list. After that, a
     * click on the history button only hides the button.
     */
    boolean show_history = true;

    /**
     * The record being edited. Every handler writes into it and setForm reads from it, so the
     * form's state lives here rather than in the views.
     */
    PassengerInformation passenger_info;
    /**
     * Keeps the last builder. Id 1 means birthday and id 2 means passport expiry, matching the
     * switch in onDateSet.
     */
    CalendarPicker.Builder calendar_picker;

    /**
     * Starts empty so the history button's size check works before any reply. setPassengerHistory
     * replaces it with the server list.
     */
    List<PassengerInformation> passenger_history_list = new ArrayList<>();

    private EditCommonPassengerPresenter presenter;

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored language, or "fa" if none is stored, each time the activity becomes
        // visible again. onStart and onRestart repeat the same step.
        String local_lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        PublicFunction.set_local_lang(context, local_lang);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String local_lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        PublicFunction.set_local_lang(context, local_lang);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        String local_lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        PublicFunction.set_local_lang(context, local_lang);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved pickers are not brought back: they get their data only from newInstance or a
        // builder.
        super.onCreate(null);
        setContentView(R.layout.activity_common_edit_passenger);

        find_view();
        // The ids 1 to 4 come back in TextChangedListener to identify which name field changed.
        first_name_fa.setListener(this, 1);
        last_name_fa.setListener(this, 2);
        first_name_en.setListener(this, 3);
        last_name_en.setListener(this, 4);

        presenter = new EditCommonPassengerPresenter(this, context);

        // The starting Intent must carry cellphoneNumber and email extras, because toString is
        // called on them directly.
        cellphoneNumber = getIntent().getSerializableExtra("cellphoneNumber").toString();
        email = getIntent().getSerializableExtra("email").toString();
        // The passenger extra must be present, with its birthDate, expiredDatePassport,
        // nationalityId and nationalityc set, because setForm dereferences each of them.
        passenger_info = (PassengerInformation) getIntent().getSerializableExtra("passenger");
        position = getIntent().getIntExtra("position", 0);
        header_position = getIntent().getIntExtra("header_position", 0);
        passengers_type = getIntent().getIntExtra("passengers_type", 0);

        close_icon.setOnClickListener(v -> { finish(); });

        // Without both contact values, no request is made and the history button is hidden.
        // Otherwise a silent prefetch starts with open_history false, so the list is ready without
        // a dialog opening.
        if (PublicFunction.isNullOrEmpty(email) || PublicFunction.isNullOrEmpty(cellphoneNumber)) {
            passenger_history.setVisibility(View.GONE);
            show_history = false;
        } else {
            error_message_area.setVisibility(View.GONE);
            presenter.getPassengerHistory(false, cellphoneNumber, email);
        }

        // A non-empty cached list opens immediately. Otherwise the button is disabled to stop
        // repeat requests, and a fetch with open_history true opens the dialog when data arrives.
        // setPassengerHistory re-enables the button.
        passenger_history.setOnClickListener(v -> {
            if (show_history) {
                if (passenger_history_list.size() > 0) {
                    openHistoryList();
                } else {
                    passenger_history.setEnabled(false);
                    error_message_area.setVisibility(View.GONE);
                    presenter.getPassengerHistory(true, cellphoneNumber, email);
                }
            } else {
                passenger_history.setVisibility(View.GONE);
            }
        });

        first_name_fa.setHint(getString(R.string.name) + "(" + getString(R.string.farsi) + ")");
        last_name_fa.setHint(getString(R.string.family) + "(" + getString(R.string.farsi) + ")");
        first_name_en.setHint(getString(R.string.name) + "("
                + getString(R.string.englisi) + ")");
        last_name_en.setHint(getString(R.string.family) + "(" + getString(R.string.englisi) + ")");

        // setForm ends by calling setNationality, so the initial visibility of the fields is set
        // here, before any radio listener exists.
        setForm();

        // Each radio button and its label both call setNationality, so tapping either one switches
        // the layout.
        radio1.setOnClickListener(view -> {
            setNationality(1);
        });

        label_radio1.setOnClickListener(view -> {
            setNationality(1);
        });

        radio2.setOnClickListener(view -> {
            setNationality(2);
        });

        label_radio2.setOnClickListener(view -> {
            setNationality(2);
        });

        // Uses option id 1 and preselects index gender - 1, because gender is stored 1-based and
        // selectedItem adds 1 back. For example, gender 2 preselects index 1.
        gender.setOnClickListener(v -> {
            OptionSelectedFragment fragment = OptionSelectedFragment.
                    newInstance(EditCommonPassengerActivity.this
                            , 1, getString(R.string.gender)
                            , getResources().getStringArray(R.array.gender_list)
                            , "", passenger_info.gender - 1);
            fragment.show(getSupportFragmentManager(), fragment.getTag());
        });

        // Request codes 102 and 103 let onActivityResult tell the nationality pick apart from the
        // issuing-country pick. The title extra is shown as the list's heading.
        nationality.setOnClickListener(v -> {
            Intent intent = new Intent(context, CountryListActivity.class);
            intent.putExtra("title", "تابعیت");
            startActivityForResult(intent, 102);
        });

        nationalityc.setOnClickListener(v -> {
            Intent intent = new Intent(context, CountryListActivity.class);
            intent.putExtra("title", "کشور صادر کننده");
            startActivityForResult(intent, 103);
        });

        birthday.setOnClickListener(v -> {
            openSetBirtday();
        });

        birthday.setOnClickListener(v -> {
            openSetBirtday();
        });

        // The expiry picker always uses "en". Its minimum date is a fixed number of milliseconds
        // before the current time, and it starts at the stored expiry timestamp.
        expiredDatePassport.setOnClickListener(v -> {
            calendar_picker = new CalendarPicker.Builder().id(2)
                    .title(getString(R.string.exp_passport_date)).lang("en")
                    .firstShowYear(true).minSelectDate(System.currentTimeMillis() - 1589948416L)
                    .selectedDate(passenger_info.expiredDatePassport.time_stamp);
            calendar_picker.build(EditCommonPassengerActivity.this, context).show(getSupportFragmentManager(), "");
        });

        // meli_code and passport_number have no change listener, so they reach passenger_info only
        // here. The four name fields are copied again as well. Dates, gender and countries were
        // already written by their own handlers.
        btn_edit.setOnClickListener(v -> {
            passenger_info.firstNameFa = first_name_fa.getText();
            passenger_info.lastNameFa = last_name_fa.getText();
            passenger_info.lastNameEn = last_name_en.getText();
            passenger_info.firstNameEn = first_name_en.getText();
            passenger_info.passportId = passport_number.getText();
            passenger_info.melliCode = meli_code.getText();
            Intent intent = new Intent();
            intent.putExtra("passenger", passenger_info);
            intent.putExtra("position", position);
            intent.putExtra("header_position", header_position);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    //region listener text changed
    @Override
    public void TextChangedListener(int edit_id) {
        // Non-empty text that fails the Persian or English check is replaced with the last valid
        // value from passenger_info, and an error is shown. Valid or empty text is stored and the
        // error is cleared. For example, typing a Latin letter into first_name_fa restores the
        // previous Persian first name.
        switch (edit_id) {
            case 1 ://FirstName Fa
                if (!Validation.isPersian(first_name_fa.getText()) && first_name_fa.getText().length() != 0) {
                    first_name_fa.setText(passenger_info.firstNameFa);
                    first_name_fa.setError(getString(R.string.text13));
                } else {
                    passenger_info.firstNameFa = first_name_fa.getText();
                    first_name_fa.setErrorEnabled(false);
                }
                break;

            case 2: //LastName Fa
                if (!Validation.isPersian(last_name_fa.getText()) && last_name_fa.getText().length() != 0) {
                    last_name_fa.setText(passenger_info.lastNameFa);
                    last_name_fa.setError(getString(R.string.text13));
                } else {
                    passenger_info.lastNameFa = last_name_fa.getText();
                    last_name_fa.setErrorEnabled(false);
                }
                break;

            case 3 ://FirstName En
                if (!Validation.isEnglish(first_name_en.getText()) && first_name_en.getText().length() != 0) {
                    first_name_en.setText(passenger_info.firstNameEn);
                    first_name_en.setError(getString(R.string.text14));
                } else {
                    passenger_info.firstNameEn = first_name_en.getText();
                    first_name_en.setErrorEnabled(false);
                }
                break;

            case 4 : //LastName En
                if (!Validation.isEnglish(last_name_en.getText()) && last_name_en.getText().length() != 0) {
                    last_name_en.setText(passenger_info.lastNameEn);
                    last_name_en.setError(getString(R.string.text14));
                } else {
                    passenger_info.lastNameEn = last_name_en.getText();
                    last_name_en.setErrorEnabled(false);
                }
                break;
        }
    }
    //endregion

    private void setForm(){
        // Fills every field from passenger_info. It runs at start and again after a history pick.
        // The final setNationality call also sets field visibility and the birthday text for that
        // nationality.
        first_name_fa.setText(passenger_info.firstNameFa);
        last_name_fa.setText(passenger_info.lastNameFa);
        last_name_en.setText(passenger_info.lastNameEn);
        first_name_en.setText(passenger_info.firstNameEn);
        meli_code.setText(passenger_info.melliCode);
        passport_number.setText(passenger_info.passportId);
        setBirthday();
        setExpiredDatePassport();
        setNationalityId();
        setNationalityc();
        setGender();
        setBirthday();
        setNationality(passenger_info.nationality);
    }

    @Override
    public void showProgressBar(boolean exist_progress) {
        if (exist_progress) {
            progress_bar.setVisibility(View.VISIBLE);
        } else {
            progress_bar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setPassengerHistory(boolean open_history, boolean is_error, String message, List<PassengerInformation> info_list) {
        passenger_history.setEnabled(true);
        showProgressBar(false);
        if (is_error) {
            error_message_area.setVisibility(View.VISIBLE);
            error_message.setText(message);
        } else {
            passenger_history_list = info_list;
            if (passenger_history_list.size() == 0) {
                show_history = false;
            }
            if (open_history && show_history) {
                openHistoryList();
            }
        }
    }

    /**
     * The calendar language follows nationality: 1 uses R.string.lang, 2 uses "en", and any other
     * value keeps "fa". The maximum date is now, and id 1 routes the result to birthDate.
     */
    private void openSetBirtday() {
        String lang = "fa";
        if (passenger_info.nationality == 1) {
            lang = getString(R.string.lang);
        } else if (passenger_info.nationality == 2) {
            lang = "en";
        }

        calendar_picker = new CalendarPicker.Builder().id(1)
                .title(getString(R.string.birthday)).lang(lang).maxSelectDate(System.currentTimeMillis())
                .firstShowYear(true).selectedDate(passenger_info.birthDate.time_stamp);
        calendar_picker.build(EditCommonPassengerActivity.this, context).show(getSupportFragmentManager(), "");
    }

    /**
     * selectedItem treats id 2 as a pick from this list and uses position_selected as an index
     * into passenger_history_list.
     */
    private void openHistoryList() {
        PassengerHistoryFragment fragment = PassengerHistoryFragment.newInstance(EditCommonPassengerActivity.this, passenger_history_list);
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    @Override
    public void onDateSet(int id, String dateStr, Long timestamp) {
        // Turns the timestamp into a DateTimeFormat whose j_format4 and m_format4 texts are later
        // read for display. The id chooses which date of passenger_info it replaces.
        DateTimeFormat format = MakeDateFormat.getTimeFormat(context, timestamp);
        switch (id) {
            case 1 :
                passenger_info.birthDate = format;
                setBirthday();
                break;
            case 2 :
                passenger_info.expiredDatePassport = format;
                setExpiredDatePassport();
                break;
        }
    }

    private void setBirthday() {
        // Nationality 1 shows j_format4 and nationality 2 shows m_format4. Any other value leaves
        // the field's text unchanged.
        if (passenger_info.nationality == 1) {
            birthday.setText(passenger_info.birthDate.j_format4);
        } else if (passenger_info.nationality == 2) {
            birthday.setText(passenger_info.birthDate.m_format4);
        }
    }

    private void setExpiredDatePassport() {
        // The expiry date is always shown as m_format4, whatever the nationality.
        expiredDatePassport.setText(passenger_info.expiredDatePassport.m_format4);
    }

    private void setNationalityId() {
        nationality.setText(passenger_info.nationalityId.fname);
    }

    private void setNationalityc() {
        nationalityc.setText(passenger_info.nationalityc.fname);
    }

    private void setGender() {
        // gender is 1-based, so index gender - 1 is used, and gender must lie between 1 and the
        // length of gender_list.
        gender.setText(context.getResources().getStringArray(R.array.gender_list)[passenger_info.gender - 1]);
    }

    private void setNationality(int nationality) {
        // Every field is made visible first and then hidden according to nationality and
        // passengers_type. This way, switching radios never leaves a field hidden from the
        // previous choice.
        first_name_fa.setVisibility(View.VISIBLE);
        last_name_fa.setVisibility(View.VISIBLE);
        first_name_en.setVisibility(View.VISIBLE);
        last_name_en.setVisibility(View.VISIBLE);
        gender.setVisibility(View.VISIBLE);
        meli_code.setVisibility(View.VISIBLE);
        passport_number.setVisibility(View.VISIBLE);
        birthday.setVisibility(View.VISIBLE);
        expiredDatePassport.setVisibility(View.VISIBLE);
        this.nationality.setVisibility(View.VISIBLE);
        nationalityc.setVisibility(View.VISIBLE);

        // Stored before the switch so that setBirthday at the end uses the new nationality's
        // format.
        passenger_info.nationality = nationality;
        switch (nationality) {
            case 1 : //Iraanian
                radio1.setChecked(true);
                radio2.setChecked(false);
                // For example, nationality 1 with type 2 hides both passport fields, both country
                // pickers, birthday and the English names, leaving the Persian names, gender and
                // meli_code.
                switch (passengers_type) {
                    case 1 :
                        expiredDatePassport.setVisibility(View.GONE);
                        nationalityc.setVisibility(View.GONE);
                        this.nationality.setVisibility(View.GONE);
                        passport_number.setVisibility(View.GONE);
                        first_name_en.setVisibility(View.GONE);
                        last_name_en.setVisibility(View.GONE);
                        break;
                    case 2 :
                        expiredDatePassport.setVisibility(View.GONE);
                        nationalityc.setVisibility(View.GONE);
                        this.nationality.setVisibility(View.GONE);
                        birthday.setVisibility(View.GONE);
                        passport_number.setVisibility(View.GONE);
                        first_name_en.setVisibility(View.GONE);
                        last_name_en.setVisibility(View.GONE);
                        break;
                    case 4 :
                        expiredDatePassport.setVisibility(View.GONE);
                        nationalityc.setVisibility(View.GONE);
                        this.nationality.setVisibility(View.GONE);
                        birthday.setVisibility(View.GONE);
                        passport_number.setVisibility(View.GONE);
                        break;
                    case 6 :
                        nationalityc.setVisibility(View.GONE);
                        expiredDatePassport.setVisibility(View.GONE);
                        this.nationality.setVisibility(View.GONE);
                        passport_number.setVisibility(View.GONE);
                        break;
                    case 14 :
                        expiredDatePassport.setVisibility(View.GONE);
                        nationalityc.setVisibility(View.GONE);
                        this.nationality.setVisibility(View.GONE);
                        passport_number.setVisibility(View.GONE);
                        first_name_en.setVisibility(View.GONE);
                        last_name_en.setVisibility(View.GONE);
                        break;
                }
                break;
            case 2 : //Khareji
                radio1.setChecked(false);
                radio2.setChecked(true);
                // Nationality 2 always hides meli_code. Types 2 and 4 also hide birthday.
                meli_code.setVisibility(View.GONE);
                switch (passengers_type) {
                    case 2 :
                        birthday.setVisibility(View.GONE);
                        break;
                    case 4 :
                        birthday.setVisibility(View.GONE);
                        break;
                }
                break;
        }

        // Refreshes the birthday text, because its format depends on the nationality just set.
        setBirthday();
    }

    @Override
    public void selectedItem(int in_selected_id, int position_selected) {
        switch (in_selected_id){
            case 1 ://Gender
                passenger_info.gender = position_selected + 1;
                setGender();
                break;
            case 2 : //Passenger History
                passenger_info.firstNameFa = passenger_history_list.get(position_selected).firstNameFa;
                passenger_info.lastNameFa = passenger_history_list.get(position_selected).lastNameFa;
                passenger_info.lastNameEn = passenger_history_list.get(position_selected).lastNameEn;
                passenger_info.firstNameEn = passenger_history_list.get(position_selected).firstNameEn;
                passenger_info.nationality = passenger_history_list.get(position_selected).nationality;
                passenger_info.melliCode = passenger_history_list.get(position_selected).melliCode;
                passenger_info.passportId = passenger_history_list.get(position_selected).passportId;
                if (passenger_history_list.get(position_selected).gender == 1 || passenger_history_list.get(position_selected).gender == 2) {
                    passenger_info.gender = passenger_history_list.get(position_selected).gender;
                }
                if (passenger_history_list.get(position_selected).birthdayT != 0) {
                    // History timestamps are in seconds, so they are multiplied by 1000 before
                    // formatting. For example, 1000 becomes 1000000 milliseconds.
                    passenger_info.birthDate = MakeDateFormat.getTimeFormat(context
                            , (long) passenger_history_list.get(position_selected).birthdayT * 1000);
                }
                if (passenger_history_list.get(position_selected).expiredDatePassportT != 0) {
                    passenger_info.expiredDatePassport = MakeDateFormat.getTimeFormat(context
                            , (long) passenger_history_list.get(position_selected).expiredDatePassportT * 1000);
                }
                // Redraws every field, including visibility for the copied nationality.
                setForm();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or results that are not RESULT_OK, are ignored. The
        // "selected" extra is read as a CountryList.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102 :
                if (resultCode == RESULT_OK) {
                    passenger_info.nationalityId = (CountryList) data.getSerializableExtra("selected");
                    setNationalityId();
                }
                break;
            case 103 :
                if (resultCode == RESULT_OK) {
                    passenger_info.nationalityc = (CountryList) data.getSerializableExtra("selected");
                    setNationalityc();
                }
                break;
        }
    }

    /**
     * Has an empty body, so calls to it have no effect.
     */
    @Override
    public void setOnclickListener(int position, int id) {
    }

}
