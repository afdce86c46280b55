/*
 * Shows train search results as an outbound list and, when TripType is 2, a return list as well;
 * two tabs switch between them, and each list has its own filters. search_ticket_list hands the
 * search to TrainTicketListPresenter, which reports back through result_get and set_data_receive.
 * set_data_receive stores the full lists, builds the filter groups and enables sorting and
 * filtering. The filter and sort dialogs return through filterList and selectedItem, which rebuild
 * the shown list from the full list and rebind the visible adapter via selectTypeTicket. Ticket
 * taps come back from the adapters through setSelectedTicket, which leads the user through picking
 * both legs before passing them to the parent page.
 */
package com.selrafen.train_context.view._1_ticket_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrafen.common_context.components.CustomTab;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.models.train.TrainDataList;
import com.selrafen.common_context.models.train.TrainSearchInfo;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.view.filter_option.FilterOptionFragment;
import com.selrafen.common_context.view.option_selected.OptionSelectedFragment;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;
import com.selrafen.train_context.view._1_ticket_list.more_info.TrainMoreInfoFragment;

import java.util.ArrayList;
import java.util.List;

public class TrainTicketListFragment extends Fragment
        implements
        MainPresenterInterface.FilterOptionFragment,
        MainPresenterInterface.OptionSelectedFragment,
        TrainInterface.DfTicketListFragment,
        TrainInterface.TicketListFragment {

    private SwipeRefreshLayout swipe_refresh_layout;
    RecyclerView recycler_view_going, recycler_view_comeback;
    LinearLayout layer_error;
    TextView text_error;
    RelativeLayout area_select_type_ticket;
    FloatingActionButton fab;
    /**
     * Starts as an empty object so that TripType and the cities can be read before the first
     * search.
     */
    TrainSearchInfo search_info = new TrainSearchInfo();

    TrainTicketListAdapter going_list_adapter = new TrainTicketListAdapter();
    TrainTicketListAdapter comeback_list_adapter = new TrainTicketListAdapter();

    /**
     * Static, set by newInstance and shared by every instance; set_data_receive and
     * setSelectedTicket call into it, so newInstance must run before any results arrive.
     */
    static TrainInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    Context context;
    TrainDataList search_result;

    CustomTab going_type_btn, return_type_btn, filtering, sorting;
    /**
     * 1 for the outbound list, 2 for the return list; filterList, the filter button and the sort
     * choice act on this tab only.
     */
    int active_type_ticket;
    List<FilterGroup> filter_option_going = new ArrayList<>();
    List<FilterGroup> filter_option_come_back = new ArrayList<>();
    /**
     * all_list_* hold the full results and show_list_* the filtered and sorted view bound to the
     * adapters; filterList always starts from the full list.
     */
    List<Train> all_list_going = new ArrayList<>();
    List<Train> all_list_comeback = new ArrayList<>();
    List<Train> show_list_going = new ArrayList<>();
    List<Train> show_list_comeback = new ArrayList<>();
    TrainTicketListPresenter presenter;
    /**
     * False from the start of a search until set_data_receive runs, so filter, sort and filterList
     * calls are ignored while results are loading.
     */
    boolean sort_filter_allow = false;
    /**
     * Sort mode passed to presenter.sorting; one value serves both tabs and is reapplied after
     * each filter.
     */
    int sort_selected = 1;

    Train selected_item_going, selected_item_comeback;

    public TrainTicketListFragment() {
    }

    public static TrainTicketListFragment newInstance(MainPresenterInterface.MainMenuFragment view1,
                                                      TrainInterface.MainPageFragment view2) {

        this_views = view2;
        this_main_view = view1;
        return new TrainTicketListFragment();
    }

    private void findView(View view) {
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recycler_view_going = (RecyclerView) view.findViewById(R.id.recycler_view_going);
        recycler_view_comeback = (RecyclerView) view.findViewById(R.id.recycler_view_comeback);
        layer_error = (LinearLayout) view.findViewById(R.id.layer_error);
        text_error = (TextView) view.findViewById(R.id.text_error);
        area_select_type_ticket =  view.findViewById(R.id.area_select_type_ticket);
        going_type_btn =  view.findViewById(R.id.going_type_btn);
        return_type_btn =  view.findViewById(R.id.return_type_btn);
        fab =  view.findViewById(R.id.fab);
        filtering =  view.findViewById(R.id.filtering);
        sorting =  view.findViewById(R.id.sorting);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_train_ticket_list, container, false);
        context = this.getContext();
        findView(view);
        presenter = new TrainTicketListPresenter(this, context);

        recycler_view_going.setLayoutManager(new LinearLayoutManager(context));
        recycler_view_going.setAdapter(going_list_adapter);
        // A fling toward the top of the list (negative velocityY) shows the scroll-to-top button
        // and a fling the other way hides it; returning false leaves the fling itself to the
        // RecyclerView.
        recycler_view_going.setOnFlingListener(new RecyclerView.OnFlingListener() {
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

        recycler_view_comeback.setLayoutManager(new LinearLayoutManager(context));
        recycler_view_comeback.setAdapter(comeback_list_adapter);
        // Same show and hide rule as the outbound list.
        recycler_view_comeback.setOnFlingListener(new RecyclerView.OnFlingListener() {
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

        filtering.setOnClickListener(v -> {
            if (sort_filter_allow) {
                if (active_type_ticket == 1) {
                    // The dialog gets the current groups of the active tab and sends the edited
                    // ones back through filterList.
                    FilterOptionFragment f_option = FilterOptionFragment.newInstance(this, filter_option_going);
                    f_option.show(getChildFragmentManager(), f_option.getTag());
                } else if (active_type_ticket == 2) {
                    FilterOptionFragment f_option = FilterOptionFragment.newInstance(this, filter_option_come_back);
                    f_option.show(getChildFragmentManager(), f_option.getTag());
                }
            }
        });

        sorting.setOnClickListener(v -> {
            if (sort_filter_allow) {
                // The choice comes back through selectedItem, which maps the menu index to a sort
                // mode.
                OptionSelectedFragment o_option = OptionSelectedFragment.newInstance(this,
                        1,
                        "مرتب سازی",
                        getResources().getStringArray(R.array.sorting_train),
                        "",-1);
                o_option.show(getChildFragmentManager(), o_option.getTag());
            }
        });

        going_type_btn.setOnClickListener(v->{
            selectTypeTicket(1);

        });
        return_type_btn.setOnClickListener(v->{

            selectTypeTicket(2);
        });

        // Refresh Function
        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    @SuppressLint("LogNotTimber")
    private void sortList(int type, int index) {

        if (sort_filter_allow) {
            sort_selected = index;
            if (type == 1) {
                // The list returned by sorting is kept and then rebound by selectTypeTicket, which
                // also switches the visible tab to type.
                show_list_going = presenter.sorting(index, show_list_going);
            } else if (type == 2) {
                show_list_comeback = presenter.sorting(index, show_list_comeback);
            }
            selectTypeTicket(type);
        }

    }

    @SuppressLint("LogNotTimber")
    @Override
    public void filterList(List<FilterGroup> filter_list) {

        if (sort_filter_allow) {

            if (active_type_ticket == 1) {
                this.filter_option_going = filter_list;
                show_list_going = presenter.filtering(all_list_going, filter_option_going);
                // Reapplies the last chosen sort so filtering does not undo it; for example, after
                // menu entry 0 sets mode 3, a new filter result is sorted with mode 3 again.
                sortList(active_type_ticket, sort_selected);
            } else if (active_type_ticket == 2) {
                this.filter_option_come_back = filter_list;
                show_list_comeback = presenter.filtering(all_list_comeback, filter_option_come_back);
                sortList(active_type_ticket, sort_selected);
            }
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("LogNotTimber")
    public void search_ticket_list(Context context, TrainSearchInfo search_info) {

        // Blocks filter and sort until set_data_receive delivers the new lists.
        sort_filter_allow = false;
        this.search_info = search_info;
        if (search_info.TripType==2){
            area_select_type_ticket.setVisibility(View.VISIBLE);
            filtering.setTabLabel("");
            sorting.setTabLabel("");
        }else{
            area_select_type_ticket.setVisibility(View.GONE);
            filtering.setTabLabel("فیلتر کردن");
            sorting.setTabLabel("مرتب سازی");
        }




        // Both lists and the error layer stay hidden while the spinner runs; result_get or
        // set_data_receive shows them again.
        swipe_refresh_layout.setRefreshing(true);
        recycler_view_going.setVisibility(View.GONE);
        recycler_view_comeback.setVisibility(View.GONE);
        fab.hide();
        layer_error.setVisibility(View.GONE);

        presenter.setSearchInfo(search_info);
        presenter.searchTicketList();
    }

    /**
     * filterList works on active_type_ticket, so the filters of the tab shown are passed.
     */
    public void refreshPage() {
        selectTypeTicket(active_type_ticket);
        filterList(active_type_ticket == 2 ? filter_option_come_back : filter_option_going);
    }

    @Override
    public void result_get(boolean result, String message) {

        swipe_refresh_layout.setRefreshing(false);
        // Both lists are hidden first; on success selectTypeTicket(1) shows the outbound list
        // again.
        recycler_view_going.setVisibility(View.GONE);
        recycler_view_comeback.setVisibility(View.GONE);
        fab.hide();
        if (result) {
            layer_error.setVisibility(View.GONE);
            selectTypeTicket(1);
        } else {
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(message);
        }
    }

    //    On Data Receive
    @SuppressLint("LogNotTimber")
    @Override
    public void set_data_receive(TrainDataList search_result) {
        // Each new result starts on the outbound tab with no selected tickets.
        active_type_ticket = 1;
        this.search_result = search_result;
        swipe_refresh_layout.setRefreshing(false);

        sort_filter_allow = true;
        selected_item_going = null;
        selected_item_comeback = null;

        this_views.setTicketList(search_result);

        // Filter groups are built separately for each direction, 1 for GoTrains and 2 for
        // ReturnTrains.
        filter_option_going = presenter.create_filter_list(1, search_result);
        filter_option_come_back = presenter.create_filter_list(2, search_result);

        // The full and shown lists start as the same list objects; filterList then replaces the
        // shown outbound list using the full one.
        all_list_going = search_result.datalist.train.GoTrains;
        show_list_going = search_result.datalist.train.GoTrains;

        all_list_comeback = search_result.datalist.train.ReturnTrains;
        show_list_comeback = search_result.datalist.train.ReturnTrains;


        // With the tab set to 1, this filters, sorts and displays only the outbound list; the
        // return list is filtered or sorted only when the user acts on its tab.
        filterList(filter_option_going);



    }


    // SwipeRefreshLayout.OnRefreshListener Refresh Function
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @SuppressLint("LogNotTimber")
        @Override
        public void onRefresh() {
            // The swipe has already started the spinner, so cancel must stop it; done repeats the
            // search with the stored search_info.
            new ShowCustomDialog(context, 3) {

                @Override
                public void done() {
                    search_ticket_list(TrainTicketListFragment.this.context, TrainTicketListFragment.this.search_info);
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

    @Override
    public void setSelectedTicket(int type, int action, Train selected_item) {


        // Action 1 picks a ticket and action 2 opens its details sheet.
        if (action == 1) {

            if (type==1){
                selected_item_going=selected_item;
                // When TripType is 1, the outbound pick is reported at once together with the
                // current return pick; otherwise the return tab opens next.
                if (search_info.TripType==1){
                    this_views.setSelectedTicket(selected_item_going,selected_item_comeback);
                }else{
                    selectTypeTicket(2);
                }
            }else if (type==2){
                selected_item_comeback=selected_item;
                // Both legs are reported only if an outbound ticket is already chosen, otherwise
                // the outbound tab opens. For example: picking the return first leads to the
                // outbound tab, picking an outbound ticket there reopens the return tab, and the
                // next return pick reports both.
                if (selected_item_going!=null){
                    this_views.setSelectedTicket(selected_item_going,selected_item_comeback);
                }else{
                    selectTypeTicket(1);
                }

            }

        } else if (action == 2) {

            TrainMoreInfoFragment more_info_f = TrainMoreInfoFragment.newInstance(selected_item,search_info,type);
            more_info_f.show(getChildFragmentManager(), more_info_f.getTag());
        }


    }

    private void selectTypeTicket(int type) {
        this.active_type_ticket =type;
        // Same label and tab-area rule as in search_ticket_list, repeated so every tab switch
        // applies it.
        if (search_info.TripType==2){
            area_select_type_ticket.setVisibility(View.VISIBLE);
            filtering.setTabLabel("");
            sorting.setTabLabel("");
        }else{
            area_select_type_ticket.setVisibility(View.GONE);
            filtering.setTabLabel("فیلتر کردن");
            sorting.setTabLabel("مرتب سازی");
        }
        activeTypeTicket(type);
        if (type==1) {
            recycler_view_going.setVisibility(View.VISIBLE);
            recycler_view_comeback.setVisibility(View.GONE);
            fab.show();
            going_list_adapter.setDataList(this, context, show_list_going, type,selected_item_going,search_info.Origin,search_info.Destination);
        }
        else if (type==2) {
            recycler_view_comeback.setVisibility(View.VISIBLE);
            recycler_view_going.setVisibility(View.GONE);
            fab.show();
            // The return list gets Destination as its origin and Origin as its destination, so its
            // rows show the route reversed.
            comeback_list_adapter.setDataList(this, context, show_list_comeback, type,selected_item_comeback,search_info.Destination,search_info.Origin);
        }

    }

    private void activeTypeTicket(int type) {
        if (type==1) {
            going_type_btn.setSelected(true);
            return_type_btn.setSelected(false);
            // The listener is replaced on every switch, so the button scrolls the list of the tab
            // now shown.
            fab.setOnClickListener(v->{
                recycler_view_going.smoothScrollToPosition(0);
            });
        }
        else if (type==2) {
            going_type_btn.setSelected(false);
            return_type_btn.setSelected(true);
            fab.setOnClickListener(v->{
                recycler_view_comeback.smoothScrollToPosition(0);
            });
        }
    }

    @Override
    public void selectedItem(int id, int selected_index) {
        // Maps the chosen menu entry to the presenter's sort mode
        switch (selected_index) {
            // Menu index 0 gives mode 3, 1 gives mode 4 and 2 gives mode 1; any other index is
            // ignored, as is id.
            case 0:
                sortList(active_type_ticket,3);
                break;

            case 1:
                sortList(active_type_ticket,4);
                break;

            case 2:
                sortList(active_type_ticket,1);
                break;
        }

    }



}
