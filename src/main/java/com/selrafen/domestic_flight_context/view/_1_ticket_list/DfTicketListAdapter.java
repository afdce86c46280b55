/*
 * Binds a list of domestic flight results to card rows and reports taps on a row back to the page
 * that owns it. The fragment hands over the page callback, a context and the list through
 * setDataList, which redraws the whole list. Each bind fills the row's text fields from one
 * flight, turns its "hours:minutes" duration into readable text and loads the airline logo through
 * Picasso. A tap on the card sends selection code 1 to the shared page callback, and a tap on the
 * more-info area sends code 2.
 */
package com.selrafen.domestic_flight_context.view._1_ticket_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.domestic_fight.DomesticFlightList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.domestic_flight_context.R;
import com.selrafen.domestic_flight_context.interfaces.DomesticFlightInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DfTicketListAdapter extends RecyclerView.Adapter<DfTicketListAdapter.MyViewHolder> {


    /**
     * Holds the list passed to setDataList itself, so later changes to that list appear on the
     * next bind or notify.
     */
    private List<DomesticFlightList> data_list;
    private Context context;
    /**
     * Scratch values reused by every onBindViewHolder call, so after any bind they hold only the
     * last bound row's duration pieces.
     */
    String[] period_time;
    String period_time_part1, period_time_part2;
    /**
     * Static, so one callback is shared by every adapter instance, and the last setDataList call
     * on any of them decides which page gets the taps.
     */
    static DomesticFlightInterface.MainPageFragment views;

    public DfTicketListAdapter() {
    }

    /**
     * Must run before the first tap, because the click handlers read the static views field.
     * notifyDataSetChanged redraws every row, because the whole list may have changed.
     */
    public void setDataList(DomesticFlightInterface.MainPageFragment views, Context context, List<DomesticFlightList> data_list) {
        DfTicketListAdapter.views = views;
        this.data_list = data_list;
        this.context = context;
        this.notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView main_layer;

        TextView text1;

        TextView text2;

        TextView text3;

        TextView text4;

        TextView text5;

        TextView text6;

        TextView text7;

        TextView text8;

        TextView text9;

        ImageView image1;

        LinearLayout more_info;

        public MyViewHolder(View view) {
            super(view);

            main_layer = (CardView) view.findViewById(R.id.main_layer);

            text1 = (TextView) view.findViewById(R.id.text1);

            text2 = (TextView) view.findViewById(R.id.text2);

            text3 = (TextView) view.findViewById(R.id.text3);

            text4 = (TextView) view.findViewById(R.id.text4);

            text5 = (TextView) view.findViewById(R.id.text5);

            text6 = (TextView) view.findViewById(R.id.text6);

            text7 = (TextView) view.findViewById(R.id.text7);

            text8 = (TextView) view.findViewById(R.id.text8);

            text9 = (TextView) view.findViewById(R.id.text9);

            image1 = (ImageView) view.findViewById(R.id.image1);

            more_info = (LinearLayout) view.findViewById(R.id.more_info);

        }
    }

    @NonNull
    @Override
    public DfTicketListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_df_ticket_list, parent, false);
        return new DfTicketListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DfTicketListAdapter.MyViewHolder holder, int position) {

        holder.text1.setText(data_list.get(position).cityNameFrom);

        holder.text5.setText(data_list.get(position).cityNameTo);

        holder.text2.setText(data_list.get(position).departure);

        holder.text6.setText(data_list.get(position).arrive);

        holder.text7.setText(data_list.get(position).airlineP);

        // totalPrice is parsed as an int before it is formatted, so a non-numeric price throws
        // NumberFormatException and the bind fails.
        holder.text9.setText(PublicFunction.formatPrice(Integer.valueOf(data_list.get(position).totalPrice)));


        // Duration is expected as "hours:minutes". For example "2:15" shows the hours part with
        // its label, then the minutes part with its label. In "0:45" the zero hours part becomes
        // empty, so the text starts with a space, and "1:00" drops the minutes.
        period_time = data_list.get(position).period_time.split(":");

        if (period_time.length == 2) {
            if (Integer.valueOf(period_time[0]) != 0) {
                period_time_part1 = period_time[0] + " ساعت";
            } else {
                period_time_part1 = "";
            }

            if (Integer.valueOf(period_time[1]) != 0) {
                period_time_part2 = period_time[1] + " دقیقه";
            } else {
                period_time_part2 = "";
            }

            holder.text3.setText(period_time_part1 + " " + period_time_part2);
        } else {
            holder.text3.setText("نامشخص");
        }

        holder.text4.setText(data_list.get(position).bTypeP);

        // The placeholder shows while the logo loads, and the error image replaces it when loading
        // fails.
        Picasso.with(context).load(data_list.get(position).logo)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)

                .into(holder.image1);


        // The listeners capture the position at bind time. Code 1 is sent for the card and code 2
        // for the more-info area, so the page can tell the two actions apart.
        holder.main_layer.setOnClickListener(v -> {
            views.setSelectedTicket(1, data_list.get(position));
        });
        holder.more_info.setOnClickListener(v -> {
            views.setSelectedTicket(2, data_list.get(position));
        });
    }


    @Override
    public int getItemCount() {
        // Gives zero rows until setDataList has supplied a list.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }
}
