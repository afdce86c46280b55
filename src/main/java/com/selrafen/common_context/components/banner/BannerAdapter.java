/*
 * Binds a list of banners to rows. Each row shows a Picasso-loaded image with placeholder and
 * error drawables and a title. Tapping a row asks the main menu fragment to change to that
 * banner's type_id with its options. setDataList supplies the context, list and listener together.
 * Until it is called, getItemCount reports zero, so no row is bound with null fields.
 */
package com.selrafen.common_context.components.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.banner.Banner;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.MyViewHolder>{

    Context context;
    List<Banner> data_list;
    MainPresenterInterface.MainMenuFragment main_view;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView image1;
        TextView text1;
        RelativeLayout main_layer;

        public MyViewHolder(View view) {
            super(view);
            image1 = (SelectableRoundedImageView)view.findViewById(R.id.image1);
            text1 = (TextView) view.findViewById(R.id.text1);
            main_layer = (RelativeLayout) view.findViewById(R.id.main_layer);
        }
    }

    /**
     * Replaces all three fields and refreshes every row. The list is kept by reference.
     */
    public void setDataList(Context context, List<Banner> data_list , MainPresenterInterface.MainMenuFragment main_view){
        this.context = context;
        this.data_list = data_list;
        this.main_view = main_view;
        notifyDataSetChanged();
    }

    @Override
    public BannerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_banner, parent, false);

        return new BannerAdapter.MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BannerAdapter.MyViewHolder holder, int position) {
        // This uses the context from setDataList, not the parent's. fit() scales the image to the
        // image view's measured size.
        Picasso.with(context).load(data_list.get(position).image)
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .fit()
                .into(holder.image1);

        holder.text1.setText(data_list.get(position).title);
        // The listener uses the position captured at bind time. When main_view is null, taps do
        // nothing.
        holder.main_layer.setOnClickListener(view -> {
            if(main_view != null){
                main_view.changeFragment(data_list.get(position).type_id ,data_list.get(position).options);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList, counts as empty.
        if(data_list != null){
            return data_list.size();
        }else{
            return 0;
        }
    }



}
