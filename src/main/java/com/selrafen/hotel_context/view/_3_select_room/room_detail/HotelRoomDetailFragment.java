/*
 * Bottom sheet that shows one room's name and, through HotelRoomDetailAdapter, its list of nights,
 * with a close icon that dismisses the sheet. The room is passed through newInstance into a static
 * field, and onCreateView reads it from there. That value is shared by every instance of the
 * class, so a sheet shows whichever room was passed to the most recent newInstance call.
 */
package com.selrafen.hotel_context.view._3_select_room.room_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.models.hotel.Rooms;
import com.selrafen.hotel_context.R;

public class HotelRoomDetailFragment extends BottomSheetDialogFragment {
    HotelRoomDetailAdapter list_adapter = new HotelRoomDetailAdapter();
    TextView text1;
    /**
     * Static, so a second newInstance call replaces the room for any sheet that has not yet built
     * its view.
     */
    static Rooms this_data;
    Context context;
    ImageView close_icon;
    RecyclerView recycler_view;


    /**
     * Sets the static room field instead of fragment arguments, so onCreateView reads whatever
     * value this call left behind.
     */
    public static HotelRoomDetailFragment newInstance(Rooms this_data) {

        HotelRoomDetailFragment fragment = new HotelRoomDetailFragment();
        HotelRoomDetailFragment.this_data = this_data;
        return fragment;
    }

    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        close_icon = view.findViewById(R.id.close_icon);
        recycler_view = view.findViewById(R.id.recycler_view);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_room_detail, container, false);
        context = getContext();
        // Must run before the listeners and texts below, because it fills the view fields they
        // use.
        find_view(view);

        ///set_data
        close_icon.setOnClickListener(view1 -> dismiss());
        text1.setText(this_data.Name);

        recycler_view.setLayoutManager(new LinearLayoutManager(context));
        // The nights list goes to the adapter as is, and setDataList refreshes it before the
        // adapter is attached.
        list_adapter.setDataList(context, this_data.nights);
        recycler_view.setAdapter(list_adapter);


        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

}
