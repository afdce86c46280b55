/*
 * Shows hotel search results, with a text box, a filter dialog and a sort dialog that all work on
 * the loaded data. search_ticket_list puts the screen into a loading state and asks the presenter.
 * The presenter answers through result_get, which toggles the list and error views, and
 * set_data_receive, which stores the data. all_list keeps the full result, and show_list holds the
 * filtered and sorted subset given to the adapter. sort_filter_allow stays false until data
 * arrives, and every filter or sort entry point checks it. Text edits, filter choices and sort
 * choices all run filterList, then sortList, then the adapter.
 */
package com.selrafen.hotel_context.view._1_ticket_list;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.hotel.DataHotel;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.ArrayList;
import java.util.List;

public class HotelTicketListFragment extends Fragment implements MainPresenterInterface.FilterOptionFragment, MainPresenterInterface.OptionSelectedFragment, HotelInterface.HotelTicketListFragment {
    /**
     * These static fields are set by newInstance, and this_views is passed on to the adapter for
     * card taps.
     */
    static HotelInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    HotelTicketListPresenter presenter;
    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    LinearLayout layer_error;
    TextView text_error;
    EditText search_input;
    FloatingActionButton fab;
    ImageView filtering,sorting;
    /**
     * Keeps the last query so that a confirmed swipe refresh can run it again.
     */
    SearchInfo search_info=new SearchInfo();
    HotelTicketListAdapter list_adapter=new HotelTicketListAdapter();
    DataHotel search_result;
    List<FilterGroup> filter_option=new ArrayList<>();
    List<HotelListData> show_list =new ArrayList<>();
    List<HotelListData> all_list =new ArrayList<>();
    /**
     * False while loading and before the first result, so the filter, sort and search controls do
     * nothing until data arrives.
     */
    boolean sort_filter_allow =false;
    /**
     * The sort code most recently passed to presenter.sorting. It is reapplied after every filter
     * pass, and it starts at 0 before any sort is chosen.
     */
    int sort_selected=0;
    Context context;

    public HotelTicketListFragment() {}

    public static HotelTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, HotelInterface.MainPageFragment this_views ) {
        HotelTicketListFragment.this_views=this_views;
        HotelTicketListFragment.this_main_view=this_main_view;
        return new HotelTicketListFragment();
    }

    private void findView(View view){
        swipe_refresh_layout=view.findViewById(R.id.swipe_refresh_layout);
        recycler_view=view.findViewById(R.id.recycler_view);
        layer_error=view.findViewById(R.id.layer_error);
        text_error=view.findViewById(R.id.text_error);
        search_input=view.findViewById(R.id.search_input);
        fab=view.findViewById(R.id.fab);
        filtering=view.findViewById(R.id.filtering);
        sorting=view.findViewById(R.id.sorting);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A swipe asks for confirmation first. Done reruns the stored search, cancel stops the
     * spinner, and showClose(false) removes the close control so the user must choose one.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            ShowCustomDialog waiting = new ShowCustomDialog(context, 3) {
                @Override
                public void done() {
                    search_ticket_list(context,search_info);
                }
                @Override
                public void cancel() {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }.setTitle("بروز رسانی")
                    .setMessage("صفحه بروز رسانی شود؟")
                    .setBtnDoneTitle("آره")
                    .setBtnCancelTitle("باشه بعدا").showClose(false);
            waiting.show();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_hotel_ticket_list, container, false);
        context=getContext();
        findView(view);
        presenter=new HotelTicketListPresenter(this,context);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Negative velocityY means a fling toward the start of the list, so the
                // scroll-to-top button appears then. Returning false lets RecyclerView carry out
                // the fling normally.
                if (velocityY<0){
                    fab.show();
                }else if (velocityY>0){
                    fab.hide();
                }
                return false;
            }
        });

        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the full filter from all_list with the new text.
                if (sort_filter_allow)filterList(filter_option);
            }
        });

        fab.setOnClickListener(v -> recycler_view.smoothScrollToPosition(0));
        filtering.setOnClickListener(v -> {
            if (sort_filter_allow){
                FilterOptionFragment fragment=FilterOptionFragment.newInstance(HotelTicketListFragment.this,filter_option);
                fragment.show(getChildFragmentManager(),fragment.getTag());
            }
        });
        sorting.setOnClickListener(v -> {
            if (sort_filter_allow){
                // The dialog answers through selectedItem with the tapped row's position in the
                // sorting_hotel array.
                OptionSelectedFragment fragment=OptionSelectedFragment.newInstance(HotelTicketListFragment.this,1,"مرتب سازی",getResources().getStringArray(R.array.sorting_hotel),"",-1);
                fragment.show(getChildFragmentManager(),fragment.getTag());
            }
        });
        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    /**
     * Stores the code so later filter passes reuse it, then reorders show_list and hands the
     * result to the adapter.
     */
    private void sortList(int sort_selected){
        if (sort_filter_allow){
            this.sort_selected=sort_selected;
            show_list =presenter.sorting(sort_selected, show_list);
            list_adapter.setDataList(this_views,context, show_list);
        }
    }

    @Override
    public void filterList(List<FilterGroup> filter_option) {
        if (sort_filter_allow){
            show_list =presenter.filtering(all_list,filter_option,search_input.getText().toString());
            sortList(sort_selected);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clearing the flag first makes the controls inert while the request is pending. The list,
     * button and error view stay hidden until result_get arrives.
     */
    public void search_ticket_list(Context context, SearchInfo search_info){
        sort_filter_allow =false;
        this.search_info=search_info;
        swipe_refresh_layout.setRefreshing(true);
        recycler_view.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);
        presenter.searchTicketList(search_info);
    }

    @Override
    public void result_get(boolean have_result, String message) {
        swipe_refresh_layout.setRefreshing(false);
        if (have_result){
            recycler_view.setVisibility(View.VISIBLE);
            fab.show();
            layer_error.setVisibility(View.GONE);
        }else {
            recycler_view.setVisibility(View.GONE);
            fab.hide();
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(message);
        }
    }

    @Override
    public void set_data_receive(DataHotel search_result) {
        this.search_result=search_result;
        swipe_refresh_layout.setRefreshing(false);
        // The flag must be true before the filterList call below, or that call would do nothing
        // and the list would stay empty.
        sort_filter_allow=true;
        filter_option=presenter.create_filter_list(search_result.filterOptions);
        all_list=search_result.data;
        // Both fields first point to the same list, and filterList then replaces show_list with
        // the presenter's filtered result.
        show_list=search_result.data;
        filterList(filter_option);
    }

    /**
     * Reprocesses the stored result without calling searchTicketList, so it needs an earlier
     * set_data_receive.
     */
    public void refreshPage(){
        set_data_receive(search_result);
    }

    @Override
    public void selectedItem(int select_id, int position) {
        // Maps dialog rows 0, 1 and 2 to sort codes 5, 1 and 6, and ignores any other position.
        switch (position){
            case 0:{
                sortList(5);
                break;
            }
            case 1:{
                sortList(1);
                break;
            }
            case 2:{
                sortList(6);
                break;
            }

        }
    }
}
