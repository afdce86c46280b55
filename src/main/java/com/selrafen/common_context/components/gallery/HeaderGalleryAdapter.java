/*
 * Shows a horizontal list of images, one per string, each loaded by Picasso into a single
 * ImageView per row. The owning gallery passes in the context, the string list and a display type
 * through setDataList, which redraws every row. Until that first call the list is null and the
 * count is zero, so no row is bound without a context.
 */
package com.selrafen.common_context.components.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HeaderGalleryAdapter extends RecyclerView.Adapter<HeaderGalleryAdapter.MyViewHolder> {

    Context context;
    List<String> data_list;
    int slider_show_type;

    /**
     * Keeps the caller's list, not a copy, and refreshes all rows at once instead of reporting
     * single changes.
     */
    public void setDataList(Context context, List<String> data_list, int slider_show_type) {
        this.context = context;
        this.data_list = data_list;
        this.slider_show_type = slider_show_type;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_gallery, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Type 2 stretches the image to fill the view. Any other value keeps the aspect ratio
        // inside it.
        if (this.slider_show_type == 2) {
            holder.image1.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            holder.image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // fit() waits for the view's measured size before loading. The placeholder shows while
        // loading and the error image shows if the load fails.
        Picasso.with(context)
                .load(data_list.get(position))
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .fit()
                .into(holder.image1);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (data_list != null)
            return data_list.size();
        else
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
