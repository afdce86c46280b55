/*
 * Shows one row per extra guest, each with an age category and, for children only, a chosen age,
 * and passes taps back to the owning screen. setDataList must run before the list is shown,
 * because it supplies the data, context, row count and age labels that binding reads. Binding maps
 * each ExtraDetail.type to an index into the age_type string array. Taps report back through
 * views.selectedItem with code 14 for the category or 15 for the child age, together with the row
 * position.
 */
package com.selrafen.hotel_context.view._4_passenger_info.edit_passenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomLabelEditTextFake;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.hotel.data_reserv.ExtraDetail;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelExtraGuestItemsAdapter extends RecyclerView.Adapter<HotelExtraGuestItemsAdapter.MyViewHolder> {

    private List<ExtraDetail> data_list;
    private Context context;
    private MainPresenterInterface.OptionSelectedFragment views;
    private String lang="";
    /**
     * The row count comes from this value, not from data_list.size(), so data_list must hold at
     * least this many entries or binding a row throws.
     */
    private int selected_extra_guests=0;
    private String[] age_value_array;
    /**
     * Recomputed on every bind as an index into R.array.age_type: 1 for "chd", 2 for "adl", 0 for
     * any other type.
     */
    private int type=0;

    public void setDataList(MainPresenterInterface.OptionSelectedFragment views, Context context, int selected_extra_guests, List<ExtraDetail> data_list, String[] age_value_array) {
        this.data_list = data_list;
        this.views=views;
        this.selected_extra_guests=selected_extra_guests;
        this.age_value_array=age_value_array;
        this.context = context;
        this.lang=context.getString(R.string.lang);
        notifyDataSetChanged();
    }

    @Override
    public HotelExtraGuestItemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_extra_quests_info, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        boolean is_child=data_list.get(position).type.equals("chd");
        if (is_child){
            type=1;
        }else if (data_list.get(position).type.equals("adl")){
            type=2;
        }else{
            type=0;
        }
        holder.age_type.setText(context.getResources().getStringArray(R.array.age_type)[type]);
        holder.age_type.setOnClickListener(view -> {
            views.selectedItem(14,position);
        });

        // The age picker only appears on child rows; other rows hide it explicitly so a recycled
        // holder does not keep a child's age visible.
        if (type!=1){
            holder.age_value.setVisibility(View.GONE);
        }else {
            holder.age_value.setVisibility(View.VISIBLE);
            // ExtraDetail.value is read as a 1-based position in age_value_array, and zero or less
            // falls back to the first entry; for example, value 3 shows age_value_array[2] and
            // value 0 shows age_value_array[0].
            holder.age_value.setText(age_value_array[data_list.get(position).value>0?data_list.get(position).value-1:0]);
            holder.age_value.setOnClickListener(view -> {
                views.selectedItem(15,position);
            });
        }

    }

    @Override
    public int getItemCount() {
        return selected_extra_guests;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CustomLabelEditTextFake age_type,age_value;

        public MyViewHolder(View view) {
            super(view);
            age_type=view.findViewById(R.id.age_type);
            age_value=view.findViewById(R.id.age_value);
        }
    }
}
