/*
 * Shows the terms and conditions fetched from the server as swipeable pages under a seven-item tab
 * bar. onCreate builds the tabs and starts get_condition. The reply comes back through
 * OnSuccessResponse or OnErrorResponse with request code 1, and a successful parse hands the
 * Condition to setCondition, which builds one page per section. Tabs and pages list the sections
 * in opposite orders, so tab index t and page index p always satisfy t + p = 6; onPageSelected and
 * selectedItem apply this in each direction. Pulling down on the refresh layout repeats the whole
 * request.
 */
package com.selrafen.common_context.view.term_and_conditions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.R;
import com.selrafen.common_context.components.tab_layout.CustomTabLayout;
import com.selrafen.common_context.interfaces.main_module.CustomTabLayoutInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.common.Condition;
import com.selrafen.common_context.models.tab_layout.TabItemData;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.view_pager.BasePagerAdapter;
import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

import java.util.ArrayList;
import java.util.List;

public class TermsAndConditionActivity extends AppCompatActivity implements CustomTabLayoutInterface, RetrofitConnectToServer {

    Activity activity = this;
    Context context = this;
    LinearLayout main_layer, layer_error;
    SwipeRefreshLayout swipe_refresh_layout;
    TextView text_error;
    CustomTabLayout tab_layout;
    ViewPager view_pager;
    ImageView close_icon;

    /**
     * Null until the first successful response. The page listener and selectedItem both compute
     * indexes from its size.
     */
    List<Fragment> fragments;

    public void find_view() {
        // setContentView has to come first, or every findViewById below returns null.
        setContentView(R.layout.activity_terms_and_condition);
        main_layer = (LinearLayout) findViewById(R.id.main_layer);
        layer_error = (LinearLayout) findViewById(R.id.layer_error);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        text_error = (TextView) findViewById(R.id.text_error);
        tab_layout = (CustomTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        close_icon = (ImageView) findViewById(R.id.close_icon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the language saved under LANGUAGE, or "fa" if none is saved, each time the
        // screen resumes. onStart and onRestart below do the same.
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context, "LANGUAGE", "fa"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved pages are not brought back: they get their text only from newInstance, and
        // setCondition builds them again.
        super.onCreate(null);
        find_view();
        // Tabs run from tour to register, the reverse of the page order built in setCondition.
        List<TabItemData> item_list = new ArrayList<>();
        item_list.add(new TabItemData(getString(R.string.tour), R.drawable.ic_016_trip_4));
        item_list.add(new TabItemData(getString(R.string.hotel), R.drawable.ic_trip_5));
        item_list.add(new TabItemData(getString(R.string.train), R.drawable.ic_020_train));
        item_list.add(new TabItemData(getString(R.string.bus), R.drawable.ic_026_school_bus));
        item_list.add(new TabItemData(getString(R.string.fligthi), R.drawable.ic_travelling));
        item_list.add(new TabItemData(getString(R.string.fligth), R.drawable.ic_011_plane_1));
        item_list.add(new TabItemData(getString(R.string.register), R.drawable.ic_avatar));
        tab_layout.setData(this, item_list);
        // Selects the last tab, register at index 6, which matches page 0, the register page the
        // pager opens on.
        tab_layout.selectItem(item_list.size() - 1);
        // The pager has no adapter until this request succeeds.
        get_condition();
        close_icon.setOnClickListener(view -> {
            finish();
        });
        swipe_refresh_layout.setOnRefreshListener(refreshListener);
    }

    private void get_condition() {
        // Hides both the content and any earlier error and shows the spinner, so a refresh starts
        // from the same state as the first load.
        main_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject primaryJsonObject = new PrimaryJsonObject(context);
        // Request code 1 is how the two response callbacks recognise this reply; they ignore any
        // other code.
        connectServer.transfer_data_server(context, this, 1,
                "webservice/websiteinfo/TermAndCondition?dev=1", primaryJsonObject);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            get_condition();
        }
    };

    @Override
    public void OnErrorResponse(int request_code, String error_message) {
        if (request_code == 1) {
            main_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            // Stops the spinner and shows the message. The message comes from the network layer,
            // from the server's msg, or is the generic str26 text after a parse failure.
            swipe_refresh_layout.setRefreshing(false);
            text_error.setText(error_message);
        }
    }

    @Override
    public void OnSuccessResponse(int request_code, JsonObject result) {
        try {
            Gson gson = new Gson();
            if (request_code == 1) {
                // The TypeToken keeps the generic Condition type, so Gson fills data with a
                // Condition instead of a map.
                MyResponse<Condition> myResponse = gson.fromJson(result.toString(), new TypeToken<MyResponse<Condition>>() {
                }.getType());
                // Only code 1 counts as success; any other code shows the server's msg as an
                // error.
                if (myResponse.code.intValue() == 1) {
                    main_layer.setVisibility(View.VISIBLE);
                    layer_error.setVisibility(View.GONE);
                    swipe_refresh_layout.setRefreshing(false);
                    Condition condition = myResponse.data;
                    setCondition(condition);
                } else
                    OnErrorResponse(request_code, myResponse.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while parsing or building pages, such as a missing code, ends in the
            // generic error text instead of a crash.
            OnErrorResponse(request_code, getString(R.string.str26));
        }
    }

    private void setCondition(Condition condition) {
        fragments = new ArrayList<>();
        // Pages are built in the order register, flight, flighti, bus, train, hotel, tour. Each
        // newInstance call sets that class's static text before its view is created.
        fragments.add(ShowRegisterConditionFragment.newInstance(condition.register));
        fragments.add(ShowFlightConditionFragment.newInstance(condition.flight));
        fragments.add(ShowFlightiConditionFragment.newInstance(condition.flighti));
        fragments.add(ShowBusConditionFragment.newInstance(condition.bus));
        fragments.add(ShowTrainConditionFragment.newInstance(condition.train));
        fragments.add(ShowHotelConditionFragment.newInstance(condition.hotel));
        fragments.add(ShowTourConditionFragment.newInstance(condition.tour));

        // Each successful load installs a new adapter over the freshly built fragments.
        view_pager.setAdapter(new DelegatingPagerAdapter(new BasePagerAdapter(getSupportFragmentManager(), fragments)));
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            // Example: selecting page 2, flighti, selects tab 6 - 2 = 4, which is the flighti tab.
            @Override
            public void onPageSelected(int position) {
                // tabs are listed in reverse order of the pages
                tab_layout.selectItem(fragments.size() - 1 - position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void selectedItem(int position) {
        // Maps a tab tap to its page: tab 0, tour, opens page 6 - 0 = 6, the tour page. This
        // relies on fragments having been built by a successful response.
        view_pager.setCurrentItem(fragments.size() - 1 - position);
    }
}
