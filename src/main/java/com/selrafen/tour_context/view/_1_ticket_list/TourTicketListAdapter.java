package com.selrafen.tour_context.view._1_ticket_list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.models.tour.DataList;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Fills the rows of a tour ticket list. Each row loads the thumbnail with Picasso, using a
 * placeholder and an error image, and shows the title, the minimum price inside HTML markup, the
 * source city, the agent name and an underlined phone number. Tapping the phone opens the dialer.
 * Tapping the card reports the item to the host with code 1, and tapping "more info" reports it
 * with code 2. Nothing shows until setDataList supplies the host, the context and the list.
 */
public class TourTicketListAdapter extends RecyclerView.Adapter<TourTicketListAdapter.MyViewHolder>{
    /**
     * This is static, so all adapters share one host, and the latest setDataList call sets it.
     */
    static TourInterface.MainPageFragment views;
    private List<DataList> data_list;
    private Context context;

    /**
     * Keeps a reference to the given list, not a copy, then redraws every row. The context stored
     * here is the one later used by Picasso and the dialer.
     */
    public void setDataList(TourInterface.MainPageFragment views, Context context, List<DataList> data_list){
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TourTicketListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_ticket_list, parent, false);
        return new TourTicketListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TourTicketListAdapter.MyViewHolder holder, int position) {
        Picasso.with(context)
                .load(data_list.get(position).thumbnail)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);
        holder.text7.setText(data_list.get(position).title_fa);
        // intValue() drops any fraction before formatting, so a minimum price of 1500000.9 is
        // formatted as 1500000. The bold tag is rendered by Html.fromHtml.
        holder.text5.setText(Html.fromHtml("از <b>"+PublicFunction.formatPrice(data_list.get(position).min_price.intValue())+"</b> ریال"));
        holder.text3.setText(data_list.get(position).source_city);
        holder.text1.setText(data_list.get(position).agent_name);
        holder.text6.setText(Html.fromHtml("<u>"+data_list.get(position).telephone+"</u>"));

        // Each handler uses the position captured when the row was bound to look up its item in
        // data_list.
        holder.text6.setOnClickListener(view -> PublicFunction.Call_Dial(context, data_list.get(position).telephone,0));
        holder.main_layer.setOnClickListener(view -> {
            views.setSelectedTicket(1,data_list.get(position));
        });
        holder.more_info.setOnClickListener(view -> {
            views.setSelectedTicket(2, data_list.get(position));
        });
    }

    @Override
    public int getItemCount() {
        // Before setDataList is called, data_list is null, so the list shows zero rows instead of
        // failing.
        if(data_list != null)
            return data_list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_layer;
        TextView text1,text2,text3,text4,text5,text6,text7;
        SelectableRoundedImageView image1;
        LinearLayout more_info;

        public MyViewHolder(@NonNull View view) {
            super(view);
            main_layer = view.findViewById(R.id.main_layer);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            text5 = view.findViewById(R.id.text5);
            text6 = view.findViewById(R.id.text6);
            text7 = view.findViewById(R.id.text7);
            image1 = view.findViewById(R.id.image1);
            more_info = view.findViewById(R.id.more_info);
        }
    }
}
