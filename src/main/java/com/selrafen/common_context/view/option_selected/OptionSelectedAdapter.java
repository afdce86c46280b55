/*
 * Shows an array of strings, each with " " and the suffix appended, and highlights the row whose
 * position equals selected. A tap calls views.selectedItem with the stored type and the row
 * position. type is passed through untouched, so one presenter can tell apart several pickers.
 * setDataList must run before binding, because the text colors are read through the stored
 * context.
 */
package com.selrafen.common_context.view.option_selected;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;

public class OptionSelectedAdapter extends RecyclerView.Adapter<OptionSelectedAdapter.MyViewHolder> {

    Context context;
    MainPresenterInterface.OptionSelectedFragment views;
    String[] data_list;
    String suffix;
    /**
     * -1 means no row is highlighted; otherwise it is a 0-based position in data_list.
     */
    int selected = -1;
    int type;

    /**
     * Replaces every setting at once and redraws all rows. The array is kept by reference.
     */
    public void setDataList(MainPresenterInterface.OptionSelectedFragment views, Context context, int type, String[] data_list, String suffix, int selected) {
        this.context = context;
        this.views = views;
        this.data_list = data_list;
        this.suffix = suffix;
        this.type = type;
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_selected, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // With suffix "x" and entry "3", the row reads "3 x". An empty suffix leaves "3 " with a
        // trailing space.
        holder.text1.setText(data_list[position] + " " + suffix);

        // Both branches set a color, because a recycled holder would otherwise keep the highlight
        // color from the row it showed before.
        if (selected != -1 && position == selected) {
            holder.text1.setTextColor(context.getResources().getColor(R.color.color6));
        } else {
            holder.text1.setTextColor(context.getResources().getColor(R.color.color5));
        }

        // The position is captured at bind time and reported as is; the adapter keeps no record of
        // the choice.
        holder.main_layer.setOnClickListener(view -> {
            views.selectedItem(type, position);
        });
    }


    @Override
    public int getItemCount() {
        if (data_list != null) {
            return data_list.length;
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        TextView text1;

        public MyViewHolder(View itemView) {
            super(itemView);

            main_layer = itemView.findViewById(R.id.main_layer);
            text1 = itemView.findViewById(R.id.text1);

        }
    }


}
