/*
 * Shows international flight search results as a list, with pull-to-refresh, filtering and
 * sorting. search_ticket_list hides the list and asks IfTicketListPresenter to search; the
 * presenter reports back through result_get, which toggles the list or the error layer, and
 * set_data_receive, which stores the result. The stored result then runs through filterList,
 * sortList and showDataList, which turns the flat list into one-way or round-trip items and hands
 * them to the adapter chosen by TripType. sort_filter_allow blocks sorting, filtering and their
 * dialogs while no result is loaded, and the callbacks passed to newInstance live in static fields
 * shared by every instance.
 */
package com.selrafen.international_flight_context.view._1_ticket_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.international_flight.DataForeign;
import com.selrafen.common_context.models.international_flight.DataList;
import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.models.international_flight.IfSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;

import java.util.ArrayList;
import java.util.List;

public class IfTicketListFragment extends Fragment implements MainPresenterInterface.FilterOptionFragment,
        MainPresenterInterface.OptionSelectedFragment, InternationalFlightInterface.DfTicketListFragment {

    IfTicketListPresenter presenter;
    /**
     * The default TripType decides which adapter onCreateView attaches until search_ticket_list
     * replaces this object.
     */
    IfSearchInfo search_info = new IfSearchInfo();


    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    LinearLayout layer_error;
    TextView text_error;
    CustomTab filtering, sorting;
    FloatingActionButton fab;

    IfTicketListGoingAdapter going_list_adapter = new IfTicketListGoingAdapter();
    IfTicketListGoingCombackAdapter going_come_back_list_adapter = new IfTicketListGoingCombackAdapter();

    Context context;

    /**
     * Last result received, replayed by refreshPage.
     */
    DataForeign search_result;
    /**
     * Filter groups rebuilt from each result and passed to the filter dialog.
     */
    List<FilterGroup> filter_option = new ArrayList<>();

    /**
     * Static, so the callbacks set by the latest newInstance call apply to every instance of this
     * fragment.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static InternationalFlightInterface.MainPageFragment this_views;
    /**
     * show_list is the filtered and sorted subset of all_list that the adapters draw from.
     */
    List<DataList> show_list = new ArrayList<>();
    List<ForeignTwoWay> show_list_two_way = new ArrayList<>();
    List<ForeignTwoWay> show_list_one_way = new ArrayList<>();
    List<DataList> all_list = new ArrayList<>();
    /**
     * False while a search is pending and true once set_data_receive runs; sortList, filterList
     * and both dialogs do nothing while it is false.
     */
    boolean sort_filter_allow = false;
    /**
     * Sort code reapplied after every filter pass; 1 is the code selectedItem uses for item 2.
     */
    int sort_selected = 1;

    public IfTicketListFragment() {
        // Required empty public constructor
    }


    /**
     * Callbacks go into static fields rather than fragment arguments, so they are not saved with
     * the fragment's state.
     */
    public static IfTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment this_main, InternationalFlightInterface.MainPageFragment this_objects) {
        IfTicketListFragment fragment = new IfTicketListFragment();
        IfTicketListFragment.this_views = this_objects;
        IfTicketListFragment.this_main_view = this_main;
        return fragment;
    }

    private void findView(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        filtering = view.findViewById(R.id.filtering);
        sorting = view.findViewById(R.id.sorting);
        fab = view.findViewById(R.id.fab);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_if_ticket_list, container, false);

        context = getContext();
        findView(view);
        presenter = new IfTicketListPresenter(this, context);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // TripType 1 uses the one-way adapter, and any other value uses the round-trip adapter.
        if (search_info.TripType == 1)
            recycler_view.setAdapter(going_list_adapter);
        else
            recycler_view.setAdapter(going_come_back_list_adapter);

        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A negative vertical fling velocity shows the scroll-to-top button and a positive
                // one hides it; returning false leaves the fling itself to RecyclerView.
                if (velocityY < 0)
                    fab.show();
                else if (velocityY > 0)
                    fab.hide();

                return false;
            }
        });
        fab.setOnClickListener(view1 -> recycler_view.smoothScrollToPosition(0));

        // The filter dialog gets this fragment as its callback and returns the chosen groups
        // through filterList.
        filtering.setOnClickListener(view12 -> {
            if (sort_filter_allow) {
                FilterOptionFragment filter_option_fragment = FilterOptionFragment.newInstance(this, filter_option);
                filter_option_fragment.show(getChildFragmentManager(), filter_option_fragment.getTag());
            }
        });

        sorting.setOnClickListener(view1 -> {
            if (sort_filter_allow) {
                // Sort dialog for group 1; the chosen index comes back through selectedItem.
                OptionSelectedFragment oFilter = OptionSelectedFragment.newInstance(this,
                        1,
                        "مرتب سازی",
                        getResources().getStringArray(R.array.sorting_international_flight),
                        "",
                        -1
                );
                oFilter.show(getChildFragmentManager(), oFilter.getTag());
            }
        });
        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    /**
     * Sorts the current show_list, which is already filtered, so the sort keeps the filter; the
     * code is stored so the next filter pass reapplies it.
     */
    private void sortList(int sort_selected) {
        if (sort_filter_allow) {
            this.sort_selected = sort_selected;
            show_list = presenter.sorting(sort_selected, show_list);
            showDataList();
        }
    }

    /**
     * Always starts from all_list, so a new filter replaces the old one instead of narrowing the
     * last result, and then the stored sort is applied again.
     */
    @Override
    public void filterList(List<FilterGroup> filter_option) {
        if (sort_filter_allow) {
            show_list = presenter.filtering(all_list, filter_option);
            sortList(sort_selected);
        }
    }

    /**
     * Converts the flat DataList entries into the paired item type that the active adapter
     * expects.
     */
    private void showDataList() {
        if (search_info.TripType == 1) {
            show_list_one_way = presenter.oneWayList(show_list);
            going_list_adapter.setDataList(this_views, context, show_list_one_way);
        } else {
            show_list_two_way = presenter.twoWayList(show_list);
            going_come_back_list_adapter.setDataList(this_views, context, show_list_two_way);
        }
    }

    /**
     * Asks for confirmation first; on cancel the spinner stops, and on confirm it keeps spinning
     * until the presenter answers through result_get.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            ShowCustomDialog customDialog = new ShowCustomDialog(context, 3) {
                @Override
                public void done() {
                    search_ticket_list(context, search_info);
                }

                @Override
                public void cancel() {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }.setTitle("بروز رسانی")
                    .setMessage("صفحه بروز رسانی شود؟")
                    .setBtnDoneTitle("آره")
                    .setBtnCancelTitle("باشه بعدا")
                    .showClose(false);
            customDialog.show();
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Touches the views, so it must run after onCreateView. It closes the sort and filter gate,
     * swaps the adapter to match the new TripType and shows only the spinner before the presenter
     * starts the search.
     */
    public void search_ticket_list(Context context, IfSearchInfo search_info) {
        sort_filter_allow = false;
        this.search_info = search_info;
        if (search_info.TripType == 1)
            recycler_view.setAdapter(going_list_adapter);
        else
            recycler_view.setAdapter(going_come_back_list_adapter);

        swipe_refresh_layout.setRefreshing(true);
        recycler_view.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);

        presenter.setSearchInfo(search_info);
        presenter.searchTicketList();
    }


    /**
     * Expects a result received earlier, because set_data_receive reads search_result's datalist;
     * filters are rebuilt from that result, so the user's selections are replaced.
     */
    public void refreshPage() {
        set_data_receive(search_result);
    }

    /**
     * On failure the presenter's message goes into the error layer in place of the list.
     */
    @Override
    public void result_get(boolean status, String message) {
        swipe_refresh_layout.setRefreshing(false);
        if (status) {
            recycler_view.setVisibility(View.VISIBLE);
            fab.show();
            layer_error.setVisibility(View.GONE);
        } else {
            recycler_view.setVisibility(View.GONE);
            fab.hide();
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(message);
        }
    }

    /**
     * The gate must be opened before filterList runs, or filterList would do nothing. The
     * presenter builds fresh filter groups from the result, and all_list and show_list both start
     * from its datalist.
     */
    @Override
    public void set_data_receive(DataForeign ticket_list) {
        search_result = ticket_list;

        swipe_refresh_layout.setRefreshing(false);
        sort_filter_allow = true;

        this_views.setTicketList(ticket_list);
        filter_option = presenter.create_filter_list(ticket_list);
        all_list = ticket_list.datalist;
        show_list = ticket_list.datalist;
        filterList(filter_option);
    }

    /**
     * Maps the dialog index to a presenter sort code: 0 to 3, 1 to 4 and 2 to 1; any other index
     * leaves the order unchanged.
     */
    @Override
    public void selectedItem(int group_number, int selected_item) {
        switch (selected_item) {
            case 0:
                sortList(3);
                break;
            case 1:
                sortList(4);
                break;
            case 2:
                sortList(1);
                break;
        }
    }
}
