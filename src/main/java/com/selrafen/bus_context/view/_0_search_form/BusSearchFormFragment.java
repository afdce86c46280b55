/*
 * Shows one bus search (origin city, destination city, departure date) and lets the user edit it,
 * then hands it to BusSearchFormPresenter for checking. newInstance stores the callbacks and the
 * search object in static fields, and onCreateView reads them, so newInstance has to run first.
 * Every edit writes into search_info and then calls setForm to redraw. Edits come from city-picker
 * clicks (ids 3, 4 and 5), city activity results (codes 101 and 102) and the calendar callback (id
 * 1). The search button and the auto_search flag both go through searchForm to the presenter.
 */
package com.selrafen.bus_context.view._0_search_form;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.city_context.view.bus_city.BusCityActivity;
import com.selrafen.common_context.components.CustomSelectCity;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSelectCityInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;

public class BusSearchFormFragment extends Fragment implements CalendarInterface, CustomSelectCityInterface {

    CustomSelectCity select_city;
    Button search_button;
    RelativeLayout select_depart_date_layer;
    TextView depart_date_part1, depart_date_part2;
    CustomBanner custom_banner;

    LinearLayout main_search_fragment;

    CalendarPicker.Builder calendar_picker;

    /**
     * These three are static, so every instance of this fragment shares them, and each newInstance
     * call replaces them.
     */
    static BusInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static BusSearchInfo search_info = new BusSearchInfo();

    /**
     * The value from R.string.lang in onCreateView replaces this default. setForm then replaces it
     * again with the stored LANGUAGE preference, and the calendar picker reads whatever value is
     * current.
     */
    String lang = "fa";

    /**
     * The arguments go into the static fields rather than into a fragment Bundle, so the fragment
     * reads whatever values the most recent call stored.
     */
    public static BusSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment this_main, BusInterface.MainPageFragment views, BusSearchInfo flight_search_info) {
        this_views = views;
        this_main_view = this_main;
        search_info = flight_search_info;
        return new BusSearchFormFragment();
    }

    private BusSearchFormPresenter presenter;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // find_view must run before the banner, listener and setForm lines, because they all use
        // the views it looks up.
        View view = inflater.inflate(R.layout.fragment_bus_search_form, container, false);
        context = getContext();
        find_view(view);
        custom_banner.setData(this_main_view);
        select_city.setListener(this);
        // The presenter gets the callbacks that newInstance stored, plus this fragment's context.
        presenter = new BusSearchFormPresenter(this_main_view, this_views, context);
        lang = getString(R.string.lang);
        setForm();
        select_depart_date_layer.setOnClickListener((View v) -> {
            // The picker id 1 is the case that onDateSet handles. minSelectDate set to the current
            // time blocks past dates, and selectedDate opens the picker on the date already
            // chosen.
            calendar_picker = new CalendarPicker.Builder().id(1).title(getString(R.string.departure_date)).lang(lang)
                    .minSelectDate(System.currentTimeMillis()).selectedDate(search_info.DepartDate.time_stamp);
            calendar_picker.build(this, context).show(getChildFragmentManager(), "");
        });
        search_button.setOnClickListener((View v) -> {
            searchForm();
        });

        return view;
    }

    /**
     * presenter is null until onCreateView has run, so a call before that does nothing.
     */
    public void searchForm() {
        if (presenter != null) {
            presenter.validSearchInfo(search_info);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setForm() {
        // A language other than fa, en or ar matches no case, and the city and date texts keep
        // their previous values.
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        switch (lang) {
            case "fa": {
                select_city.setOrigin(search_info.Origin.dataf);
                select_city.setDestination(search_info.Destination.dataf);
                depart_date_part1.setText(search_info.DepartDate.j_format2);
                depart_date_part2.setText(search_info.DepartDate.j_format3);
                break;
            }
            case "en": {
                select_city.setOrigin(search_info.Origin.data);
                select_city.setDestination(search_info.Destination.data);
                depart_date_part1.setText(search_info.DepartDate.m_format2);
                depart_date_part2.setText(search_info.DepartDate.m_format3);
                break;
            }
            // The ar case shows the same dataf city names as fa but uses the h_format date fields.
            case "ar": {
                select_city.setOrigin(search_info.Origin.dataf);
                select_city.setDestination(search_info.Destination.dataf);
                depart_date_part1.setText(search_info.DepartDate.h_format2);
                depart_date_part2.setText(search_info.DepartDate.h_format3);
                break;
            }
        }

        // The flag is cleared before the search is posted, so later calls to setForm after a date
        // or city edit do not search again. The 200 ms delay lets the view finish building first,
        // and any exception from the search is swallowed.
        if (search_info.auto_search) {
            search_info.auto_search = false;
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

    public void find_view(View view) {
        main_search_fragment = view.findViewById(R.id.main_search_fragment);
        select_city = view.findViewById(R.id.select_city);
        search_button = view.findViewById(R.id.search_button);
        depart_date_part1 = view.findViewById(R.id.depart_date_part1);
        depart_date_part2 = view.findViewById(R.id.depart_date_part2);

        select_depart_date_layer = view.findViewById(R.id.select_depart_date_layer);
        custom_banner = view.findViewById(R.id.custom_banner);
    }

    @Override
    public void onDateSet(int id, String date, Long time_stamp) {
        // MakeDateFormat turns the picked time stamp into a DateTimeFormat that holds every date
        // format setForm needs.
        DateTimeFormat dateTimeFormat = MakeDateFormat.getTimeFormat(context, time_stamp);
        switch (id) {
            case 1: {
                search_info.DepartDate = dateTimeFormat;
                setForm();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                if (resultCode == Activity.RESULT_OK) {
                    // BusCityActivity returns the chosen city as a Serializable extra under the
                    // key "selected".
                    FlightDomesticCity flightDomesticCity = (FlightDomesticCity) data.getSerializableExtra("selected");
                    search_info.Origin = flightDomesticCity;
                    setForm();
                }
                break;
            }
            case 102: {
                if (resultCode == Activity.RESULT_OK) {
                    FlightDomesticCity flightDomesticCity = (FlightDomesticCity) data.getSerializableExtra("selected");
                    search_info.Destination = flightDomesticCity;
                    setForm();
                }
                break;
            }
        }
    }

    @Override
    public void setOnclickListener(int id) {
        switch (id) {
            case 3: {
                Intent intent = new Intent(context, BusCityActivity.class);
                intent.putExtra("title", getString(R.string.search_origin));
                this.startActivityForResult(intent, 101);
                break;
            }
            case 4: {
                Intent intent = new Intent(context, BusCityActivity.class);
                intent.putExtra("title", getString(R.string.search_destination));
                this.startActivityForResult(intent, 102);
                break;
            }
            case 5: {
                FlightDomesticCity swap_city = search_info.Origin;
                search_info.Origin = search_info.Destination;
                search_info.Destination = swap_city;
                setForm();
                break;
            }
        }
    }
}
