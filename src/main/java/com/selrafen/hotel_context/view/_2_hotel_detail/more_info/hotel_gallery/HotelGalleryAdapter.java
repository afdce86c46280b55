/*
 * Fills a RecyclerView with gallery thumbnails loaded by Picasso. A tapped thumbnail's position
 * goes to the HotelGalleryFragment callback passed to setDataList, which uses it to show the
 * full-size image.
 */
package com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotelGalleryAdapter extends RecyclerView.Adapter<HotelGalleryAdapter.MyViewHolder> {

    private Context context;
    private List<Galleries> data_list;

    HotelInterface.HotelGalleryFragment views;

    /**
     * Picasso loads use the context, and views receives taps, so both must be set here before any
     * row is bound.
     */
    public void setDataList(Context context, HotelInterface.HotelGalleryFragment views, List<Galleries> data_list) {
        this.context = context;
        this.data_list = data_list;
        this.views = views;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_gallery, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Loads the thumbnail path, not the full path, and shows a preloader image while loading
        // and an error image if the load fails.
        Picasso.with(context)
                .load(data_list.get(position).thumb_path)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);

        // The listener captures the position at bind time. Each rebind replaces it, so a recycled
        // holder reports its current row.
        holder.image1.setOnClickListener(v -> {
            views.selectPosition(position);
        });
    }

    @Override
    public int getItemCount() {
        if (data_list != null) {
            return data_list.size();
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image1;

        public MyViewHolder(View view) {
            super(view);
            image1 = view.findViewById(R.id.image1);
        }
    }
}
