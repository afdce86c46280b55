/*
 * Shows each Service as a card row in a RecyclerView, loading its logo with Picasso and filling
 * the text views with its title, service type, starting price and telephone number. setDataList
 * supplies the list, the context and the page callback together, and then redraws every row. Taps
 * are passed back to the page callback as setSelectedTicket, with code 1 for the card itself and
 * code 2 for the more-info area. Tapping the telephone number starts a dial through
 * PublicFunction.
 */
package com.selrafen.service_context.view._1_ticket_list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.models.service.detail.Service;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceTicketListAdapter extends RecyclerView.Adapter<ServiceTicketListAdapter.MyViewHolder> {
    private List<Service> data_list;
    private Context context;
    /**
     * Static, so the most recent setDataList call on any adapter instance sets the tap target for
     * rows of every instance.
     */
    static ServiceInterface.MainPageFragment views;

    /**
     * Must be called before any rows appear, because getItemCount reports 0 while data_list is
     * null. notifyDataSetChanged redraws every row, because the caller may pass a new list or one
     * that was reordered in place.
     */
    public void setDataList(ServiceInterface.MainPageFragment views, Context context, List<Service> data_list) {
        this.views = views; this.data_list = data_list; this.context = context;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1,text2,text3,text4,text5,text6,text7;
        SelectableRoundedImageView image1;
        CardView main_layer;
        LinearLayout  more_info;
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
            image1 = (SelectableRoundedImageView) view.findViewById(R.id.image1);
            more_info = (LinearLayout) view.findViewById(R.id.more_info);
        }
    }

    @Override
    public ServiceTicketListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the row view
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_ticket_list, parent, false);

        return new ServiceTicketListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServiceTicketListAdapter.MyViewHolder holder, int position) {
        // Picasso shows the preloader image while the logo downloads and the error image if the
        // download fails.
        Picasso.with(context)
                .load(data_list.get(position).logo)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);
        holder.text1.setText(data_list.get(position).title_fa);
        holder.text3.setText(data_list.get(position).service_type_name);
        // min_adult_price is cut to an int before formatting, and the formatted number is set in
        // bold between two fixed words through Html.fromHtml.
        holder.text5.setText(Html.fromHtml("از <b>" + PublicFunction.formatPrice(data_list.get(position).min_adult_price.intValue()) + "</b> ریال"));
        holder.text6.setText(Html.fromHtml("<u>" + data_list.get(position).telephone + "</u>"));
        // Passes the row's telephone string to Call_Dial with mode 0.
        holder.text6.setOnClickListener(view -> {
            PublicFunction.Call_Dial(context, data_list.get(position).telephone, 0);
        });
        holder.text7.setText(data_list.get(position).title_fa);
        // The lambdas capture the bind-time position and read data_list only when tapped, so they
        // use whatever list the adapter holds at that moment.
        holder.main_layer.setOnClickListener(view -> {
            views.setSelectedTicket(1, data_list.get(position));
        });
        holder.more_info.setOnClickListener(view -> {
            views.setSelectedTicket(2, data_list.get(position));
        });
    }

    @Override
    public int getItemCount() {
        if (data_list !=null) return data_list.size();
        else return 0;
    }
}
