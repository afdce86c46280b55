/*
 * Lists plain strings in a RecyclerView, one single-text-view row per string, using the list given
 * to setDataList.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.service_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.service_context.R;

import java.util.List;

public class ServiceStringAdapter extends RecyclerView.Adapter<ServiceStringAdapter.MyViewHolder> {
    private List<String> data_list;
    private Context context;

    /**
     * Keeps the given list by reference and calls notifyDataSetChanged so the RecyclerView
     * recounts and rebinds all rows.
     */
    public void setDataList(Context context, List<String> data_list) {
        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each row shows the string at its adapter position unchanged.
        holder.text1.setText(data_list.get(position));
    }

    @Override
    public int getItemCount() {
        // Returns zero while no list has been set, so an adapter that is created but not yet
        // filled shows an empty grid.
        if (data_list != null)
            return data_list.size();
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text1=itemView.findViewById(R.id.text1);
        }
    }
}
