/*
 * Binds a list of hotel price entries. Each row shows the hotel name, service type, a star rating,
 * a thumbnail loaded with Picasso, and meal icons chosen from the entry's food ids. setDataList
 * must be called first; until then getItemCount reports zero rows. The context it receives is used
 * only for image loading.
 */
package com.selrafen.tour_context.view._2_detail.package_info.hotel_price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageHotelPrice;
import com.selrafen.tour_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PackageHotelPriceAdapter extends RecyclerView.Adapter<PackageHotelPriceAdapter.MyViewHolder>
{
    Context                        context;
    private List<PackageHotelPrice> data_list;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView  text1, text2;
        RatingBar rating_bar1;
        ImageView image_hotel, image1, image2, image3, image4, image5;

        public MyViewHolder(View view)
        {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);

            rating_bar1 = view.findViewById(R.id.rating_bar1);

            image1      = view.findViewById(R.id.image1);
            image2      = view.findViewById(R.id.image2);
            image3      = view.findViewById(R.id.image3);
            image4      = view.findViewById(R.id.image4);
            image5      = view.findViewById(R.id.image5);
            image_hotel = view.findViewById(R.id.image_hotel);
        }
    }

    public PackageHotelPriceAdapter() {}

    /**
     * Keeps a reference to the given list rather than a copy, then refreshes every row.
     */
    public void setDataList(final Context context, final List<PackageHotelPrice> data_list)
    {
        this.data_list = data_list;
        this.context   = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_price, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)
    {
        // The star value goes through Float.valueOf before it reaches the rating bar.
        holder.rating_bar1.setRating(Float.valueOf(data_list.get(position).star));
        holder.text1.setText(data_list.get(position).hotel_name);
        holder.text2.setText(data_list.get(position).service_type);

        // Any exception thrown while starting the load is swallowed and the thumbnail stays as it
        // was. Otherwise image_preloader shows while loading and error_loading shows if the load
        // fails.
        try
        {
            Picasso.with(context).load(data_list.get(position).thumbnail).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(holder.image_hotel);
        } catch (Exception ignored) {}

        // An empty food list shows only image5 and hides the four per-meal icons.
        if (data_list.get(position).foods.size() == 0)
        {
            holder.image5.setVisibility(View.VISIBLE);
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
        } else
        {
            // Every icon is hidden first because holders are recycled and would otherwise keep
            // icons from an earlier row.
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
            holder.image5.setVisibility(View.GONE);

            // Ids 1 to 4 each turn on their own icon, and any other id shows nothing. For example,
            // foods [1, 3] leaves image1 and image3 visible, and repeated ids change nothing.
            for (Integer food_id : data_list.get(position).foods)
            {
                if (food_id == 1) holder.image1.setVisibility(View.VISIBLE);
                else if (food_id == 2) holder.image2.setVisibility(View.VISIBLE);
                else if (food_id == 3) holder.image3.setVisibility(View.VISIBLE);
                else if (food_id == 4) holder.image4.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        if (data_list != null) return data_list.size(); else return 0;
    }
}
