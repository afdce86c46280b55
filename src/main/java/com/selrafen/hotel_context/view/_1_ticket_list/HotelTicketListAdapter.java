/*
 * A RecyclerView adapter that draws one hotel card per HotelListData. setDataList supplies the
 * list, the context and the static click callback, then redraws. onBindViewHolder fills the image,
 * name, discount badge, star rating, minimum price and address. Tapping a card passes that item to
 * views.showHotelDetail.
 */
package com.selrafen.hotel_context.view._1_ticket_list;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.selrafen.common_context.models.hotel.HotelListData;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HotelTicketListAdapter extends RecyclerView.Adapter<HotelTicketListAdapter.MyViewHolder> {
    /**
     * A static field, so every adapter instance shares the callback set by the latest setDataList.
     */
    static HotelInterface.MainPageFragment views;
    /**
     * Holds the caller's list reference, so the caller must call setDataList again after replacing
     * its list to redraw.
     */
    private List<HotelListData> data_list;
    private Context context;

    public HotelTicketListAdapter() {
    }

    public void setDataList(HotelInterface.MainPageFragment views, Context context, List<HotelListData> data_list) {
        HotelTicketListAdapter.views=views;
        this.data_list = data_list;
        this.context=context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_ticket_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Image loading is wrapped so that a failure here does not stop the text fields from
        // binding, and Picasso shows error_loading when the download fails.
        try {
            Picasso.with(context)
                    .load(data_list.get(position).HotelData.thumbnail)
                    .error(R.mipmap.error_loading)
                    .placeholder(R.mipmap.image_preloader)
                    .into(holder.image1);
        }catch (Exception ignored){}
        holder.text1.setText(data_list.get(position).HotelName);
        // INVISIBLE rather than GONE keeps the badge's space, so cards with and without a discount
        // line up.
        if (data_list.get(position).discountSite.intValue() == 0){
            holder.discount_area.setVisibility(View.INVISIBLE);
        }else {
            holder.discount_area.setVisibility(View.VISIBLE);
            holder.text2.setText("٪"+data_list.get(position).discountSite);
        }
        holder.rating_bar1.setRating(Float.valueOf(data_list.get(position).HotelData.star));
        // intValue drops any fractional part before formatting, so 1250.9 shows as 1250.
        holder.text3.setText(PublicFunction.formatPrice(data_list.get(position).MinPrice.intValue()));
        holder.text4.setText(data_list.get(position).HotelData.address);
        // Justification exists only on API 26 and later, so older devices keep the default
        // alignment.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)holder.text4.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        // The listener captures the bind-time position and looks the item up in the current list
        // when tapped.
        holder.main_layer.setOnClickListener(v -> views.showHotelDetail(data_list.get(position)));
    }


    @Override
    public int getItemCount() {
        // Reports zero items until setDataList first supplies a list.
        if (data_list!=null) return data_list.size();
        return 0;
    }

    /**
     * Looks up each child view once per holder so that rebinding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView main_layer;
        SelectableRoundedImageView image1;
        TextView text1,text2,text3,text4;
        RelativeLayout discount_area;
        RatingBar rating_bar1;

        public MyViewHolder(View view) {
            super(view);
            main_layer=view.findViewById(R.id.main_layer);
            image1=view.findViewById(R.id.image1);
            text1=view.findViewById(R.id.text1);
            text2=view.findViewById(R.id.text2);
            text3=view.findViewById(R.id.text3);
            text4=view.findViewById(R.id.text4);
            discount_area=view.findViewById(R.id.discount_area);
            rating_bar1=view.findViewById(R.id.rating_bar1);
        }
    }

}
