/*
 * A RecyclerView adapter that lists the rooms on offer. Each row shows the room name, its capacity
 * and any extra capacity, an online-reservation tint, meal icons, the current price with an
 * optional struck-through rack price, the night count, and how many of that room the user has
 * picked. The host hands over the list, the context and a callback together through setDataList,
 * which must happen before any row is bound. Clicks go back to the host through selectRoom: type 1
 * comes from the row body and type 2 from the header.
 */
package com.selrafen.hotel_context.view._3_select_room;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.hotel.Rooms;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

import java.util.List;

public class HotelRoomsAdapter extends RecyclerView.Adapter<HotelRoomsAdapter.MyViewHolder> {
    /**
     * Null until setDataList runs. getItemCount then returns 0, so no row is bound while context
     * and views are still null.
     */
    private List<Rooms> data_list;
    private Context context;
    private HotelInterface.HotelSelectRoomFragment views;


    /**
     * The host calls this again after every count change. notifyDataSetChanged rebinds all rows,
     * and that is how the selected highlight and the count text get refreshed.
     */
    public void setDataList(HotelInterface.HotelSelectRoomFragment views, Context context, List<Rooms> data_list) {
        this.data_list = data_list;
        this.context = context;
        this.views = views;
        notifyDataSetChanged();
    }

    /**
     * Looks up each view once per inflated row, so binding does not search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout main_layer;
        TextView text1;
        TextView text3;
        TextView text4;
        TextView text8;
        TextView text9;
        ImageView image8;
        TextView text11;
        LinearLayout header_layer;
        RatingBar rating_bar1;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView image4;
        TextView count_room_show;

        public MyViewHolder(View view) {
            super(view);

            main_layer = view.findViewById(R.id.main_layer);
            text1 = view.findViewById(R.id.text1);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            text8 = view.findViewById(R.id.text8);
            text9 = view.findViewById(R.id.text9);
            image8 = view.findViewById(R.id.image8);
            text11 = view.findViewById(R.id.text11);
            header_layer = view.findViewById(R.id.header_layer);
            rating_bar1 = view.findViewById(R.id.rating_bar1);
            image1 = view.findViewById(R.id.image1);
            image2 = view.findViewById(R.id.image2);
            image3 = view.findViewById(R.id.image3);
            image4 = view.findViewById(R.id.image4);
            count_room_show = view.findViewById(R.id.count_room_show);
        }

    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_room_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {


        holder.text1.setText(data_list.get(position).Name);
        holder.text4.setText(data_list.get(position).room_capacity + " ");
        // Shows the extra capacity as, for example, "2+" only when it is positive. Otherwise the
        // view is set to GONE, so a recycled row does not keep the previous room's value.
        if (data_list.get(position).room_extra_capacity > 0) {
            holder.text3.setText(data_list.get(position).room_extra_capacity + "+");
            holder.text3.setVisibility(View.VISIBLE);
        } else {
            holder.text3.setVisibility(View.GONE);
        }

        // SRC_IN replaces the colour of every opaque pixel of the icon, so the icon shows in the
        // green-or-grey tint whatever its own colours are.
        if (data_list.get(position).isOnline) {
            holder.image8.setColorFilter(ContextCompat.getColor(context, R.color.online_reserve), PorterDuff.Mode.SRC_IN);
        } else {
            holder.image8.setColorFilter(ContextCompat.getColor(context, R.color.color17), PorterDuff.Mode.SRC_IN);
        }


        // A null MealType throws a NullPointerException here. Each branch sets all four icons, so
        // recycled rows are reset: full_board shows icons 1 to 3, half_board shows 2 and 3,
        // breakfast shows only 1, and any other value shows only icon 4.
        if (data_list.get(position).MealType.equals("full_board")) {

            holder.image1.setVisibility(View.VISIBLE);
            holder.image2.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
            holder.image4.setVisibility(View.GONE);

        } else if (data_list.get(position).MealType.equals("half_board")) {
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
            holder.image4.setVisibility(View.GONE);
        } else if (data_list.get(position).MealType.equals("breakfast")) {
            holder.image1.setVisibility(View.VISIBLE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.GONE);
        } else {
            holder.image1.setVisibility(View.GONE);
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
            holder.image4.setVisibility(View.VISIBLE);
        }

        holder.text1.setText(data_list.get(position).Name);
        // The strikethrough span covers the whole formatted rack price, from index 0 to its
        // length.
        String spantext = PublicFunction.formatPrice(data_list.get(position).rackPrice);
        SpannableString discount_price = new SpannableString(spantext);
        discount_price.setSpan(new StrikethroughSpan(), 0, spantext.length(), Spanned.SPAN_PARAGRAPH);
        // When this check finds the rack price equal to the current price, the struck-through
        // figure is hidden. Otherwise it is shown next to the current price in text8.
        if (data_list.get(position).rackPrice == data_list.get(position).price) {
            holder.text11.setVisibility(View.GONE);
        } else {
            holder.text11.setVisibility(View.VISIBLE);
            holder.text11.setText(discount_price);
        }
        holder.text8.setText(PublicFunction.formatPrice(data_list.get(position).price));
        // The label puts the night count inside the parentheses, so 3 nights gives "مبلغ (3 شب)".
        holder.text9.setText("مبلغ (" + data_list.get(position).nightCount + " شب)");


        holder.count_room_show.setText(" " + data_list.get(position).my_count_select_room + " ");

        // Both branches set a background, so a recycled row loses the highlight once its count
        // returns to 0.
        if (data_list.get(position).my_count_select_room > 0) {
            holder.main_layer.setBackground(context.getResources().getDrawable(R.drawable.background_selected_item));

        } else {
            holder.main_layer.setBackground(context.getResources().getDrawable(R.color.white));
        }


        // The position is captured at bind time. Because setDataList rebinds every row after each
        // change, the captured value stays in step with the list.
        holder.main_layer.setOnClickListener(view -> {
            views.selectRoom(1, position, data_list.get(position));

        });

        holder.header_layer.setOnClickListener(view -> {
            views.selectRoom(2, position, data_list.get(position));
        });

    }


    @Override
    public int getItemCount() {
        // Returns 0 before setDataList has supplied a list.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }


}
