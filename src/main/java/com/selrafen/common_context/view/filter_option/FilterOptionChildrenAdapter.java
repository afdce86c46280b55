/*
 * Lists the FilterList children of one group, each with a title, a description and a checkbox
 * bound to the child's model flag. FilterOptionAdapter creates one of these per group row. It
 * calls setDataList again after the group checkbox changes, which rebinds these rows from the
 * updated flags. Taps here change the model objects in place.
 */
package com.selrafen.common_context.view.filter_option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.filter.FilterList;

import java.util.List;

public class FilterOptionChildrenAdapter extends RecyclerView.Adapter<FilterOptionChildrenAdapter.MyViewHolder> {

    private Context context;
    private List<FilterList> data_list;

    /**
     * Holds the group's children list by reference and redraws all rows, so model changes are
     * shared with the parent adapter and the fragment.
     */
    public void setDataList(Context context, List<FilterList> data_list) {
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_option_children, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.show_title.setText(data_list.get(position).title);
        holder.show_desc.setText(data_list.get(position).desc);
        // The checkbox is set from the model on every bind, so a recycled holder never keeps the
        // previous child's check state.
        holder.checkbox_filter_children.setChecked(data_list.get(position).model);

        // A tap anywhere on the row flips the visible checkbox and the model together, keeping
        // them in step without a rebind.
        holder.main_layer.setOnClickListener(view -> {
            boolean checked = holder.checkbox_filter_children.isChecked();
            holder.checkbox_filter_children.setChecked(!checked);
            data_list.get(position).model = !data_list.get(position).model;
        });

        // A tap on the checkbox itself is handled by the CheckBox, which toggles its own checked
        // state, so only the model needs flipping here.
        holder.checkbox_filter_children.setOnClickListener(view -> {
            data_list.get(position).model = !data_list.get(position).model;
        });
    }


    @Override
    public int getItemCount() {
        // Returns 0 before setDataList has supplied a list.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        TextView show_title;
        TextView show_desc;
        CheckBox checkbox_filter_children;

        public MyViewHolder(View itemView) {
            super(itemView);

            main_layer = (LinearLayout) itemView.findViewById(R.id.main_layer);
            show_title = (TextView) itemView.findViewById(R.id.show_title);
            show_desc = (TextView) itemView.findViewById(R.id.show_desc);
            checkbox_filter_children = (CheckBox) itemView.findViewById(R.id.checkbox_filter_children);
        }
    }
}
