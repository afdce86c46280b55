/*
 * Binds a list of plain strings, the items a tour covers, to single-text rows, and justifies each
 * row's text where the platform supports it.
 */
package com.selrafen.tour_context.view._1_ticket_list.more_info.tour_info;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.tour_context.R;

import java.util.List;

public class TourCoveredItemAdapter extends RecyclerView.Adapter<TourCoveredItemAdapter.MyViewHolder> {
    private List<String> data_list;
    private Context context;

    /**
     * Stores the Context and the list, then redraws every row; a null list shows nothing because
     * getItemCount returns zero.
     */
    public void setDataList(Context context,List<String> this_data_list) {
        this.context = context;
        data_list = this_data_list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_covered, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.text1.setText(data_list.get(position));

        // setJustificationMode exists only from API 26, so older devices keep the layout's default
        // alignment.
        if (Build.VERSION.SDK_INT>=26) {
            holder.text1.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

    }

    @Override
    public int getItemCount() {
        if (data_list != null) return data_list.size();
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
