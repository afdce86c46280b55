/*
 * Lists the price options of one package. Each row shows the minimum price, a nested vertical list
 * of hotel prices, a horizontal list of sub-prices and an action label. Tapping a row sends its
 * index to the PackageInfoFragment callback given in setDataList. The expire-start and
 * online-reserve flags live in static fields, so all instances share whatever the latest
 * setDataList call stored.
 */
package com.selrafen.tour_context.view._2_detail.package_info.hotel_price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackagePrice;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class PackagePriceAdapter extends RecyclerView.Adapter<PackagePriceAdapter.MyViewHolder>
{
    Context context;

    static boolean this_expire_start;
    static String  this_online_reserve;

    TourInterface.PackageInfoFragment views;

    private List<PackagePrice> data_list;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView           text1, text2;
        private RelativeLayout     show_detail;
        RecyclerView recycler_view, recycler_view1;

        LinearLayout main_layer;

        public MyViewHolder(View view)
        {
            super(view);
            text1        = view.findViewById(R.id.text1);
            text2        = view.findViewById(R.id.text2);
            show_detail  = view.findViewById(R.id.show_detail);
            main_layer   = view.findViewById(R.id.main_layer);
            recycler_view  = view.findViewById(R.id.recycler_view);
            recycler_view1 = view.findViewById(R.id.recycler_view1);
        }
    }

    public PackagePriceAdapter() {}

    /**
     * Must run before any row is bound, because it supplies the callback and context that
     * onBindViewHolder uses.
     */
    public void setDataList(final TourInterface.PackageInfoFragment views, final Context context, final List<PackagePrice> data_list, boolean _expire_start, String _online_reserve)
    {
        this.data_list   = data_list;
        this.views       = views;
        this.context     = context;

        this_expire_start  = _expire_start;
        this_online_reserve= _online_reserve;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_package_price, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)
    {
        // min_price is cut to an int before formatting.
        holder.text1.setText(PublicFunction.formatPrice(data_list.get(position).min_price.intValue()));

        // The listener captures the bound position, and setSelectedPrice later passes it on as the
        // hotel position.
        holder.main_layer.setOnClickListener(v -> views.setSelectedPrice(position));

        // A fresh pair of child adapters is made on every bind. Each is fed this row's own
        // hotel_price or sub_price list.
        PackageHotelPriceAdapter list_adapter = new PackageHotelPriceAdapter();
        holder.recycler_view.setLayoutManager(new LinearLayoutManager(context));
        list_adapter.setDataList(context, data_list.get(position).hotel_price);
        holder.recycler_view.setAdapter(list_adapter);

        SubPriceDetailAdapter list_adapter1 = new SubPriceDetailAdapter();
        holder.recycler_view1.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list_adapter1.setDataList(data_list.get(position).sub_price);
        holder.recycler_view1.setAdapter(list_adapter1);

        // Shows the contact-info label when this_expire_start is set or online_reserve is "0";
        // otherwise it shows the view-and-book string. When this_expire_start is true, the string
        // is not read at all.
        if(this_expire_start || this_online_reserve.equals("0"))
            holder.text2.setText("اطلاعات تماس");
        else
            holder.text2.setText(context.getString(R.string.view_and_book));
    }

    @Override
    public int getItemCount()
    {
        if (data_list != null) return data_list.size(); else return 0;
    }
}
