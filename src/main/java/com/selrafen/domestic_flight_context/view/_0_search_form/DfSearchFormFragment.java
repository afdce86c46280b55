/*
 * Drives a domestic flight search form: it fills the city, date and passenger widgets from a
 * SearchInfo and updates that SearchInfo as the user picks values in a calendar dialog, a
 * passenger picker or a city-list activity. When search is pressed it hands the SearchInfo to
 * DfSearchFormPresenter for checking. The SearchInfo and both callback views are static fields set
 * by newInstance, so they must be set before onCreateView runs, and every instance shares them.
 * Each change handler writes into search_info and then calls setForm, which redraws all widgets
 * and may fire one delayed automatic search.
 */
package com.selrafen.domestic_flight_context.view._0_search_form;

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

import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.city.CityActivity;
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
import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.opton_select_people.OptionSelectedPeopleFragment;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

public class DfSearchFormFragment extends Fragment implements CalendarInterface, CustomSelectCityInterface, CustomSwitchButtonInterface, MainPresenterInterface.OptionSelectedPeopleFragment {

    Context context;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static DomesticFlightInterface.MainPageFragment this_views;
    /**
     * Holds a default until newInstance replaces it; every handler below reads and writes this
     * shared object.
     */
    static SearchInfo search_info = new SearchInfo();
    CalendarPicker.Builder calendar_picker;
    /**
     * Starts as "fa", is set from the string resource in onCreateView, and is then overwritten
     * from preferences inside setForm.
     */
    String lang = "fa";
    CustomSelectCity select_city;
    CustomSelectPeople select_people;
    CustomSelectDate going_date, come_back_date;
    CustomSwitchButton switch_button;
    Button search_button;
    CustomBanner custom_banner;
    LinearLayout main_search_fragment;
    private DfSearchFormPresenter presenter;


    /**
     * Stores its arguments in static fields rather than in the fragment's arguments, so a later
     * call changes what every existing instance reads.
     */
    public static DfSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view,
                                                   DomesticFlightInterface.MainPageFragment this_views, SearchInfo search_info) {
        DfSearchFormFragment.this_views = this_views;
        DfSearchFormFragment.this_main_view = this_main_view;
        DfSearchFormFragment.search_info = search_info;
        DfSearchFormFragment fragment = new DfSearchFormFragment();
        return fragment;
    }


    public DfSearchFormFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before any widget field is used; onCreateView calls it straight after inflating.
     */
    public void find_view(View view) {
        main_search_fragment = (LinearLayout) view.findViewById(R.id.main_search_fragment);
        search_button = (Button) view.findViewById(R.id.search_button);
        switch_button = (CustomSwitchButton) view.findViewById(R.id.switch_button);
        select_people = (CustomSelectPeople) view.findViewById(R.id.select_people);
        select_city = (CustomSelectCity) view.findViewById(R.id.select_city);
        going_date = (CustomSelectDate) view.findViewById(R.id.going_date);
        come_back_date = (CustomSelectDate) view.findViewById(R.id.come_back_date);
        custom_banner = (CustomBanner) view.findViewById(R.id.custom_banner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_df_search_form, container, false);
        context = getContext();
        find_view(view);

        // Order matters: presenter and lang are set before setForm, and setForm may start an
        // automatic search that needs the presenter.
        custom_banner.setData(this_main_view);
        // Tag 1 is the value setOnSwitchedClickListener checks for.
        switch_button.setListener(this, 1);
        select_city.setListener(this);
        presenter = new DfSearchFormPresenter(this_main_view, this_views, context);
        lang = getString(R.string.lang);
        setForm();

        going_date.setOnClickListener(v -> {
            // Id 1 routes the picked date to the departure case in onDateSet; the earliest
            // selectable date is the current time, and the picker opens on the stored departure
            // date.
            calendar_picker = new CalendarPicker.Builder()
                    .id(1)
                    .title(getString(R.string.departure_date))
                    .lang(lang)
                    .minSelectDate(System.currentTimeMillis())
                    .selectedDate(search_info.DepartDate.time_stamp);
            calendar_picker.build(this, context).show(getChildFragmentManager(), "");
        });

        // The return date cannot be picked; tapping it only shows a warning dialog for 5000 ms.
        come_back_date.setOnClickListener(v -> {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }

            }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.text19)).setDialogToast(5000).show();
        });


        select_people.setOnClickListener(v -> {
            // The picker opens with the current counts and returns the user's choice through
            // selectedItem.
            OptionSelectedPeopleFragment fragment = OptionSelectedPeopleFragment
                    .newInstance(this, search_info.Adult, search_info.Child, search_info.Infant, -1);
            fragment.show(getChildFragmentManager(), fragment.getTag());

        });

        search_button.setOnClickListener(v -> {
            searchForm();
        });


        return view;
    }

    /**
     * The presenter exists only after onCreateView, so a call before the view is created does
     * nothing.
     */
    public void searchForm() {
        if (presenter != null) {
            presenter.validSearchInfo(search_info);
        }
    }

    @Override
    public void setOnSwitchedClickListener(int tag, int id) {
        // Option 1 needs no action; option 2 is refused with a warning, and the switch is forced
        // back to option 1.
        if (tag == 1) {
            if (id == 1) {
            } else if (id == 2) {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }

                }.setTitle(getString(R.string.warning)).setMessage(getString(R.string.text18)).setDialogToast(5000).show();
                switch_button.setSelectedButton(1);
            }
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void setForm() {
        // The language comes from the "LANGUAGE" preference, defaulting to "fa". For any code
        // other than fa, ar or en, the switch below leaves city names and dates untouched while
        // codes and passenger counts are still refreshed.
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        // Each code is shown in parentheses, so a code X is displayed as "(X)".
        select_city.setOriginYata("(" + search_info.Origin.yata + ")");
        select_city.setDestinationYata("(" + search_info.Destination.yata + ")");
        select_people.setValue(search_info.Adult, search_info.Child, search_info.Infant, 0);
        // Each language reads its own pre-built date strings from DateTimeFormat; fa and ar show
        // the dataf city names, en shows data.
        switch (lang) {
            case "fa":
                select_city.setOrigin(search_info.Origin.dataf);
                select_city.setDestination(search_info.Destination.dataf);
                going_date.setDate(search_info.DepartDate.j_format2, search_info.DepartDate.j_format3);
                come_back_date.setDate(search_info.ArriveDate.j_format2, search_info.ArriveDate.j_format3);
                break;
            case "ar":
                select_city.setOrigin(search_info.Origin.dataf);
                select_city.setDestination(search_info.Destination.dataf);
                going_date.setDate(search_info.DepartDate.h_format2, search_info.DepartDate.h_format3);
                come_back_date.setDate(search_info.ArriveDate.h_format2, search_info.ArriveDate.h_format3);
                break;
            case "en":
                select_city.setOrigin(search_info.Origin.data);
                select_city.setDestination(search_info.Destination.data);
                going_date.setDate(search_info.DepartDate.m_format2, search_info.DepartDate.m_format3);
                come_back_date.setDate(search_info.ArriveDate.m_format2, search_info.ArriveDate.m_format3);
                break;
        }

        // The flag is cleared before posting, so later setForm calls from user edits do not queue
        // another search. The search runs 200 ms later, and any exception it throws is swallowed.
        if (search_info.auto_search) {
            search_info.auto_search = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchForm();
                    } catch (Exception ex) {
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 and 102 match the requests started in setOnclickListener. A result other than
        // RESULT_OK leaves the city unchanged; otherwise the city is read from the "selected"
        // extra.
        switch (requestCode) {
            case 101: {
                // from main form(select origin)
                if (resultCode == Activity.RESULT_OK) {
                    search_info.Origin = (FlightDomesticCity) data.getSerializableExtra("selected");
                    setForm();
                }
                break;
            }
            case 102: {
                //  from main form(select destination)
                if (resultCode == Activity.RESULT_OK) {
                    search_info.Destination = (FlightDomesticCity) data.getSerializableExtra("selected");
                    setForm();
                }

                break;
            }
        }
    }


    @Override
    public void onDateSet(int id_tag, String fragment_tag, Long date) {
        // The timestamp is turned into one DateTimeFormat carrying every language's strings. Only
        // picker id 1 is handled; any other id is converted and then dropped.
        DateTimeFormat timeFormat = MakeDateFormat.getTimeFormat(context, date);
        switch (id_tag) {
            case 1:
                // departure
                search_info.DepartDate = timeFormat;
                setForm();
                break;
        }
    }

    @Override
    public void selectedItem(int Adult, int Child, int Infant, int extra) {
        // Counts are stored without checks; limits are enforced only when DfSearchFormPresenter
        // validates the search.
        search_info.Adult = Adult;
        search_info.Child = Child;
        search_info.Infant = Infant;
        setForm();
    }


    @Override
    public void setOnclickListener(int flag) {
        // Flag 3 picks the origin, 4 the destination and 5 swaps them; other flags are ignored.
        switch (flag) {
            case 3: {
                Intent intent = new Intent(context, CityActivity.class);
                intent.putExtra("title", getString(R.string.search_origin));
                startActivityForResult(intent, 101);
                break;
            }
            case 4: {
                Intent intent = new Intent(context, CityActivity.class);
                intent.putExtra("title", getString(R.string.search_destination));
                startActivityForResult(intent, 102);
                break;
            }
            case 5: {
                //exchange Origin and Destination
                FlightDomesticCity tmp = search_info.Origin;
                search_info.Origin = search_info.Destination;
                search_info.Destination = tmp;
                setForm();
                break;
            }
        }
    }

}
