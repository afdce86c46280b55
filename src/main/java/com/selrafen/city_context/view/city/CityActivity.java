/*
 * Lets the user pick a flight city from a server-side list and returns that city to the caller.
 * onCreate sets up the search input, pull-to-refresh and a RecyclerView with sticky first-letter
 * headers, then loads the list for "default_city". Later, three or more typed characters, or a
 * refresh, call GetCities again. GetCities remembers the key in search and posts it.
 * OnSuccessResponse turns the reply into FlightDomesticCity objects and gives them, with that key,
 * to CityAdapter, and result_city chooses between the list and the error layer. Tapping a row
 * returns the city as the "selected" extra and finishes.
 */
package com.selrafen.city_context.view.city;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selrafen.common_context.models.city.FlightDomesticCity;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.RecyclerItemClickListener;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.LatestReply;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityActivity extends AppCompatActivity implements CustomLabelEditTextInterface, RetrofitConnectToServer {
    Context context=this;
    CustomLabelEditTextCircleCorner inputs;
    RecyclerView recyclerView;
    LinearLayout layer_error;
    TextView text_error;
    SwipeRefreshLayout swipe_refreshLayout;
    CityAdapter city_adapter ;

    /**
     * Key of the most recent request. OnSuccessResponse gives it to the adapter, which uses one
     * header for all rows when it is "default_city".
     */
    String search="";

    /**
     * The LANGUAGE preference, "fa" when unset, is reapplied through PublicFunction.set_local_lang
     * in onStart, onRestart and onResume, so each return to the foreground sets the locale again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,"LANGUAGE","fa"));
    }
    @Override
    protected void onStart() {
        super.onStart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,"LANGUAGE","fa"));
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        PublicFunction.set_local_lang(context, MySharedPreferences.get(context,"LANGUAGE","fa"));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id looked up below must exist in activity_city; a missing one gives null, and the
        // field's first use would throw.
        setContentView(R.layout.activity_city);

        inputs=findViewById(R.id.input);
        recyclerView=findViewById(R.id.recyclerView_city);
        layer_error=findViewById(R.id.layer_error);
        text_error=findViewById(R.id.text_error);
        swipe_refreshLayout=findViewById(R.id.swipe_refreshLayout);

        // refreshListener is already set by its field initializer, which runs at construction
        // before onCreate.
        swipe_refreshLayout.setOnRefreshListener(refreshListener);


        // The input reports clicks and text changes under REQUESTCODE_INPUT_SEARCH, and the two
        // callbacks below switch on it.
        inputs.setListener(this,REQUESTCODE_INPUT_SEARCH);
        // Taken from the launching Intent's "title" extra, and null when absent.
        inputs.setHint(getIntent().getStringExtra("title"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Begins empty; addAll clears and refills this list object.
        city_adapter= new CityAdapter(new ArrayList<>());
        recyclerView.setAdapter(city_adapter);

        // Headers come from getHeaderId and onBindHeaderViewHolder through the decoration, and the
        // touch listener makes the drawn headers touchable.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(city_adapter);
        recyclerView.addItemDecoration(headersDecor);

        StickyRecyclerHeadersTouchListener touchListener =new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
        recyclerView.addOnItemTouchListener(touchListener);
        // position indexes the adapter's sorted list, so getItem gives the row the user tapped.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            Intent intent=new Intent();
            // The caller gets the picked FlightDomesticCity from the result Intent under
            // "selected".
            intent.putExtra("selected",city_adapter.getItem(position));
            setResult(RESULT_OK,intent);
            finish();
        }));


        // The key "default_city" goes to the server as the Name value and puts the adapter in
        // single-header mode.
        GetCities("default_city");
    }

    private final int REQUESTCODE_INPUT_SEARCH=1;
    /**
     * Only id 2 under REQUESTCODE_INPUT_SEARCH does anything, and all other combinations are
     * ignored.
     */
    @Override
    public void setOnclickListener(int request_code, int id) {
        switch (request_code){
            case REQUESTCODE_INPUT_SEARCH:{
                switch (id){
                    // end icon of the search input
                    case 2:{
                        // No setResult is called, so the caller sees RESULT_CANCELED with no
                        // "selected" extra.
                        onBackPressed();
                    }break;
                }
            }break;
        }

    }

    @Override
    public void TextChangedListener(int request_code) {
        switch (request_code){
            case REQUESTCODE_INPUT_SEARCH:{
                // Under three characters no request is made and the shown list stays. For example,
                // "ab" is ignored and "abc" is sent as the key.
                if (inputs.getText().length() >= 3) {
                    GetCities(inputs.getText());
                }
            }break;
        }
    }


    //---------------------------------------- Get cities --------------------------------------------------------------------------
    private final int Get_Cities_Search=1;
    /**
     * Kept for the activity's life, and each request is handed latest_reply.next(this) in place of
     * this.
     */
    private final LatestReply latest_reply = new LatestReply();
    private void GetCities(String search){
        // Clears both the list and the error layer from view and shows the spinner until a reply
        // arrives.
        recyclerView.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);

        swipe_refreshLayout.setRefreshing(true);
        // Saved before sending so the reply handler gives the adapter the key that produced the
        // rows.
        this.search=search;

        ConnectServer cs=new ConnectServer();
        PrimaryJsonObject object=new PrimaryJsonObject(context);
        // The flight endpoint takes the key under "Name".
        object.addProperty("Name", search);
        cs.transfer_data_server(context, latest_reply.next(this),Get_Cities_Search,"webservice/domesticflight/GetCityNameDF?dev=1",object);
    }
    /**
     * Errors for Get_Cities_Search go to result_city, and other codes are ignored.
     */
    @Override
    public void OnErrorResponse(int request_code, String msg) {
        switch (request_code){
            case Get_Cities_Search:{
                result_city(false,msg);
            }break;
        }

    }
    @Override
    public void OnSuccessResponse(int request_code, JsonObject response) {
        // The spinner is stopped before parsing, so a parse failure also stops it.
        swipe_refreshLayout.setRefreshing(false);
        try {
            Gson gson = new Gson();
            switch (request_code){
                case Get_Cities_Search:{
                    // Gson reads the body as MyResponse with a FlightDomesticCity list. Bad JSON,
                    // or null data reaching addAll, throws into the catch.
                    MyResponse<List<FlightDomesticCity>> api = gson.fromJson(response.toString(), new TypeToken<MyResponse<List<FlightDomesticCity>>>() {}.getType());
                    // Any code other than 1 shows api.msg in the error layer.
                    if (api.code == 1) {
                        List<FlightDomesticCity> data=api.data;
                        // Gives the adapter the key saved in GetCities, which sets its header mode
                        // before sorting.
                        city_adapter.addAll(data,search);
                        recyclerView.setAdapter(city_adapter);

                        // An empty list shows a fixed message in the error layer rather than an
                        // empty list.
                        if (data.size()>0) {
                            result_city(true,"");
                        }else {
                            result_city(false,"شهر مورد نظر یافت نشد.");
                        }
                    } else {
                        result_city(false,api.msg);
                    }
                }break;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Failures while parsing or binding reuse the network error path with a fixed retry
            // message.
            OnErrorResponse(request_code,"خطا در دریافت اطلاعات.مجددا تلاش کنید");
        }

    }

    /**
     * Repeats the typed search if it has at least three characters, else reloads "default_city".
     * For example, "ab" in the box refreshes the default list.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener =new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (inputs.getText().length() >= 3) {
                GetCities(inputs.getText());
            }else {
                GetCities("default_city");
            }
        }
    };
    /**
     * When card is true, the list is shown and the error layer hidden; when false, the error layer
     * shows error and the list is hidden. Either way the text is replaced and the spinner stopped.
     */
    private void result_city(boolean card,String error){
        if (card){
            text_error.setText(error);
            recyclerView.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        }else {
            text_error.setText(error);
            recyclerView.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
        }
        swipe_refreshLayout.setRefreshing(false);
    }

    //--------------------------------------------- RecyclerViewAdapter --------------------------------------------------------------
    public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ItemHolder> implements StickyRecyclerHeadersAdapter<CityAdapter.ItemHeaderHolder> {
        /**
         * Sorted rows in display order, and getItem, getItemId and the header methods all read
         * from it.
         */
        private List<FlightDomesticCity> data_list;
        /**
         * The key the current rows came from, tested against "default_city" by both header
         * methods.
         */
        String search="";

        CityAdapter(List<FlightDomesticCity> data_list) {
            this.data_list = data_list;
            // Stable ids from getItemId let RecyclerView keep rows matched through
            // notifyDataSetChanged.
            setHasStableIds(true);
        }

        /**
         * The key is set before the rows change because header ids read it; then the rows are
         * replaced, sorted and all redrawn.
         */
        void addAll(List<FlightDomesticCity> data,String search) {
            this.search=search;
            data_list.clear();
            data_list.addAll(data);

             data_list=sorting(data_list);
            notifyDataSetChanged();
        }
        /**
         * Sorts the given list in place and returns it. compareTo works on UTF-16 code units, so
         * U+0622 names precede U+0627 names while both get one header. dataf must not be null.
         */
        public List<FlightDomesticCity> sorting(List<FlightDomesticCity> list){
            Collections.sort(list, new Comparator<FlightDomesticCity>() {
                @Override
                public int compare(FlightDomesticCity lhs, FlightDomesticCity rhs) {
                    return lhs.dataf.compareTo(rhs.dataf);
                }
            });
            return list;
        }

        FlightDomesticCity getItem(int position) {
            return data_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the hashCode of dataf, so equal names give equal ids.
            return getItem(position).dataf.hashCode();
        }

        @Override
        public int getItemCount() {
            return data_list.size();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows and headers share item_select_city, and the holders decide which views show.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Visibility is reset on each bind, so recycled views show names and hide the letter.
            holder.showItemHeader();
            FlightDomesticCity city=getItem(position);
            // Puts dataf in the main name view and yata in the second.
            holder.bindItem(city.dataf,city.yata);
        }

        /**
         * Adjacent rows with the same id sit under one header, and sorting in addAll keeps
         * same-letter rows together.
         */
        @Override
        public long getHeaderId(int position) {
            // charAt(0) needs a non-empty dataf, including in default mode.
            char ab=getItem(position).dataf.charAt(0);
            // Default mode gives every row '*' (42), so the whole list has one header.
            if (search.equals("default_city")){
                return '*';
            }else if (String.valueOf(ab).startsWith("ا") || getItem(position).dataf.startsWith("آ")){
                return 'ا';
            }else {
                return ab;
            }
        }

        @Override
        public ItemHeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_city, parent, false);
            return new ItemHeaderHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(ItemHeaderHolder holder, int position) {
            // Shows only the letter and hides both names, so a header shows just its label.
            holder.showItemCity();

            char ab=getItem(position).dataf.charAt(0);
            // Same three cases as getHeaderId: "*" for default mode, "الف" for both alef forms,
            // and otherwise the first character.
            if (search.equals("default_city")){
                holder.bindHeader("*");
            }else if (String.valueOf(ab).startsWith("ا") || getItem(position).dataf.startsWith("آ")){
                holder.bindHeader("الف");
            }else {
                holder.bindHeader(String.valueOf(getItem(position).dataf.charAt(0)));
            }
        }

        /**
         * Row holder: bindItem sets both names, and showItemHeader hides the letter and shows the
         * names.
         */
        class ItemHolder extends RecyclerView.ViewHolder{
            private TextView letter,name,name_en;
            ItemHolder(View itemView) {
                super(itemView);
                letter = itemView.findViewById(R.id.letter);
                name = itemView.findViewById(R.id.name);
                name_en = itemView.findViewById(R.id.name_en);
            }
            void bindItem(String faName, String enName) {
                name.setText(faName);
                name_en.setText(enName);
            }

            private void showItemHeader(){
                letter.setVisibility(View.INVISIBLE);
                name.setVisibility(View.VISIBLE);
                name_en.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Header holder on the same layout, where only letter is filled.
         */
        class ItemHeaderHolder extends RecyclerView.ViewHolder{
            private TextView letter,name,name_en;
            ItemHeaderHolder(View itemView) {
                super(itemView);
                letter = itemView.findViewById(R.id.letter);
                name = itemView.findViewById(R.id.name);
                name_en = itemView.findViewById(R.id.name_en);
            }
            void bindHeader(String name) {
                // "*" marks the default-mode header, which shows a fixed text colored color4
                // instead of the label.
                if (name.contains("*")){
                    letter.setText("\u067e\u0640\u0631\u062a\u0631\u062f\u062f");
                    // Context.getColor needs API 23 (M), so earlier versions use
                    // Resources.getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        letter.setTextColor(itemView.getContext().getColor(R.color.color4));
                    } else {
                        letter.setTextColor(itemView.getContext().getResources().getColor(R.color.color4));
                    }
                }else {
                    letter.setText(name);
                }
            }
            /**
             * INVISIBLE keeps the space of the hidden names, so the header keeps a row's layout.
             */
            private void showItemCity(){
                letter.setVisibility(View.VISIBLE);
                name.setVisibility(View.INVISIBLE);
                name_en.setVisibility(View.INVISIBLE);
            }
        }
    }
}
