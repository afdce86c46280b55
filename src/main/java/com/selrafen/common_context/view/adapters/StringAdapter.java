/*
 * Displays a list of strings, one per row, in item_string layouts, with inter-word justification
 * on Android 8.0 and later.
 */
package com.selrafen.common_context.view.adapters;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;

import java.util.List;

public class StringAdapter extends RecyclerView.Adapter<StringAdapter.MyViewHolder> {
    private Context context;
    private List<String> data_list;

    public StringAdapter() {
    }


    /**
     * The list reference is stored as given, so later changes to it appear only after another
     * notify call.
     */
    public void setDataList(Context context,List<String> data) {
        this.context = context;
        this.data_list = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_string, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.text1.setText(data_list.get(position));
        // Justification is applied on every bind; older versions keep the default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            holder.text1.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setDataList supplies a non-null list.
        if (data_list != null) {
            return data_list.size();
        } else return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;

        public MyViewHolder(View itemView) {
            super(itemView);
            text1 = itemView.findViewById(R.id.text1);
        }
    }
}
