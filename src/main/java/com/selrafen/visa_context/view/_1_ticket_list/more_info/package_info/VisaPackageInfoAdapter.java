/*
 * RecyclerView adapter showing a list of visa packages, each row with the package title,
 * goal_travel_name and three prices (pre_price_adl, pre_price_chl, pre_price_inf) formatted by
 * PublicFunction.formatPrice with a fixed unit suffix. The list is supplied through setDataList
 * after construction, and a null list shows no rows.
 */
package com.selrafen.visa_context.view._1_ticket_list.more_info.package_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.visa.detail.VisaPackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.visa_context.R;

import java.util.List;

public class VisaPackageInfoAdapter extends RecyclerView.Adapter<VisaPackageInfoAdapter.MyViewHolder> {
    private Context context;
    private List<VisaPackage> data_list;

    /**
     * Keeps the caller's list as given and redraws every row through notifyDataSetChanged.
     */
    public void setDataList(Context context, List<VisaPackage> data_list) {

        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;
        TextView text2;
        TextView text3;
        TextView text4;
        TextView text5;


        /**
         * Looks up the five text views once per holder so binding only sets text.
         */
        public MyViewHolder(View view) {
            super(view);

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
                .inflate(R.layout.item_visa_package_info, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.text1.setText(data_list.get(position).title);
        holder.text5.setText(data_list.get(position).goal_travel_name);
        // If any price is null, the exception is swallowed and the price fields from that point on
        // stay empty.
        holder.text2.setText("");
        holder.text3.setText("");
        holder.text4.setText("");
        try {
            holder.text2.setText(PublicFunction.formatPrice(data_list.get(position).pre_price_adl.intValue()) + " ریال");
            holder.text3.setText(PublicFunction.formatPrice(data_list.get(position).pre_price_chl.intValue()) + " ریال");
            holder.text4.setText(PublicFunction.formatPrice(data_list.get(position).pre_price_inf.intValue()) + " ریال");
        } catch (Exception ex) {
        }
    }

    @Override
    public int getItemCount() {
        // Before setDataList runs, or with a null list, the adapter reports zero rows.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }


    }
}
