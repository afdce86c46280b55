/*
 * Binds a list of cancellation penalty rows into a RecyclerView, each row showing a percentage and
 * a title. setDataList replaces the list and redraws it. Until it is called the item count is
 * zero, so no row is bound against a null list.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.canceling_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.domestic_fight.canceling.Cancel;
import com.selrafen.domestic_flight_context.R;

import java.util.List;

public class DfCancelDescriptionListAdapter extends RecyclerView.Adapter<DfCancelDescriptionListAdapter.MyViewHolder> {
    private Context context;
    private List<Cancel> data_list;

    public void setDataList(Context context, List<Cancel> data_list) {
        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_df_cancel_description_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The percent sign goes before the number, so a percent of 30 shows as "%30".
        holder.text1.setText("%" + data_list.get(position).percent);
        String title = data_list.get(position).title;
        // An empty title has no last character, so it is left as it is.
        String life = title.isEmpty() ? "" : title.substring(title.length() - 1);
        // Only one trailing comma is dropped: "Before flight," becomes "Before flight", while
        // "A,," becomes "A,".
        if (life.equals(",")) {
            title = title.substring(0, title.length() - 1);
        }
        holder.text2.setText(title);
    }

    @Override
    public int getItemCount() {
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout text_area1;

        TextView text1;

        TextView text2;

        public MyViewHolder(View itemView) {
            super(itemView);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            text_area1 = itemView.findViewById(R.id.text_area1);

        }
    }
}
