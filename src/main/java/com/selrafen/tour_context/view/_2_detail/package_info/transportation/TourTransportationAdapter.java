/*
 * Adapter that renders each transportation leg of a tour package as a row. Each row has an icon
 * chosen by the leg's type, the source and destination cities, date, time, carrier name and
 * number, stop count and class. setDataList supplies the list and the context used for strings,
 * drawables and Picasso, and it must be called before binding. The divider below each row is
 * hidden on the last row, so the list ends without a trailing line.
 */
package com.selrafen.tour_context.view._2_detail.package_info.transportation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageTransportation;
import com.selrafen.tour_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TourTransportationAdapter extends RecyclerView.Adapter<TourTransportationAdapter.MyViewHolder>{

    private List<PackageTransportation> data_list;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image1;
        private TextView text2,text3,text4,text5,text6,text7,text9,text10;
        private View divider2;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            image1 = (ImageView)itemView.findViewById(R.id.image1);
            text2 = (TextView)itemView.findViewById(R.id.text2);
            text3 = (TextView)itemView.findViewById(R.id.text3);
            text4 = (TextView)itemView.findViewById(R.id.text4);
            text5 = (TextView)itemView.findViewById(R.id.text5);
            text6 = (TextView)itemView.findViewById(R.id.text6);
            text7 = (TextView)itemView.findViewById(R.id.text7);
            text9 = (TextView)itemView.findViewById(R.id.text9);
            text10 = (TextView)itemView.findViewById(R.id.text10);
            divider2 = (View)itemView.findViewById(R.id.divider2);
        }
    }

    public void setDataList(Context ctx, List<PackageTransportation> adapter_list){
        // Stores the list reference itself, so later changes to that list appear only after
        // another notify call.
        data_list = adapter_list;
        context = ctx;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_package_transportation,parent,false);
        return new TourTransportationAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull TourTransportationAdapter.MyViewHolder holder, final int position) {

        // type "1" is a flight: show the airline logo
        if(data_list.get(position).type.equals("1")){
            // Picasso shows image_preloader while loading and error_loading if the request fails.
            // The address is a fixed prefix followed by transportation_company_yata and a .png
            // suffix.
            Picasso.with(context).load("https://tour-images.example/public/assets/images/flighti/"+data_list.get(position).transportation_company_yata+".png").error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(holder.image1);
        } else if(data_list.get(position).type.equals("2")){
            holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
        }else if(data_list.get(position).type.equals("3")){
            holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
        }else if(data_list.get(position).type.equals("4")){
            holder.image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
        }

        holder.text2.setText(data_list.get(position).source_city_name);
        holder.text3.setText(data_list.get(position).dest_city_name);
        holder.text4.setText(data_list.get(position).date);
        holder.text5.setText(data_list.get(position).time);
        holder.text6.setText(data_list.get(position).transportation_name);
        holder.text10.setText(data_list.get(position).fly_num);
        // The stop count follows the stop label and a colon; for example, count_step 0 gives the
        // label, then " : 0".
        holder.text7.setText(context.getString(R.string.stop)+" : "+data_list.get(position).count_step);

        // The literal text "false" means no class name, so the row shows an empty string, while
        // any other value is shown as it is. The field must be non-null because equals is called
        // on it.
        if(!data_list.get(position).trans_class_name.equals("false")){
            holder.text9.setText(data_list.get(position).trans_class_name);
        }else{
            holder.text9.setText("");
        }

        // With three legs, only position 2 hides its divider. Both branches set the visibility
        // because a recycled holder may still carry the other state.
        if(position==(data_list.size()-1))
            holder.divider2.setVisibility(View.GONE);
        else
            holder.divider2.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        if(data_list!=null)
            return data_list.size();
        else
            return 0;
    }
}
