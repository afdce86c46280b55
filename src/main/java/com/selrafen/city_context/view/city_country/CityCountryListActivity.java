/*
 * Shows a searchable list of cities and countries loaded from the server and returns the one the
 * user taps to the launching screen. Each load goes through GetCountryOnline, which posts the
 * query with TourType and Origin from the launching intent under request id 1. The reply arrives
 * in OnSuccessResponse or OnErrorResponse, and result_city then shows either the list or the error
 * layer. The search field holds the query of the latest request, and the adapter uses it to decide
 * how rows are grouped under headers. The first load and a pull-to-refresh with short input both
 * use the "default_city" query.
 */
package com.selrafen.city_context.view.city_country;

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
import com.selrafen.common_context.models.city.ResultsCityCountryList;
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

public class CityCountryListActivity extends AppCompatActivity implements CustomLabelEditTextInterface, RetrofitConnectToServer {
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    CityCountryListAdapter country_list_adapter;
    LinearLayout layer_error;
    TextView text_error;
    SwipeRefreshLayout swipe_refreshLayout;
    Context context = this;
    /**
     * Query of the latest request. "default_city" marks the fallback list, and this value is
     * handed to the adapter together with the results.
     */
    String search = "";
    /**
     * TourType and Origin are read from the launching intent, or 0 when absent, and are sent
     * unchanged in every request.
     */
    int TourType = 0;
    int Origin = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is reapplied from the stored LANGUAGE preference, or "fa" when unset, in each
        // of onStart, onRestart and onResume.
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

        inputs = findViewById(R.id.input);
        recyclerView = findViewById(R.id.recyclerView_city);
        layer_error = findViewById(R.id.layer_error);
        text_error = findViewById(R.id.text_error);
        swipe_refreshLayout = findViewById(R.id.swipe_refreshLayout);
        swipe_refreshLayout.setOnRefreshListener(refreshListener);
        // Id 1 registered here is the id that setOnclickListener and TextChangedListener check
        // for.
        inputs.setListener(this, 1);
        inputs.setHint(getIntent().getStringExtra("title"));
        TourType = getIntent().getIntExtra("TourType", 0);
        Origin = getIntent().getIntExtra("Origin", 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        country_list_adapter = new CityCountryListAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(country_list_adapter);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(country_list_adapter);
        recyclerView.addItemDecoration(headersDecor);

        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
        recyclerView.addOnItemTouchListener(touchListener);

        // A tap puts the tapped CityList under "selected", sets RESULT_OK and closes, so the
        // caller receives the choice as an activity result.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, (view1, position) -> {
                    Intent intent = new Intent();
                    intent.putExtra("selected", country_list_adapter.getItem(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }));
        GetCountryOnline("default_city");
    }

    @Override
    public void setOnclickListener(int id, int type) {
        if (id == 1) {
            // A type 2 event from input 1 behaves like the back button.
            if (type == 2) {
                onBackPressed();
            }
        }
    }

    @Override
    public void TextChangedListener(int id) {
        if (id == 1) {
            // Queries shorter than three characters send nothing and leave the current list as it
            // is; for example, two typed characters send nothing and a third sends a request.
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            }
        }
    }

    @Override
    public void OnErrorResponse(int id, String result) {
        // Only request id 1 is handled, and its failure shows the error layer with the given text.
        if (id == 1) {
            result_city(false, result);
        }
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject response_server) {
        // The spinner is stopped before parsing, so it also stops when parsing throws.
        swipe_refreshLayout.setRefreshing(false);
        try {
            Gson gson = new Gson();
            if (id == 1) {
                MyResponse<ResultsCityCountryList> myResponse = gson.fromJson(response_server.toString(), new TypeToken<MyResponse<ResultsCityCountryList>>() {
                }.getType());
                // Code 1 means success. Any other code shows the server's msg in the error layer.
                if (myResponse.code == 1) {
                    List<CityList> cities = myResponse.data.results;
                    country_list_adapter.addAll(cities, search);
                    recyclerView.setAdapter(country_list_adapter);
                    // An empty result counts as a failure and shows the not_find_city message
                    // instead of an empty list.
                    if (cities.size() > 0) {
                        result_city(true, "");
                    } else {
                        result_city(false, context.getString(R.string.not_find_city));
                    }
                } else {
                    result_city(false, myResponse.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(id, context.getString(R.string.str26));
        }
    }

    private final LatestReply latest_reply = new LatestReply();
    private void GetCountryOnline(String get_city) {
        // Both views are hidden while loading, and result_city later reveals exactly one of them.
        recyclerView.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refreshLayout.setRefreshing(true);
        // The query is stored before sending so that OnSuccessResponse can pass it to the adapter.
        search = get_city;
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        jsonObject.addProperty("Name", get_city);
        jsonObject.addProperty("TourType", TourType);
        jsonObject.addProperty("Origin", Origin);
        // Request id 1 here is the id that both response callbacks check for.
        connectServer.transfer_data_server(context, latest_reply.next(this), 1, "webservice/tour/GetCityCountryNameTU?dev=1", jsonObject);
    }

    private void result_city(boolean success, String error) {
        if (success) {
            // On success the error text is set to the empty string that callers pass.
            text_error.setText(error);
            recyclerView.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            text_error.setText(error);
            recyclerView.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
        }
        swipe_refreshLayout.setRefreshing(false);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh repeats the typed query when it has at least three characters.
            // Otherwise it reloads the default list.
            if (inputs.getText().length() >= 3) {
                GetCountryOnline(inputs.getText());
            } else {
                GetCountryOnline("default_city");
            }
        }
    };
}
