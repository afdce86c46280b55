/*
 * First wizard step, collecting tour type, origin and destination cities, departure and return
 * dates and passenger counts into a RequestTourInfo shared by reference with the main page. Each
 * widget opens a picker or dialog whose callback writes into that object and then calls setData,
 * which redraws every widget from it in the language chosen by the lang resource. City pickers
 * return through onActivityResult with request codes 101 and 102. Next asks the presenter to
 * validate and, only if no problem is found, hands the object back to the main page and moves to
 * page 1. The request and both callbacks are static fields, set by newInstance and shared by all
 * instances.
 */
package com.selrafen.request_tour_context.view._0_step1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.city_country.CityCountryListActivity;
import com.selrafen.common_context.components.CustomSelectCity;
import com.selrafen.common_context.components.CustomSelectDate;
import com.selrafen.common_context.components.CustomSelectPeople;
import com.selrafen.common_context.components.CustomSwitchButton;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSelectCityInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSwitchButtonInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.request_tour.RequestTourInfo;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.opton_select_people.OptionSelectedPeopleFragment;
import com.selrafen.request_tour_context.R;
import com.selrafen.request_tour_context.interfaces.RequestTourInterface;

public class RequestTourStep1Fragment extends Fragment implements CalendarInterface, CustomSelectCityInterface, CustomSwitchButtonInterface, MainPresenterInterface.OptionSelectedPeopleFragment {

    RequestTourStep1Presenter presenter;
    /**
     * Static and replaced by newInstance and refreshData; every callback below mutates whatever
     * object it points to at that moment.
     */
    static RequestTourInfo request_tour_info = new RequestTourInfo();

    static RequestTourInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    RelativeLayout main_date_layer;
    CustomSelectCity select_city;
    CustomSelectPeople select_people;
    CustomSelectDate come_back_date, going_date;
    CustomSwitchButton switch_button;
    Button next_step_btn;

    /**
     * Placeholder until onCreateView reads the lang string resource.
     */
    String lang = "fa";
    CalendarPicker.Builder calendar_picker;
    Context context;

    public static RequestTourStep1Fragment newInstance(
            MainPresenterInterface.MainMenuFragment main_view,
            RequestTourInterface.MainPageFragment views, RequestTourInfo info) {
        RequestTourStep1Fragment fragment = new RequestTourStep1Fragment();
        this_views = views;
        this_main_view = main_view;
        request_tour_info = info;
        return fragment;
    }

    public RequestTourStep1Fragment() { }

    public void find_view(View view){
        next_step_btn       = view.findViewById(R.id.next_step_btn);
        switch_button       = view.findViewById(R.id.switch_button);
        main_date_layer     = view.findViewById(R.id.main_date_layer);
        select_people       = view.findViewById(R.id.select_people);
        select_city         = view.findViewById(R.id.select_city);
        going_date          = view.findViewById(R.id.going_date);
        come_back_date      = view.findViewById(R.id.come_back_date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_tour_step1, container, false);
        context = getContext();
        find_view(view);
        // Switch id 1 is the value setOnSwitchedClickListener checks before changing the tour
        // type.
        switch_button.setListener(this, 1);
        // City widget events come back through setOnclickListener.
        select_city.setListener(this);

        presenter = new RequestTourStep1Presenter(context);
        lang = getString(R.string.lang);

        next_step_btn.setOnClickListener(v -> {
            // validInformation returns true on a problem, so the page advances only when it
            // returns false; otherwise its warning dialog has already been shown.
            if (!presenter.validInformation(request_tour_info)) {
                this_views.setRequestInformation(request_tour_info);
                this_views.onPageChanged(1);
            }
        });

        going_date.setOnClickListener(v -> {
            // Picker id 1 marks the departure date in onDateSet; the earliest selectable date is
            // now and the current departure date is preselected.
            calendar_picker = new CalendarPicker
                    .Builder().id(1).title(getString(R.string.from_date)).lang(lang)
                    .minSelectDate(System.currentTimeMillis())
                    .selectedDate(request_tour_info.from_date.time_stamp);
            CalendarPicker calendar = calendar_picker.build(this, context);
            calendar.show(getChildFragmentManager(), "");
        });

        come_back_date.setOnClickListener(v -> {
            // Picker id 2 is the return date; its minimum is the departure timestamp, so a return
            // date before departure cannot be picked here.
            calendar_picker = new CalendarPicker
                    .Builder().id(2).title(getString(R.string.to_date)).lang(lang)
                    .minSelectDate(request_tour_info.from_date.time_stamp)
                    .selectedDate(request_tour_info.to_date.time_stamp);
            CalendarPicker calendar = calendar_picker.build(this, context);
            calendar.show(getChildFragmentManager(), "");
        });

        select_people.setOnClickListener(v -> {
            // Seeds the dialog with the current counts; its answer arrives in selectedItem.
            OptionSelectedPeopleFragment selectPeopleDialog = OptionSelectedPeopleFragment.newInstance(this
                    , request_tour_info.adult_count
                    , request_tour_info.baby_count
                    , request_tour_info.inf_count
                    , -1);
            selectPeopleDialog.show(getChildFragmentManager() , selectPeopleDialog.getTag());
        });

        // Fills the widgets from the shared request so they show the defaults or earlier choices
        // each time the view is created.
        setData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Tour type and passengers are always set; cities and dates depend on lang: en uses name_en
     * with the m_ formats, fa uses name with the j_ formats, ar uses name with the h_ formats, and
     * any other value leaves the city and date widgets as they were.
     */
    public void setData(){
        switch_button.setSelectedButton(request_tour_info.tour_type);
        select_people.setValue(request_tour_info.adult_count
                , request_tour_info.baby_count
                , request_tour_info.inf_count, 0);
        switch(lang) {
            case "en":
                select_city.setOrigin(request_tour_info.Origin.name_en);
                select_city.setDestination(request_tour_info.Destination.name_en);
                going_date.setDate(request_tour_info.from_date.m_format2, request_tour_info.from_date.m_format3);
                come_back_date.setDate(request_tour_info.to_date.m_format2, request_tour_info.to_date.m_format3);
                break;
            case "fa":
                select_city.setOrigin(request_tour_info.Origin.name);
                select_city.setDestination(request_tour_info.Destination.name);
                going_date.setDate(request_tour_info.from_date.j_format2, request_tour_info.from_date.j_format3);
                come_back_date.setDate(request_tour_info.to_date.j_format2, request_tour_info.to_date.j_format3);
                break;
            case "ar":
                select_city.setOrigin(request_tour_info.Origin.name);
                select_city.setDestination(request_tour_info.Destination.name);
                going_date.setDate(request_tour_info.from_date.h_format2, request_tour_info.from_date.h_format3);
                come_back_date.setDate(request_tour_info.to_date.h_format2, request_tour_info.to_date.h_format3);
                break;
            default: break;
        }
    }

    public void refreshData(RequestTourInfo request_tour_info) {
        // Points the static field at the given object, so later edits go to it rather than to the
        // earlier one.
        RequestTourStep1Fragment.request_tour_info = request_tour_info;
        setData();
    }

    @Override
    public void setOnSwitchedClickListener(int switch_id, int button_id) {
        // Only switch 1 with button 1 or 2 changes the tour type; any other ids leave it as is,
        // and setData still runs.
        switch (switch_id) {
            case 1:
                switch (button_id) {
                    case 1: request_tour_info.tour_type = 1; break;
                    case 2: request_tour_info.tour_type = 2; break;
                    default: break;
                }
            default: break;
        }
        setData();
    }

    @Override
    public void onDateSet(int id, String simple_date, Long date_timestamp) {
        // Picking a departure date later than the return date moves the return date to it, so the
        // return date never ends up before the departure date.
        DateTimeFormat date = MakeDateFormat.getTimeFormat(context, date_timestamp);
        switch (id) {
            case 1: request_tour_info.from_date = date;
                // Example: return on day 5 and departure picked as day 7; since 5 is less than 7,
                // the return field takes the same day-7 object as departure.
                if (request_tour_info.to_date.time_stamp < date.time_stamp) request_tour_info.to_date = date;
                setData(); break;
            // The return date is stored as picked; the picker minimum keeps it at or after
            // departure.
            case 2: request_tour_info.to_date = date; setData(); break;
            default: break;
        }
        setData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 101 is the origin search and 102 the destination search started in
            // setOnclickListener; only RESULT_OK applies the city from the selected extra, so
            // cancelling keeps the previous one.
            case 101: if (resultCode == Activity.RESULT_OK) { request_tour_info.Origin = (CityList) data.getSerializableExtra("selected");
                    setData();
                }
                break;
            case 102: if (resultCode == Activity.RESULT_OK) { request_tour_info.Destination = (CityList) data.getSerializableExtra("selected");
                    setData();
                }
            default: break;
        }
    }

    @Override
    public void selectedItem(int adult, int child, int inf, int room) {
        request_tour_info.adult_count   = adult;
        request_tour_info.baby_count    = child;
        request_tour_info.inf_count     = inf;
        setData();
    }

    @Override
    public void setOnclickListener(int id) {
        switch (id) {
            case 3:
                // Origin search passes TourType 2 and Origin 0 to the list activity, and its
                // result returns with request code 101.
                Intent intent = new Intent(context, CityCountryListActivity.class);
                intent.putExtra("title", getString(R.string.search_origin));
                intent.putExtra("TourType", 2);
                intent.putExtra("Origin", 0);
                startActivityForResult(intent, 101);
                break;
            case 4:
                // Destination search passes Origin 1 and returns with request code 102.
                Intent intent2 = new Intent(context, CityCountryListActivity.class);
                intent2.putExtra("TourType", 2);
                intent2.putExtra("Origin", 1);
                intent2.putExtra("title", getString(R.string.search_destination));
                startActivityForResult(intent2, 102);
                break;
            case 5:
                // Swaps the two city references through a temporary.
                CityList prime_origin = request_tour_info.Origin;
                request_tour_info.Origin = request_tour_info.Destination;
                request_tour_info.Destination = prime_origin;
                setData();
            break;
            default: break;
        }
    }
}
