/*
 * Shows sub-price items side by side. Each item is a title plus a text that stacks every price of
 * the item with its unit. setDataList swaps in the list and refreshes, and there are no rows until
 * it is called.
 */
package com.selrafen.tour_context.view._2_detail.package_info.hotel_price;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageSubPrice;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;

import java.util.List;

public class SubPriceDetailAdapter extends RecyclerView.Adapter<SubPriceDetailAdapter.MyViewHolder>
{
    private List<PackageSubPrice> data_list;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView text1, text2;

        public MyViewHolder(View view)
        {
            super(view);

            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
        }
    }

    public SubPriceDetailAdapter() {}

    public void setDataList(final List<PackageSubPrice> data_list)
    {
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_price_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)
    {
        holder.text1.setText(data_list.get(position).title);

        // Each entry becomes its formatted value, a space and its unit_label, and entries are
        // joined by "\n+\n" so a plus sits on its own line between them. For example, two entries
        // give price1 unit1, then +, then price2 unit2 on separate lines. An empty price_list
        // leaves the text empty.
        String _price = "";
        for (int i = 0; i < data_list.get(position).price_list.size(); i++)
        {
            // values goes through Integer.valueOf before formatPrice, so it has to hold a whole
            // number.
            _price += PublicFunction.formatPrice(Integer.valueOf(data_list.get(position).price_list.get(i).values).intValue())+" "+data_list.get(position).price_list.get(i).unit_label;

            if(i < data_list.get(position).price_list.size() - 1) _price += "\n+\n";
        }

        holder.text2.setText(_price);
    }

    @Override
    public int getItemCount()
    {
        if (data_list != null) return data_list.size(); else return 0;
    }
}
