/*
 * Binds gallery thumbnails into image rows and reports taps back to the gallery fragment through
 * its callback. setDataList must be called before any row is bound, because binding uses the
 * stored context and the stored callback.
 */
package com.selrafen.tour_context.view._2_detail.tour_info.tour_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.detail.Galleries;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TourGalleryAdapter extends RecyclerView.Adapter<TourGalleryAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until setDataList is called, and getItemCount then reports zero rows.
     */
    private List<Galleries> data_list;
    TourInterface.TourGalleryFragment views;

    public class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView image1;

        public MyViewHolder(View view) {
            super(view);

            image1 = view.findViewById(R.id.image1);
       }


    }

    public void setDataList(Context context, TourInterface.TourGalleryFragment views, List<Galleries> data_list) {
        this.context = context;
        this.data_list = data_list;
        this.views = views;
        // Rebinds every visible row with the new list and callback.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_gallery, parent, false);
        return new MyViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Loads the small imageURL_thumbs. The placeholder shows while the image loads, and
        // error_loading shows if the load fails.
        Picasso.with(context).load(data_list.get(position).imageURL_thumbs)
                .error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(holder.image1);

        // The lambda captures the position from this bind, so a tap on row 2 calls
        // selectPosition(2).
        holder.image1.setOnClickListener(v -> {
            views.selectPosition(position);
        });


    }

    @Override
    public int getItemCount() {
        // A missing list gives an empty strip instead of an exception.
        if (data_list != null)
            return data_list.size();
        else
            return 0;
    }
}
