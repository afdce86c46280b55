/*
 * Renders a travel itinerary as a vertical timeline with one row per program item. The item's type
 * string picks which of seven detail sections is shown: start, cities, hotels, services,
 * transportation, "100" or end. Each row also gets a header text and two connector lines, whose
 * visibility depends on whether the row is first, last or in between. Rows are recycled, so
 * onBindViewHolder first hides every section and then reveals only the one matching the type.
 * setDataList supplies the list and the context used for strings, drawables and Picasso, and it
 * must run before any row is bound.
 */
package com.selrafen.tour_context.view._2_detail.package_info.travel_program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.tour.detail.PackageTravelProgram;
import com.selrafen.tour_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TourTravelProgramAdapter extends RecyclerView.Adapter<TourTravelProgramAdapter.MyViewHolder> {

    private List<PackageTravelProgram> data_list;
    private Context context;

    /**
     * Holds every view of the row layout, so binding only toggles visibility and sets text. Each
     * layer field groups the widgets for one item type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView header_circle1_text1;
        private View line_right1,line_right2;
        private LinearLayout start_layer,end_layer,cities_layer,hotels_layer,services_layer,_100_layer;
        private RelativeLayout transportation_layer;
        private TextView start_text2,end_text2,cities_text1,hotels_text1,services_text1,services_text2,transportation_text1,transportation_text2,transportation_text3,_100_text1;
        private RatingBar hotels_rating_bar1;
        private ImageView hotels_image1,hotels_image2,hotels_image3,hotels_image4,hotels_image5,transportation_image1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            header_circle1_text1 = (TextView)itemView.findViewById(R.id.header_circle1_text1);
            line_right1 = (View)itemView.findViewById(R.id.line_right1);
            line_right2 = (View)itemView.findViewById(R.id.line_right2);
            start_layer = (LinearLayout)itemView.findViewById(R.id.start_layer);
            end_layer = (LinearLayout)itemView.findViewById(R.id.end_layer);
            cities_layer = (LinearLayout)itemView.findViewById(R.id.cities_layer);
            hotels_layer = (LinearLayout)itemView.findViewById(R.id.hotels_layer);
            services_layer = (LinearLayout)itemView.findViewById(R.id.services_layer);
            _100_layer = (LinearLayout)itemView.findViewById(R.id._100_layer);
            transportation_layer = (RelativeLayout)itemView.findViewById(R.id.transportation_layer);

            start_text2 = (TextView)itemView.findViewById(R.id.start_text2);
            end_text2 = (TextView)itemView.findViewById(R.id.end_text2);
            cities_text1 = (TextView)itemView.findViewById(R.id.cities_text1);
            hotels_text1 = (TextView)itemView.findViewById(R.id.hotels_text1);
            services_text1 = (TextView)itemView.findViewById(R.id.services_text1);
            services_text2 = (TextView)itemView.findViewById(R.id.services_text2);
            transportation_text1 = (TextView)itemView.findViewById(R.id.transportation_text1);
            transportation_text2 = (TextView)itemView.findViewById(R.id.transportation_text2);
            transportation_text3 = (TextView)itemView.findViewById(R.id.transportation_text3);
            _100_text1 = (TextView)itemView.findViewById(R.id._100_text1);

            hotels_rating_bar1 = (RatingBar) itemView.findViewById(R.id.hotels_rating_bar1);
            hotels_image1 = (ImageView)itemView.findViewById(R.id.hotels_image1);
            hotels_image2 = (ImageView)itemView.findViewById(R.id.hotels_image2);
            hotels_image3 = (ImageView)itemView.findViewById(R.id.hotels_image3);
            hotels_image4 = (ImageView)itemView.findViewById(R.id.hotels_image4);
            hotels_image5 = (ImageView)itemView.findViewById(R.id.hotels_image5);

            transportation_image1 = (ImageView)itemView.findViewById(R.id.transportation_image1);

        }
    }

    /**
     * Keeps the list reference and redraws all rows. getItemCount stays zero until this runs, so
     * no row is bound without a context.
     */
    public void setDataList(Context ctx, List<PackageTravelProgram> adapter_list){
        data_list = adapter_list;
        context = ctx;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tour_travel_program,parent,false);
        return new TourTravelProgramAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull TourTravelProgramAdapter.MyViewHolder holder, final int position) {

        // All sections are hidden first because a recycled holder may still show the section of
        // the item it last displayed.
        holder.start_layer.setVisibility(View.GONE);
        holder.end_layer.setVisibility(View.GONE);
        holder.cities_layer.setVisibility(View.GONE);
        holder.hotels_layer.setVisibility(View.GONE);
        holder.services_layer.setVisibility(View.GONE);
        holder._100_layer.setVisibility(View.GONE);
        holder.transportation_layer.setVisibility(View.GONE);

        // timeline connectors: the first item has no upper line, the last no lower line
        if(position==0){
            holder.line_right2.setVisibility(View.GONE);
            holder.line_right1.setVisibility(View.VISIBLE);
        }

        // Trace for three items: position 0 hides line_right2 and shows line_right1, position 1
        // shows both, and position 2 shows line_right2 and hides line_right1. With a single item
        // this branch runs after the first-item branch and wins, leaving line_right2 visible and
        // line_right1 hidden.
        if(position==(data_list.size()-1)){
            holder.line_right2.setVisibility(View.VISIBLE);
            holder.line_right1.setVisibility(View.GONE);
        }else if(position!=0){
            holder.line_right1.setVisibility(View.VISIBLE);
            holder.line_right2.setVisibility(View.VISIBLE);
        }

        // type must be non-null because equals is called on it. A type that matches none of the
        // branches leaves every section hidden, and this call does not set the header text.
        if(data_list.get(position).type.equals("start")){

            // The start_travel_from string is joined straight to the city name, with no space
            // between them.
            holder.header_circle1_text1.setText(context.getString(R.string.start_travel_from)+data_list.get(position).city_name);
            holder.start_layer.setVisibility(View.VISIBLE);
            holder.start_text2.setText(data_list.get(position).date_start);

        }else if(data_list.get(position).type.equals("cities")){

            holder.header_circle1_text1.setText(data_list.get(position).city_name);
            holder.cities_layer.setVisibility(View.VISIBLE);
            // str57 is joined straight to the city name, and the city name alone also serves as
            // the header.
            holder.cities_text1.setText(context.getString(R.string.str57)+data_list.get(position).city_name);

        }else if(data_list.get(position).type.equals("hotels")){

            holder.header_circle1_text1.setText(context.getString(R.string.stay_at)+data_list.get(position).hotel_name);
            holder.hotels_layer.setVisibility(View.VISIBLE);
            holder.hotels_rating_bar1.setRating(Float.valueOf(data_list.get(position).star));
            holder.hotels_text1.setText(data_list.get(position).service_type);

            // An empty foods list shows only hotels_image5. Otherwise hotels_image5 stays hidden
            // and each code from 1 to 4 reveals the image with the same number; for example, foods
            // [1, 3] shows hotels_image1 and hotels_image3. Codes outside 1 to 4 are ignored,
            // repeated codes are harmless, and foods must be non-null.
            if(data_list.get(position).foods.size()==0){
                holder.hotels_image5.setVisibility(View.VISIBLE);
                holder.hotels_image1.setVisibility(View.GONE);
                holder.hotels_image2.setVisibility(View.GONE);
                holder.hotels_image3.setVisibility(View.GONE);
                holder.hotels_image4.setVisibility(View.GONE);

            }else{

                // All five images are hidden before the loop because the loop only turns images
                // on, never off.
                holder.hotels_image1.setVisibility(View.GONE);
                holder.hotels_image2.setVisibility(View.GONE);
                holder.hotels_image3.setVisibility(View.GONE);
                holder.hotels_image4.setVisibility(View.GONE);
                holder.hotels_image5.setVisibility(View.GONE);

                for(Integer food : data_list.get(position).foods){

                    // Comparing an Integer with an int unboxes it, so a null element in foods
                    // would throw here.
                    if(food==1)
                        holder.hotels_image1.setVisibility(View.VISIBLE);
                    else if(food==2)
                        holder.hotels_image2.setVisibility(View.VISIBLE);
                    else if(food==3)
                        holder.hotels_image3.setVisibility(View.VISIBLE);
                    else if(food==4)
                        holder.hotels_image4.setVisibility(View.VISIBLE);

                }

            }


        }else if(data_list.get(position).type.equals("services")){

            holder.header_circle1_text1.setText(data_list.get(position).service_name);
            holder.services_layer.setVisibility(View.VISIBLE);
            holder.services_text1.setText(data_list.get(position).title_service);
            holder.services_text2.setText(data_list.get(position).desc);

        }else if(data_list.get(position).type.equals("transportation")){

            // The header reads start_from, a space, the source city, two spaces, the string
            // resource named the, a space, and then the destination city.
            holder.header_circle1_text1.setText(context.getString(R.string.start_from)+" "+data_list.get(position).source_city_name+"  "+context.getString(R.string.the)+" "+data_list.get(position).dest_city_name);
            holder.transportation_layer.setVisibility(View.VISIBLE);

            // trans_type "1" is a flight: show the airline logo
            if(data_list.get(position).trans_type.equals("1")){

                // Picasso shows image_preloader while loading and error_loading on failure. The
                // address is a fixed prefix followed by the item's yata value and a .png suffix.
                Picasso.with(context).load("https://tour-images.example/public/assets/images/flighti/"+data_list.get(position).yata+".png").error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(holder.transportation_image1);

            }else if(data_list.get(position).trans_type.equals("2")){
                holder.transportation_image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
            }else if(data_list.get(position).trans_type.equals("3")){
                holder.transportation_image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
            }else if(data_list.get(position).trans_type.equals("4")){
                holder.transportation_image1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_email));
            }

            holder.transportation_text1.setText(data_list.get(position).transportation_name);
            holder.transportation_text2.setText(data_list.get(position).source_city_name);
            holder.transportation_text3.setText(data_list.get(position).dest_city_name);

        }else if(data_list.get(position).type.equals("100")){

            // A "100" item uses its title as the header and shows its description in the _100
            // section.
            holder.header_circle1_text1.setText(data_list.get(position).title);
            holder._100_layer.setVisibility(View.VISIBLE);
            holder._100_text1.setText(data_list.get(position).description);

        }else if(data_list.get(position).type.equals("end")){

            // Unlike the start item, the end item puts a space between return_to and the city
            // name.
            holder.header_circle1_text1.setText(context.getString(R.string.return_to)+" "+data_list.get(position).city_name);
            holder.end_layer.setVisibility(View.VISIBLE);
            holder.end_text2.setText(data_list.get(position).date_end);

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setDataList supplies a list and
        // a context.
        if(data_list!=null)
            return data_list.size();
        else
            return 0;
    }
}
