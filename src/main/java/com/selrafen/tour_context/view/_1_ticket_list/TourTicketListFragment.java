/*
 * Shows tour search results with pull-to-refresh, category, filter and sort controls.
 * search_ticket_list hides the list and asks the presenter to search. The presenter answers
 * through result_get, which sets the success or error state, and through set_data_receive, which
 * builds the filter options and stores the full result. filterList then narrows the full list, and
 * sortList reorders it using the remembered sort code. The sort_filter_allow flag blocks the
 * filter and sort controls while no results are loaded. Error actions send the user back to the
 * search form, on page 0, or to main menu fragment 17.
 */
package com.selrafen.tour_context.view._1_ticket_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.models.tour.SearchInfo;
import com.selrafen.common_context.models.tour.TourDataSearch;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.category.CategoryListFragment;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.ArrayList;
import java.util.List;

public class TourTicketListFragment extends Fragment implements MainPresenterInterface.CategoryAction, MainPresenterInterface.FilterOptionFragment, MainPresenterInterface.OptionSelectedFragment, TourInterface.TourTicketListFragment {

    /**
     * Both host references are static, so all instances share them, and each newInstance call
     * replaces them.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static TourInterface.MainPageFragment this_views;
    CustomTab category,filtering,sorting;
    RecyclerView recycler_view;
    FloatingActionButton fab;
    /**
     * Starts as an empty object, so a refresh before any search still passes a non-null value.
     */
    SearchInfo search_info = new SearchInfo();
    Context context;
    TourTicketListPresenter presenter;
    TourTicketListAdapter list_adapter = new TourTicketListAdapter();
    TourDataSearch search_result = new TourDataSearch();
    LinearLayout layer_error ;
    TextView text_error,text_error_action, error_try_search, error_request_tour;
    List<FilterGroup> filter_option = new ArrayList<>();
    /**
     * show_list is what the adapter shows after filtering and sorting. all_list keeps the
     * unfiltered results, so each filter starts again from the full set and filters do not stack.
     */
    List<DataList> show_list = new ArrayList<>();
    List<DataList> all_list = new ArrayList<>();
    /**
     * This flag is false before any results and during a search. While it is false, the filter and
     * sort dialogs do not open, and sortList and filterList do nothing.
     */
    boolean sort_filter_allow = false;
    private SwipeRefreshLayout swipe_refresh_layout;
    List<CategoryList> category_list = new ArrayList<>();
    /**
     * Holds the sort code that is applied again after every filter. selectedItem only ever sets it
     * to 1, 2 or 6.
     */
    int sort_selected = 1;

    public static TourTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_views, TourInterface.MainPageFragment this_views) {
        TourTicketListFragment.this_views = this_views;
        TourTicketListFragment.this_main_view = this_main_views;
        TourTicketListFragment fragment = new TourTicketListFragment();
        return fragment;
    }

    private void findView(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = view.findViewById(R.id.recycler_view);

        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        text_error_action = view.findViewById(R.id.text_error_action);
        error_try_search = view.findViewById(R.id.error_try_search);
        error_request_tour = view.findViewById(R.id.error_request_tour);
        category = view.findViewById(R.id.category);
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
        View view = inflater.inflate(R.layout.fragment_tour_ticket_list, container, false);
        context = getContext();
        findView(view);
        // The presenter is created after the views are bound, and it reports back to this
        // fragment.
        presenter = new TourTicketListPresenter(this, context);
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A negative velocityY is a fling toward the top of the list, which shows the
                // scroll-to-top button. Returning false lets RecyclerView run its normal fling.
                if (velocityY < 0) {
                    fab.show();
                } else if (velocityY > 0) {
                    fab.hide();
                }
                return false;
            }
        });

        fab.setOnClickListener(view1 -> recycler_view.smoothScrollToPosition(0));

        filtering.setOnClickListener(view1 -> {
            if (sort_filter_allow) {
                FilterOptionFragment fragment = FilterOptionFragment.newInstance(this, filter_option);
                fragment.show(getChildFragmentManager(),fragment.getTag());
            }
        });
        sorting.setOnClickListener(view1 -> {
            if(sort_filter_allow) {
                // The chosen option index comes back through selectedItem.
                OptionSelectedFragment fragment = OptionSelectedFragment.newInstance(this, 1,
                        "مرتب سازی", getResources().getStringArray(R.array.sorting_tour), "", -1);
                fragment.show(getChildFragmentManager(), fragment.getTag());
            }
        });
        category.setOnClickListener(view1 -> {
            // Passes the cached category list and a web service path. The results come back
            // through get_category_list and selected_category.
            CategoryListFragment fragment = CategoryListFragment.newInstance(this, category_list,"webservice/tour/TourCategoryList?dev=1");
            fragment.show(getChildFragmentManager(), fragment.getTag());
        });
        error_try_search.setOnClickListener(view1 -> {
            // Gives the last search criteria back to the host so the form on page 0 opens already
            // filled in.
            this_views.setDataForm(search_info);
            this_views.onPageChanged(0);
        });
        error_request_tour.setOnClickListener(view1 -> {
            this_main_view.changeFragment(17,null);
        });

        swipe_refresh_layout.setOnRefreshListener(refreshListener);
        return view;
    }

    /**
     * Sorts show_list rather than all_list, so any active filter is kept.
     */
    private void sortList(int sort_selected) {
        if(sort_filter_allow) {
            this.sort_selected = sort_selected;
            show_list = presenter.sorting(sort_selected,show_list);
            list_adapter.setDataList(this_views,context,show_list);
        }
    }

    /**
     * Filters the full list, then sorts the result, so the adapter is updated once before sorting
     * and once after.
     */
    @Override
    public void filterList(List<FilterGroup> filter_groups) {
        if(sort_filter_allow){
            show_list = presenter.filtering(all_list, filter_groups);
            list_adapter.setDataList(this_views, context, show_list);
            sortList(sort_selected);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The refresh spinner is already running when this dialog opens. Confirming runs the
            // last search again, and cancelling stops the spinner, which would otherwise keep
            // turning.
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
                    .setBtnCancelTitle("باشه بعدا").showClose(false).show();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * This needs onCreateView to have run, because it uses the views and the presenter. Clearing
     * the flag first makes filter and sort requests do nothing until new data arrives.
     */
    public void search_ticket_list(Context context, SearchInfo search_info) {
        sort_filter_allow = false;
        this.search_info = search_info;
        swipe_refresh_layout.setRefreshing(true);
        recycler_view.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);
        presenter.searchTicketList(search_info);
    }

    @Override
    public void result_get(boolean search_accept, String message) {
        swipe_refresh_layout.setRefreshing(false);
        if(search_accept) {
            fab.show();
            recycler_view.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        }else {
            fab.hide();
            recycler_view.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(message);
            text_error_action.setVisibility(View.VISIBLE);
            error_try_search.setVisibility(View.GONE);
            error_request_tour.setVisibility(View.GONE);
        }
    }

    @Override
    public void set_data_receive(TourDataSearch search_result) {
        // With results, this loads the data. With an empty list, it reuses the failure layout but
        // shows the retry-search and request-tour actions instead of text_error_action.
        if(search_result.dataList.size() > 0) {
            this.search_result = search_result;
            swipe_refresh_layout.setRefreshing(false);
            sort_filter_allow = true;
            // Filter options are rebuilt from every new result before filterList applies them, so
            // filters chosen earlier are not carried over.
            filter_option = presenter.create_filter_list(search_result);
            all_list = search_result.dataList;
            show_list = search_result.dataList;
            filterList(filter_option);
        }else {
            result_get(false,"توری با مشخصات مورد نظرتان پیدا نشد.");
            text_error_action.setVisibility(View.GONE);
            error_try_search.setVisibility(View.VISIBLE);
            error_request_tour.setVisibility(View.VISIBLE);
        }
    }

    public void refreshPage() {
        // Replays the cached result. This rebuilds the filter options, so user filters are reset,
        // and it sorts again with sort_selected.
        set_data_receive(search_result);
    }

    public void setCategoryList(List<CategoryList> category_list) {
        this.category_list = category_list;
    }

    @Override
    public void selected_category(CategoryList category_item) {
        this_views.selected_category(category_item);
    }

    @Override
    public void get_category_list(List<CategoryList> categories) {
        setCategoryList(categories);
        // Caches the categories for the next time the dialog opens, and passes them on to the
        // host.
        this_views.get_category_list(categories);
    }

    @Override
    public void selectedItem(int type, int selected) {
        // Maps the sort dialog index to the presenter's sort code: 0 gives 1, 1 gives 2, and 2
        // gives 6. For example, picking the third option calls sortList(6). Any other index, and
        // the type argument, are ignored.
        switch (selected) {
            case 0 :
                sortList(1);
                break;
            case 1 :
                sortList(2);
                break;
            case 2 :
                sortList(6);
                break;
        }
    }
}
