/*
 * Fills the invoice's passenger and room list, one row per PassengerReserve. setDataList stores
 * the list and triggers a full redraw. onBindViewHolder copies the room name, headcount, meal
 * message, adult and extra counts, and formatted final price into the holder's cached text views.
 */
package com.selrafen.hotel_context.view._6_factor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.payment.PassengerReserve;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelListPassengerFactorAdapter extends RecyclerView.Adapter<HotelListPassengerFactorAdapter.MyViewHolder> {


    private List<PassengerReserve> data_list;
    private Context context;

    /**
     * The list is kept by reference, so later changes to it show only after another notify call.
     */
    public void setDataList(Context mcontext, List<PassengerReserve> lst) {
        this.data_list = lst;
        this.context = mcontext;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_passenger_list, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int i) {

        holder.text1.setText(data_list.get(i).room_name);
        holder.text2.setText(data_list.get(i).count + " نفر");
        holder.text4.setText(data_list.get(i).mealTypeMessage);
        holder.text5.setText(data_list.get(i).adult_count);
        holder.text6.setText(data_list.get(i).ExtraCount);

        // finalprice goes through the same formatPrice helper and rial suffix as the invoice
        // totals.
        holder.text8.setText(PublicFunction.formatPrice(data_list.get(i).finalprice) + " ریال");


    }

    @Override
    public int getItemCount() {
        // Before setDataList runs, the list is null and the adapter reports 0 rows, so
        // onBindViewHolder is never called with a null list.
        if (data_list != null) {
            return data_list.size();
        } else return 0;

    }

    /**
     * Caches the six row views once per inflated item, so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1, text2, text4, text5, text6, text8;

        public MyViewHolder(View view) {
            super(view);

            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            text4 = (TextView) view.findViewById(R.id.text4);
            text5 = (TextView) view.findViewById(R.id.text5);
            text6 = (TextView) view.findViewById(R.id.text6);
            text8 = (TextView) view.findViewById(R.id.text8);

        }
    }
}
