/*
 * Adapter that shows a package's services in a RecyclerView, with one row per service holding only
 * its service_name text. Each row is inflated from the item_tour_covered layout.
 */
package com.selrafen.tour_context.view._2_detail.package_info.package_detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageService;
import com.selrafen.tour_context.R;

import java.util.List;

public class PackageServiceAdapter extends RecyclerView.Adapter<PackageServiceAdapter.MyViewHolder>{

    private List<PackageService> data_list;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            text1 = (TextView)itemView.findViewById(R.id.text1);
        }
    }

    /**
     * Keeps the given list by reference and redraws all rows. It must be called before any row can
     * appear, because getItemCount reports zero until then.
     */
    public void setDataList(Context ctx, List<PackageService> adapter_list){
        context = ctx;
        data_list = adapter_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_covered,parent,false);
        return new PackageServiceAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull PackageServiceAdapter.MyViewHolder holder, final int position) {

        // position always lies within the list's size, because getItemCount reports that size.
        holder.text1.setText(data_list.get(position).service_name);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data
        // arrives.
        if(data_list!=null)
            return data_list.size();
        else
            return 0;
    }
}
