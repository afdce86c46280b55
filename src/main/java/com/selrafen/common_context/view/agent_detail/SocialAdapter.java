package com.selrafen.common_context.view.agent_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.agent.Social;

import java.util.List;

/**
 * Adapter for a list of Social entries; each row shows name and link from item_social.
 */
public class SocialAdapter extends RecyclerView.Adapter<SocialAdapter.MyViewHolder> {

    private List<Social> data_list;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1, text2;

        public MyViewHolder(View view) {
            super(view);

            // - IMPORTANT - Identify all view => Start
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            // - IMPORTANT - Identify all view => End
        }
    }

    // - NOTE - Set new data for data_list => Public Function => Start
    public void setDataList(Context context, List<Social> data_list) {
        // The caller's list is kept by reference; editing it later needs another setDataList or
        // notify call.
        this.data_list = data_list;
        this.context = context;
        // Full rebind of every row, because no per-item change is reported.
        notifyDataSetChanged();
    }
    // - NOTE - Set new data for data_list => Public Function => End

    // - NOTE - Inflate layout on adapter and call view holder to create new view for recyclerView => Override Function => Start
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_social, parent, false);
        return new MyViewHolder(itemView);
    }
    // - NOTE - Inflate layout on adapter and call view holder to create new view for recyclerView => Override Function => End

    // - NOTE - Show item from list => Override Function => Start
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only reached once data_list is non-null, because getItemCount reports 0 until then.
        holder.text1.setText(data_list.get(position).name);
        holder.text2.setText(data_list.get(position).link);
    }
    // - NOTE - Show item from list => Override Function => End

    // - NOTE - Count total data on recyclerView => Override Function => Start
    @Override
    public int getItemCount() {
        // Null is treated as an empty list, so the adapter is valid before data is set.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }
    // - NOTE - Count total data on recyclerView => Override Function => End
}
