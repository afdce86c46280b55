/*
 * Tour search form screen. It binds one shared SearchInfo to a tab bar, a switch between two
 * search modes, origin and destination pickers and two date pickers, and lets the user either
 * browse tour categories or submit the form. Each user action writes into search_info and then
 * calls setForm, which redraws every widget from it, so search_info alone decides what is shown.
 * City choices come back through onActivityResult under request codes 101 and 102, and dates come
 * back through onDateSet under picker ids 1 and 2. Submitting hands search_info to
 * TourSearchFormPresenter. newInstance must run before the view is created, because onCreateView
 * reads the static references it sets.
 */
package com.selrafen.tour_context.view._0_search_form;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.city_country.CityCountryListActivity;
import com.selrafen.common_context.components.CustomSelectCity;
import com.selrafen.common_context.components.CustomSelectDate;
import com.selrafen.common_context.components.CustomSwitchButton;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSelectCityInterface;
import com.selrafen.common_context.interfaces.main_module.CustomSwitchButtonInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.tour.SearchInfo;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.common_context.view.category.CategoryFragment;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.ArrayList;
import java.util.List;

public class TourSearchFormFragment extends Fragment implements CalendarInterface,
        CustomSelectCityInterface, CustomSwitchButtonInterface, MainPresenterInterface.CategoryAction {

    private TourSearchFormPresenter presenter;
    /**
     * Static, so newInstance can set these before the instance is attached; they are shared by
     * every instance of this fragment and are read when building the presenter and forwarding
     * category events.
     */
    static TourInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    CustomSelectDate going_date, come_back_date;
    RelativeLayout main_date_layer;
    CustomSelectCity select_city;
    CustomSwitchButton switch_button;
    Context context;
    LinearLayout main_search_fragment;
    CustomTab tab1, tab2;
    FrameLayout category_area;
    Button search_button;
    CustomBanner custom_banner;
    CategoryFragment categoryFragment;
    CalendarPicker.Builder calendar_picker;
    /**
     * Form state read by every handler. type_search 0 hides the date row and 1 shows it;
     * type_search_area 0 shows the category tab and 1 shows the search form.
     */
    static SearchInfo search_info = new SearchInfo();
    /**
     * Replaced by the lang string resource in onCreateView and then by the stored LANGUAGE
     * preference on each setForm call.
     */
    String lang = "fa";

    /**
     * Keeps the arguments in static fields instead of a Bundle, so they are in place when
     * onCreateView builds the presenter and binds the banner; the passed SearchInfo replaces the
     * shared one.
     */
    public static TourSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, TourInterface.MainPageFragment view, SearchInfo on_search_info_2) {
        TourSearchFormFragment fragment = new TourSearchFormFragment();
        this_views = view;
        search_info = on_search_info_2;
        this_main_view = main_view;
        return fragment;
    }

    /**
     * Must run before any listener is attached or setForm is called, since those use these fields
     * without null checks.
     */
    public void find_view(View view) {
        main_search_fragment = view.findViewById(R.id.main_search_fragment);
        switch_button = view.findViewById(R.id.switch_button);
        search_button = view.findViewById(R.id.search_button);
        going_date = view.findViewById(R.id.going_date);
        come_back_date = view.findViewById(R.id.come_back_date);
        main_date_layer = view.findViewById(R.id.main_date_layer);
        category_area = view.findViewById(R.id.category_area);
        tab1 = view.findViewById(R.id.tab1);
        tab2 = view.findViewById(R.id.tab2);
        select_city = view.findViewById(R.id.select_city);
        custom_banner = view.findViewById(R.id.custom_banner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tour_search_form, container, false);
        context = getContext();
        find_view(view);
        // Routes the city widget's click ids to setOnclickListener and switch id 1 to
        // setOnSwitchedClickListener.
        select_city.setListener(this);
        switch_button.setListener(this, 1);
        custom_banner.setData(this_main_view);
        // Created only after context is assigned, because validation reads strings through it.
        this.presenter = new TourSearchFormPresenter(this_main_view, this_views, context);
        lang = getString(R.string.lang);
        // First render from search_info; it also starts a delayed search if auto_search is set.
        setForm();

        going_date.setOnClickListener(v -> {
            // Dates can be picked only when type_search is 1; in the other mode a warning dialog
            // is shown instead of the picker.
            if (search_info.type_search == 1) {
                // Picker id 1 makes onDateSet store the result in FromDate, and the current time
                // is the earliest selectable date.
                calendar_picker = new CalendarPicker.Builder()
                        .id(1)
                        .title(getString(R.string.from_date))
                        .lang(lang)
                        .minSelectDate(System.currentTimeMillis())
                        .selectedDate(search_info.FromDate.time_stamp);
                calendar_picker.build(this, context).show(getChildFragmentManager(), "");
            } else {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage("انتخاب تاریخ رفت و برگشت در جستجوی پیشرفته قابل انتخاب است").setDialogToast(5 * 1000).show();
            }
        });

        // The tabs only change type_search_area; setForm then applies the tab selection and the
        // visibility.
        tab1.setOnClickListener(v -> {
            search_info.type_search_area = 0;
            setForm();
        });

        tab2.setOnClickListener(v -> {
            search_info.type_search_area = 1;
            setForm();
        });

        come_back_date.setOnClickListener(v -> {
            if (search_info.type_search == 1) {
                // Picker id 2 targets ToDate, and its earliest selectable date is the current
                // FromDate.
                calendar_picker = new CalendarPicker.Builder()
                        .id(2)
                        .title(getString(R.string.to_date))
                        .lang(lang)
                        .minSelectDate(search_info.FromDate.time_stamp)
                        .selectedDate(search_info.ToDate.time_stamp);
                calendar_picker.build(this, context).show(getChildFragmentManager(), "");
            } else {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning)).setMessage("انتخاب تاریخ رفت و برگشت در جستجوی پیشرفته قابل انتخاب است").setDialogToast(5 * 1000).show();
            }
        });


        // The category list is a child fragment placed in category_area; its callbacks arrive in
        // selected_category and get_category_list and are passed on to this_views.
        categoryFragment = CategoryFragment.newInstance(this, "webservice/tour/TourCategoryList?dev=1", new ArrayList<>());
        getChildFragmentManager().beginTransaction().replace(R.id.category_area, categoryFragment).commit();

        search_button.setOnClickListener(v -> searchForm());

        return view;
    }

    /**
     * Does nothing until onCreateView has created the presenter; validation and any warning happen
     * in the presenter.
     */
    public void searchForm() {
        if (presenter != null) {
            presenter.validSearchInfo(search_info);
        }
    }

    @Override
    public void setOnSwitchedClickListener(int id_switch, int id_child) {
        // Child 1 of switch 1 sets type_search 0 and child 2 sets 1; other ids leave it as it is
        // but still redraw. setForm sends type_search + 1 back to the switch, so both numberings
        // stay in step.
        if (id_switch == 1) {
            switch (id_child) {
                case 1:
                    search_info.type_search = 0;
                    break;
                case 2:
                    search_info.type_search = 1;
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
     * Resets the origin to a placeholder with an empty city_id, which hides the trash icon in
     * setForm and makes the swap action (id 5) do nothing.
     */
    private void clear_origin() {
        search_info.Origin.city_id = "";
        search_info.Origin.name = "همه";
        search_info.Origin.name_en = "All";
        search_info.Origin.state_name = "";
        search_info.Origin.country_code = "";
        search_info.Origin.country_id = "";
        search_info.Origin.type = "";
        setForm();
    }

    /**
     * type_main_tab is type_search_area + 1. A value of 1 shows the categories and hides the form
     * and button, and 2 does the reverse. Any other value deselects both tabs and leaves
     * visibility as it was.
     */
    private void changeTab(int type_main_tab) {
        if (type_main_tab == 1) {
            tab1.setSelected(true);
            tab2.setSelected(false);
            main_search_fragment.setVisibility(View.GONE);
            search_button.setVisibility(View.GONE);
            category_area.setVisibility(View.VISIBLE);
        } else if (type_main_tab == 2) {
            tab2.setSelected(true);
            tab1.setSelected(false);
            main_search_fragment.setVisibility(View.VISIBLE);
            search_button.setVisibility(View.VISIBLE);
            category_area.setVisibility(View.GONE);
        } else {
            tab2.setSelected(false);
            tab1.setSelected(false);
        }
    }

    public void setForm() {
        // Read on each call so labels follow the stored setting; a value other than fa, en or ar
        // skips the switch below and leaves the city and date labels unchanged.
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        changeTab(search_info.type_search_area + 1);

        if (PublicFunction.isNullOrEmpty(search_info.Origin.city_id)) {
            select_city.showOriginTrash(false);
        } else {
            select_city.showOriginTrash(true);
        }
        // Mode 0 maps to switch button 1 and mode 1 to button 2.
        switch_button.setSelectedButton(search_info.type_search + 1);
        if (search_info.type_search == 0) {
            main_date_layer.setVisibility(View.GONE);
        } else {
            main_date_layer.setVisibility(View.VISIBLE);
        }

        // fa and ar use the name fields and en uses name_en; each case passes its own pair of
        // format strings from FromDate and ToDate to setDate.
        switch (lang) {
            case "fa":
                select_city.setOrigin(search_info.Origin.name);
                select_city.setDestination(search_info.Destination.name);
                going_date.setDate(search_info.FromDate.j_format2, search_info.FromDate.j_format3);
                come_back_date.setDate(search_info.ToDate.j_format2, search_info.ToDate.j_format3);
                break;
            case "en":
                select_city.setOrigin(search_info.Origin.name_en);
                select_city.setDestination(search_info.Destination.name_en);
                going_date.setDate(search_info.FromDate.m_format2, search_info.FromDate.m_format3);
                come_back_date.setDate(search_info.ToDate.m_format2, search_info.ToDate.m_format3);
                break;
            case "ar":
                select_city.setOrigin(search_info.Origin.name);
                select_city.setDestination(search_info.Destination.name);
                going_date.setDate(search_info.FromDate.h_format2, search_info.FromDate.h_format3);
                come_back_date.setDate(search_info.ToDate.h_format2, search_info.ToDate.h_format3);
                break;
        }

        // auto_search is cleared before posting, so later setForm calls do not search again. The
        // search runs 200 ms later on this thread's looper, and any exception it throws is
        // swallowed.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These codes match the startActivityForResult calls in setOnclickListener: 101 sets
        // Origin and 102 sets Destination from the "selected" extra. Any result other than
        // RESULT_OK keeps the old city.
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    search_info.Origin = (CityList) data.getSerializableExtra("selected");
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

    @Override
    public void onDateSet(int id, String show_date, Long time_stamp) {
        // The picked time_stamp is turned into a full DateTimeFormat, so setForm has the formats
        // for every language.
        DateTimeFormat date = MakeDateFormat.getTimeFormat(context, time_stamp);
        switch (id) {
            case 1:
                search_info.FromDate = date;
                // A departure after the return date moves the return date to it.
                if (search_info.ToDate.time_stamp < date.time_stamp) search_info.ToDate = date;
                setForm();
                break;
            case 2:
                // The return date is stored as picked; the picker opened for id 2 already limits
                // it to FromDate or later.
                search_info.ToDate = date;
                setForm();
                break;
        }
    }

    @Override
    public void selected_category(CategoryList category) {
        this_views.selected_category(category);
    }

    @Override
    public void get_category_list(List<CategoryList> category_list) {
        this_views.get_category_list(category_list);
    }

    /**
     * Returns false on the search-form tab. On the category tab it defers to the category
     * fragment, which exists once onCreateView has run.
     */
    public boolean backPressAction() {
        if (search_info.type_search_area == 1) {
            return false;
        }
        return categoryFragment.backPressAction();
    }

    // 3: pick origin, 4: pick destination, 5: swap origin and destination, 6: clear origin
    @Override
    public void setOnclickListener(int id) {
        switch (id) {
            case 3:
                Intent intent3 = new Intent(context, CityCountryListActivity.class);
                intent3.putExtra("title", getString(R.string.search_origin));
                intent3.putExtra("TourType", 2);
                // For the origin list TourType is always 2, and the mode goes into the Origin
                // extra: 3 for type_search 0 and 1 otherwise.
                if (search_info.type_search == 0) {
                    intent3.putExtra("Origin", 3);
                } else {
                    intent3.putExtra("Origin", 1);
                }
                startActivityForResult(intent3, 101);
                break;
            case 4:
                Intent intent4 = new Intent(context, CityCountryListActivity.class);
                intent4.putExtra("title", getString(R.string.search_destination));
                // For the destination list the mode goes into TourType instead (1 for type_search
                // 0, otherwise 2), with Origin set to 0.
                if (search_info.type_search == 0) {
                    intent4.putExtra("TourType", 1);
                } else {
                    intent4.putExtra("TourType", 2);
                }
                intent4.putExtra("Origin", 0);
                startActivityForResult(intent4, 102);
                break;
            case 5:
                // The swap runs only when an origin city is set, so the cleared placeholder is
                // never moved into Destination.
                if (!search_info.Origin.city_id.equals("")) {
                    CityList origin = search_info.Origin;
                    search_info.Origin = search_info.Destination;
                    search_info.Destination = origin;
                    setForm();
                }
                break;
            case 6:
                clear_origin();
                break;
        }
    }
}
