/*
 * Lets the user pick a visa country from a server list and returns the chosen CountryList to the
 * caller under the "selected" extra with RESULT_OK. The initial load, and any refresh with fewer
 * than three typed characters, sends the query "default_city". VisaCountryListAdapter treats that
 * query specially by putting every row under one header; three or more characters send the typed
 * text instead. getLists posts the query with request id 1, OnSuccessResponse parses the reply and
 * passes rows and query to the adapter, and result_city toggles between the list and the error
 * layer.
 */
package com.selrafen.city_context.view.visa;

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

public class VisaCountryListActivity extends AppCompatActivity implements CustomLabelEditTextInterface, RetrofitConnectToServer {
    Context context = VisaCountryListActivity.this;
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    VisaCountryListAdapter list_adapter;
    LinearLayout layer_error;
    TextView text_error;
    /**
     * Query of the most recent getLists call, passed to the adapter when the reply arrives. Its
     * value, "default_city" or typed text, decides whether the adapter shows one header or one per
     * first letter.
     */
    String search = "";
    SwipeRefreshLayout swipe_refreshLayout;
    /**
     * With at least three typed characters a refresh repeats that search. With fewer, e.g. "ab",
     * it reloads the default list, not an empty query.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (inputs.getText().length() >= 3) {
                getLists(inputs.getText());
            } else {
                getLists("default_city");
            }
        }
    };

    /**
     * onStart, onRestart and onResume each reapply the language saved under "LANGUAGE", falling
     * back to "fa" when nothing is stored.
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
        inputs = findViewById(R.id.input);
        recyclerView = findViewById(R.id.recyclerView_city);
        layer_error = findViewById(R.id.layer_error);
        text_error = findViewById(R.id.text_error);
        swipe_refreshLayout = findViewById(R.id.swipe_refreshLayout);
        swipe_refreshLayout.setOnRefreshListener(refreshListener);
        // Registers this activity for the field's callbacks with id 1, the id that
        // TextChangedListener checks.
        inputs.setListener(this, 1);
        inputs.setHint(getIntent().getStringExtra(("title")));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        list_adapter = new VisaCountryListAdapter(context, new ArrayList<>());
        recyclerView.setAdapter(list_adapter);

        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(list_adapter);
        recyclerView.addItemDecoration(headersDecor);
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
        recyclerView.addOnItemTouchListener(touchListener);
        // A tap returns the CountryList at that position of the adapter's sorted list and closes
        // the screen.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("selected", list_adapter.getItem(position));
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }));
        // The first load asks for the default list, so it is shown under the single '*' header.
        getLists("default_city");

    }

    @Override
    public void setOnclickListener(int type, int id) {
        // Only a click reported with type 1 and id 2 leaves the screen.
        if (type == 1 && id == 2) {
            onBackPressed();
        }
    }

    @Override
    public void TextChangedListener(int id) {
        // Below three characters nothing is requested and the previous results stay visible.
        if (id == 1 && inputs.getText().length() >= 3) {
            getLists(inputs.getText());
        }
    }

    @Override
    public void OnErrorResponse(int id, String error) {
        // Only request id 1 is handled; its failure shows the error layer with the message and
        // stops the spinner.
        if (id == 1) {
            result_city(false, error);
        }
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject data) {
        // Stopped before parsing so a reply that throws still ends the refresh animation.
        swipe_refreshLayout.setRefreshing(false);
        try {
            Gson gson = new Gson();
            if (id == 1) {
                MyResponse<List<CountryList>> response = gson.fromJson(data.toString(), new TypeToken<MyResponse<List<CountryList>>>() {
                }.getType());
                // A code of 1 means success; any other code shows the server's msg. A successful
                // but empty list shows the not_find_option text.
                if (response.code == 1) {
                    List<CountryList> lists = response.data;
                    list_adapter.addAll(lists, search);
                    recyclerView.setAdapter(list_adapter);

                    if (lists.size() > 0) {
                        result_city(true, "");
                    } else {
                        result_city(false, context.getString(R.string.not_find_option));
                    }
                } else {
                    result_city(false, response.msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            OnErrorResponse(id, context.getString(R.string.str26));
        }
    }

    private final LatestReply latest_reply = new LatestReply();
    /**
     * Hides the list and the error layer and starts the spinner before the request, so only the
     * refresh indicator shows while waiting.
     */
    private void getLists(String title) {
        recyclerView.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refreshLayout.setRefreshing(true);
        search = title;
        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject postParams = new PrimaryJsonObject(context);
        postParams.addProperty("data_search", title);
        // The query travels as "data_search", and request id 1 is the id the response callbacks
        // match on. The callback object is passed through the shared latest_reply instance.
        connectServer.transfer_data_server(context, latest_reply.next(this), 1, "webservice/visa/getCountryVisa?dev=1", postParams);
    }

    /**
     * Shows the list when bol is true and the error layer with msg otherwise. The text is set in
     * both cases, so success with "" clears an old message, and the spinner is stopped either way.
     */
    private void result_city(boolean bol, String msg) {
        if (bol) {
            text_error.setText(msg);
            recyclerView.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            text_error.setText(msg);
            recyclerView.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
        }
        swipe_refreshLayout.setRefreshing(false);
    }
}
