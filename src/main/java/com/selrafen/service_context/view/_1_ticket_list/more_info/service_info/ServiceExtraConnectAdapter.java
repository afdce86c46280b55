/*
 * Shows a list of ExtraConnect entries as RecyclerView rows, each row filling two text views from
 * the entry's title and value. The owner hands the list over through setDataList. The RecyclerView
 * then asks for the count, inflates one row view per visible item and binds each row by position.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.service_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.service.ExtraConnect;
import com.selrafen.service_context.R;

import java.util.List;

public class ServiceExtraConnectAdapter extends RecyclerView.Adapter<ServiceExtraConnectAdapter.MyViewHolder> {
    private List<ExtraConnect> data_list;
    private Context context;

    /**
     * Keeps a reference to the given list rather than a copy, and calls notifyDataSetChanged so
     * every visible row is rebound from it.
     */
    public void setDataList(Context context, List<ExtraConnect> data_list) {
        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_extra_connect, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).title);
        holder.text2.setText(data_list.get(position).value);

    }

    @Override
    public int getItemCount() {
        // Until setDataList runs, the list is null, so the RecyclerView sees zero rows instead of
        // failing.
        if (data_list != null)
            return data_list.size();
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1,text2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text1=itemView.findViewById(R.id.text1);
            text2=itemView.findViewById(R.id.text2);
        }
    }
}
