/*
 * Screen that lets the user pick a city. It posts the search text to the international-flight city
 * endpoint, fills a sticky-header list from the reply and returns the tapped CityYata to the
 * caller as the "selected" extra with RESULT_OK. Loading starts with the query "default_city" in
 * onCreate, runs again on pull-to-refresh, and runs whenever the search field holds three or more
 * characters. GetCountryOnline stores the query in search and hides both the list and the error
 * panel. The reply comes back through OnSuccessResponse or OnErrorResponse with request code 1,
 * and result_city then shows either the list or the error panel and stops the spinner.
 */
package com.selrafen.city_context.view.international_flight;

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
import com.selrafen.common_context.models.city.CityYata;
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

public class CityYataActivity extends AppCompatActivity implements CustomLabelEditTextInterface, RetrofitConnectToServer {

    Context context = this;
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    CityYataAdapter country_list_adapter;
    LinearLayout layer_error;
    TextView text_error;
    SwipeRefreshLayout swipe_refreshLayout;
    /**
     * Query of the latest request. It is handed to the adapter with each result so the adapter can
     * choose between the single "*" header and per-letter headers.
     */
    String search = "";
    /**
     * TourType and Origin are read from the launching Intent in onCreate and default to 0 when the
     * extra is absent.
     */
    int TourType = 0;
    int Origin = 0;

    /**
     * Re-applies the locale stored under "LANGUAGE" (default "fa") each time the screen returns to
     * the foreground. onStart and onRestart do the same, so every visible phase uses the saved
     * language.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        inputs = (CustomLabelEditTextCircleCorner) findViewById(R.id.input);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_city);
        layer_error = (LinearLayout) findViewById(R.id.layer_error);
        text_error = (TextView) findViewById(R.id.text_error);
        swipe_refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refreshLayout);

        swipe_refreshLayout.setOnRefreshListener(refreshListener);

        // Code 1 tags callbacks from this field; setOnclickListener and TextChangedListener only
        // act on code 1.
        inputs.setListener(CityYataActivity.this, 1);
        // The caller supplies the hint through the "title" extra.
        inputs.setHint(getIntent().getStringExtra("title"));
        TourType = getIntent().getIntExtra("TourType", 0);
        Origin = getIntent().getIntExtra("Origin", 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        country_list_adapter = new CityYataAdapter(context, new ArrayList<>());

        recyclerView.setAdapter(country_list_adapter);

        // The decoration draws group headers from the adapter's getHeaderId and
        // onBindHeaderViewHolder; the touch listener lets those drawn headers receive touches.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(country_list_adapter);
        recyclerView.addItemDecoration(headersDecor);

        StickyRecyclerHeadersTouchListener touch = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
        recyclerView.addOnItemTouchListener(touch);

        // A tap returns the row's CityYata as the "selected" extra and closes the screen, so
        // callers must start this activity for a result. This putExtra call compiles only because
        // CityYata is Serializable or Parcelable.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(CityYataActivity.this, (view, position) -> {
            CityYata selected = country_list_adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("selected", selected);
            setResult(RESULT_OK, intent);
            finish();
        }));

        // The first load asks for "default_city", which the adapter shows under one "*" header
        // instead of letter groups.
        GetCountryOnline("default_city");
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh repeats the typed search when it has at least three characters and otherwise
            // falls back to the default list; for example, "te" reloads "default_city".
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            } else {
                GetCountryOnline("default_city");
            }

        }
    };


    @Override
    public void setOnclickListener(int code, int id) {
        switch (code) {
            case 1:
                switch (id) {
                    // Id 2 from the field with code 1 leaves the screen through onBackPressed.
                    case 2:
                        onBackPressed();
                        break;
                }
                break;
        }
    }

    @Override
    public void TextChangedListener(int code) {
        switch (code) {
            case 1:
                // Fewer than three characters starts no request, so the list keeps its last result
                // until the text reaches three.
                if (inputs.getText().length() >= 3) {
                    GetCountryOnline(inputs.getText());
                }
                break;
        }
    }

    @Override
    public void OnErrorResponse(int code, String respocemessage) {
        switch (code) {
            case 1:
                result_city(false, respocemessage);
                break;
        }
    }

    @Override
    public void OnSuccessResponse(int code, JsonObject response_string) {

        // The spinner is stopped before parsing, so it also stops if parsing throws.
        swipe_refreshLayout.setRefreshing(false);

        try {

            Gson gson = new Gson();

            switch (code) {
                case 1:
                    // The body is parsed as a MyResponse wrapping a list of CityYata. Code 1 means
                    // success, and any other code shows the server's msg.
                    MyResponse<List<CityYata>> response_departure_city = gson.fromJson(response_string.toString(), new TypeToken<MyResponse<List<CityYata>>>() {
                    }.getType());

                    if (response_departure_city.code == 1) {
                        List<CityYata> add_cities = response_departure_city.data;

                        // At this point search still holds the query of the latest request, which
                        // decides the header mode.
                        country_list_adapter.addAll(add_cities, search);
                        // Re-attaching the same adapter makes the RecyclerView drop its current
                        // views and bind every row again.
                        recyclerView.setAdapter(country_list_adapter);
                        // An empty list counts as a failure and shows the not_find_city message
                        // instead of an empty list.
                        if (add_cities.size() > 0) {
                            result_city(true, "");
                        } else {
                            result_city(false, context.getString(R.string.not_find_city));
                        }

                    } else {
                        result_city(false, response_departure_city.msg);
                    }
                    break;
            }

        } catch (Exception e) {
            // A malformed body, or a null data list reaching addAll or size(), lands here and is
            // reported like a network error with the str26 message.
            e.printStackTrace();
            OnErrorResponse(code, context.getString(R.string.str26));
        }


    }

    /**
     * This instance is shared across requests; each call passes latest_reply.next(this) to the
     * server as the callback instead of this directly.
     */
    private final LatestReply latest_reply = new LatestReply();
    private void GetCountryOnline(String search) {
        // Both panels stay hidden while loading; result_city shows one of them when the reply
        // arrives.
        recyclerView.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refreshLayout.setRefreshing(true);
        this.search = search;

        ConnectServer server = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        // The query travels as "Name", and request code 1 routes the reply to the case 1 branches
        // above.
        jsonObject.addProperty("Name", search);

        server.transfer_data_server(context, latest_reply.next(this), 1, "webservice/internationalflight/GetCityNameIF?dev=1", jsonObject);
    }

    /**
     * true shows the list and hides the error panel, while false puts message in the error panel
     * and shows it. Both paths stop the refresh spinner, and the empty message passed on success
     * clears any stale error text.
     */
    private void result_city(boolean is_true, String message) {
        if (is_true) {
            text_error.setText(message);
            recyclerView.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            text_error.setText(message);
            recyclerView.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
        }
        swipe_refreshLayout.setRefreshing(false);
    }

}
