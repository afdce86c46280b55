/*
 * Binds tour packages to rows showing title, dates, night count, company, a transport icon, a
 * price line and a star rating. setDataList supplies both the list and the Context that binding
 * uses for Picasso and resources, so it must be called before rows are bound; until then
 * getItemCount reports zero. Each optional view is set both ways on every bind, hidden or shown,
 * because holders are recycled between packages.
 */
package com.selrafen.tour_context.view._1_ticket_list.more_info.package_info;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.Packages;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TourPackageInfoAdapter extends RecyclerView.Adapter<TourPackageInfoAdapter.MyViewHolder> {
    private List<Packages> data_list;
    private Context context;

    public void setDataList(Context context,List<Packages> this_data_list) {
        this.context = context;
        data_list = this_data_list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_package_info, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        holder.text1.setText(data_list.get(position).title);

        holder.text2.setText(data_list.get(position).from_date);

        holder.text3.setText(data_list.get(position).to_date);

        holder.text4.setText(data_list.get(position).nights_count+" شب");

        holder.text5.setText(data_list.get(position).company);


        // travel_type picks the icon. 1 loads an airline logo from a remote URL whose file name is
        // company_yata, with a placeholder while loading and an error image on failure. 2, 3 and 4
        // set local bus, ship and train drawables. Any other value loads the close icon through
        // Picasso.
        switch (data_list.get(position).travel_type) {
            case 1: //  airplane
                Picasso.with(context)
                        .load("https://airline-logos.example/public/assets/images/flighti/"+data_list.get(position).company_yata+".png")
                        .error(R.mipmap.error_loading)
                        .placeholder(R.mipmap.image_preloader)
                        .into(holder.image1);
                break;

            case 2: //  Bus
                holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bus));
                break;

            case 3: //  Sea
                holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ship));
                break;

            case 4: //  Train
                holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_train));
                break;

            default:
                Picasso.with(context)
                        .load(R.drawable.ic_close)
                        .error(R.mipmap.error_loading)
                        .placeholder(R.mipmap.image_preloader)
                        .into(holder.image1);
                break;
        }

        // Builds an HTML line such as "<b>price1</b> label1 + <b>price2</b> label2". The coloured
        // plus sign is added only between entries, never after the last.
        String prices_html="";
        // Each price is a string parsed with Integer.valueOf. Any exception, such as a non-numeric
        // price or a null price list, ends the loop silently and keeps whatever text was built so
        // far, which may be empty.
        try {
            for (int i = 0; i < data_list.get(position).two_bed_price.size(); i++) {
                prices_html += "<b>"+PublicFunction.formatPrice(Integer.valueOf(data_list.get(position).two_bed_price.get(i).price)) + "</b> " + data_list.get(position).two_bed_price.get(i).label;
                if ( i<(data_list.get(position).two_bed_price.size()-1) ) prices_html += " <span style='color:"+context.getResources().getColor(R.color.color7)+"'>+</span> ";
            }
        }catch (Exception e){}
        // Note text6 is hidden when empty and made visible again when there are prices, so a
        // recycled holder shows the current package's prices.
        if (PublicFunction.isNullOrEmpty(prices_html)) {
            holder.text6.setVisibility(View.GONE);
        } else {
            holder.text6.setText(Html.fromHtml(prices_html));
            holder.text6.setVisibility(View.VISIBLE);
        }

        // A star value of zero or less hides the rating bar rather than showing empty stars.
        if (data_list.get(position).star > 0) {
            holder.rating_bar1.setRating(data_list.get(position).star);
            holder.rating_bar1.setVisibility(View.VISIBLE);
        }else{
            holder.rating_bar1.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list, before setDataList runs, counts as zero rows, so onBindViewHolder is never
        // reached.
        if (data_list != null) return data_list.size();
        return 0;
    }

    /**
     * Looks up each child view once per inflated row, so every later bind reuses these references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text1,text2,text3,text4,text5,text6;
        ImageView image1;
        RatingBar rating_bar1;

        public MyViewHolder(View view) {
            super(view);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            text5 = view.findViewById(R.id.text5);
            text6 = view.findViewById(R.id.text6);
            image1 = view.findViewById(R.id.image1);
            rating_bar1 = view.findViewById(R.id.rating_bar1);
        }
    }
}
