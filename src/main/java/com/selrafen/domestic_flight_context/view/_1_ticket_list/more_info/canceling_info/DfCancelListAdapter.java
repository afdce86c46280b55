/*
 * Binds the groups of a flight's cancellation rules into a RecyclerView. Each row has a header
 * that depends on the group's type, a description, and a nested list of penalty rows drawn by
 * DfCancelDescriptionListAdapter. Tapping a header expands or collapses the nested list. The open
 * state is kept on the data item itself, so it is restored when the row is bound again after
 * scrolling. The item count is zero until setDataList is called.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list.more_info.canceling_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.domestic_fight.canceling.Lists;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.domestic_flight_context.R;

import java.util.List;

public class DfCancelListAdapter extends RecyclerView.Adapter<DfCancelListAdapter.MyViewHolder> {
    private Context context;
    private List<Lists> data_list;

    public void setDataList(Context context, List<Lists> data_list) {
        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_df_cancel_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.main_layer.setVisibility(View.VISIBLE);
        holder.text1.setVisibility(View.VISIBLE);
        holder.text2.setVisibility(View.VISIBLE);
        // Type 1 headers show a price range on two lines, and type 2 headers list the fare classes
        // that are included and excluded. Any other type hides the whole header, which also
        // removes the tap target that toggles the nested list.
        if (data_list.get(position).type == 1) {
            holder.text1.setText(context.getString(R.string.from) + " " + PublicFunction.formatPrice(data_list.get(position).from_price) + " " + context.getString(R.string.rial));
            holder.text2.setText(context.getString(R.string.to) + " " + PublicFunction.formatPrice(data_list.get(position).to_price) + " " + context.getString(R.string.rial));
        } else if (data_list.get(position).type == 2) {
            int count = data_list.get(position).class_list.size();
            if (count > 0) {
                String temp = "";
                boolean is_all = false;
                for (String _class : data_list.get(position).class_list) {
                    // The match ignores case and finds the word anywhere in the class name, so
                    // "all" or "ALL_CLASSES" both switch the header to the all-classes text.
                    if (_class.toUpperCase().contains("ALL")) {
                        is_all = true;
                    }
                    temp += _class + " , ";
                }
                if (is_all) {
                    holder.text1.setText(context.getString(R.string.all_class));
                } else {
                    // Each class was followed by " , ", so the last three characters are cut:
                    // ["Y", "M"] builds "Y , M , " and shows "Y , M". The count > 0 check
                    // guarantees the string is long enough.
                    temp = temp.substring(0, temp.length() - 3);
                    holder.text1.setText(context.getString(R.string.str39) + " : " + temp);
                }
            } else {
                // Views set to GONE are set back to visible at the start of each bind, so a
                // reused holder does not keep them hidden for later rows.
                holder.text1.setVisibility(View.GONE);
            }
            count = data_list.get(position).except_class.size();
            if (count > 0) {
                String temp = "";
                for (String _class : data_list.get(position).except_class) {
                    temp += _class + " , ";
                }
                // The excluded classes are trimmed the same way, so a single class "C" shows as
                // just "C".
                temp = temp.substring(0, temp.length() - 3);
                holder.text2.setText(context.getString(R.string.str40) + " : " + temp);
            } else {
                holder.text2.setVisibility(View.GONE);
            }
        } else {
            holder.main_layer.setVisibility(View.GONE);
        }
        holder.description.setText(data_list.get(position).description);

        // A new nested adapter and layout manager are made on every bind, so the nested list shows
        // this row's cancel entries and not those of the row the holder served before.
        DfCancelDescriptionListAdapter list_adapter = new DfCancelDescriptionListAdapter();
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, data_list.get(position).cancel);
        holder.recycler_view.setAdapter(list_adapter);
        // Applies the stored state: open shows the nested list and divider and turns the arrow 180
        // degrees, while closed hides them and resets the arrow.
        if (data_list.get(position).opened) {
            holder.recycler_view.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.image.setRotation(180f);
        } else {
            holder.recycler_view.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.image.setRotation(0f);
        }
        holder.main_layer.setOnClickListener(v -> {
            // The flag on the data item is flipped before the views are updated, so the next bind
            // of this row reads the new state.
            data_list.get(position).opened = !data_list.get(position).opened;
            if (data_list.get(position).opened) {
                holder.recycler_view.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.image.setRotation(180f);
            } else {
                holder.recycler_view.setVisibility(View.GONE);
                holder.line.setVisibility(View.GONE);
                holder.image.setRotation(0f);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout main_layer;
        TextView text1;
        TextView text2;
        TextView description;
        ImageView image;
        RecyclerView recycler_view;
        View line;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_layer = itemView.findViewById(R.id.main_layer);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            description = itemView.findViewById(R.id.description);
            image = itemView.findViewById(R.id.image);
            recycler_view = itemView.findViewById(R.id.recycler_view);
            line = itemView.findViewById(R.id.line);

        }
    }
}
