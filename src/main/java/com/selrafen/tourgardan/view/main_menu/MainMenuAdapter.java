/*
 * Shows menu entries as icon-and-title buttons in a RecyclerView and reports a tap back by its
 * position. setDataList must be called before any item can be bound; it replaces the list and
 * listener and redraws all rows.
 */
package com.selrafen.tourgardan.view.main_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.components.CustomMainButtonVertical;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.BottomMenu;
import com.tourgardan.android.R;

import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MyViewHolder> {

    /**
     * Static, so every adapter instance shares one listener, and the latest setDataList call
     * replaces it for all of them.
     */
    static MainPresenterInterface.RecyclerView views;
    private List<BottomMenu> data_list;
    private Context context;

    public void setDataList(final MainPresenterInterface.RecyclerView views, final Context context, final List<BottomMenu> data_list) {
        MainMenuAdapter.views = views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_main_menu, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.custom_btn.setIcon(data_list.get(position).image);
        holder.custom_btn.setTitle(data_list.get(position).name);

        holder.main_layer.setOnClickListener(v -> {
            // Sends the position captured at bind time; the listener maps it back to its own list.
            views.selectedItem(position);
        });

        // Even positions get 30 px of right padding and odd positions 30 px of left padding. For
        // example, item 0 pads right and item 1 pads left, which spaces out two columns.
        if(position % 2 == 0) {
            holder.main_layer.setPadding(0, 0, 30, 0);
        } else {
            holder.main_layer.setPadding(30, 0, 0, 0);
        }

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so the adapter can be attached before setDataList runs.
        return data_list != null ? data_list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomMainButtonVertical custom_btn;
        LinearLayout main_layer;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_layer = itemView.findViewById(R.id.main_layer);
            custom_btn = itemView.findViewById(R.id.custom_btn);
        }
    }

}
