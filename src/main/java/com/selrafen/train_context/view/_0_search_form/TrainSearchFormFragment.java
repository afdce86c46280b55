/*
 * Drives the train search form. newInstance parks the host views and a shared TrainSearchInfo in
 * static fields. onCreateView binds the widgets and wires each tap to a calendar picker, an option
 * dialog, the city list activity or the search button. Every picker reports back through an
 * interface callback or onActivityResult, which writes the choice into search_info and calls
 * setForm, and setForm redraws the widgets from that object. Search passes search_info to
 * TrainSearchFormPresenter, which either shows a warning or forwards it to the host view.
 */
package com.selrafen.train_context.view._0_search_form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.train.TrainCityListActivity;
import com.selrafen.common_context.components.CustomSelectCity;
import com.selrafen.common_context.components.CustomSelectDate;
import com.selrafen.common_context.components.CustomSelectPeople;
import com.selrafen.common_context.components.CustomSwitchButton;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSelectCityInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSwitchButtonInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CityYata;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.common_context.view.opton_select_people.OptionSelectedPeopleFragment;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;

public class TrainSearchFormFragment extends Fragment implements CalendarInterface, CustomSelectCityInterface, CustomSwitchButtonInterface, MainPresenterInterface.OptionSelectedFragment, MainPresenterInterface.OptionSelectedPeopleFragment {
    private TrainSearchFormPresenter presenter;
    LinearLayout main_search_fragment;
    Context context;

    /**
     * These three are static so that newInstance can set them before the fragment exists. They are
     * therefore shared by every instance of this class rather than kept per fragment, and the
     * click handlers below change search_info in place.
     */
    static TrainInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static TrainSearchInfo search_info = new TrainSearchInfo();
    /**
     * Starts at "fa" and is replaced twice in onCreateView: first from R.string.lang, then by
     * setForm from the LANGUAGE preference.
     */
    String lang = "fa";


    CustomSwitchButton switch_button;
    CustomSelectCity select_city;
    CustomSelectDate going_date, come_back_date;
    CustomSelectPeople select_people;
    Button search_button;
    CalendarPicker.Builder calendar_picker;

    LinearLayout coupe_closure;
    RelativeLayout area_cabin_type;
    CheckBox select_coupe_closure;
    TextView text_cabin_type;

    CustomBanner custom_banner;

    /**
     * Must run before the fragment's view is created, because onCreateView reads this_main_view
     * and this_views to build the banner and the presenter.
     */
    public static TrainSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, TrainInterface.MainPageFragment views, TrainSearchInfo search_info) {
        TrainSearchFormFragment.this_views = views;
        TrainSearchFormFragment.this_main_view = this_main_view;
        TrainSearchFormFragment.search_info = search_info;
        return new TrainSearchFormFragment();
    }

    /**
     * Has to run before any listener is attached in onCreateView, since every handler there uses
     * these fields.
     */
    public void find_view(View view) {
        main_search_fragment = view.findViewById(R.id.main_search_fragment);
        search_button = view.findViewById(R.id.search_button);

        switch_button = (CustomSwitchButton) view.findViewById(R.id.switch_button);

        coupe_closure = view.findViewById(R.id.coupe_closure);
        select_coupe_closure = view.findViewById(R.id.select_coupe_closure);

        area_cabin_type = view.findViewById(R.id.area_cabin_type);
        text_cabin_type = view.findViewById(R.id.text_cabin_type);

        select_city = view.findViewById(R.id.select_city);
        going_date = view.findViewById(R.id.going_date);
        come_back_date = view.findViewById(R.id.come_back_date);
        select_people = view.findViewById(R.id.select_people);
        custom_banner = view.findViewById(R.id.custom_banner);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_train_search_form, container, false);
        context = getContext();

        find_view(view);


        // The 1 is the switch id that setOnSwitchedClickListener checks before changing the trip
        // type.
        switch_button.setListener(this, 1);

        select_city.setListener(this);


        custom_banner.setData(this_main_view);

        // The presenter only exists from this point on, which is why searchForm checks it for
        // null.
        presenter = new TrainSearchFormPresenter(this_main_view, this_views, context);

        // setForm immediately overwrites this with the stored LANGUAGE preference, so the calendar
        // pickers receive the preference value, not this resource.
        lang = getString(R.string.lang);
        setForm();

        // Tapping the row flips the flag and then sets the checkbox to match, so the two stay in
        // step.
        coupe_closure.setOnClickListener(v -> {
            search_info.Iscoupe = !search_info.Iscoupe;
            select_coupe_closure.setChecked(search_info.Iscoupe);
        });

        // A tap on the checkbox has already toggled its checked state, so only the flag is flipped
        // here.
        select_coupe_closure.setOnClickListener(v -> {
            search_info.Iscoupe = !search_info.Iscoupe;
        });

        going_date.setOnClickListener(v -> {
            // Picker id 1 makes onDateSet store the result as DepartDate. Days before the current
            // time cannot be picked, and the current departure is preselected.
            calendar_picker = new CalendarPicker.Builder()
                    .id(1)
                    .title(getString(R.string.departure_date))
                    .lang(lang)
                    .minSelectDate(System.currentTimeMillis())
                    .selectedDate(search_info.DepartDate.time_stamp);

            calendar_picker.build(this, context).show(getChildFragmentManager(), "");
        });

        come_back_date.setOnClickListener(v -> {
            // A return date can only be picked when TripType is 2. Its earliest selectable day is
            // the departure timestamp. Otherwise a warning dialog is shown that dismisses itself
            // after 5000 ms.
            if (search_info.TripType == 2) {
                calendar_picker = new CalendarPicker.Builder()
                        .id(2)
                        .title(getString(R.string.return_date))
                        .lang(lang)
                        .minSelectDate(search_info.DepartDate.time_stamp)
                        .selectedDate(search_info.ReturnDate.time_stamp);

                calendar_picker.build(this, context).show(getChildFragmentManager(), "");
            } else {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void done() {
                    }
                }.setTitle(getString(R.string.warning)).setMessage("تاریخ برگشت فقط در حالت دوطرفه قابل انتخاب است").setDialogToast(5000).show();
            }
        });


        select_people.setOnClickListener(v -> {
            // Child and infant are passed as -1, and the matching selectedItem callback discards
            // those two counts anyway.
            OptionSelectedPeopleFragment selectPeopleFragment = OptionSelectedPeopleFragment.newInstance(this, search_info.Adult, -1, -1, search_info.Janbaz);
            selectPeopleFragment.show(getChildFragmentManager(), selectPeopleFragment.getTag());
        });

        area_cabin_type.setOnClickListener(v -> {
            // The id 5 is how selectedItem recognises this dialog's answer. The current CabinType
            // is passed so it shows as selected.
            OptionSelectedFragment selectDialogFragment = OptionSelectedFragment
                    .newInstance(this, 5, "نوع مسافر", this.getResources().getStringArray(R.array.cabin_type_list), "", search_info.CabinType);

            selectDialogFragment.show(getChildFragmentManager(), selectDialogFragment.getTag());
        });

        search_button.setOnClickListener(view1 -> {
            searchForm();
        });
        return view;
    }

    /**
     * Does nothing until onCreateView has created the presenter.
     */
    public void searchForm() {
        if (presenter != null) {
            presenter.validSearchInfo(search_info);
        }
    }

    /**
     * Only switch id 1 is handled. Button 1 sets TripType 1 and disables the return date, button 2
     * sets TripType 2 and enables it, and any other button leaves both unchanged.
     */
    @Override
    public void setOnSwitchedClickListener(int id_switch, int id_button) {
        if (id_switch == 1) {
            switch (id_button) {
                case 1:
                    search_info.TripType = 1;
                    changeOpacity(false);
                    break;
                case 2:
                    search_info.TripType = 2;
                    changeOpacity(true);
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void changeOpacity(boolean OnOff) {
        if (OnOff) {
            come_back_date.setEnable(true);
        } else {
            come_back_date.setEnable(false);
        }
    }

    /**
     * Pushes the current search_info into the widgets. Every handler that changes search_info
     * calls this again afterwards.
     */
    public void setForm() {
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");


        select_people.setValue(search_info.Adult, 0, 0, search_info.Janbaz);

        // CabinType is used directly as an index into cabin_type_list, so it must lie within that
        // array's bounds.
        text_cabin_type.setText(getResources().getStringArray(R.array.cabin_type_list)[search_info.CabinType]);

        switch_button.setSelectedButton(search_info.TripType);
        if (search_info.TripType == 2) {
            changeOpacity(true);
        } else {
            changeOpacity(false);
        }

        select_coupe_closure.setChecked(search_info.Iscoupe);

        // Each language code picks its own city label field and its own pair of date strings. For
        // a code other than these three, the city and date widgets keep whatever they showed
        // before.
        switch (lang) {
            case "fa":

                select_city.setOrigin(search_info.Origin.dataf);
                select_city.setDestination(search_info.Destination.dataf);

                going_date.setDate(search_info.DepartDate.j_format2, search_info.DepartDate.j_format3);
                come_back_date.setDate(search_info.ReturnDate.j_format2, search_info.ReturnDate.j_format3);

                break;
            case "en":

                select_city.setOrigin(search_info.Origin.data);
                select_city.setDestination(search_info.Destination.data);

                going_date.setDate(search_info.DepartDate.m_format2, search_info.DepartDate.m_format3);
                come_back_date.setDate(search_info.ReturnDate.m_format2, search_info.ReturnDate.m_format3);

                break;
            case "ar":

                select_city.setOrigin(search_info.Origin.dataf);
                select_city.setDestination(search_info.Destination.dataf);

                going_date.setDate(search_info.DepartDate.h_format2, search_info.DepartDate.h_format3);
                come_back_date.setDate(search_info.ReturnDate.h_format2, search_info.ReturnDate.h_format3);

                break;
        }

        // The flag is cleared before the search is scheduled, so later setForm calls (for example
        // after picking a date) do not search again. The search runs 200 ms later, and any
        // exception it throws is ignored.
        if (search_info.auto_search) {
            search_info.auto_search = false;
            new Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            try {
                                searchForm();
                            } catch (Exception ignored) {
                            }
                        }
                    },
                    200);
        }
    }

    /**
     * Request codes 101 and 102 are the ones setOnclickListener uses for origin and destination. A
     * resultCode of -1 is Activity.RESULT_OK, and the chosen city arrives as the "selected" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == -1) {
                    search_info.Origin = (CityYata) data.getSerializableExtra("selected");
                    setForm();
                }
                break;
            case 102:
                if (resultCode == -1) {
                    search_info.Destination = (CityYata) data.getSerializableExtra("selected");
                    setForm();
                }
                break;
        }
    }

    @Override
    public void onDateSet(int id, String date, Long time_stamp) {
        // Turns the timestamp into the full set of date strings that setForm reads. The id is the
        // one given to the picker: 1 is departure, 2 is return.
        DateTimeFormat dateTimeFormat = MakeDateFormat.getTimeFormat(context, time_stamp);

        switch (id) {
            case 1:
                search_info.DepartDate = dateTimeFormat;
                setForm();
                break;
            case 2:
                search_info.ReturnDate = dateTimeFormat;
                setForm();
                break;
        }
    }

    /**
     * Only the cabin type dialog (id 5) is handled, and the position becomes the index setForm
     * uses.
     */
    @Override
    public void selectedItem(int id, int position) {
        switch (id) {
            case 5:
                search_info.CabinType = position;
                setForm();
                break;
        }
    }

    /**
     * Child and infant from the dialog are dropped, and only adult and janbaz are stored.
     */
    @Override
    public void selectedItem(int adult, int child, int infant, int janbaz) {
        search_info.Adult = adult;
        search_info.Janbaz = janbaz;
        setForm();
    }

    /**
     * Ids come from select_city: 3 opens the city list for the origin, 4 for the destination, and
     * 5 swaps the two cities through a temporary variable.
     */
    @Override
    public void setOnclickListener(int id) {
        switch (id) {
            // choose origin
            case 3:
                Intent intent = new Intent(context, TrainCityListActivity.class);
                intent.putExtra("title", getString(R.string.search_origin));
                startActivityForResult(intent, 101);
                break;
            // choose destination
            case 4:
                Intent intent2 = new Intent(context, TrainCityListActivity.class);
                intent2.putExtra("title", getString(R.string.search_destination));
                startActivityForResult(intent2, 102);
                break;
            // swap
            case 5:
                CityYata origin = search_info.Origin;
                search_info.Origin = search_info.Destination;
                search_info.Destination = origin;
                setForm();
                break;
        }
    }
}
