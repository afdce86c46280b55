/*
 * Lists service packages as clickable cards. Each card shows the package logo, its title and its
 * adult, child and infant prices, and a tap reports the card's position back to the detail screen.
 * setDataList supplies both the packages and the ServiceDetailFragment callback, then refreshes
 * the list.
 */
package com.selrafen.service_context.view._2_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.service.detail.ServicePackage;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceDetailAdapter extends RecyclerView.Adapter<ServiceDetailAdapter.MyViewHolder> {
    private List<ServicePackage> data_list;
    private Context context;
    /**
     * Static, so the callback set by the latest setDataList call on any instance is the one that
     * every instance's click handlers call.
     */
    static ServiceInterface.ServiceDetailFragment views;

    /**
     * Has to run before any row is tapped, because the click handlers call through views.
     */
    public void setDataList(ServiceInterface.ServiceDetailFragment views, Context context, List<ServicePackage> data_list) {
        ServiceDetailAdapter.views=views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_package_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder h, int position) {
        // Picasso loads the logo only when the URL is non-empty, showing the preloader image while
        // it loads and the error image if loading fails.
        if (!PublicFunction.isNullOrEmpty(data_list.get(position).logo))
            Picasso.with(context)
                    .load(data_list.get(position).logo)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(h.image1);


        h.text1.setText(data_list.get(position).title_fa+"  (هر نفر)");
        // Each price is converted to an int with intValue, formatted by PublicFunction.formatPrice
        // and wrapped in a fixed Persian label and currency suffix.
        h.text2.setText("بزرگسال: "+ PublicFunction.formatPrice(data_list.get(position).adult_pre_price.intValue()) + " ریال");
        h.text3.setText("کودک: "+ PublicFunction.formatPrice(data_list.get(position).child_pre_price.intValue()) + " ریال");
        h.text4.setText("نوزاد: "+PublicFunction.formatPrice(data_list.get(position).inf_pre_price.intValue()) + " ریال");

        // The lambda captures the position at bind time, so the callback receives the index the
        // row had when it was last bound.
        h.main_layer.setOnClickListener(view -> views.setSelected(position));
    }

    @Override
    public int getItemCount() {
        if (data_list != null)
            return data_list.size();
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_layer;
        ImageView image1;
        TextView text1, text2, text3, text4,text5;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            main_layer = itemView.findViewById(R.id.main_layer);
            image1 = itemView.findViewById(R.id.image1);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            text3 = itemView.findViewById(R.id.text3);
            text4 = itemView.findViewById(R.id.text4);
            text5 = itemView.findViewById(R.id.text5);
        }
    }
}
