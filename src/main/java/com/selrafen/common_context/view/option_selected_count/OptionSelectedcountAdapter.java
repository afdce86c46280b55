/*
 * Renders data_size rows whose labels are the row index plus a suffix, so data_size 3 gives rows
 * labelled 0 to 2. Only the row at the index in selected is coloured differently. setDataList must
 * run before any row is bound, because binding uses context for colours and views for click
 * callbacks.
 */
package com.selrafen.common_context.view.option_selected_count;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;

public class OptionSelectedcountAdapter extends RecyclerView.Adapter<OptionSelectedcountAdapter.MyViewHolder> {

    /**
     * Starts at 0, so the list shows nothing until setDataList supplies a size.
     */
    int data_size = 0;
    String suffix;
    int type;
    /**
     * -1 means no row is highlighted.
     */
    int selected = -1;

    MainPresenterInterface.OptionSelectedFragment views;
    Context context;

    public void setDataList(MainPresenterInterface.OptionSelectedFragment view, Context context,
                            int type, int data_size, String suffix, int selected) {
        this.context = context;
        views = view;
        this.data_size = data_size;
        this.suffix = suffix;
        this.type = type;
        this.selected = selected;
        // Redraws every row with the new size, suffix and selection.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        TextView text1;

        public MyViewHolder(View v) {
            super(v);
            main_layer = v.findViewById(R.id.main_layer);
            text1 = v.findViewById(R.id.text1);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_selected, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // For position 2 this gives "2 " followed by suffix. A null suffix becomes the text
        // "null".
        holder.text1.setText(position + " " + suffix);

        // The else branch matters because holders are recycled: without it, a reused row would
        // keep the highlight colour from an earlier position.
        if (selected != -1 && position == selected) {
            holder.text1.setTextColor(context.getResources().getColor(R.color.color6));
        } else {
            holder.text1.setTextColor(context.getResources().getColor(R.color.color5));
        }

        // Set again on every bind so that the captured position matches the row now shown. The
        // number reported is the row index, which is also the number displayed.
        holder.main_layer.setOnClickListener(o -> {
            views.selectedItem(type, position);
        });
    }

    @Override
    public int getItemCount() {
        // One row for each value from 0 to data_size - 1.
        return data_size;
    }
}
