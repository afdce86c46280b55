package com.selrafen.common_context.view.agent_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.agent.Members;

import java.util.List;

/**
 * Adapter for a list of Members; each row shows last name, type and phone from item_member. Rows
 * stay empty until setDataList supplies a list.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> {

    private List<Members> data_list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1, text2, text3;

        public MyViewHolder(View view) {
            super(view);

            // - IMPORTANT - Identify all view => Start
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            // - IMPORTANT - Identify all view => End
        }
    }

    // - NOTE - Set new data for data_list => Public Function => Start
    public void setDataList(Context context, List<Members> data_list) {
        // The list is held by reference, not copied, so later changes to it show only after
        // another notify call.
        this.data_list = data_list;
        this.context = context;
        // Forces a full rebind, since no diff is computed between the old list and the new one.
        notifyDataSetChanged();
    }
    // - NOTE - Set new data for data_list => Public Function => End

    // - NOTE - Inflate layout on adapter and call view holder to create new view for recyclerView => Override Function => Start
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_member, parent, false);
        return new MyViewHolder(itemView);
    }
    // - NOTE - Inflate layout on adapter and call view holder to create new view for recyclerView => Override Function => End

    // - NOTE - Show item from list => Override Function => Start
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Assumes data_list is set; getItemCount returns 0 while it is null, so no bind happens
        // before setDataList.
        holder.text1.setText(data_list.get(position).last_name);
        holder.text2.setText(data_list.get(position).type);
        holder.text3.setText(data_list.get(position).phone);
    }
    // - NOTE - Show item from list => Override Function => End

    // - NOTE - Count total data on recyclerView => Override Function => Start
    @Override
    public int getItemCount() {
        // A null list means no rows, so the adapter can be attached before any data arrives.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }
    // - NOTE - Count total data on recyclerView => Override Function => End
}
