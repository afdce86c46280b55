/*
 * Lists a service's packages, one row per package with its title and up to three price lines:
 * adult, child and infant. Each price line appears only when its amount is positive. It then reads
 * as a label, a colon, the amount from PublicFunction.formatPrice and the unit "ریال". Rows come
 * from the list given to setDataList. Before that call the adapter reports zero items.
 */
package com.selrafen.service_context.view._1_ticket_list.more_info.package_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;

import java.util.List;

public class ServicePackageInfoAdapter extends RecyclerView.Adapter<ServicePackageInfoAdapter.MyViewHolder> {
    private List<ServicePackage> data_list;
    private Context context;

    /**
     * Keeps a reference to the given list rather than a copy, then redraws every row. Later
     * changes to that list appear only after another notify.
     */
    public void setDataList(Context context, List<ServicePackage> data_list) {
        this.context = context;
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does not search the layout
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1, text2, text3, text4;

        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
        }
    }

    public ServicePackageInfoAdapter() {
    }

    @Override
    public ServicePackageInfoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_package_info, parent, false);
        return new ServicePackageInfoAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServicePackageInfoAdapter.MyViewHolder holder, int position) {
        holder.text1.setText(data_list.get(position).title_fa);

        // Both branches set visibility because row holders are recycled and keep the state of
        // their previous row. GONE, not INVISIBLE, lets the remaining lines close up. For example,
        // adult 250000 with child and infant at 0 shows one price line. A null amount would throw
        // here.
        if (data_list.get(position).adult_pre_price.intValue() > 0) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText("بزرگسال" + " : " + PublicFunction.formatPrice(data_list.get(position).adult_pre_price.intValue()) + " ریال");
        } else {
            holder.text2.setVisibility(View.GONE);
        }

        if (data_list.get(position).child_pre_price.intValue() > 0) {
            holder.text3.setVisibility(View.VISIBLE);
            holder.text3.setText("کودک" + " : " + PublicFunction.formatPrice(data_list.get(position).child_pre_price.intValue()) + " ریال");
        } else {
            holder.text3.setVisibility(View.GONE);
        }

        if (data_list.get(position).inf_pre_price.intValue() > 0) {
            holder.text4.setVisibility(View.VISIBLE);
            holder.text4.setText("نوزاد" + " : " + PublicFunction.formatPrice(data_list.get(position).inf_pre_price.intValue()) + " ریال");
        } else {
            holder.text4.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList is called, gives zero rows.
        return (data_list != null) ? data_list.size() : 0;
    }
}
