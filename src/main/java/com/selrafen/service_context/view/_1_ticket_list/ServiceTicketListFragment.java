/*
 * Shows the service search results as a list page, with a swipe-to-refresh, a scroll-to-top button
 * and three tabs for category, filter and sort. search_ticket_list hides the list and asks
 * ServiceTicketListPresenter to query the server. The presenter answers through set_data_receive
 * and result_get. set_data_receive keeps the full result in all_list, builds the filter groups and
 * derives show_list by filtering and then sorting, and that list is handed to
 * ServiceTicketListAdapter. The filter and sort tabs do nothing until a result has arrived, and
 * their dialogs report back through filterList and selectedItem. Category choices are passed on to
 * the page callback given to newInstance.
 */
package com.selrafen.service_context.view._1_ticket_list;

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
import com.selrafen.common_context.models.service.ServiceDataSearch;
import com.selrafen.common_context.models.service.ServiceSearchInfo;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.category.CategoryListFragment;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class ServiceTicketListFragment extends Fragment implements MainPresenterInterface.CategoryAction,
        MainPresenterInterface.FilterOptionFragment, MainPresenterInterface.OptionSelectedFragment, ServiceInterface.ServiceTicketListFragment {
    /**
     * Static fields filled by newInstance and shared by every instance of the fragment.
     * newInstance must run before any list is shown or a category is reported, because those steps
     * read these fields.
     */
    static ServiceInterface.MainPageFragment this_views;
    ServiceTicketListPresenter presenter;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    ServiceSearchInfo search_info = new ServiceSearchInfo();
    ServiceTicketListAdapter list_adapter = new ServiceTicketListAdapter();
    ServiceDataSearch search_result = new ServiceDataSearch();
    List<FilterGroup> filter_option = new ArrayList<>();
    /**
     * show_list is the filtered and sorted list the adapter displays, while all_list keeps the
     * full server result so filters can be widened again.
     */
    List<Service> show_list = new ArrayList<>();
    List<Service> all_list = new ArrayList<>();
    /**
     * Set true only in set_data_receive and cleared by search_ticket_list. It gates sorting and
     * filtering so they never run against a search that is still in progress.
     */
    boolean sort_filter_allow = false;
    List<CategoryList> category_list = new ArrayList<>();
    /**
     * The last sort code, reapplied after every filter change. It starts at 1, which sorts by
     * price.
     */
    int sort_selected = 1;
    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view;
    LinearLayout layer_error;
    TextView text_error;
    FloatingActionButton fab;
    CustomTab category, filtering, sorting;
    Context context;

    public static ServiceTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, ServiceInterface.MainPageFragment views) {
        this_views = views;
        this_main_view = main_view;
        ServiceTicketListFragment fragment = new ServiceTicketListFragment();
        return fragment;
    }

    private void findView(View view) {
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        fab = view.findViewById(R.id.fab);
        category = view.findViewById(R.id.category);
        filtering = view.findViewById(R.id.filtering);
        sorting = view.findViewById(R.id.sorting);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_service_ticket_list, container, false);
        context = getContext();
        findView(view);
        // Built after findView and with this fragment as its callback, because the presenter's
        // responses update the views found above.
        presenter = new ServiceTicketListPresenter(this, context);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // An upward fling (negative velocityY) shows the button and a downward one hides it.
        // Returning false lets RecyclerView carry out the fling as usual.
        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityY < 0) {
                    fab.show();
                } else if(velocityY > 0) {
                    fab.hide();
                }
                return false;
            }
        });
        fab.setOnClickListener(v -> {
            recycler_view.smoothScrollToPosition(0);
        });
        filtering.setOnClickListener(v -> {
            if (sort_filter_allow) {
                FilterOptionFragment dialog_filter_option = FilterOptionFragment.newInstance(this, filter_option);
                dialog_filter_option.show(getChildFragmentManager(), dialog_filter_option.getTag());
            }
        });
        sorting.setOnClickListener(v -> {
            if (sort_filter_allow) {
                // Opens the sort dialog with dialog code 1 and the options from
                // R.array.sorting_service. The chosen index comes back through selectedItem.
                OptionSelectedFragment sortDialog = OptionSelectedFragment
                        .newInstance(this, 1, "مرتب سازی",
                                getResources().getStringArray(R.array.sorting_service), "", -1);
                sortDialog.show(getChildFragmentManager(), sortDialog.getTag());
            }
        });
        category.setOnClickListener(v -> {
            // Opens the category dialog with the cached category_list and the endpoint it loads
            // categories from. Its results return through selected_category and get_category_list.
            CategoryListFragment dialog_category_list = CategoryListFragment
                    .newInstance(this, category_list,"webservice/service/ServiceCategoryList?dev=1"
            );
            dialog_category_list.show(getChildFragmentManager(), dialog_category_list.getTag());
        });
        swipe_refresh_layout.setOnRefreshListener(refreshListener);
        return view;
    }

    /**
     * Sorts show_list in place through the presenter and passes the result to the adapter. The
     * code is stored only while sorting is allowed.
     */
    private void sortList(int selected) {
        if (sort_filter_allow) {
            sort_selected = selected;
            show_list = presenter.sorting(selected, show_list);
            list_adapter.setDataList(this_views, context, show_list);
        }
    }

    @Override
    public void filterList(List<FilterGroup> filters_selected) {
        if (sort_filter_allow) {
            show_list = presenter.filtering(all_list, filters_selected);
            list_adapter.setDataList(this_views, context, show_list);
            sortList(sort_selected);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Clears sort_filter_allow first, so that sort or filter taps made before the presenter
     * replies are ignored. The list, button and error panel stay hidden while the spinner runs.
     */
    public void search_ticket_list(Context context, ServiceSearchInfo search_info) {
        sort_filter_allow = false;
        this.search_info = search_info;
        swipe_refresh_layout.setRefreshing(true);
        recycler_view.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);
        presenter.searchTicketList(search_info);
    }

    //SwipeRefreshLayout===========================================================================
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Asks for confirmation before searching again. Cancelling only stops the spinner and
            // keeps the current list.
            new ShowCustomDialog(context, 3){
                @Override
                public void done() {
                    search_ticket_list(context, search_info);
                }

                @Override
                public void cancel() {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }.setTitle("بروز رسانی").setMessage("صفحه بروز رسانی شود؟")
                    .setBtnDoneTitle("آره").setBtnCancelTitle("باشه بعدا")
                    .showClose(false).show();
        }
    };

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

    @Override
    public void set_data_receive(ServiceDataSearch search_result) {
        this.search_result = search_result;
        swipe_refresh_layout.setRefreshing(false);
        sort_filter_allow = true;

        filter_option = presenter.create_filter_list(search_result.filterOptions);
        all_list = search_result.dataList;
        show_list = search_result.dataList;

        filterList(filter_option);
    }

    /**
     * Reapplies the stored result without a network request, rebuilding the filter groups from
     * search_result.filterOptions.
     */
    public void refreshPage() {
        set_data_receive(search_result);
    }

    public void setCategoryList(List<CategoryList> category_list) {
        this.category_list = category_list;
    }

    @Override
    public void selected_category(CategoryList category_list) {
        this_views.selected_category(category_list);
    }

    @Override
    public void get_category_list(List<CategoryList> get_category_list) {
        setCategoryList(get_category_list);
        this_views.get_category_list(get_category_list);
    }

    @Override
    public void selectedItem(int dialog_code, int selected) {
        switch (selected) {
            case 0:
                sortList(1);
                break;
            case 1:
                sortList(8);
                break;
            case 2:
                sortList(7);
                break;
        }
    }
}
