/*
 * Shows visa search results and lets the user filter, sort and change category. search_ticket_list
 * starts the refresh spinner, turns off sort and filter, hides the list and error area, and asks
 * VisaTicketListPresenter to search. The presenter reports back through result_get, which switches
 * between the list and the error message, and set_data_receive, which stores the results, builds
 * filter groups and turns sort and filter back on. Filtering always starts again from all_list and
 * then reapplies the chosen sort. The tabs open dialogs whose choices come back through
 * filterList, selectedItem and selected_category, and pull-to-refresh asks for confirmation before
 * repeating the last search.
 */
package com.selrafen.visa_context.view._1_ticket_list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.category.CategoryList;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.visa.VisaDataSearch;
import com.selrafen.common_context.models.visa.VisaSearchInfo;
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.category.CategoryListFragment;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.ArrayList;
import java.util.List;

public class VisaTicketListFragment extends Fragment implements
        MainPresenterInterface.CategoryAction,
        MainPresenterInterface.FilterOptionFragment,
        MainPresenterInterface.OptionSelectedFragment,
        VisaInterface.VisaTicketListFragment{

    Context context;
    VisaTicketListPresenter presenter;

    /**
     * The last search request, which pull-to-refresh sends again.
     */
    VisaSearchInfo search_info = new VisaSearchInfo();

    /**
     * Static fields set only by newInstance and shared by every instance; the adapter receives
     * this_views with each list update.
     */
    static MainPresenterInterface.MainMenuFragment this_main_view;
    static VisaInterface.MainPageFragment this_views;

    LinearLayout layer_error;
    TextView text_error;
    RecyclerView recycler_view;
    /**
     * Created with the fragment so the RecyclerView can take it before any data arrives; it shows
     * no rows until setDataList is called.
     */
    VisaTicketListAdapter list_adapter = new VisaTicketListAdapter();
    private SwipeRefreshLayout swipe_refresh_layout;
    CustomTab category;
    CustomTab filtering;
    CustomTab sorting;
    FloatingActionButton fab;

    /**
     * The last response, kept so refreshPage can rebuild the list without a new request.
     */
    VisaDataSearch search_result = new VisaDataSearch();
    List<FilterGroup> filter_option = new ArrayList<>();
    List<Visa> show_list = new ArrayList<>();
    /**
     * all_list holds every result in the response; show_list is that list after filtering and
     * sorting, and it is what the adapter shows.
     */
    List<Visa> all_list = new ArrayList<>();
    /**
     * Stays false while a search is running and becomes true when data arrives; filter, sort and
     * filterList do nothing while it is false.
     */
    boolean sort_filter_allow=false;


    List<CategoryList> category_list = new ArrayList<>();
    /**
     * Sort mode passed to the presenter; 1 until a sort option is picked and reapplied after every
     * filter.
     */
    int sort_selected=1;

    /**
     * Null until the first response supplies it; the adapter passes it along with each selected
     * ticket.
     */
    Integer searchid=null;

    public static VisaTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view,
                                                         VisaInterface.MainPageFragment this_views
    ) {
        VisaTicketListFragment.this_views = this_views;
        VisaTicketListFragment.this_main_view = this_main_view;
        return new VisaTicketListFragment();
    }

    private void findView(View view){
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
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
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visa_ticket_list, container, false);
        this.context = getContext();

        this.findView(view);
        presenter = new VisaTicketListPresenter(this, this.context);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        recycler_view.setAdapter(list_adapter);
        // show the scroll-to-top button when flinging up, hide it when flinging down
        recycler_view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A negative velocityY is a fling toward the top, so the scroll-to-top button
                // appears; returning false keeps the normal fling scrolling.
                if (velocityY < 0 ){
                    fab.show();
                } else if (velocityY > 0 ){
                    fab.hide();
                }
                return false;
            }
        });
        fab.setOnClickListener(view1 -> {
            recycler_view.smoothScrollToPosition(0);
        });

        this.filtering.setOnClickListener(v -> {
            if(sort_filter_allow){
                FilterOptionFragment fragment = FilterOptionFragment.newInstance(this, filter_option);
                fragment.show(this.getChildFragmentManager(), fragment.getTag());
            }
        });
        this.sorting.setOnClickListener(v -> {
            if(sort_filter_allow){
                // The pick comes back through selectedItem, which looks only at the index.
                OptionSelectedFragment fragment = OptionSelectedFragment.newInstance(
                        this,
                        1,
                        "مرتب سازی",
                        this.getResources().getStringArray(R.array.sorting_visa),
                        "",
                        -1
                );
                fragment.show(this.getChildFragmentManager(), fragment.getTag());
            }
        });
        this.category.setOnClickListener(v -> {
            // category_list stays empty until get_category_list stores what the category fragment
            // loaded.
            CategoryListFragment fragment = CategoryListFragment.newInstance(this, category_list,
                    "webservice/visa/VisaCategoryList?dev=1"
            );
            fragment.show(this.getChildFragmentManager(), fragment.getTag());
        });

        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    private void sortList(int value){
        if(sort_filter_allow) {
            sort_selected = value;
            // Sorts the current filtered list, so the active filter is kept.
            show_list = presenter.sorting(value, show_list);
            list_adapter.setDataList(this_views, context,searchid,show_list);
        }
    }


    @Override
    public void filterList(List<FilterGroup> data) {
        if(sort_filter_allow) {
            // Starts again from all_list each time, so loosening a filter brings hidden items
            // back; the stored sort mode is reapplied right after.
            show_list = presenter.filtering(all_list, data);
            list_adapter.setDataList(this_views, context,searchid,show_list);
            this.sortList(this.sort_selected);
        }
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void search_ticket_list(Context context, VisaSearchInfo info){
        // Sort and filter stay off until set_data_receive has new data to work on.
        this.sort_filter_allow=false;
        this.search_info = info;
        this.swipe_refresh_layout.setRefreshing(true);
        this.recycler_view.setVisibility(View.GONE);
        this.fab.hide();
        this.layer_error.setVisibility(View.GONE);
        presenter.searchTicketList(info);
    }

    @Override
    public void get_category_list(List<CategoryList> list) {
        // Stored for the category dialog before being passed up to the page view.
        this.setCategoryList(list);
        this_views.get_category_list(list);
    }

    @Override
    public void result_get(boolean result, String message) {
        // Called after a search ends; on failure the presenter's message replaces the list.
        swipe_refresh_layout.setRefreshing(false);
        if(result){
            this.recycler_view.setVisibility(View.VISIBLE);
            this.fab.show();
            this.layer_error.setVisibility(View.GONE);
        }else {
            this.recycler_view.setVisibility(View.GONE);
            this.fab.hide();
            this.layer_error.setVisibility(View.VISIBLE);
            this.text_error.setText(message);
        }
    }

    @Override
    public void set_data_receive(VisaDataSearch data_list) {
        this.search_result=data_list;
        swipe_refresh_layout.setRefreshing(false);

        this.sort_filter_allow=true;
        // Filter groups are rebuilt from this response's filterOptions, and the full result list
        // becomes the base for filtering.
        filter_option = presenter.create_filter_list(data_list.filterOptions);
        all_list=data_list.dataList;
        show_list=data_list.dataList;
        this.searchid=data_list.searchid;
        // Must run after sort_filter_allow is set, or it would return without filling the list.
        this.filterList(filter_option);
    }

    public void refreshPage(){
        // Replays the stored response: filter groups are rebuilt from its options and the current
        // sort mode is applied again.
        set_data_receive(this.search_result);
    }

    public void setCategoryList(List<CategoryList> category_data){
        category_list = category_data;
    }

    @Override
    public void selected_category(CategoryList item) {
        this_views.selected_category(item);
    }

    // maps the picked sorting option index to the presenter's sort mode
    @Override
    public void selectedItem(int code, int index) {
        // For example, picking the first option (index 0) sorts with mode 3, and the third (index
        // 2) with mode 1; other indexes change nothing.
        switch (index){
            case 0:
                this.sortList(3);
                break;
            case 1:
                this.sortList(4);
                break;
            case 2:
                this.sortList(1);
                break;
        }
    }

    /**
     * The swipe has already started the spinner: confirming repeats the last search, and
     * cancelling stops the spinner, which would otherwise keep turning.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new ShowCustomDialog(VisaTicketListFragment.this.context, 3){
                @Override
                public void done() {
                    search_ticket_list(VisaTicketListFragment.this.context,
                            VisaTicketListFragment.this.search_info);
                }
                @Override
                public void cancel() {
                    swipe_refresh_layout.setRefreshing(false);
                }
            }.setTitle("بروز رسانی").setMessage("صفحه بروز رسانی شود؟")
                    .setBtnDoneTitle("آره").setBtnCancelTitle("باشه بعدا").showClose(false).show();
        }
    };
}
