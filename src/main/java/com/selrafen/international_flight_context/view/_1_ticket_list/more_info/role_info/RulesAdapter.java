/*
 * Shows each fare rule as an expandable card, with airline and city pair in the header and a
 * nested list of the rule's details. Each bind creates a FireRuleDetailAdapter for the nested
 * list. Tapping the header toggles the rule's opened flag and the list's visibility, and rotates
 * the arrow to match. Because the opened flag lives on the FareRule objects in data_list, the
 * expanded state survives recycling.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.role_info;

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

import com.selrafen.common_context.models.international_flight.role.FareRule;
import com.selrafen.international_flight_context.R;

import java.util.List;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.MyViewHolder> {

    private List<FareRule> data_list;
    private Context context;

    public void setDataList(Context context, List<FareRule> Data_list) {
        this.data_list = Data_list;
        this.context = context;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_if_fire_rule, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        holder.text1.setText(data_list.get(position).Airline+ " - " + data_list.get(position).CityPair);

        // A fresh nested adapter on every bind means a recycled holder never shows the previous
        // rule's details.
        FireRuleDetailAdapter my_adapter = new FireRuleDetailAdapter();
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
        my_adapter.setDataList(context, data_list.get(position).RuleDetails);
        holder.recycler_view.setAdapter(my_adapter);




        // Position 0 always binds as expanded, whatever its flag says; for other rules the opened
        // flag decides.
        if (data_list.get(position).opened || position == 0) {
            holder.recycler_view.setVisibility(View.VISIBLE);
            // The arrow is turned 180 degrees while the card is expanded and reset to 0 when it is
            // collapsed.
            holder.image1.setRotation(180);
        } else {
            holder.recycler_view.setVisibility(View.GONE);
            holder.image1.setRotation(0);
        }

        // The listener captures the position and changes the FareRule itself, so the new state is
        // kept when the row is rebound later.
        holder.header_layer.setOnClickListener(view -> {
            data_list.get(position).opened = !data_list.get(position).opened;

            if (data_list.get(position).opened) {
                holder.recycler_view.setVisibility(View.VISIBLE);
                holder.image1.setRotation(180);
            } else {
                holder.recycler_view.setVisibility(View.GONE);
                holder.image1.setRotation(0);
            }
        });


    }

    @Override
    public int getItemCount() {

        // A null list, before setDataList is called, shows no cards.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1;
        RecyclerView recycler_view;
        RelativeLayout header_layer;
        ImageView image1;


        public MyViewHolder(View view) {
            super(view);

            text1 = view.findViewById(R.id.text1);
            recycler_view = view.findViewById(R.id.recycler_view);
            header_layer = view.findViewById(R.id.header_layer);
            image1 = view.findViewById(R.id.image1);

        }
    }


}
