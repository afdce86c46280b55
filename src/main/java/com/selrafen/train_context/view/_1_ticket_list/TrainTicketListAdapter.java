/*
 * Binds a list of Train results to ticket cards: setDataList stores the list, the selected train,
 * the route cities and a listener, then redraws every row. Each bound row shows the route, times,
 * capacity, wagon, price, company logo and an optional warning. It highlights the row whose Train
 * is the same object as the selected one. Taps go back through the listener as
 * setSelectedTicket(type, action, train): action 1 chooses a ticket with free seats, action 2
 * comes from the details link, and type echoes the value given to setDataList.
 */
package com.selrafen.train_context.view._1_ticket_list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.city.CityYata;
import com.selrafen.common_context.models.train.Train;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.my_class.ShowCustomDialog;
import com.selrafen.train_context.R;
import com.selrafen.train_context.interfaces.TrainInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TrainTicketListAdapter extends RecyclerView.Adapter<TrainTicketListAdapter.MyViewHolder> {
    /**
     * Static, so every adapter instance shares it; each setDataList call replaces the listener
     * used by the click handlers of all adapters.
     */
    static TrainInterface.TicketListFragment views;
    private List<Train> data_list;
    private Context context;
    /**
     * Passed back unchanged as the first argument of setSelectedTicket, so the listener knows
     * which list the tap came from.
     */
    private int type;
    private Train selected_item;
    CityYata origin,destination;

    public void setDataList(TrainInterface.TicketListFragment views, Context context, List<Train> data_list, int type, Train selected_item, CityYata origin, CityYata destination) {
        TrainTicketListAdapter.views = views;
        this.data_list = data_list;
        this.context = context;
        this.type = type;
        this.selected_item = selected_item;
        this.origin = origin;
        this.destination = destination;
        // Rebinds every row, so highlights and the positions captured by click handlers follow the
        // new list and selection at once.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_train_ticket_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Compares by reference, not equals, so a row is highlighted only when the list holds the
        // very same Train object given as selected_item.
        if (selected_item!=null && selected_item==data_list.get(position)){
            holder.rows_wrapper.setBackground(context.getResources().getDrawable(R.drawable.background_selected_item));
            holder.circled_icon.setVisibility(View.VISIBLE);
        }else{
            holder.rows_wrapper.setBackground(context.getResources().getDrawable(R.color.white));
            holder.circled_icon.setVisibility(View.GONE);
        }

        // Origin and destination are the same for every row, and the caller decides their order,
        // so a return list can show the route reversed.
        holder.text5.setText(origin.dataf);
        holder.text1.setText(destination.dataf);
        holder.text2.setText(data_list.get(position).ArrivalTime);
        holder.text4.setText("ظرفیت: "+ data_list.get(position).Counting +" نفر");

        holder.text6.setText(data_list.get(position).DepartureTime);
        holder.text7.setText(data_list.get(position).TrainNumber+" - "+data_list.get(position).WagonTypeName);
        holder.text8.setText(data_list.get(position).WagonName);
        // FullPrice is cut to an int before formatting, so any fraction is dropped; for example,
        // 125000.9 is formatted from 125000.
        holder.text9.setText(PublicFunction.formatPrice(data_list.get(position).FullPrice.intValue()));
        holder.text11.setText(data_list.get(position).CompanyName);
        if (!PublicFunction.isNullOrEmpty(data_list.get(position).Tooltip)){
            holder.warning_layer.setVisibility(View.VISIBLE);
            holder.text12.setText(data_list.get(position).Tooltip);
        }else{
            holder.warning_layer.setVisibility(View.GONE);
            holder.text12.setText("");
        }

        // The logo file name comes from CompanyNameE; the preloader shows while it loads and
        // error_loading replaces it if the load fails.
        Picasso.with(context)
                .load("https://travel-assets.example/public/assets/img/train/"+data_list.get(position).CompanyNameE+".png")
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);

        // position is captured at bind time, while data_list is read when the row is tapped.
        holder.main_layer.setOnClickListener(v -> {
            // Only a train with at least one free seat can be chosen; a count of zero or less
            // shows a warning dialog whose done and cancel do nothing.
            if (data_list.get(position).Counting>0) {
                views.setSelectedTicket(type,1,data_list.get(position));
            }else
            {
                new ShowCustomDialog(context,2){

                    @Override
                    public void done() {

                    }

                    @Override
                    public void cancel() {

                    }
                }
                        .setTitle("اخطار")
                        .setMessage("ظرفیت تکمیل است !")
                        .setDialogToast(5000).show();
            }
        });

        holder.more_info2.setOnClickListener(v -> {
            views.setSelectedTicket(type,2,data_list.get(position));
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 until setDataList supplies a list, so an adapter attached before any search
        // draws nothing.
        if (data_list!=null)
            return data_list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        CardView main_layer;
        TextView text1,text2,text3,text4,text5,text6,text7,text8,text9,text10,text11,text12;
        LinearLayout more_info2,rows_wrapper,background_layer;
        ImageView circled_icon,image1;
        RelativeLayout warning_layer;



        /**
         * Views are looked up once per inflated row and reused on every bind.
         */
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
            text10 = (TextView) view.findViewById(R.id.text10);
            text11 = (TextView) view.findViewById(R.id.text11);
            text12 = (TextView) view.findViewById(R.id.text12);

            image1 = (ImageView) view.findViewById(R.id.image1);
            circled_icon = (ImageView) view.findViewById(R.id.circled_icon);

            background_layer = (LinearLayout) view.findViewById(R.id.background_layer);
            rows_wrapper = (LinearLayout) view.findViewById(R.id.rows_wrapper);
            more_info2 = (LinearLayout) view.findViewById(R.id.more_info2);
            warning_layer = (RelativeLayout) view.findViewById(R.id.warning_layer);

        }

        }
}
