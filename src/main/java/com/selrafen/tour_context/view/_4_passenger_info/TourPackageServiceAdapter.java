/*
 * Shows the tour's optional package services as a list of checkable rows, each bound from a
 * PackageService whose my_selected flag holds the chosen state. setDataList must run before the
 * list shows anything, because the item count is zero while the list is null. A tap on the check
 * box writes its new state straight into the model. A tap on the row is passed to the fragment
 * callback, which asks for confirmation where needed and rebinds the list.
 */
package com.selrafen.tour_context.view._4_passenger_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageService;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class TourPackageServiceAdapter extends RecyclerView.Adapter<TourPackageServiceAdapter.MyViewHolder> {
    private List<PackageService> data_list;
    TourInterface.PassengerInfoFragment views;
    private Context context;

    private String lang = "";


    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(TourInterface.PassengerInfoFragment views, Context context, List<PackageService> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        this.lang = context.getString(R.string.lang);

        // Rebinds every row because the whole list may have been replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tour_package_service, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.check_box.setText(data_list.get(position).title);
        // The check state is read from the model on every bind, so a recycled row never keeps the
        // state of the item it showed before.
        holder.check_box.setChecked(data_list.get(position).my_selected);
        holder.check_box.setOnClickListener(view -> {
            // Copies the box's new state into the model so the choice survives scrolling and is
            // part of the service list the fragment later hands to the presenter.
            if (holder.check_box.isChecked())
                data_list.get(position).my_selected = true;
            else
                data_list.get(position).my_selected = false;
        });

        holder.main_layer.setOnClickListener(view -> {
            views.selectService(position);
        });

    }


    @Override
    public int getItemCount() {
        // Zero rows until setDataList supplies a list.
        if (data_list != null)
            return data_list.size();
        else
            return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout main_layer;
        TextView text1;
        CheckBox check_box;

        public MyViewHolder(View itemView) {
            super(itemView);
            main_layer = itemView.findViewById(R.id.main_layer);

            check_box = itemView.findViewById(R.id.check_box);

            text1 = itemView.findViewById(R.id.text1);
        }
    }
}
