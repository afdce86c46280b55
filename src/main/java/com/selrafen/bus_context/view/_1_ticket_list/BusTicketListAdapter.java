/*
 * Fills one card per BusList with route, terminals, departure time, free seats, price, company and
 * bus type. A tap on a card reports that ticket to the list fragment through the static callback.
 */
package com.selrafen.bus_context.view._1_ticket_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.models.bus.BusList;
import com.selrafen.common_context.my_class.PublicFunction;

import java.util.List;

public class BusTicketListAdapter extends RecyclerView.Adapter<BusTicketListAdapter.MyViewHolder> {
    private List<BusList> data_list;
    private Context context;
    /**
     * This callback is static, so all adapter instances share it. setDataList sets it, and the
     * card click handler uses it.
     */
    static BusInterface.BusTicketListFragment views;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_layer;
        TextView text1,text2,text3,text4,text5,text6,text7,text8,text9,text10;

        public MyViewHolder(View view) {
            super(view);
            main_layer = view.findViewById(R.id.main_layer);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            text5 = view.findViewById(R.id.text5);
            text6 = view.findViewById(R.id.text6);
            text7 = view.findViewById(R.id.text7);
            text8 = view.findViewById(R.id.text8);
            text9 = view.findViewById(R.id.text9);
            text10 = view.findViewById(R.id.text10);
        }
    }

    /**
     * This must be called before any row is bound, because binding needs the context and the click
     * handler needs the callback. It keeps the caller's list rather than a copy, then redraws
     * every row.
     */
    public void setDataList(BusInterface.BusTicketListFragment this_views, Context context, List<BusList> data_list) {
        BusTicketListAdapter.views = this_views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bus_ticket_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.text1.setText(data_list.get(position).OriginPersianName);
        holder.text2.setText(data_list.get(position).DestinationPersianName);
        // When the destination terminal name is null or empty, the generic terminal label from
        // resources is shown instead.
        if (PublicFunction.isNullOrEmpty(data_list.get(position).DestinationTerminalPersianName)){
            holder.text10.setText(context.getText(R.string.terminal));
        }else {
            holder.text10.setText(data_list.get(position).DestinationTerminalPersianName);
        }
        holder.text3.setText("" + data_list.get(position).DepartureTime);
        // The seat count is shown with a fixed Persian suffix after it.
        holder.text4.setText(data_list.get(position).AvailableSeatCount + " نفر");
        // intValue drops any fraction of totalPriceFinal before PublicFunction.formatPrice formats
        // it for display.
        holder.text5.setText(PublicFunction.formatPrice(data_list.get(position).totalPriceFinal.intValue()));
        holder.text6.setText(data_list.get(position).CompanyPersianName);
        holder.text7.setText(data_list.get(position).BusType);

        holder.text9.setText(data_list.get(position).OriginTerminalPersianName);
        // The click handler captures the position at bind time and sends id 1 along with that
        // row's BusList.
        holder.main_layer.setOnClickListener((View v) -> {
            views.setSelectedTicket(1, data_list.get(position));
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached to the RecyclerView
        // before setDataList is called.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }
}
