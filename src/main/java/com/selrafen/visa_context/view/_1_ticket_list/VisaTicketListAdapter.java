/*
 * Binds visa search results to a RecyclerView. setDataList replaces the list, the page callback,
 * the context and the search id, then redraws every row. Each row loads an image through Picasso,
 * with a placeholder while loading and an error drawable on failure, and fills in the title, a
 * bold minimum-price label, the destination, the agent and an underlined phone number that dials
 * when tapped. A tap on the card sends mode 1 and a tap on more_info sends mode 2 to
 * setSelectedTicket, each with the search id and the row's item.
 */
package com.selrafen.visa_context.view._1_ticket_list;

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
import com.selrafen.common_context.models.visa.detail.Visa;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VisaTicketListAdapter extends RecyclerView.Adapter<VisaTicketListAdapter.MyViewHolder> {

    /**
     * Static but assigned through instances in setDataList, so every adapter shares the values
     * from its latest call.
     */
    static VisaInterface.MainPageFragment views;
    private Context context;
    private List<Visa> data_list;
    static Integer searchid;

    /**
     * Every call redraws all rows through notifyDataSetChanged, so replacing the list with a
     * filtered or sorted one needs only this call.
     */
    public void setDataList(VisaInterface.MainPageFragment views, Context context, Integer searchid, List<Visa> data_list){
        this.views=views;
        this.data_list=data_list;
        this.context=context;
        this.searchid=searchid;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VisaTicketListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_visa_ticket_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VisaTicketListAdapter.MyViewHolder holder, final int position) {
        // context is set only by setDataList, but getItemCount returns 0 until then, so no row is
        // bound before it is available.
        Picasso.with(context).load(data_list.get(position).image)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);

        holder.text7.setText(data_list.get(position).title);
        // min_price is cut to an int before formatting; Html.fromHtml turns the b tags into bold
        // text around the formatted number.
        holder.text5.setText(Html.fromHtml("از "+"<b>"+ PublicFunction.formatPrice(data_list.get(position).min_price.intValue())+"</b> ریال"));
        holder.text3.setText(data_list.get(position).destination_name);
        holder.text1.setText(data_list.get(position).agent_name);
        holder.text6.setText(Html.fromHtml("<u>"+data_list.get(position).telephone+"</u>"));
        // Each listener keeps the position from this bind; a redraw after setDataList binds again
        // and sets fresh listeners.
        holder.text6.setOnClickListener(v-> PublicFunction.Call_Dial(context,data_list.get(position).telephone,0));
        holder.main_layer.setOnClickListener(view->{
            // Mode 1 is sent for the whole card and mode 2 for the more_info area; the receiver
            // tells the two apart by this number.
            views.setSelectedTicket(1,searchid,data_list.get(position));
        });
        holder.more_info.setOnClickListener(view->{
            views.setSelectedTicket(2,searchid,data_list.get(position));
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which covers the time before setDataList is first
        // called.
        return data_list!=null?data_list.size():0;
    }

    /**
     * Looks up each row's views once, when the holder is created, so onBindViewHolder only sets
     * values.
     */
    public class  MyViewHolder extends RecyclerView.ViewHolder {

        CardView main_layer;
        TextView text1,text2,text3,text4,text5,text6,text7;
        SelectableRoundedImageView image1;
        LinearLayout more_info;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            main_layer = itemView.findViewById(R.id.main_layer);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            text4 = itemView.findViewById(R.id.text4);
            text5 = itemView.findViewById(R.id.text5);
            text6 = itemView.findViewById(R.id.text6);
            text7 = itemView.findViewById(R.id.text7);
            image1 = itemView.findViewById(R.id.image1);
            more_info = itemView.findViewById(R.id.more_info);
        }
    }

}
