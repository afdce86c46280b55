/*
 * Binds a list of tour packages to rows that show each package's start and end dates and the
 * lowest price among its price entries. A tap on a row is reported back to the detail view by
 * position. setDataList must run before the list shows anything: it stores the package list,
 * context and callback, then redraws, and until then getItemCount reports zero.
 */
package com.selrafen.tour_context.view._2_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackagePrice;
import com.selrafen.common_context.models.tour.detail.TourPackages;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class TourDetailAdapter extends RecyclerView.Adapter<TourDetailAdapter.MyViewHolder> {
    private Context context;
    private List<TourPackages> data_list;
    static TourInterface.TourDetailFragment views;
    /**
     * Scratch value that every bind overwrites, so it only ever holds the lowest price of the last
     * bound row.
     */
    int min_price = 0;
    public void setDataList(TourInterface.TourDetailFragment tourDetailFragment, Context context, List<TourPackages> data_list) {
        views = tourDetailFragment;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layer1;
        LinearLayout main_layer;
        TextView text1,text2,text3;

        public MyViewHolder(View view) {
            super(view);

            layer1 = (RelativeLayout) view.findViewById(R.id.layer1);
            main_layer = (LinearLayout) view.findViewById(R.id.main_layer);
            text1 = (TextView) view.findViewById(R.id.text1);
            text2 = (TextView) view.findViewById(R.id.text2);
            text3 = (TextView) view.findViewById(R.id.text3);

        }
    }

    @Override
    public TourDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_package_list, parent, false);
        return new TourDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.text1.setText(data_list.get(position).from_date_j.weak + " " + data_list.get(position).from_date_j.day + " " + data_list.get(position).from_date_j.month);
        holder.text2.setText(data_list.get(position).to_date_j.weak + " " + data_list.get(position).to_date_j.day + " " + data_list.get(position).to_date_j.month);
        // Zero means no entry was below the sentinel, as with an empty list, so the label is
        // hidden instead of showing zero; a package priced 500000 and 320000 shows 320000 after
        // the prefix and the currency suffix.
        min_price = minPrice(data_list.get(position).price);
        if(min_price == 0){
            holder.text3.setVisibility(View.GONE);
        }else{
            holder.text3.setVisibility(View.VISIBLE);
            holder.text3.setText("از : " + PublicFunction.formatPrice(min_price) + " ریال" );
        }

        // The listener keeps the position seen at bind time and passes it to the shared callback
        // stored by setDataList.
        holder.main_layer.setOnClickListener(view -> views.setSelected(position));
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList is called, counts as empty.
        if(data_list != null){
            return data_list.size();
        }else{
            return 0;
        }
    }

    private int minPrice(List<PackagePrice> price){

        // Sentinel start value; any entry below it replaces it, so the loop ends holding the
        // smallest min_price.
        int min_price = 999999999;
        for(PackagePrice item : price){
            if(item.min_price < min_price){
                min_price = item.min_price;
            }
        }

        // A result still equal to the sentinel means no entry beat it, for example an empty list,
        // so zero is returned to mean no price.
        if(min_price == 999999999){
            min_price = 0;
        }
        return min_price;
    }

}
