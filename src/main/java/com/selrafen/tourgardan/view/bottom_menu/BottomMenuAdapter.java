/*
 * Renders the bottom menu entries as tiles with a name and an icon, and forwards taps back to the
 * activity by position. The data, context and click callback all arrive together through
 * setDataList. Until then the item count is zero, so nothing is bound.
 */
package com.selrafen.tourgardan.view.bottom_menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.common.BottomMenu;
import com.tourgardan.android.R;

import java.util.List;

public class BottomMenuAdapter extends RecyclerView.Adapter<BottomMenuAdapter.MyViewHolder> {

    /**
     * Static, so the callback is shared by every adapter instance and replaced by each setDataList
     * call.
     */
    static MainPresenterInterface.RecyclerView views; // کلاس اکتیویتی رابط کاربر

    private List<BottomMenu> data_list;
    private Context context;


    /**
     * Keeps the caller's list by reference and redraws every item; later changes to that list show
     * only after another notify.
     */
    public void setDataList(MainPresenterInterface.RecyclerView views, Context context, List<BottomMenu> data_list) {
        BottomMenuAdapter.views = views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }


    // ----- View Holder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        ImageView image1;
        TextView text1;

        public MyViewHolder(View view) {
            super(view);

            main_layer = view.findViewById(R.id.main_layer);
            text1 = view.findViewById(R.id.text1);
            image1 = view.findViewById(R.id.image1);
        }
    }


    // سازنده ویو هولدر
    @Override
    public BottomMenuAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bottom_menu, parent, false);
        return new BottomMenuAdapter.MyViewHolder(itemView);
    }




    // قرار دادن اطلاعات درون ویو هولدر
    @Override
    public void onBindViewHolder(final BottomMenuAdapter.MyViewHolder holder, final int position) {
        holder.text1.setText(data_list.get(position).name);
        // item.image holds a drawable resource id, resolved through the stored context.
        holder.image1.setImageDrawable(context.getResources().getDrawable(data_list.get(position).image));


        // The position captured at bind time is sent to the activity, which uses it to index its
        // own list.
        holder.main_layer.setOnClickListener(view -> views.selectedItem(position));
    }


    @Override
    public int getItemCount() {
        if (data_list != null) {
            return data_list.size();
        }
        return 0;
    }

}
