/*
 * Shows each FilterGroup as a collapsible row with a title, a group checkbox and a nested list of
 * that group's FilterList children. setDataList stores the list and context and redraws;
 * onBindViewHolder then builds a fresh FilterOptionChildrenAdapter for each bound row and hands it
 * the group's children. Every tap changes the group and child objects in place, so the code that
 * passed the list in sees the new flags without any return value. setDataList must run before rows
 * bind, because the nested layout manager is built from the stored context.
 */
package com.selrafen.common_context.view.filter_option;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.models.filter.FilterGroup;
import com.selrafen.common_context.models.filter.FilterList;

import java.util.List;

public class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.MyViewHolder> {

    private Context context;
    private List<FilterGroup> data_list;

    /**
     * Keeps the list by reference, not a copy, and redraws every row with no diffing. Later edits
     * made by the click handlers therefore land in the caller's list.
     */
    public void setDataList(Context context, List<FilterGroup> data_list) {
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_option, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).title);

        // A new child adapter is made on every bind. Scrolling a row back into view, or calling
        // setDataList, rebuilds that row's nested list from the current model flags.
        FilterOptionChildrenAdapter list_adapter = new FilterOptionChildrenAdapter();
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, data_list.get(position).children);
        holder.recycler_view.setAdapter(list_adapter);

        // Expanded means the child list is visible and the arrow is at 0 degrees. Collapsed hides
        // the list and turns the arrow 180 degrees. The flag lives on the model, so a recycled
        // holder shows the right state for its new group.
        if (data_list.get(position).show_children) {
            holder.recycler_view.setVisibility(View.VISIBLE);
            holder.arrow_icon.setRotation(0);
        } else {
            holder.recycler_view.setVisibility(View.GONE);
            holder.arrow_icon.setRotation(180);
        }

        // Toggles show_children and updates only this holder's views directly. No notify call is
        // made, so the row is not rebound.
        holder.main_layer.setOnClickListener(view -> {
            data_list.get(position).show_children = !data_list.get(position).show_children;

            if (data_list.get(position).show_children) {
                holder.recycler_view.setVisibility(View.VISIBLE);
                holder.arrow_icon.setRotation(0);
            } else {
                holder.recycler_view.setVisibility(View.GONE);
                holder.arrow_icon.setRotation(180);
            }
        });

        // Hides the divider under the last group only. With 3 groups, position 2 has no bottom
        // line, and positions 0 and 1 show it.
        if (position == data_list.size() - 1) {
            holder.bottom_line.setVisibility(View.GONE);
        } else {
            holder.bottom_line.setVisibility(View.VISIBLE);
        }

        holder.check_group.setChecked(data_list.get(position).checked);

        // Flips the group's checked flag and copies the new value into every child's model. It
        // then reloads the nested adapter so the child checkboxes redraw from those flags.
        holder.check_group.setOnClickListener(view -> {
            data_list.get(position).checked = !data_list.get(position).checked;
            for (FilterList item:data_list.get(position).children) {
                item.model = data_list.get(position).checked;
            }
            list_adapter.setDataList(context, data_list.get(position).children);
        });
    }


    @Override
    public int getItemCount() {
        // data_list stays null until setDataList is first called; returning 0 keeps the
        // RecyclerView empty until then.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        View bottom_line;
        RelativeLayout main_layer;
        TextView text1;
        RecyclerView recycler_view;
        ImageView arrow_icon;
        CheckBox check_group;


        public MyViewHolder(View itemView) {
            super(itemView);

            main_layer = (RelativeLayout) itemView.findViewById(R.id.main_layer);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            recycler_view = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            arrow_icon = (ImageView) itemView.findViewById(R.id.arrow_icon);
            bottom_line = (View) itemView.findViewById(R.id.bottom_line);
            check_group = (CheckBox) itemView.findViewById(R.id.check_group);

        }
    }


}
