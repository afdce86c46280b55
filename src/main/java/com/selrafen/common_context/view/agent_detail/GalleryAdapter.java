/*
 * Shows agent gallery images as thumbnails loaded with Picasso, with a placeholder while loading
 * and an error image on failure. Tapping a thumbnail reports its position to the
 * AgentDetailFragment view, which swaps the large image.
 */
package com.selrafen.common_context.view.agent_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.agent.GalleryAgent;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder>{
    private List<GalleryAgent> data_list;
    Context context;
    MainPresenterInterface.AgentDetailFragment views;

    public GalleryAdapter() {
    }


    /**
     * Must be called before the adapter has rows, because every thumbnail click uses views.
     */
    public void setDataList(MainPresenterInterface.AgentDetailFragment views,Context context, List<GalleryAgent> data_list) {
        this.data_list = data_list;
        this.context=context;
        this.views=views;
        notifyDataSetChanged();
    }

    @Override
    public GalleryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false);
        return new GalleryAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final GalleryAdapter.MyViewHolder holder, final int position) {
        Picasso.with(context)
                .load(data_list.get(position).image)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);
        // Sends the position captured at bind time, which indexes the same list passed to
        // setDataList.
        holder.image1.setOnClickListener(view -> {
            views.changeImageGallery(position);
        });
    }

    @Override
    public int getItemCount() {
        // Zero rows until setDataList supplies a non-null list.
        if (data_list != null) {
            return data_list.size();
        } else return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image1;

        public MyViewHolder(View itemView) {
            super(itemView);
            image1 = itemView.findViewById(R.id.image1);

        }
    }
}
