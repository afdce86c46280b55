/*
 * Binds one row per hotel price entry. Each row shows the star rating, hotel name, service type,
 * thumbnail and a set of food icons. The integer food ids 1 to 4 switch on image1 to image4. An
 * empty food list shows image5 alone. setDataList supplies both the list and the context that
 * Picasso uses.
 */
package com.selrafen.tour_context.view._3_select_price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageHotelPrice;
import com.selrafen.tour_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotelPriceListAdapter extends RecyclerView.Adapter<HotelPriceListAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until setDataList is called, and getItemCount then returns 0.
     */
    private List<PackageHotelPrice> data_list;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1, text2;
        ImageView image1,image2,image3,image4,image5;
        RatingBar rating_bar1;
        ImageView image_hotel;

        /**
         * Holds the seven views that onBindViewHolder fills; the five icon images are only shown
         * or hidden.
         */
        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            rating_bar1 = view.findViewById(R.id.rating_bar1);

            image1 = view.findViewById(R.id.image1);
            image2 = view.findViewById(R.id.image2);
            image3 = view.findViewById(R.id.image3);
            image4 = view.findViewById(R.id.image4);
            image5 = view.findViewById(R.id.image5);
            image_hotel = view.findViewById(R.id.image_hotel);
       }


    }

    /**
     * The context is kept for the image loads, and notifyDataSetChanged rebinds every row.
     */
    public void setDataList(Context context, List<PackageHotelPrice> data_list) {
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_price_list, parent, false);
        return new MyViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The star value goes through Float.valueOf so it can feed the float-based RatingBar.
        holder.rating_bar1.setRating(Float.valueOf(data_list.get(position).star));

        holder.text1.setText(data_list.get(position).hotel_name);
        holder.text2.setText(data_list.get(position).service_type);

        // Any exception from the image request is swallowed, so a bad thumbnail cannot stop the
        // text and food icons below from binding.
        try {
            Picasso.with(context).load(data_list.get(position).thumbnail).error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader).into(holder.image_hotel);
        } catch (Exception ignore) {}

        // With no food ids, image5 is the only icon shown. The other four are hidden explicitly
        // because this holder may have shown them for an earlier row.
        if (data_list.get(position).foods.size() == 0){
            holder.image5.setVisibility(View.VISIBLE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
        } else {
            // Everything is hidden first, so a recycled holder keeps no icon from its last row;
            // the loop then turns on only the ones this hotel has.
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.image5.setVisibility(View.GONE);

            /* each food id shows its own icon */
            for (Integer restaurant : data_list.get(position).foods) {
                // Each id turns on one icon. For foods [1, 3], image1 and image3 become visible,
                // and an id outside 1 to 4 shows nothing.
                if (restaurant == 1) {
                    holder.image1.setVisibility(View.VISIBLE);
                } else if (restaurant == 2) {
                    holder.image2.setVisibility(View.VISIBLE);
                } else if (restaurant == 3) {
                    holder.image3.setVisibility(View.VISIBLE);
                } else if (restaurant == 4) {
                    holder.image4.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        // With no list set yet, the RecyclerView shows zero rows.
        if (data_list != null)
            return data_list.size();
        else
            return 0;
    }
}
