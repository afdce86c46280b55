/*
 * Lists gallery images as thumbnails and reports a tapped item's position to a callback, which the
 * gallery fragment uses to show the full image. setDataList must be called before any binding,
 * since it supplies both the context used for image loading and the callback used by clicks.
 */
package com.selrafen.service_context.view._2_detail.service_info.service_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.service_context.R;
import com.selrafen.service_context.interfaces.ServiceInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ServiceGalleryAdapter extends RecyclerView.Adapter<ServiceGalleryAdapter.MyViewHolder> {
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_service_package_gallery, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Loads the thumbs URL into the small item, while the fragment's large view loads the
        // full image URL.
        Picasso.with(context).load(data_list.get(position).imageURL_thumbs).error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(holder.image1);
        // The callback receives the position captured when this row was bound.
        holder.image1.setOnClickListener(v -> views.selectPosition(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        if (data_list != null) return data_list.size();
        return 0;
    }

    private List<Galleries> data_list;
    private Context context;
    public  class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView image1;

        public MyViewHolder(View itemView) {
            super(itemView);


            image1 = (ImageView) itemView.findViewById(R.id.image1);

        }
    }
    ServiceInterface.ServiceGalleryFragment views;
    /**
     * Stores the list, the callback and the context together, then tells the RecyclerView to
     * rebind every row with the new data.
     */
    public void setDataList(Context context, ServiceInterface.ServiceGalleryFragment views, List<Galleries> data_list_) {

        data_list = data_list_;
        this.views = views;
        this.context = context;
        this.notifyDataSetChanged();
    }

}
