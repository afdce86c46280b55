/*
 * Binds a list of Programs to RecyclerView rows, putting each entry's title in one text view and
 * its value in the other. setDataList supplies the list and triggers a full refresh. The
 * RecyclerView then inflates the programs row layout for each row and binds it by position.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.service_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.service.Programs;
import com.selrafen.service_context.R;

import java.util.List;

public class ServiceProgramsAdapter extends RecyclerView.Adapter<ServiceProgramsAdapter.MyViewHolder> {
    private List<Programs> data_list;
    private Context context;

    /**
     * Stores the caller's list itself, so later changes to it show only after another refresh;
     * notifyDataSetChanged rebinds every row.
     */
    public void setDataList(Context context, List<Programs> data_list) {
        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_programs, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).title);
        holder.text2.setText(data_list.get(position).value);

    }

    @Override
    public int getItemCount() {
        // A null list, before setDataList is called, yields zero rows.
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
