/*
 * Shows a searchable list of cities for hotel search and returns the tapped one to the caller.
 * onCreate sets up the search field, swipe refresh and a sticky-header RecyclerView, then requests
 * the list with an empty query. Typing three or more characters, or refreshing, calls
 * GetCountryOnline, which clears the view, starts the spinner and posts the query with tag 1.
 * OnSuccessResponse or OnErrorResponse fill the adapter and finish in result_city, which shows the
 * list or the error layer. The search field records the latest query and is handed to the adapter
 * with each result.
 */
package com.selrafen.city_context.view.hotel_city;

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
import com.selrafen.common_context.models.city.CityList;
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

public class CityHotelListActivity extends AppCompatActivity implements CustomLabelEditTextInterface,
        RetrofitConnectToServer {

    Context context = this;
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    CityHotelListAdapter country_list_adapter;
    LinearLayout layer_error;
    TextView text_error;
    SwipeRefreshLayout swipe_refreshLayout;
    /**
     * Query of the latest request; it is passed to the adapter, which checks it for "default_city"
     * when building headers.
     */
    String search = "";
    int TourType = 0, Origin = 0;

    /**
     * Each of onStart, onRestart and onResume passes the stored LANGUAGE preference, or "fa" if
     * unset, to PublicFunction.set_local_lang.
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
        this.inputs.setListener(this, 1);
        // The hint comes from the caller's "title" extra, which is null when the caller did not
        // supply it.
        this.inputs.setHint(getIntent().getStringExtra("title"));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the context so it can read R.string.lang when sorting and grouping.
        this.country_list_adapter = new CityHotelListAdapter(context, new ArrayList<>());
        this.recyclerView.setAdapter(this.country_list_adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(this.country_list_adapter);
        this.recyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(this.recyclerView, headersDecor);
        this.recyclerView.addOnItemTouchListener(touchListener);
        // A tapped row returns its CityList as the "selected" extra with RESULT_OK and closes the
        // screen; CityList must be Serializable or Parcelable for this putExtra call to compile.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                (view, position) -> {
                    Intent intent = new Intent();
                    intent.putExtra("selected", this.country_list_adapter.getItem(position));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }));
        // The first load sends an empty query, so headers group by first letter rather than under
        // the '*' group.
        GetCountryOnline("");
    }

    /**
     * Listener 1 with click 2 acts as back, leaving the result unset, so the caller receives a
     * cancelled result.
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
            // Fewer than three characters sends nothing and keeps the current list; for example
            // "ab" does nothing, while "abc" sends a query.
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            }
        }
    }


    // Swipe to Refresh
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh repeats a query of three or more characters; otherwise it reloads with the
            // same empty query as the first load.
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            } else {
                GetCountryOnline("");
            }
        }
    };

    // Api Listener
    @Override
    public void OnErrorResponse(int tag_code, String errorMsg) {
        // Only tag 1, the tag GetCountryOnline sends, reaches result_city.
        if (tag_code == 1) { // tag = 1  city list
            result_city(false, errorMsg);
        }
    }

    @Override
    public void OnSuccessResponse(int tag_code, JsonObject main_object) {
        // The spinner is stopped before parsing, so it ends even if the body is unreadable.
        swipe_refreshLayout.setRefreshing(false);
        try {
            Gson gson = new Gson();
            if (tag_code == 1) { // tag = 1  city list
                // The TypeToken makes Gson build CityList objects inside data; the raw MyResponse
                // still needs the unchecked cast.
                MyResponse myResponse = gson.fromJson(main_object.toString(),
                        new TypeToken<MyResponse<List<CityList>>>() {
                        }.getType());
                // Code 1 marks success; any other code shows the server's msg.
                if (myResponse.code == 1) {
                    List<CityList> data = (List<CityList>) myResponse.data;
                    // Passes the query that produced this list, so the header mode matches it.
                    this.country_list_adapter.addAll(data, search);
                    this.recyclerView.setAdapter(this.country_list_adapter);
                    // A null data list throws here and, like any parse failure, is caught and
                    // shown with the str26 message.
                    if (data.size() > 0) {
                        result_city(true, "");
                    } else {
                        // An empty result is shown as an error with the not_find_city string
                        // rather than as an empty list.
                        result_city(false, context.getString(R.string.not_find_city));
                    }
                } else {
                    result_city(false, myResponse.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are routed through OnErrorResponse, so they end in the error layer.
            OnErrorResponse(tag_code, context.getString(R.string.str26));
        }
    }

    /**
     * A single LatestReply serves every request from this screen; next(this) is called once per
     * request.
     */
    private final LatestReply latest_reply = new LatestReply();
    /**
     * Hides the list and the error layer and starts the spinner; only result_city makes one of
     * them visible again.
     */
    private void GetCountryOnline(String search) {
        this.recyclerView.setVisibility(View.GONE);
        this.layer_error.setVisibility(View.GONE);
        swipe_refreshLayout.setRefreshing(true);
        // Saved before sending, so the reply handler can pass the matching query to the adapter.
        this.search = search;
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject object = new PrimaryJsonObject(context);
        // The body always fixes CountryCode to "IR" and sends the query as SearchKey; tag 1 is the
        // value the reply handlers check.
        object.addProperty("CountryCode", "IR");
        object.addProperty("SearchKey", search);
        connectServer.transfer_data_server(context, latest_reply.next(this), 1,
                "webservice/hotel/searchCity?" +
                        "dev=1"
                , object);
    }

    /**
     * Both branches set text_error; success shows the list and hides the error layer, failure does
     * the reverse, and then the spinner stops.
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
