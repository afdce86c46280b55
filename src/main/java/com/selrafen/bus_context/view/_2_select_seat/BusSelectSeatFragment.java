/*
 * Hosts the seat selection step for one chosen bus ticket: it asks BusSelectSeatPresenter for the
 * seat list, shows it through BusSeatListAdapter and tracks which seats the user picks. Calls must
 * come in the order newInstance, onCreateView, then setData, which builds the presenter and starts
 * the request; the presenter answers through result_get and set_data_receive. Seat taps come back
 * from the adapter into changeSelectSeat, which flips the selected flag on the shared
 * show_list_chair list and rebinds it. The confirm button passes the chosen seats, through the
 * presenter, to the passenger info step.
 */
package com.selrafen.bus_context.view._2_select_seat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.bus_context.view._2_select_seat.guide.ShowGuide;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.models.bus.BusSearchInfo;
import com.selrafen.common_context.models.bus.pre_reserve.BusPreReserve;
import com.selrafen.common_context.models.bus.pre_reserve.SEATES;
import com.selrafen.common_context.my_class.ShowCustomDialog;

import java.util.List;

public class BusSelectSeatFragment extends Fragment implements BusInterface.BusSelectSeatFragment {
    Context context;
    BusSelectSeatPresenter presenter;
    /**
     * Static fields shared by every instance; each newInstance call overwrites them for all
     * fragments.
     */
    static BusInterface.MainPageFragment this_view;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    int searchid;

    LinearLayout show_info_layer, guide_layer, layer_error, show_info;
    TextView text_error;
    RecyclerView recycler_view;
    BusSeatListAdapter list_adapter = new BusSeatListAdapter();
    Button button_confirm;
    SwipeRefreshLayout swipe_refresh_layout;
    BusPreReserve response_data;
    List<SEATES> show_list_chair;

    @SuppressLint("ClickableViewAccessibility")
    public static BusSelectSeatFragment newInstance(MainPresenterInterface.MainMenuFragment main_view, BusInterface.MainPageFragment this_view) {
        BusSelectSeatFragment.this_view = this_view;
        BusSelectSeatFragment.this_main_view = main_view;
        return new BusSelectSeatFragment();
    }

    public void find_view(View view) {
        show_info = view.findViewById(R.id.show_info);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        layer_error = view.findViewById(R.id.layer_error);
        text_error = view.findViewById(R.id.text_error);
        button_confirm = view.findViewById(R.id.button_confirm);
        show_info_layer = view.findViewById(R.id.show_info_layer);
        guide_layer = view.findViewById(R.id.guide_layer);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_select_seat, container, false);
        context = getContext();
        find_view(view);

        // Five cells per row; the adapter keeps hidden seats in place with alpha 0, so each seat
        // stays in its own column.
        recycler_view.setLayoutManager(new GridLayoutManager(context, 5));
        recycler_view.setAdapter(list_adapter);

        button_confirm.setOnClickListener(v -> {
            // At least one selected seat is needed to continue; with none, only a warning dialog
            // is shown and nothing else changes.
            if (count_seat() > 0) {
                this_view.changePassengerInfo(searchid, presenter.init_passenger_info(show_list_chair));
            } else {
                new ShowCustomDialog(context, 2) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(context.getString(R.string.warning))
                        .setMessage(context.getString(R.string.str82))
                        .setDialogToast(5000)
                        .show();

            }
        });

        guide_layer.setOnClickListener(v -> {
            ShowGuide fragment = ShowGuide.newInstance();
            fragment.show(getChildFragmentManager(), fragment.getTag());
        });


        swipe_refresh_layout.setOnRefreshListener(refreshListener);

        return view;
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Reloading asks for confirmation first: done hides both result layers and requests
            // the seat list again through the current presenter, while cancel only stops the
            // refresh spinner.
            new ShowCustomDialog(context, 3) {
                @Override
                public void done() {
                    show_info_layer.setVisibility(View.GONE);
                    layer_error.setVisibility(View.GONE);
                    presenter.getSeatList();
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses the views found in onCreateView, so it must run after the view exists. Each call builds
     * a new presenter for the given ticket and search id and starts loading with the spinner
     * shown; the reply comes back through result_get and set_data_receive.
     */
    public void setData(BusSearchInfo formData, BusList ticket, int searchid) {
        show_info_layer.setVisibility(View.GONE);
        layer_error.setVisibility(View.GONE);
        swipe_refresh_layout.setRefreshing(true);
        this.searchid = searchid;
        presenter = new BusSelectSeatPresenter(this_main_view, this, context, formData, ticket, searchid);
        presenter.getSeatList();
    }

    @Override
    public void result_get(boolean status, String message) {
        swipe_refresh_layout.setRefreshing(false);
        if (status) {
            show_info_layer.setVisibility(View.VISIBLE);
            layer_error.setVisibility(View.GONE);
        } else {
            show_info_layer.setVisibility(View.GONE);
            layer_error.setVisibility(View.VISIBLE);
            text_error.setText(message);
        }
    }

    @Override
    public void set_data_receive(BusPreReserve data, List<SEATES> show_list_chair) {
        // Keeps the seat list that changeSelectSeat and count_seat work on; the adapter receives
        // the same list object, so flags changed here appear on its next rebind.
        response_data = data;
        this.show_list_chair = show_list_chair;
        swipe_refresh_layout.setRefreshing(false);
        list_adapter.setDataList(this, context, show_list_chair);


    }

    public void refreshPage() {
        list_adapter.setDataList(this, context, show_list_chair);
    }

    @Override
    public void changeSelectSeat(int position) {
        // At most four seats can be selected. With four chosen, tapping an unselected seat shows a
        // warning and changes nothing, while tapping a selected one falls through and deselects
        // it, so 4 selected becomes 3.
        if (count_seat() >= 4 && !show_list_chair.get(position).selected) {
            new ShowCustomDialog(context, 2) {
                @Override
                public void done() {

                }

                @Override
                public void cancel() {

                }
            }.setTitle(context.getString(R.string.warning))
                    .setMessage(context.getString(R.string.str83))
                    .setDialogToast(5000)
                    .show();
        } else {
            // Only Available seats toggle; any other status leaves the flag as it is.
            if (show_list_chair.get(position).Status.equals("Available")) {
                show_list_chair.get(position).selected = !show_list_chair.get(position).selected;
            }
        }

        // The whole list is rebound after every tap, even when nothing changed, so cell colours
        // follow the selected flags.
        list_adapter.setDataList(this, context, show_list_chair);
    }

    /**
     * Counts entries whose selected flag is true, skipping null entries; show_list_chair must
     * already be set by set_data_receive.
     */
    private int count_seat() {
        int counter = 0;
        for (SEATES item : show_list_chair) {
            if (item != null) {
                if (item.selected) {
                    counter += 1;
                }
            }
        }

        return counter;
    }

}
