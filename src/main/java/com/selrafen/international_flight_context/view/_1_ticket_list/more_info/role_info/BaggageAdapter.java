/*
 * Shows a flat list of strings as cells of a grid. IfRoleInfoFragment fills the list four cells
 * per row, with the first four cells as column headers. setDataList stores the list and the
 * context and then refreshes; the context supplies the text colors during binding.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.role_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.international_flight_context.R;

import java.util.List;

public class BaggageAdapter extends RecyclerView.Adapter<BaggageAdapter.MyViewHolder> {

    private List<String> data_list;
    private Context context;

    public void setDataList(Context context, List<String> Data_list) {
        this.data_list = Data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaggageAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_if_baggage, parent, false);
        return new BaggageAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaggageAdapter.MyViewHolder holder, int position) {

        holder.text1.setText(data_list.get(position));

        // With the four-column grid, positions 0 to 3 form the header row and get a bottom line
        // and color3; every later cell, starting with position 4, gets no line and color5. Both
        // branches set both properties, so recycled cells never keep header styling.
        if (position <= 3) {
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.text1.setTextColor(context.getResources().getColor(R.color.color3));
        } else {
            holder.bottom_line.setVisibility(View.GONE);
            holder.text1.setTextColor(context.getResources().getColor(R.color.color5));
        }

    }

    @Override
    public int getItemCount() {
        // A null list, before setDataList is called, shows no cells.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text1;
        View bottom_line;


        public MyViewHolder(View view) {
            super(view);

            text1 = (TextView) view.findViewById(R.id.text1);
            bottom_line = (View) view.findViewById(R.id.bottom_line);


        }
    }


}
