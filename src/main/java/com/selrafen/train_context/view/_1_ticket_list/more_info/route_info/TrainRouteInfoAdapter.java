/*
 * Binds a list of route stops to rows that show each station name and its entry time, with a
 * timeline connector after every row except the last. setDataList swaps in a new list and
 * refreshes the whole view; until it is called, the adapter reports zero rows.
 */
package com.selrafen.train_context.view._1_ticket_list.more_info.route_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.train.TimeLineList;
import com.selrafen.train_context.R;

import java.util.List;

public class TrainRouteInfoAdapter extends RecyclerView.Adapter<TrainRouteInfoAdapter.MyViewHolder> {

    private List<TimeLineList> data_list;
    private Context context;

    public void setDataList(Context context, List<TimeLineList> data_list) {
        // Keeps the caller's list reference; notifyDataSetChanged then rebinds every row, since no
        // finer change information is available.
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_route_info, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).StationName);
        holder.text2.setText(data_list.get(position).EnterTimeF);
        // Hides the connector on the last stop so the line ends at the final station; with 5
        // stops, only position 4 hides it. The else branch is needed because a recycled holder may
        // still be GONE from an earlier last row.
        if (data_list.size() - 1 == position) {
            holder.time_line_layer.setVisibility(View.GONE);
        } else {
            holder.time_line_layer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of an exception.
        return (data_list != null) ? data_list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        LinearLayout time_line_layer;
        
        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            time_line_layer = view.findViewById(R.id.time_line_layer);
        }
    }
}
