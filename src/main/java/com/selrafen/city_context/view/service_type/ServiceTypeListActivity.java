/*
 * Screen for choosing a ServiceType: it posts search text to the service-group endpoint, shows the
 * results in a sticky-header list, and returns the tapped item as the "selected" extra with
 * RESULT_OK. The first load sends an empty query. Pull-to-refresh resends the typed text when it
 * has three or more characters, and typing triggers a reload on each change once that length is
 * reached. getLists records the query and hides the list and error panel. The reply returns
 * through OnSuccessResponse or OnErrorResponse under request code 1, and result_city decides which
 * panel to show and stops the spinner.
 */
package com.selrafen.city_context.view.service_type;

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
import com.selrafen.common_context.models.service_type.ServiceResult;
import com.selrafen.common_context.models.service_type.ServiceType;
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

public class ServiceTypeListActivity extends AppCompatActivity implements CustomLabelEditTextInterface, RetrofitConnectToServer {

    Context context = this;
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    ServiceTypeListAdapter list_adapter;
    LinearLayout layer_error;
    TextView text_error;
    SwipeRefreshLayout swipe_refreshLayout;
    /**
     * Query of the latest getLists call, passed to the adapter together with the results.
     */
    String search = "";

    /**
     * Applies the stored "LANGUAGE" locale, defaulting to "fa". onStart and onRestart repeat it,
     * so the screen is localized however it becomes visible.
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
        // Callbacks from the search field arrive tagged with code 1, the only code handled below.
        inputs.setListener(this, 1);
        // The caller supplies the hint through the "title" extra.
        inputs.setHint(getIntent().getStringExtra("title"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        list_adapter = new ServiceTypeListAdapter(context, new ArrayList<>());

        recyclerView.setAdapter(list_adapter);

        // Headers are drawn from the adapter's getHeaderId and onBindHeaderViewHolder; the touch
        // listener dispatches touches on those drawn headers.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(list_adapter);
        recyclerView.addItemDecoration(headersDecor);

        StickyRecyclerHeadersTouchListener touch = new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
        recyclerView.addOnItemTouchListener(touch);

        // Tapping a row ends the screen with that ServiceType as the "selected" extra, so callers
        // must start this activity for a result. ServiceType must be Serializable or Parcelable
        // for this putExtra overload.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            ServiceType selected = list_adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("selected", selected);
            setResult(RESULT_OK, intent);
            finish();
        }));

        // An empty query loads the initial list.
        getLists("");

    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // With fewer than three typed characters, refresh reloads the initial empty-query
            // list; for example, "ab" sends "".
            if (inputs.getText().length() >= 3) {
                getLists(inputs.getText());
            } else {
                getLists("");
            }

        }
    };


    @Override
    public void setOnclickListener(int code, int id) {
        switch (code) {
            case 1:
                switch (id) {
                    // Id 2 from the field with code 1 closes the screen via onBackPressed.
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
                // Each change at three or more characters sends a new request; shorter text leaves
                // the shown result as it is.
                if (inputs.getText().length() >= 3) {
                    getLists(inputs.getText());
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

        // The spinner is stopped before parsing, so a throwing parse does not leave it running.
        swipe_refreshLayout.setRefreshing(false);

        try {

            Gson gson = new Gson();

            switch (code) {
                case 1:

                    // Here data is a ServiceResult whose results field holds the list. Code 1 is
                    // success, and other codes show msg.
                    MyResponse<ServiceResult> response_value = gson.fromJson(response_string.toString(), new TypeToken<MyResponse<ServiceResult>>() {
                    }.getType());

                    if (response_value.code == 1) {
                        List<ServiceType> add_data = response_value.data.results;

                        list_adapter.addAll(add_data, search);
                        // Re-attaching the adapter forces every visible row to be bound again.
                        recyclerView.setAdapter(list_adapter);
                        // An empty result is shown as the not_find_option message rather than an
                        // empty list.
                        if (add_data.size() > 0) {
                            result_city(true, "");
                        } else {
                            result_city(false, context.getString(R.string.not_find_option));
                        }

                    } else {
                        result_city(false, response_value.msg);
                    }
                    break;
            }

        } catch (Exception e) {
            // Parse errors, or a null data or results value reaching the lines above, fall back to
            // the generic str26 error through OnErrorResponse.
            e.printStackTrace();
            OnErrorResponse(code, context.getString(R.string.str26));
        }
    }

    /**
     * This instance is shared across requests; each request's callback is latest_reply.next(this)
     * rather than this directly.
     */
    private final LatestReply latest_reply = new LatestReply();
    private void getLists(String search) {
        // The list and error panel stay hidden until result_city picks one for the reply.
        recyclerView.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refreshLayout.setRefreshing(true);
        this.search = search;

        ConnectServer server = new ConnectServer();
        PrimaryJsonObject jsonObject = new PrimaryJsonObject(context);
        // The query is sent as "text", and request code 1 matches the case 1 branches in the
        // response callbacks.
        jsonObject.addProperty("text", search);

        server.transfer_data_server(context, latest_reply.next(this), 1, "webservice/service/serviceGroup?dev=1", jsonObject);
    }

    /**
     * On success it shows the list and hides the error panel; on failure it shows message in the
     * error panel. Either way it ends the refresh animation.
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
