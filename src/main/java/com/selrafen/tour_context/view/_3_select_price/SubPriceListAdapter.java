/*
 * Binds one row per sub-price option. Each row shows the title, the base price with a rial label,
 * a stacked breakdown of component prices and the count chosen so far. Rows with a count above
 * zero get a highlighted background. A tap hands the row position to the select-price fragment,
 * which opens the count dialog. The fragment calls setDataList again after each change, and that
 * rebinds every row.
 */
package com.selrafen.tour_context.view._3_select_price;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageSubPrice;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

import java.util.List;

public class SubPriceListAdapter extends RecyclerView.Adapter<SubPriceListAdapter.MyViewHolder> {
    private Context context;
    private List<PackageSubPrice> data_list;
    /**
     * The screen that receives row taps through selectCount.
     */
    private TourInterface.TourSelectPriceFragment views;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1, text2, text4, count_show;
        LinearLayout main_layer;

        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text4 = view.findViewById(R.id.text4);
            count_show = view.findViewById(R.id.count_show);
            main_layer = view.findViewById(R.id.main_layer);
       }
    }

    /**
     * The context is needed for drawable lookups during binding, and the callback is needed for
     * taps.
     */
    public void setDataList(TourInterface.TourSelectPriceFragment views, Context context, List<PackageSubPrice> data_list) {
        this.data_list = data_list;
        this.context = context;
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_price_list, parent, false);
        return new MyViewHolder(item_view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Both branches set a background, because a recycled holder may still carry the highlight
        // from a selected row.
        if (data_list.get(position).my_count_selected > 0) {
            holder.main_layer.setBackground(context.getResources().getDrawable(R.drawable.background_selected_item));
        } else {
            holder.main_layer.setBackground(context.getResources().getDrawable(R.color.white));
        }

        holder.text1.setText(data_list.get(position).title);

        // pre_price is parsed with Integer.valueOf before formatting, so it must hold a whole
        // number that fits in an int.
        holder.text4.setText(PublicFunction.formatPrice(Integer.valueOf(data_list.get(position).pre_price)) + " " + "ریال");

        // Joins the component prices with a "+" on its own line between entries. Two entries, 100
        // and 50 with their units, become "100 unit", newline, "+", newline, "50 unit". Nothing is
        // added after the last entry.
        String text2 = "";
        for (int i = 0; i < data_list.get(position).price_list.size(); i++) {
            text2 += PublicFunction.formatPrice(Integer.valueOf(data_list.get(position).price_list.get(i).values)) +
                    " " + data_list.get(position).price_list.get(i).unit_label;
            if (i < data_list.get(position).price_list.size() - 1)
                text2 += "\n" + "+" + "\n";
        }
        holder.text2.setText(text2);

        // The spaces pad the count inside its badge; a count of 2 shows as " 2 ".
        holder.count_show.setText(" " + data_list.get(position).my_count_selected + " ");


        // The position captured at bind time tells the fragment which sub-price item to open the
        // count dialog for.
        holder.main_layer.setOnClickListener(v -> {
            views.selectCount(position);
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (data_list != null)
            return data_list.size();
        else
            return 0;
    }
}
