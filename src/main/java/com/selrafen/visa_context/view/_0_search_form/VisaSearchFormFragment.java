/*
 * Runs a two-tab visa screen: one tab hosts a child category list loaded from a visa category
 * endpoint, and the other holds a search form whose destination is picked in a separate
 * country-list activity. newInstance stores the page callbacks and a VisaSearchInfo in static
 * fields, and onCreateView reads them to set up the banner and a VisaSearchFormPresenter. Every
 * state change, whether a tab tap, a picked destination or the first build, writes into that one
 * shared search info and then calls setForm to redraw from it. The search button hands the same
 * object to the presenter, and category callbacks from the child fragment are passed up to the
 * page view.
 */
package com.selrafen.visa_context.view._0_search_form;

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
import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.visa.VisaCountryListActivity;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.visa.VisaSearchInfo;
import com.selrafen.common_context.view.category.CategoryFragment;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.ArrayList;
import java.util.List;

public class VisaSearchFormFragment extends Fragment implements
        MainPresenterInterface.CategoryAction {

    /**
     * Default language code; onCreateView overwrites it from a string resource and setForm
     * overwrites it again from preferences.
     */
    String lang = "fa";
    Context context;

    CategoryFragment categoryFragment;
    private VisaSearchFormPresenter presenter;

    /**
     * Static fields are set only by newInstance and shared by every instance of this class, so
     * newInstance has to run before onCreateView reads them.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static VisaInterface.MainPageFragment this_views;
    /**
     * Search state that the tabs, the destination picker and setForm all read and change;
     * newInstance swaps in the caller's object.
     */
    static VisaSearchInfo search_info = new VisaSearchInfo();

    TextView destination_name;
    LinearLayout main_search_fragment;
    FrameLayout category_area;
    Button search_button;
    CustomTab tab1;
    CustomTab tab2;
    RelativeLayout select_destination_layer;
    CustomBanner custom_banner;

    /**
     * The arguments go into static fields instead of a Bundle; the returned instance picks them up
     * when its view is created.
     */
    public static VisaSearchFormFragment newInstance(
            MainPresenterInterface.MainMenuFragment val
            , VisaInterface.MainPageFragment views,
            VisaSearchInfo search_info
    ) {
        this_views = views;
        this_main_view = val;
        VisaSearchFormFragment.search_info = search_info;
        return new VisaSearchFormFragment();
    }

    public void find_view(View v) {
        main_search_fragment = v.findViewById(R.id.main_search_fragment);
        select_destination_layer = v.findViewById(R.id.select_destination_layer);
        search_button = v.findViewById(R.id.search_button);
        destination_name = v.findViewById(R.id.destination_name);
        category_area = v.findViewById(R.id.category_area);
        tab1 = v.findViewById(R.id.tab1);
        tab2 = v.findViewById(R.id.tab2);
        custom_banner = v.findViewById(R.id.custom_banner);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_visa_search_form, container, false);
        this.context = getContext();
        find_view(v);

        custom_banner.setData(this_main_view);

        // The presenter exists only after this point, which is why searchForm checks for null.
        presenter = new VisaSearchFormPresenter(this_main_view, this_views, context);
        this.lang = this.getString(R.string.lang);
        // Runs after find_view because it writes to the bound views; it also needs
        // search_info.Destination to be non-null.
        setForm();

        select_destination_layer.setOnClickListener(view -> {
            Intent intent = new Intent(this.context, VisaCountryListActivity.class);
            intent.putExtra("title", getString(R.string.search_destination));
            intent.putExtra("TourType", 2);
            intent.putExtra("Origin", 3);
            // Request code 102 must match the check in onActivityResult, or the picked country is
            // ignored.
            startActivityForResult(intent, 102);
        });

        tab1.setOnClickListener(view -> {
            // Type 0 becomes tab index 1 in setForm, which shows the category list; tab2 sets 1,
            // which becomes index 2 and shows the form.
            search_info.type_search_area = 0;
            setForm();
        });
        tab2.setOnClickListener(view -> {
            search_info.type_search_area = 1;
            setForm();
        });


        // The child fragment calls back selected_category and get_category_list on this fragment,
        // which pass them up to the page view.
        this.categoryFragment = CategoryFragment.newInstance(this,
                "webservice/visa/VisaCategoryList?dev=1", new ArrayList<>()
        );
        this.getChildFragmentManager().beginTransaction().replace(R.id.category_area,
                categoryFragment).commit();

        search_button.setOnClickListener(view -> {
            searchForm();
        });

        return v;
    }

    /**
     * Does nothing until onCreateView has built the presenter.
     */
    public void searchForm() {
        if (this.presenter != null)
            this.presenter.validSearchInfo(search_info);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // index 1 shows the category list, index 2 the search form
    private void changeTab(int index) {
        if (index == 1) {
            tab1.setSelected(true);
            tab2.setSelected(false);

            main_search_fragment.setVisibility(View.GONE);
            search_button.setVisibility(View.GONE);
            category_area.setVisibility(View.VISIBLE);
        } else if (index == 2) {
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
        // Read again on every redraw, so a language change saved in preferences shows the next
        // time setForm runs.
        lang = MySharedPreferences.get(context, "LANGUAGE", "fa");

        // For example, type_search_area 1 gives index 2, so the search form and button are shown
        // and the category area is hidden.
        this.changeTab(search_info.type_search_area + 1);

        // "fa" and "ar" both show name, "en" shows name_en, and any other code leaves the previous
        // text in place.
        switch (this.lang) {
            case "en":
                destination_name.setText(search_info.Destination.name_en);
                break;
            case "fa":
                destination_name.setText(search_info.Destination.name);
                break;
            case "ar":
                destination_name.setText(search_info.Destination.name);
                break;
        }
        if (search_info.auto_search) {
            // The flag is cleared before the search is posted, so later setForm calls from tab
            // taps or the picker do not search again.
            search_info.auto_search = false;
            // Searches once after 200 ms; any exception thrown by the search is caught and
            // dropped.
            new Handler().postDelayed(new Runnable() {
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
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The picker returns a CountryList under the "selected" extra; redrawing shows its
            // name in the form.
            search_info.Destination = (CountryList) data.getSerializableExtra("selected");
            setForm();
        }
    }

    @Override
    public void selected_category(CategoryList item) {
        this_views.selected_category(item);
    }

    public boolean backPressAction() {
        // On the search-form tab this returns false; on the category tab the child fragment's
        // answer is returned.
        if (search_info.type_search_area == 1) {
            return false;
        } else {
            return this.categoryFragment.backPressAction();
        }
    }

    @Override
    public void get_category_list(List<CategoryList> list) {
        this_views.get_category_list(list);
    }

}
