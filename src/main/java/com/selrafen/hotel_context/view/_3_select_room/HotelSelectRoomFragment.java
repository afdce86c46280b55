/*
 * Runs the room-selection step. It lists the hotel's rooms, lets the user choose how many of each
 * room to book, keeps a running total price, and on confirm builds one reservation entry per
 * booked room and passes the list to the main page before moving on to passenger details. The flow
 * is: a row click calls selectRoom with type 1, which opens a count picker; the picker answers
 * through selectedItem, which stores the count, rebinds the adapter and recalculates the total.
 * setData must run after onCreateView, because it uses the views and context set there.
 */
package com.selrafen.hotel_context.view._3_select_room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.models.hotel.Rooms;
import com.selrafen.common_context.models.hotel.data_reserv.ExtraDetail;
import com.selrafen.common_context.models.hotel.data_reserv.Guest;
import com.selrafen.common_context.models.hotel.data_reserv.GuestsItems;
import com.selrafen.common_context.models.hotel.data_reserv.RoomReserv;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.option_selected_count.OptionSelectedCountFragment;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.selrafen.hotel_context.view._3_select_room.room_detail.HotelRoomDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class HotelSelectRoomFragment extends Fragment implements MainPresenterInterface.OptionSelectedFragment,
        HotelInterface.HotelSelectRoomFragment {

    Context context;

    TextView text1;
    RecyclerView recycler_view;
    Button button_select;

    /**
     * These callbacks are static, so each newInstance call replaces them for every instance of the
     * fragment.
     */
    static MainPresenterInterface.MainMenuFragment mainMenuView;
    static HotelInterface.MainPageFragment mainPageView;
    HotelListData hotel_data;
    HotelRoomsAdapter hotel_adapter;

    public static HotelSelectRoomFragment newInstance(MainPresenterInterface.MainMenuFragment mainMenuView,
                                                      HotelInterface.MainPageFragment mainPageView) {
        HotelSelectRoomFragment.mainMenuView = mainMenuView;
        HotelSelectRoomFragment.mainPageView = mainPageView;
        return new HotelSelectRoomFragment();
    }

    public void find_view(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        text1 = view.findViewById(R.id.text1);
        button_select = view.findViewById(R.id.button_select);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_select_room, container, false);
        context = getContext();
        find_view(view);

        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Needs recycler_view, button_select and context to be set already. data.Rooms is the same
     * list that selectedItem changes and that calcSelectRoom and initPassenger read.
     */
    public void setData(HotelListData data) {
        hotel_data = data;
        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        hotel_adapter = new HotelRoomsAdapter();
        hotel_adapter.setDataList(this, context, hotel_data.Rooms);
        recycler_view.setAdapter(hotel_adapter);

        // Counts room types with at least one selection, not the number of rooms. For example,
        // counts of [2, 0, 1] give 2. Only the zero case is checked.
        button_select.setOnClickListener(view -> {
            int total_select = 0;
            for (Rooms item : hotel_data.Rooms) {
                if (item.my_count_select_room > 0) {
                    total_select++;
                }
            }
            if (total_select == 0) {
                // Both dialog callbacks are empty, so the dialog only shows the warning and
                // nothing else happens.
                new ShowCustomDialog(context, 1) {
                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }.setTitle(getString(R.string.warning))
                        .setMessage("تعداد رزرو را مشخص کنید")
                        .setDialogShow().show();
            } else {

                // The passenger list is handed over before navigation, so the next step opens with
                // the current selection.
                mainPageView.changePassengerInfo(initPassenger());
                mainPageView.goToStepPassengerInfo();
            }
        });
    }


    @Override
    public void selectRoom(int type, int item_position, Rooms room_data) {

        switch (type) {
            case 1:
                // selectedItem uses the id it receives as an index into hotel_data.Rooms, so the
                // row position passed here is what links the picker's answer back to the right
                // room.
                OptionSelectedCountFragment option_selected_fragment = OptionSelectedCountFragment.newInstance(this,
                        item_position, room_data.Name, 9, "", room_data.my_count_select_room);
                option_selected_fragment.show(getChildFragmentManager(), option_selected_fragment.getTag());
                break;
            case 2:
                HotelRoomDetailFragment room_detail_fragment = HotelRoomDetailFragment.newInstance(room_data);
                room_detail_fragment.show(getChildFragmentManager(), room_detail_fragment.getTag());
                break;
        }
    }


    @Override
    public void selectedItem(int item_id, int selected_count) {
        // The index comes from the row position. An index outside the list throws an
        // IndexOutOfBoundsException.
        hotel_data.Rooms.get(item_id).my_count_select_room = selected_count;
        hotel_adapter.setDataList(HotelSelectRoomFragment.this, context, hotel_data.Rooms);
        calcSelectRoom();
    }

    /**
     * Multiplies each selected room's count by its price, read with Integer.valueOf, so a price
     * that is not a whole number throws a NumberFormatException. When nothing is selected, the
     * text shows the formatted value of 0.
     */
    private void calcSelectRoom() {
        long total_price = 0;
        for (Rooms item : hotel_data.Rooms) {
            if (item.my_count_select_room > 0) {
                // The sum is held in a long, so rooms over two billion rials in all still add up;
                // for example 2 rooms at 1500000 plus 1 at 800000 gives 3800000.
                total_price = total_price + ((long) item.my_count_select_room * Integer.valueOf(item.price));
            }
        }
        text1.setText(PublicFunction.formatPrice(total_price));
    }

    /**
     * Makes one RoomReserv for each booked unit, not for each room type. Counts of [2, 1] give
     * three entries, and the first two share the first room's sellKey and name. Each entry gets
     * exactly one Guest.
     */
    private List<RoomReserv> initPassenger() {
        List<RoomReserv> data_passenger = new ArrayList<>();

        for (Rooms item : hotel_data.Rooms) {
            for (int i = 0; i < item.my_count_select_room; i++) {
                RoomReserv data_set = new RoomReserv();
                data_set.SellKey = item.sellKey;
                data_set.room_name = item.Name;
                data_set.extraPrice = item.extraPrice;
                data_set.roomExtraCapacity = item.room_extra_capacity;
                data_set.Guests = new ArrayList<>();

                Guest guest=new Guest();
                // For example, a capacity of 2 with 1 extra place gives a maxPassenger of 3.
                guest.maxPassenger=item.room_capacity + item.room_extra_capacity;
                guest.exPass= MakeDateFormat.getCurrentTimeFormat(context);
                guest.guestsItems = new ArrayList<>();
                // Creates room_capacity minus one empty guest slots: a capacity of 3 gives 2
                // slots, and a capacity of 0 or 1 gives none.
                for (int j = 0; j < (item.room_capacity-1); j++) {
                    GuestsItems guests_item_set = new GuestsItems();
                    guest.guestsItems.add(guests_item_set);
                }
                guest.guestsExtraItems = new ArrayList<>();
                // Creates one empty extra-guest slot for each extra place. The ExtraDetail loop
                // below uses the same bound, so both lists always have the same length.
                for (int j = 0; j < item.room_extra_capacity; j++) {
                    GuestsItems guests_item_set = new GuestsItems();
                    guest.guestsExtraItems.add(guests_item_set);
                }
                data_set.ExtraDetail = new ArrayList<>();
                for (int j = 0; j < item.room_extra_capacity; j++) {
                    ExtraDetail extra_detail = new ExtraDetail();
                    data_set.ExtraDetail.add(extra_detail);
                }

                data_set.Guests.add(guest);
                data_passenger.add(data_set);
            }
        }
        return data_passenger;
    }

}
