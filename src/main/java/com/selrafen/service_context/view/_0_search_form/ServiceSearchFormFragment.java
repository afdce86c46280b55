/*
 * Shows a service search screen with two tabs: a category list hosted in a child CategoryFragment,
 * and a form for service type, destination and depart date. All form state lives in the static
 * search_info, which newInstance sets. Each picker result, whether from an activity result or the
 * calendar callback, writes into search_info and then calls setForm, which redraws the tabs, the
 * switch and the labels in the language stored in preferences. The search button passes
 * search_info to ServiceSearchFormPresenter, which validates it and hands it to this_views.
 * Category callbacks are forwarded to this_views unchanged.
 */
package com.selrafen.service_context.view._0_search_form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.city_country.CityCountryListActivity;
import com.selrafen.city_context.view.service_type.ServiceTypeListActivity;
import com.selrafen.common_context.components.CustomSwitchButton;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSwitchButtonInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.service.ServiceSearchInfo;
import com.selrafen.common_context.models.service_type.ServiceType;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.category.CategoryFragment;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class ServiceSearchFormFragment extends Fragment implements CalendarInterface, CustomSwitchButtonInterface, MainPresenterInterface.CategoryAction {

    CustomTab tab1, tab2;
    CustomSwitchButton switch_button;

    Context context;
    RelativeLayout main_date_layer, select_depart_date_layer, select_service_type_layer, select_destination_layer;
    TextView service_type_name, destination_name, depart_date_part1, depart_date_part2;
    Button search_button;
    FrameLayout category_area;
    CustomBanner custom_banner;
    LinearLayout main_search_fragment;
    /**
     * These static fields are written by newInstance and shared by every instance, so a fragment
     * the system recreates on its own reuses whatever values were passed last.
     */
    static ServiceInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    private ServiceSearchFormPresenter presenter;
    /**
     * type_search_area is 0 for the category tab and 1 for the form tab; type_search is 0 or 1,
     * and 1 makes the date row visible.
     */
    static ServiceSearchInfo search_info = new ServiceSearchInfo();
    /**
     * Overwritten in onCreateView from a string resource and then by each setForm call from
     * preferences, so the calendar picker receives the preference value.
     */
    String lang = "fa";
    CategoryFragment categoryFragment;
    CalendarPicker.Builder calendar_picker;


    /**
     * Dependencies go into statics rather than a Bundle; this must run before the view is created,
     * since onCreateView passes this_main_view and this_views to the banner and the presenter.
     */
    public static ServiceSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, ServiceInterface.MainPageFragment this_views, ServiceSearchInfo search_info) {
        ServiceSearchFormFragment.this_views = this_views;
        ServiceSearchFormFragment.this_main_view = this_main_view;
        ServiceSearchFormFragment.search_info = search_info;
        return new ServiceSearchFormFragment();
    }

    /**
     * Must run before setForm or changeTab, which dereference these views without null checks.
     */
    public void find_view(View view) {
        main_search_fragment = view.findViewById(R.id.main_search_fragment);
        select_destination_layer = view.findViewById(R.id.select_destination_layer);
        destination_name = view.findViewById(R.id.destination_name);
        search_button = view.findViewById(R.id.search_button);
        depart_date_part1 = view.findViewById(R.id.depart_date_part1);
        depart_date_part2 = view.findViewById(R.id.depart_date_part2);
        select_depart_date_layer = view.findViewById(R.id.select_depart_date_layer);
        main_date_layer = view.findViewById(R.id.main_date_layer);
        service_type_name = view.findViewById(R.id.service_type_name);
        select_service_type_layer = view.findViewById(R.id.select_service_type_layer);
        switch_button = view.findViewById(R.id.switch_button);

        tab1 = view.findViewById(R.id.tab1);
        tab2 = view.findViewById(R.id.tab2);
        category_area = view.findViewById(R.id.category_area);
        custom_banner = view.findViewById(R.id.custom_banner);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_search_form, container, false);
        context = getContext();

        find_view(view);
        // Id 1 is the only id setOnSwitchedClickListener reacts to.
        switch_button.setListener(this, 1);

        custom_banner.setData(this_main_view);

        // The presenter is rebuilt on each view creation, so it always holds the current context;
        // searchForm does nothing until this line has run.
        presenter = new ServiceSearchFormPresenter(this_main_view, this_views, context);

        lang = getString(R.string.lang);

        setForm();

        // Request code 101 is matched in onActivityResult and stored as service_type.
        select_service_type_layer.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, ServiceTypeListActivity.class);
            intent.putExtra("title", "نوع خدمات");
            startActivityForResult(intent, 101);
        });

        // Request code 102 is matched in onActivityResult and stored as Destination.
        select_destination_layer.setOnClickListener(view1 -> {
            Intent intent = new Intent(context, CityCountryListActivity.class);
            intent.putExtra("title", getString(R.string.search_destination));
            intent.putExtra("TourType", 2);
            intent.putExtra("Origin", 3);
            startActivityForResult(intent, 102);
        });

        select_depart_date_layer.setOnClickListener(view1 -> {
            // Id 1 routes the result to the depart-date case of onDateSet; the minimum is the
            // current time, and the picker opens on the currently stored FromDate.
            calendar_picker = new CalendarPicker.Builder()
                    .id(1)
                    .title(getString(R.string.from_date))
                    .lang(lang)
                    .minSelectDate(System.currentTimeMillis())
                    .selectedDate(search_info.FromDate.time_stamp);
            calendar_picker.build(this, context).show(getChildFragmentManager(), "");
        });

        tab1.setOnClickListener(view1 -> {
            // type_search_area is 0-based while changeTab expects 1 or 2, so setForm adds 1: area
            // 0 shows tab 1.
            search_info.type_search_area = 0; // category list
            setForm();
        });

        tab2.setOnClickListener(view1 -> {
            search_info.type_search_area = 1; // search form
            setForm();
        });

        // Passing this as the CategoryAction makes category selections and loaded lists arrive in
        // selected_category and get_category_list; each onCreateView replaces the previous child.
        categoryFragment = CategoryFragment.newInstance(this, "webservice/service/ServiceCategoryList?dev=1", new ArrayList<>());
        getChildFragmentManager().beginTransaction().replace(R.id.category_area, categoryFragment).commit();

        search_button.setOnClickListener(view1 -> searchForm());

        return view;
    }

    /**
     * The null check covers calls made before onCreateView has built the presenter.
     */
    public void searchForm() {
        if(this.presenter != null)
            this.presenter.validSearchInfo(ServiceSearchFormFragment.search_info);
    }

    /**
     * Button 1 maps to type_search 0 and button 2 to type_search 1; setForm then reapplies the
     * switch and date row from search_info, e.g. type_search 1 selects button 2 and shows the date
     * row.
     */
    @Override
    public void setOnSwitchedClickListener(int id, int selected_button) {
        if (id == 1) {
            switch (selected_button) {
                case 1:
                    search_info.type_search = 0;
                    main_date_layer.setVisibility(View.GONE);
                    break;

                case 2:
                    search_info.type_search = 1;
                    main_date_layer.setVisibility(View.VISIBLE);
                    break;
            }
        }
        setForm();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 1 shows the category area and hides the form and search button, and 2 does the reverse; any
     * other value only deselects both tabs and leaves visibility untouched.
     */
    private void changeTab(int active) {
        if (active == 1) {
            tab1.setSelected(true);
            tab2.setSelected(false);
            main_search_fragment.setVisibility(View.GONE);
            search_button.setVisibility(View.GONE);
            category_area.setVisibility(View.VISIBLE);
            return;
        }

        if (active == 2) {
            tab2.setSelected(true);
            tab1.setSelected(false);
            main_search_fragment.setVisibility(View.VISIBLE);
            search_button.setVisibility(View.VISIBLE);
            category_area.setVisibility(View.GONE);
            return;
        }
        tab2.setSelected(false);
        tab1.setSelected(false);
    }

    /**
     * Rebuilds the whole form from search_info, so every change to search_info must be followed by
     * this call to appear on screen.
     */
    public void setForm() {
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");

        changeTab(search_info.type_search_area + 1);
        switch_button.setSelectedButton(search_info.type_search + 1);
        if (search_info.type_search == 1) {
            main_date_layer.setVisibility(View.VISIBLE);
        } else {
            main_date_layer.setVisibility(View.GONE);
        }

        // Persian shows the name with j_format dates, English shows name_en with m_format, and
        // Arabic shows name with h_format; any other language leaves the previous texts in place.
        switch (lang) {
            case "fa":
                service_type_name.setText(search_info.service_type.name);
                destination_name.setText(search_info.Destination.name);
                depart_date_part1.setText(search_info.FromDate.j_format2);
                depart_date_part2.setText(search_info.FromDate.j_format3);
                break;

            case "en":
                service_type_name.setText(search_info.service_type.name_en);
                destination_name.setText(search_info.Destination.name_en);
                depart_date_part1.setText(search_info.FromDate.m_format2);
                depart_date_part2.setText(search_info.FromDate.m_format3);
                break;

            case "ar":
                service_type_name.setText(search_info.service_type.name);
                destination_name.setText(search_info.Destination.name);
                depart_date_part1.setText(search_info.FromDate.h_format2);
                depart_date_part2.setText(search_info.FromDate.h_format3);
                break;
        }

        // The flag is cleared before posting, so later setForm calls do not search again; the 200
        // ms delay lets the form finish drawing first, and any exception from the delayed search
        // is swallowed.
        if (search_info.auto_search) {
            search_info.auto_search = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchForm();
                    } catch (Exception ignored) {
                    }
                }
            }, 200);
        }
    }

    /**
     * Only RESULT_OK updates state, so a cancelled picker keeps the previous choice; the
     * "selected" extra is cast to the type each request code expects.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    search_info.service_type = (ServiceType) data.getSerializableExtra("selected");
                    setForm();
                }
                break;

            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    search_info.Destination = (CityList) data.getSerializableExtra("selected");
                    setForm();
                }
                break;
        }
    }

    /**
     * MakeDateFormat turns the timestamp into one DateTimeFormat holding the date variants setForm
     * reads for every language; only picker id 1, the depart date, is handled.
     */
    @Override
    public void onDateSet(int id, String key, Long time_stamp) {
        DateTimeFormat date_time_format = MakeDateFormat.getTimeFormat(context, time_stamp);

        switch (id) {
            case 1: // depart date
                search_info.FromDate = date_time_format;
                setForm();
                break;
        }
    }

    @Override
    public void selected_category(CategoryList item) {
        this_views.selected_category(item);
    }

    @Override
    public void get_category_list(List<CategoryList> list) {
        this_views.get_category_list(list);
    }

    /**
     * Returns false when the form tab is active, so back is not handled here; on the category tab
     * the child CategoryFragment decides.
     */
    public boolean backPressAction() {
        if (search_info.type_search_area == 1) {
            return false;
        }
        return categoryFragment.backPressAction();
    }
}
