/*
 * Shows hotel rules as a list, each row holding the rule name above its description. setDataList
 * replaces the list and redraws every row. Until it is called, getItemCount reports zero, so
 * binding never reads the null list. On Android 8.0 (API 26) and later the description is
 * justified between words, and older versions keep the default alignment.
 */
package com.selrafen.hotel_context.view._4_passenger_info.rules_info;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.HotelRules;
import com.selrafen.hotel_context.R;

import java.util.List;

public class HotelRulesAdapter extends RecyclerView.Adapter<HotelRulesAdapter.MyViewHolder> {

    private List<HotelRules> data_list;
    private Context context;

    /**
     * Starts with no data; the list and context arrive later through setDataList.
     */
    public HotelRulesAdapter() {
    }

    public void setDataList(Context context, List<HotelRules> data_list) {
        this.context = context;
        this.data_list = data_list;
        // The whole list may have changed, so all rows are redrawn rather than individual
        // positions.
        notifyDataSetChanged();
    }

    @Override
    public HotelRulesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_rules, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).name);
        holder.text2.setText(data_list.get(position).description);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setJustificationMode exists only from API 26, hence the version check before calling
            // it.
            holder.text2.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    public int getItemCount() {
        if (data_list!=null){
            return data_list.size();
        }else{
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * text1 holds the rule name and text2 its description.
         */
        TextView text1,text2;

        public MyViewHolder(View view) {
            super(view);

            text1=view.findViewById(R.id.text1);
            text2=view.findViewById(R.id.text2);

        }
    }
}
