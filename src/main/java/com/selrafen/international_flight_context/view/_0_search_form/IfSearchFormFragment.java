/*
 * Holds the international flight search form: it shows origin and destination cities, passenger
 * counts, trip type and the two dates, all read from one shared IfSearchInfo. Each picker (city
 * activity, calendar dialog, people dialog, city swap) writes its result into that IfSearchInfo
 * and then calls setForm, which redraws every widget from it. The search button, or the
 * auto_search flag, passes the same object to IfSearchFormPresenter for checking. newInstance must
 * run before the fragment's view is created, because the presenter and the banner are built from
 * the static references it stores.
 */
package com.selrafen.international_flight_context.view._0_search_form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.international_flight.CityYataActivity;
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
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.opton_select_people.OptionSelectedPeopleFragment;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

public class IfSearchFormFragment extends Fragment implements CalendarInterface, CustomSelectCityInterface, CustomSwitchButtonInterface,
        MainPresenterInterface.OptionSelectedPeopleFragment {
    /**
     * These three fields are static, so every instance of this fragment shares them, and each call
     * to newInstance replaces them.
     */
    static InternationalFlightInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    /**
     * This default object is used only until newInstance supplies the caller's IfSearchInfo.
     */
    static IfSearchInfo search_info = new IfSearchInfo();
    CalendarPicker.Builder calendar_picker;
    LinearLayout main_search_fragment;
    Button search_button;
    CustomSelectPeople select_people;
    CustomSwitchButton switch_button;
    CustomSelectDate going_date, come_back_date;
    CustomSelectCity select_city;
    CustomBanner custom_banner;
    String lang = "fa";
    Context context;
    private IfSearchFormPresenter presenter;

    /**
     * The arguments are kept in static fields rather than in a Bundle, so a fragment rebuilt by
     * the system sees whatever the latest call to newInstance stored.
     */
    public static IfSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view_,
                                                   InternationalFlightInterface.MainPageFragment this_views_,
                                                   IfSearchInfo search_info_) {
        this_views = this_views_;
        this_main_view = this_main_view_;
        search_info = search_info_;
        return new IfSearchFormFragment();
    }

    public void find_view(View view) {
        main_search_fragment = view.findViewById(R.id.main_search_fragment);
        search_button = view.findViewById(R.id.search_button);
        switch_button = view.findViewById(R.id.switch_button);
        select_people = view.findViewById(R.id.select_people);
        select_city = view.findViewById(R.id.select_city);
        going_date = view.findViewById(R.id.going_date);
        come_back_date = view.findViewById(R.id.come_back_date);
        custom_banner = view.findViewById(R.id.custom_banner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_if_search_form, container, false);
        context = getContext();
        find_view(view);

        //setup listener
        switch_button.setListener(this, 1);
        select_city.setListener(this);
        custom_banner.setData(this_main_view);

        // The presenter is only built here, so searchForm does nothing if it is called before the
        // view exists.
        presenter = new IfSearchFormPresenter(this_main_view, this_views, context);

        // This value lasts only until setForm, on the next line, overwrites lang with the stored
        // LANGUAGE preference, which defaults to "fa".
        lang = getString(R.string.lang);
        setForm();

        // The dialog starts from the current counts; its result comes back through selectedItem.
        select_people.setOnClickListener(button -> {
            OptionSelectedPeopleFragment optionSelectedPeopleFragment =
                    OptionSelectedPeopleFragment.newInstance(this, search_info.Adult,
                            search_info.Child, search_info.Infant, -1);
            optionSelectedPeopleFragment.show(getChildFragmentManager(), optionSelectedPeopleFragment.getTag());
        });

        // Picker id 1 marks the departure date for onDateSet, and the earliest date it allows is
        // the current time.
        going_date.setOnClickListener(view1 -> {
            calendar_picker = new CalendarPicker.Builder()
                    .id(1)
                    .title(getString(R.string.departure_date))
                    .lang(lang)
                    .minSelectDate(System.currentTimeMillis())
                    .selectedDate(search_info.DepartDate.time_stamp);
            calendar_picker.build(this, context).show(getChildFragmentManager(), "");
        });
        come_back_date.setOnClickListener(view1 -> {
            // A return date can be picked only when TripType is 2 (round trip). The picker's
            // earliest date is the departure timestamp, so a return date before departure cannot
            // be chosen here.
            if (search_info.TripType == 2) {
                calendar_picker = new CalendarPicker.Builder()
                        .id(2)
                        .title(getString(R.string.return_date))
                        .lang(lang)
                        .minSelectDate(search_info.DepartDate.time_stamp)
                        .selectedDate(search_info.ReturnDate.time_stamp);
                calendar_picker.build(IfSearchFormFragment.this,
                        context).show(getChildFragmentManager(), "");
            } else {
                // For one-way trips a warning dialog opens instead, shown as a toast for 5000 ms,
                // and its done and cancel callbacks do nothing.
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {
                    }

                    @Override
                    public void cancel() {
                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage("تاریخ برگشت فقط در حالت دوطرفه قابل انتخاب است")
                        .setDialogToast(5000)
                        .show();
            }
        });
        search_button.setOnClickListener(view1 -> {
            searchForm();
        });
        return view;
    }

    /**
     * Checking and forwarding the search are both left to the presenter, which either shows a
     * warning or passes search_info on to the page view.
     */
    public void searchForm() {
        if (presenter != null) {
            presenter.validSearchInfo(search_info);
        }
    }

    /**
     * Only enables or disables the return-date widget; it does not clear ReturnDate.
     */
    public void changeOpacity(boolean bool) {
        if (bool) {
            come_back_date.setEnable(true);
        } else {
            come_back_date.setEnable(false);
        }
    }

    @Override
    public void setOnSwitchedClickListener(int id, int num) {
        // num 1 sets a one-way trip and num 2 a round trip; any other num leaves TripType and the
        // return-date widget unchanged.
        if (id == 1) {
            switch (num) {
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setForm() {
        // Every call re-reads the preference, so a language change takes effect on the next
        // redraw.
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");

        // IATA-style codes are shown inside parentheses, so a missing code shows as "(null)".
        select_city.setOriginYata("(" + search_info.Origin.yata + ")");
        select_city.setDestinationYata("(" + search_info.Destination.yata + ")");
        select_people.setValue(search_info.Adult, search_info.Child, search_info.Infant, 0);
        // The switch and the return-date enabled state are both set from TripType, so they stay in
        // step after any change from outside.
        switch_button.setSelectedButton(search_info.TripType);
        if (search_info.TripType == 2) {
            changeOpacity(true);
        } else {
            changeOpacity(false);
        }

        // fa shows dataf names with j_format dates, en shows data names with m_format dates, and
        // ar shows dataf names with h_format dates. With any other language the city names and
        // dates are left unchanged.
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
        // The flag is cleared before the search is posted. Otherwise every later setForm call,
        // such as one after a date change, would start another search.
        if (search_info.auto_search == true) {
            search_info.auto_search = false;
            // The search runs 200 ms later on the main thread, and any exception it throws is
            // swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchForm();
                    } catch (Exception e) {
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 101 and 102 come from setOnclickListener. A cancelled or failed result
        // leaves search_info unchanged.
        switch (requestCode) {
            case 101: //origin
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen city comes back as a serialized CityYata under the "selected"
                    // extra.
                    search_info.Origin = (CityYata) data.getSerializableExtra("selected");
                    setForm();
                }
                break;
            case 102: //destination
                if (resultCode == Activity.RESULT_OK) {
                    search_info.Destination = (CityYata) data.getSerializableExtra("selected");
                    setForm();
                }
                break;
        }
    }

    @Override
    public void onDateSet(int id, String date, Long time_stamp) {
        // The picked timestamp becomes a DateTimeFormat that holds all three calendar formats, so
        // setForm can show it in any supported language.
        DateTimeFormat dataTime = MakeDateFormat.getTimeFormat(context, time_stamp);
        switch (id) {
            case 1:
                // A later departure date does not move ReturnDate; the presenter catches a
                // departure on or after the return date when the search runs.
                search_info.DepartDate = dataTime;
                setForm();
                break;
            case 2:
                search_info.ReturnDate = dataTime;
                setForm();
                break;
        }
    }

    @Override
    public void selectedItem(int adult, int child, int infant, int work_type) {
        search_info.Adult = adult;
        search_info.Child = child;
        search_info.Infant = infant;
        setForm();
    }

    @Override
    public void setOnclickListener(int id) {
        // Ids 3 and 4 open the city list for origin and destination, and the results come back
        // through onActivityResult. Id 5 swaps the two cities in place.
        switch (id) {
            case 3:
                Intent intent = new Intent(context, CityYataActivity.class);
                intent.putExtra("title", getString(R.string.search_origin));
                startActivityForResult(intent, 101);
                break;
            case 4:
                Intent intent2 = new Intent(context, CityYataActivity.class);
                intent2.putExtra("title", getString(R.string.search_destination));
                startActivityForResult(intent2, 102);
                break;
            case 5:
                // A temporary variable holds the old origin so that both objects survive the swap.
                // Codes and names then change places after setForm.
                CityYata tmp = search_info.Origin;
                search_info.Origin = search_info.Destination;
                search_info.Destination = tmp;
                setForm();
                break;
        }
    }
}
