/*
 * Lists passenger groups, one row per TourPassenger, each headed by its price_title and holding a
 * nested list of that group's passengers. Each bound row builds its own TourPassengerInfoAdapter
 * and passes it the group's position. Edits inside the nested list therefore reach the fragment as
 * a group and passenger index pair. The row's icons delete a group or collapse and expand it. The
 * expanded state lives on the model in show_detail, so it is restored whenever the row is bound
 * again.
 */
package com.selrafen.tour_context.view._4_passenger_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.passenger.TourPassenger;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class TourPassengerHeaderInfoAdapter extends RecyclerView.Adapter<TourPassengerHeaderInfoAdapter.MyViewHolder> {
    private List<TourPassenger> data_list;
    TourInterface.PassengerInfoFragment views;
    private Context context;

    private String lang = "";


    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(TourInterface.PassengerInfoFragment views, Context context, List<TourPassenger> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        this.lang = context.getString(R.string.lang);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tour_passenger_info_header, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.room_title.setText(data_list.get(position).price_title);

        // A fresh nested adapter and layout manager are set on every bind, because a recycled
        // holder may still carry the previous group's passengers.
        TourPassengerInfoAdapter adapter = new TourPassengerInfoAdapter();
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
        adapter.setDataList(views, context, data_list.get(position).passengers, position);
        holder.recycler_view.setAdapter(adapter);

        holder.close_icon.setOnClickListener(view -> {
            // Hands the group index to the fragment, which confirms and then removes the whole
            // group.
            views.deletePassenger(position);
        });


        // Applies the stored state first so a recycled row shows this group's collapse state, not
        // the one it displayed last.
        colspands(data_list.get(position).show_detail, holder.arrow_icon, holder.recycler_view);
        holder.arrow_icon.setOnClickListener(view -> {
            // Flips the flag on the model before redrawing, so the choice persists when the row is
            // rebound.
            data_list.get(position).show_detail = !data_list.get(position).show_detail;
            colspands(data_list.get(position).show_detail, holder.arrow_icon, holder.recycler_view);
        });
    }


    /**
     * Shown means the nested list is visible and the arrow sits at 0 degrees; hidden means the
     * list is GONE, so it takes no space, and the arrow is turned 180 degrees.
     */
    private void colspands(boolean show, ImageView arrowIcon, RecyclerView recyclerView) {
        if (show) {
            recyclerView.setVisibility(View.VISIBLE);
            arrowIcon.setRotation(0);

        } else {
            recyclerView.setVisibility(View.GONE);
            arrowIcon.setRotation(180);
        }
    }


    @Override
    public int getItemCount() {
        if (data_list != null)
            return data_list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView close_icon, arrow_icon;
        TextView room_title;
        RecyclerView recycler_view;
        public MyViewHolder(View itemView) {
            super(itemView);
            close_icon = itemView.findViewById(R.id.close_icon);

            room_title = itemView.findViewById(R.id.room_title);
            arrow_icon = itemView.findViewById(R.id.arrow_icon);

            recycler_view = itemView.findViewById(R.id.recycler_view);
        }
    }
}
