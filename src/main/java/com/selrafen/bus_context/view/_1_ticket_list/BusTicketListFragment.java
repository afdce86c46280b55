/*
 * Shows the bus results for one search, with a date strip, filter and sort dialogs, and pull to
 * refresh. search_ticket_list resets the screen and asks BusTicketListPresenter for results. The
 * presenter answers through result_get and set_data_receive. set_data_receive keeps the full
 * result in all_list, rebuilds the filter groups, and calls filterList, which filters all_list
 * into show_list and then sorts it again. sort_filter_allow keeps the filter and sort buttons
 * inactive while a search is running.
 */
package com.selrafen.bus_context.view._1_ticket_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.VerticalTextView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.models.bus.BusListData;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.adapters.DateListAdapter;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;

import java.util.ArrayList;
import java.util.List;

public class BusTicketListFragment extends Fragment implements BusInterface.BusTicketListFragment, MainPresenterInterface.DateListFragment, MainPresenterInterface.FilterOptionFragment, MainPresenterInterface.OptionSelectedFragment {

    /**
     * These static callbacks are shared by all instances and set by newInstance. set_data_receive
     * and setSelectedTicket use this_views.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static BusInterface.MainPageFragment this_views;

    Context context;
    BusTicketListPresenter presenter;

    RecyclerView recycler_view, recycler_date_list;
    LinearLayout layer_error;
    TextView text_error;
    VerticalTextView show_month;
    ImageView filtering, sorting;
    FloatingActionButton fab;
    private SwipeRefreshLayout swipe_refresh_layout;

    /**
     * search_ticket_list and setSelectedDate replace this object, and the refresh dialog searches
     * again with it.
     */
    BusSearchInfo search_info = new BusSearchInfo();
    BusTicketListAdapter list_adapter = new BusTicketListAdapter();
    DateListAdapter list_date_adapter = new DateListAdapter();

    List<FilterGroup> filter_option = new ArrayList<>();

    /**
     * all_list always holds the full last result. show_list holds the filtered and sorted rows
     * that the adapter displays.
     */
    List<BusList> show_list = new ArrayList<>();
    List<BusList> all_list = new ArrayList<>();

    boolean sort_filter_allow = false;
    /**
     * This is the last sort type chosen. filterList uses it to sort again after each filter, so a
     * new filter keeps the current order.
     */
    int sort_selected = 1;

    /**
     * This stays null until the first result arrives. refreshPage and setSelectedTicket read it.
     */
    BusListData search_result;

    public static BusTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment this_main, BusInterface.MainPageFragment this_views) {
        BusTicketListFragment.this_views = this_views;
        BusTicketListFragment.this_main_view = this_main;
        return new BusTicketListFragment();
    }

    private void findView(View convertView) {
        swipe_refresh_layout = convertView.findViewById(R.id.swipe_refresh_layout);
        recycler_view = convertView.findViewById(R.id.recycler_view);
        layer_error = convertView.findViewById(R.id.layer_error);
        text_error = convertView.findViewById(R.id.text_error);
        recycler_date_list = convertView.findViewById(R.id.recycler_date_list);
        show_month = convertView.findViewById(R.id.show_month);
        fab = convertView.findViewById(R.id.fab);
        filtering = convertView.findViewById(R.id.filtering);
        sorting = convertView.findViewById(R.id.sorting);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_ticket_list, container, false);
        context = getContext();
        findView(view);
        presenter = new BusTicketListPresenter(this, context);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);

        // A negative vertical velocity, meaning a fling back toward the top, shows the
        // scroll-to-top button, and a positive one hides it. Returning false lets the RecyclerView
        // still run the fling.
        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityY < 0) {
                    fab.show();
                } else if (velocityY > 0) {
                    fab.hide();
                }
                return false;
            }
        });

        fab.setOnClickListener((View v) -> {
            recycler_view.smoothScrollToPosition(0);
        });

        recycler_date_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The date strip starts on today until a search supplies its departure date.
        list_date_adapter.setDataList(this, context, System.currentTimeMillis(), System.currentTimeMillis());
        setMonth(System.currentTimeMillis());
        recycler_date_list.setAdapter(list_date_adapter);
        recycler_date_list.smoothScrollToPosition(0);

        // The filter dialog gets the filter groups built from the last result, and its choice
        // comes back through filterList.
        filtering.setOnClickListener((View v) -> {
            if (sort_filter_allow) {
                FilterOptionFragment filterOptionFragment = FilterOptionFragment.newInstance(this, filter_option);
                filterOptionFragment.show(getChildFragmentManager(), filterOptionFragment.getTag());
            }
        });

        sorting.setOnClickListener((View v) -> {
            if (sort_filter_allow) {
                // The sort dialog uses id 1 and the titles in R.array.sorting_bus. The index the
                // user picks comes back through selectedItem.
                OptionSelectedFragment optionSelectedFragment = OptionSelectedFragment.newInstance(this, 1, "مرتب سازی", getResources().getStringArray(R.array.sorting_bus), "", -1);
                optionSelectedFragment.show(getChildFragmentManager(), optionSelectedFragment.getTag());
            }
        });

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    /**
     * Pulling to refresh asks for confirmation first. Confirming runs the current search_info
     * again, and declining stops the spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {
                    search_ticket_list(context, search_info);
                }

                @Override
                public void cancel() {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }.setTitle("بروز رسانی").setMessage("صفحه بروز رسانی شود؟").setBtnDoneTitle("آره").setBtnCancelTitle("باشه بعدا").showClose(false).show();
        }
    };

    private void setMonth(Long time_stamp) {
        show_month.setText(MakeDateFormat.getTimeFormat(context, time_stamp).j_long_month);
    }

    /**
     * The presenter sorts show_list by type, and the adapter then shows the sorted list.
     */
    private void sortList(int type) {
        if (sort_filter_allow) {
            sort_selected = type;
            show_list = presenter.sorting(type, show_list);
            list_adapter.setDataList(this, context, show_list);
        }
    }

    @Override
    public void filterList(List<FilterGroup> filterGroup) {
        if (sort_filter_allow) {
            show_list = presenter.filtering(all_list, filterGroup);
            list_adapter.setDataList(this, context, show_list);
            sortList(sort_selected);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Sorting and filtering are blocked, the spinner is shown, and the list, button and error
     * panel are hidden before the presenter is asked, so nothing stale stays visible during the
     * search.
     */
    public void search_ticket_list(Context context, BusSearchInfo busSearchInfo) {
        list_date_adapter.setDataList(this, context, busSearchInfo.DepartDate.time_stamp, busSearchInfo.DepartDate.time_stamp);
        setMonth(busSearchInfo.DepartDate.time_stamp);
        recycler_date_list.smoothScrollToPosition(0);
        sort_filter_allow = false;
        this.search_info = busSearchInfo;
        swipe_refresh_layout.setRefreshing(true);
        recycler_view.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);
        presenter.searchTicketList(busSearchInfo);
    }

    /**
     * This feeds the stored result back through set_data_receive, which rebuilds the filter groups
     * and redraws the list without a new search.
     */
    public void refreshPage() {
        set_data_receive(search_result);
    }

    @Override
    public void setSelectedDate(DateTimeFormat dateTimeFormat) {
        search_info.DepartDate = dateTimeFormat;
        list_date_adapter.setDataList(this, context, search_info.DepartDate.time_stamp, search_info.DepartDate.time_stamp);
        setMonth(search_info.DepartDate.time_stamp);
        recycler_date_list.smoothScrollToPosition(0);
        search_ticket_list(context, search_info);
    }

    /**
     * A successful result shows the list and the scroll-to-top button. A failed one hides them and
     * shows the message in the error panel.
     */
    @Override
    public void result_get(boolean is_successfull, String message) {
        swipe_refresh_layout.setRefreshing(false);
        if (is_successfull) {
            fab.show();
            recycler_view.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            fab.hide();
            recycler_view.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(message);
        }
    }

    @Override
    public void set_data_receive(BusListData busListData) {
        search_result = busListData;
        swipe_refresh_layout.setRefreshing(false);
        sort_filter_allow = true;

        // The whole result is also passed up to the MainPageFragment callback.
        this_views.setTicketList(busListData);

        filter_option = presenter.create_filter_list(busListData.filterOptions);
        all_list = busListData.datalist;
        show_list = busListData.datalist;
        filterList(filter_option);
        list_date_adapter.setDataList(this, context, search_info.DepartDate.time_stamp, search_info.DepartDate.time_stamp);
        setMonth(search_info.DepartDate.time_stamp);
        recycler_date_list.smoothScrollToPosition(0);
    }

    @Override
    public void setSelectedTicket(int id, BusList busList) {
        this_views.setSelectedTicket(id, busList,search_result.searchid);
    }

    @Override
    public void selectedItem(int id, int option) {
        switch (option) {
            case 0: {
                sortList(3);
                break;
            }
            case 1: {
                sortList(4);
                break;
            }
            case 2: {
                sortList(1);
                break;
            }
        }
    }

}
