/*
 * Shows a searchable list of countries fetched from the server and returns the one the user taps
 * to the caller. onCreate sets up the search field, swipe-to-refresh and a RecyclerView with
 * sticky headers, then requests the default list. Typing at least three characters, or pulling to
 * refresh, calls GetCountryOnline, which hides the list, starts the spinner and posts the query
 * with tag 1. The reply arrives in OnSuccessResponse or OnErrorResponse, which fill the adapter
 * and end in result_city to show either the list or the error layer. The search field holds the
 * latest query so the adapter can choose its header mode.
 */
package com.selrafen.city_context.view.country;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.city_context.R;
import com.selrafen.common_context.components.CustomLabelEditTextCircleCorner;
import com.selrafen.common_context.interfaces.main_module.CustomLabelEditTextInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.city.CountryList;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.RecyclerItemClickListener;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.LatestReply;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends AppCompatActivity implements CustomLabelEditTextInterface,
        RetrofitConnectToServer {

    Context context = this;
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    CountryListAdapter country_list_adapter;
    LinearLayout layer_error;
    TextView text_error;
    SwipeRefreshLayout swipe_refreshLayout;
    /**
     * Query of the most recent request, set in GetCountryOnline; OnSuccessResponse passes it to
     * the adapter, where the value "default_city" puts every row under one header.
     */
    String search = "";

    /**
     * On start, restart and resume alike, the stored LANGUAGE preference, with "fa" as fallback,
     * is handed to PublicFunction.set_local_lang.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,
                "LANGUAGE", "fa"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,
                "LANGUAGE", "fa"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,
                "LANGUAGE", "fa"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        this.inputs = (CustomLabelEditTextCircleCorner) findViewById(R.id.input);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerView_city);
        this.layer_error = (LinearLayout) findViewById(R.id.layer_error);
        this.text_error = (TextView) findViewById(R.id.text_error);
        swipe_refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshLayout);
        swipe_refreshLayout.setOnRefreshListener(refreshListener);
        // Listener id 1 is the value that setOnclickListener and TextChangedListener check for.
        this.inputs.setListener(this, 1);
        // The hint comes from the caller's "title" extra, which is null when the caller did not
        // supply it.
        this.inputs.setHint(getIntent().getStringExtra("title"));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.country_list_adapter = new CountryListAdapter(new ArrayList<>());
        this.recyclerView.setAdapter(this.country_list_adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(this.country_list_adapter);
        this.recyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(this.recyclerView, headersDecor);
        this.recyclerView.addOnItemTouchListener(touchListener);
        // Tapping a row returns its CountryList under the "selected" extra with RESULT_OK and
        // closes the screen; this putExtra call compiles only while CountryList is Serializable or
        // Parcelable.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                (view, position) -> {
                    Intent intent = new Intent();
                    intent.putExtra("selected", this.country_list_adapter.getItem(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }));
        // The first load sends the literal "default_city" as the query, which also switches the
        // adapter to its single-header mode.
        GetCountryOnline("default_city");
    }

    /**
     * Only click id 2 from listener 1 is handled, and it acts like the back button, so no result
     * is set and the caller receives a cancelled result.
     */
    @Override
    public void setOnclickListener(int listenerId, int click_id) {
        if (listenerId == 1 && click_id == 2) {
            onBackPressed();
        }
    }

    @Override
    public void TextChangedListener(int listenerId) {
        if (listenerId == 1) {
            // Queries shorter than three characters send nothing and leave the last result on
            // screen; for example "ab" does nothing, while "abc" sends a request.
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            }
        }
    }


    // Swipe to Refresh
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh repeats the current query when it is long enough and otherwise falls back to
            // the default list, so the header mode follows the same rule as the first load.
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            } else {
                GetCountryOnline("default_city");
            }
        }
    };

    // Api Listener
    @Override
    public void OnErrorResponse(int tag_code, String errorMsg) {
        if (tag_code == 1) { // tag = 1 :=> Country List
            result_city(false, errorMsg);
        }
    }

    @Override
    public void OnSuccessResponse(int tag_code, JsonObject main_object) {
        // The spinner is stopped before parsing, so it ends even when the body cannot be read.
        swipe_refreshLayout.setRefreshing(false);
        try {
            Gson gson = new Gson();
            if (tag_code == 1) { // tag = 1 :=> Country List
                // The TypeToken makes Gson build the data as a List of CountryList rather than
                // generic maps; the raw MyResponse result still needs the unchecked cast below.
                MyResponse myResponse = gson.fromJson(main_object.toString(),
                        new TypeToken<MyResponse<List<CountryList>>>() {
                        }.getType());
                // Code 1 marks success; any other code shows the server's msg in the error layer.
                if (myResponse.code == 1) {
                    List<CountryList> data = (List<CountryList>) myResponse.data;
                    // The query of the latest request decides whether the adapter groups rows
                    // under one header or by first letter.
                    this.country_list_adapter.addAll(data, search);
                    this.recyclerView.setAdapter(this.country_list_adapter);
                    // A null data list throws here and, like any parse failure, lands in the catch
                    // block with the fixed retry message.
                    if (data.size() > 0) {
                        result_city(true, "");
                    } else {
                        result_city(false, "کشور مورد نظر یافت نشد.");
                    }
                } else {
                    result_city(false, myResponse.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures go through the same path as server errors, so the error layer appears
            // instead of a blank screen.
            OnErrorResponse(tag_code, "خطا در دریافت اطلاعات.مجددا تلاش کنید");
        }
    }

    /**
     * One LatestReply instance is reused by every request from this screen; each request calls
     * next(this) on it.
     */
    private final LatestReply latest_reply = new LatestReply();
    /**
     * Hides both the list and the error layer and starts the spinner, so neither is visible until
     * a reply reaches result_city.
     */
    private void GetCountryOnline(String search) {
        this.recyclerView.setVisibility(View.GONE);
        this.layer_error.setVisibility(View.GONE);
        swipe_refreshLayout.setRefreshing(true);
        // Stored before the request is sent, so the reply handler can pass the matching query to
        // the adapter.
        this.search = search;
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject object = new PrimaryJsonObject(context);
        // The query goes in the Name property of the request body; tag 1 below is the value both
        // reply handlers check.
        object.addProperty("Name", search);
        connectServer.transfer_data_server(context, latest_reply.next(this), 1,
                "webservice/internationalflight/CountriListIF?" +
                        "dev=1",
                object
        );
    }

    /**
     * Sets text_error in both branches, then shows either the list or the error layer, never both,
     * and stops the spinner.
     */
    private void result_city(boolean success, String text) {
        if (success) {
            this.text_error.setText(text);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.layer_error.setVisibility(View.GONE);
        } else {
            this.text_error.setText(text);
            this.recyclerView.setVisibility(View.GONE);
            this.layer_error.setVisibility(View.VISIBLE);
        }
        swipe_refreshLayout.setRefreshing(false);
    }
}
