/*
 * Lists a room's nights in a RecyclerView, one row per night, showing its jalaliDate text and its
 * price passed through PublicFunction.formatPrice with a rial suffix. Rows come only from the list
 * handed to setDataList, which also redraws the whole list, and the adapter reports zero rows
 * until that call.
 */
package com.selrafen.hotel_context.view._3_select_room.room_detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.Nights;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelRoomDetailAdapter extends RecyclerView.Adapter<HotelRoomDetailAdapter.MyViewHolder> {


    /**
     * Stays null until setDataList runs, which lets the RecyclerView attach before any data
     * exists.
     */
    private List<Nights> data_list;
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list appear only
     * after another notify call.
     */
    public void setDataList(Context context, List<Nights> data_list) {
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_room_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.text1.setText(data_list.get(position).jalaliDate);
        holder.text2.setText(PublicFunction.formatPrice(data_list.get(position).price) + " ریال");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never asked for a row that does not exist.
        if (data_list != null)
            return data_list.size();
        else return 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1,text2;


        public MyViewHolder(View view) {
            super(view);


            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);

        }


    }
}
