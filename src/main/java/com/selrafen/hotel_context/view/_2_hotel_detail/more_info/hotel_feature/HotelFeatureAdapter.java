/*
 * Feeds a list of hotel features into a RecyclerView, one text cell per feature showing its name.
 * It can limit the list to its first 15 entries until the caller asks for all of them by calling
 * setDataList again with show_all set.
 */
package com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_feature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.Features;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelFeatureAdapter extends RecyclerView.Adapter<HotelFeatureAdapter.MyViewHolder> {


    private Context context;
    private List<Features> data_list;
    private boolean show_all;

    /**
     * Replaces the list and the mode, then redraws every row, so switching show_all from false to
     * true expands the list in place.
     */
    public void setDataList(Context context, List<Features> data_list, boolean show_all) {
        this.data_list = data_list;
        this.context = context;
        this.show_all = show_all;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_feature, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.text1.setText(data_list.get(position).name);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows. Collapsed, 40 features give 15 rows and 9 features give 9;
        // expanded, all 40 are shown.
        if (data_list != null) {
            if(!show_all){
                if(data_list.size() > 15){
                    return 15;
                }
                else{
                    return data_list.size();
                }
            }
            else {
                return data_list.size();
            }
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;

        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
        }
    }
}
