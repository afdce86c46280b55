/*
 * Binds a list of visa packages to cards, each showing a title, three formatted prices and a
 * travel purpose, and reports taps back to the detail screen. setDataList supplies the list, the
 * context and the callback together, then redraws the whole list. Each card tap passes the card's
 * position to the callback's setSelected.
 */
package com.selrafen.visa_context.view._2_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.visa_context.R;
import com.selrafen.visa_context.interfaces.VisaInterface;

import java.util.List;

public class VisaDetailAdapter extends RecyclerView.Adapter<VisaDetailAdapter.MyViewHolder>  {
    private Context context;

    private List<VisaPackage> data_list;
    /**
     * Static, so every adapter instance reports clicks to the callback from the most recent
     * setDataList call.
     */
    static VisaInterface.VisaDetailFragment views;

    public void setDataList(
            VisaInterface.VisaDetailFragment views, Context context,
            List<VisaPackage> data_list) {

        VisaDetailAdapter.views=views;
        this.data_list = data_list;
        this.context=context;
        // Redraws every row, since nothing here tracks which items changed.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1,text2,text3,text4,text5;
        CardView main_layer;

        public MyViewHolder(View view) {
            super(view);

            main_layer = (CardView) view.findViewById(R.id.main_layer);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            text3 = (TextView) view.findViewById(R.id.text3);
            text4 = (TextView) view.findViewById(R.id.text4);
            text5 = (TextView) view.findViewById(R.id.text5);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_visa_package_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.text1.setText(data_list.get(position).title);
        // text2, text3 and text4 show pre_price_adl, pre_price_chl and pre_price_inf. Each is
        // formatted and followed by the same currency suffix.
        holder.text2.setText(PublicFunction.formatPrice(data_list.get(position).pre_price_adl)
                +" ریال");
        holder.text3.setText(PublicFunction.formatPrice(data_list.get(position).pre_price_chl)
                +" ریال");
        holder.text4.setText(PublicFunction.formatPrice(data_list.get(position).pre_price_inf)
                +" ریال");

        holder.text5.setText(data_list.get(position).goal_travel_name);

        holder.main_layer.setOnClickListener(v->{
            // position is the index captured when this row was bound. The fragment passes it, with
            // its stored detail data, to the package dialog.
            views.setSelected(position);
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setDataList supplies a list, so the adapter can be attached before any
        // data arrives.
        if (data_list != null) {
            return data_list.size();
        }
        return 0;
    }

}
