/*
 * Shows the domestic flight search results for one departure date, with a horizontal strip for
 * choosing the date and controls to filter, sort and refresh. A search starts in
 * search_ticket_list, which locks sorting and filtering, shows the refresh spinner and asks
 * DfTicketListPresenter to query the server. The presenter answers through set_data_receive and
 * result_get. set_data_receive keeps the full result in all_list, builds the filter groups and
 * pushes a filtered, sorted copy to the list adapter. Filter and sort dialogs call back into
 * filterList and selectedItem, and picking a date in the strip starts a new search through
 * setSelectedDate.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.common_context.components.VerticalTextView;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.models.domestic_fight.DomesticFlightListData;
import com.selrafen.common_context.models.domestic_fight.SearchInfo;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.adapters.DateListAdapter;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;

import java.util.ArrayList;
import java.util.List;

public class DfTicketListFragment extends Fragment implements MainPresenterInterface.DateListFragment, MainPresenterInterface.FilterOptionFragment, MainPresenterInterface.OptionSelectedFragment, DomesticFlightInterface.DfTicketListFragment {

    /**
     * Static and set only by newInstance, so every instance shares the callbacks most recently
     * passed in, and they must be set before any result arrives.
     */
    static DomesticFlightInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;

    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    LinearLayout layer_error;
    TextView text_error;
    RecyclerView recycler_date_list;
    ImageView filtering, sorting;
    VerticalTextView show_month;

    FloatingActionButton fab;


    Context context;

    DfTicketListPresenter presenter;

    /**
     * Holds the last search criteria, which the date strip and pull-to-refresh reuse.
     */
    SearchInfo search_info = new SearchInfo();
    DfTicketListAdapter list_adapter = new DfTicketListAdapter();
    DateListAdapter list_date_adapter = new DateListAdapter();

    /**
     * Filter groups built by the presenter from the latest result. The filter dialog receives this
     * list and returns the chosen options through filterList.
     */
    List<FilterGroup> filter_option = new ArrayList<>();

    /**
     * all_list keeps every flight from the last result, and show_list is the filtered and sorted
     * subset the adapter displays.
     */
    List<DomesticFlightList> show_list = new ArrayList<>(), all_list = new ArrayList<>();

    /**
     * Cached result so refreshPage can rebuild the list without a new request.
     */
    DomesticFlightListData _search_result;

    public static DfTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, DomesticFlightInterface.MainPageFragment this_views) {
        DfTicketListFragment.this_views = this_views;
        DfTicketListFragment.this_main_view = this_main_view;
        return new DfTicketListFragment();
    }

    private void findView(View view) {
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        layer_error = (LinearLayout) view.findViewById(R.id.layer_error);
        text_error = (TextView) view.findViewById(R.id.text_error);
        recycler_date_list = (RecyclerView) view.findViewById(R.id.recycler_date_list);

        filtering = (ImageView) view.findViewById(R.id.filtering);
        sorting = (ImageView) view.findViewById(R.id.sorting);
        show_month = (VerticalTextView) view.findViewById(R.id.show_month);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public DfTicketListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_df_ticket_list, container, false);

        context = getContext();

        findView(view);

        // The presenter is created here, so search_ticket_list and the sort and filter paths can
        // only run after the view exists.
        presenter = new DfTicketListPresenter(this, context);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_date_adapter.setDataList(this, context, System.currentTimeMillis(), System.currentTimeMillis());
        setMonth(System.currentTimeMillis());

        recycler_view.setAdapter(list_adapter);
        // An upward fling (negative velocityY) shows the back-to-top button and a downward one
        // hides it. Returning false lets RecyclerView still run its normal fling.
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

        fab.setOnClickListener(v -> recycler_view.smoothScrollToPosition(0));


        recycler_date_list.smoothScrollToPosition(0);
        recycler_date_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recycler_date_list.setAdapter(list_date_adapter);

        // Both dialogs open only after a result has arrived, because the filter options and the
        // list are empty or out of date while a search is running.
        filtering.setOnClickListener(v -> {
            if (sort_filter_allow) {
                FilterOptionFragment dialog = FilterOptionFragment.newInstance(this, filter_option);
                dialog.show(getChildFragmentManager(), dialog.getTag());
            }
        });

        sorting.setOnClickListener(v -> {
            if (sort_filter_allow) {
                // The chosen child index comes back through selectedItem, which turns it into a
                // sort code.
                OptionSelectedFragment dialog = OptionSelectedFragment.newInstance(this, 1, "مرتب سازی", getResources().getStringArray(R.array.sorting_domestic_flight), "", -1);
                dialog.show(getChildFragmentManager(), dialog.getTag());
            }
        });

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    private void setMonth(Long timeStamp) {
        show_month.setText(MakeDateFormat.getTimeFormat(context, timeStamp).j_long_month);
    }


    ///// sort - filter
    boolean sort_filter_allow = false;

    /**
     * Sorts show_list in place through the presenter and keeps the code in sort_selected, so a
     * later filter pass can sort the same way again.
     */
    private void sortList(int sort) {
        if (sort_filter_allow) {
            sort_selected = sort;
            show_list = presenter.sorting(sort, show_list);
            list_adapter.setDataList(this_views, context, show_list);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Starts at 1, which is price ascending, so the first result is shown sorted by price.
     */
    int sort_selected = 1;

    /**
     * Always filters from all_list and not from the current subset, so loosening a filter brings
     * back rows hidden earlier. It then sorts again, because the filtered list comes back in
     * original order.
     */
    @Override
    public void filterList(List<FilterGroup> filters) {
        if (sort_filter_allow) {
            show_list = presenter.filtering(all_list, filters);
            list_adapter.setDataList(this_views, context, show_list);
            sortList(sort_selected);
        }
    }

    @Override
    public void selectedItem(int positionGroup, int positionChild) {
        // Maps the sort dialog rows to presenter sort codes: row 0 gives 3 (ptime_int ascending),
        // row 1 gives 4 (ptime_int descending) and row 2 gives 1 (price ascending). Any other row
        // does nothing.
        switch (positionChild) {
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


    /**
     * Needs the view created first, because it touches the swipe layout, the lists and the button.
     * It locks sorting and filtering and hides the list and the error layer until the presenter
     * replies.
     */
    public void search_ticket_list(Context context, SearchInfo search_info) {

        list_date_adapter.setDataList(this, context, search_info.DepartDate.time_stamp, search_info.DepartDate.time_stamp);
        setMonth(search_info.DepartDate.time_stamp);
        recycler_date_list.smoothScrollToPosition(0);

        sort_filter_allow = false;
        this.search_info = search_info;
        swipe_refresh_layout.setRefreshing(true);
        recycler_view.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);

        presenter.searchTicketList(search_info);
    }

    /**
     * Needs a result received earlier. With none, _search_result is null and reading its data
     * fails.
     */
    public void refreshPage() {
        set_data_receive(_search_result);
    }

    /**
     * Changes only the departure date and then runs a full new search with the other criteria
     * unchanged.
     */
    @Override
    public void setSelectedDate(DateTimeFormat date) {
        search_info.DepartDate = date;
        list_date_adapter.setDataList(this, context, search_info.DepartDate.time_stamp, search_info.DepartDate.time_stamp);
        setMonth(search_info.DepartDate.time_stamp);
        recycler_date_list.smoothScrollToPosition(0);

        search_ticket_list(context, search_info);
    }

    /**
     * Switches between the result list and the error layer. The presenter calls it after
     * set_data_receive on success, so the list becomes visible only after it has been filled.
     */
    @Override
    public void result_get(boolean result, String error) {
        swipe_refresh_layout.setRefreshing(false);

        if (result) {
            recycler_view.setVisibility(View.VISIBLE);
            fab.show();
            layer_error.setVisibility(View.GONE);
        } else {
            recycler_view.setVisibility(View.GONE);
            fab.hide();
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(error);
        }
    }

    /**
     * Also reports the raw result to the owning page through this_views before the local list is
     * rebuilt.
     */
    @Override
    public void set_data_receive(DomesticFlightListData search_result) {
        _search_result = search_result;

        swipe_refresh_layout.setRefreshing(false);

        // Must be set before filterList, which does nothing while the flag is false.
        sort_filter_allow = true;

        this_views.setTicketList(search_result);

        filter_option = presenter.create_filter_list(search_result.data);

        // all_list and show_list both point to the same result list here. filterList then replaces
        // show_list with a new list, so the in-place sort never reorders all_list.
        all_list = search_result.data;
        show_list = search_result.data;

        // Applies the freshly built options and then sorts by the previous sort_selected, so the
        // user's sort choice survives a new search.
        filterList(filter_option);

        list_date_adapter.setDataList(this, context, search_info.DepartDate.time_stamp, search_info.DepartDate.time_stamp);
        setMonth(search_info.DepartDate.time_stamp);
        recycler_date_list.smoothScrollToPosition(0);
    }

    /**
     * A pull asks for confirmation first. Done runs the same search again, and cancel stops the
     * spinner that the pull gesture started.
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
            }.setTitle("بروز رسانی")
                    .setMessage("صفحه بروز رسانی شود؟")
                    .setBtnDoneTitle("آره")
                    .setBtnCancelTitle("باشه بعدا")
                    .showClose(false)
                    .show();
        }

    };
}
