/*
 * Binds one-way flight results to cards, each taken from the item's going leg. A card shows the
 * airline logo, the departure airport and city from the first leg, the arrival airport and city
 * from the last leg, times, duration, stops, price, class, flight number and local dates. Rows
 * appear only after setDataList, since getItemCount reports zero while the list is null. A tap on
 * a card or its header reports the item to the static MainPageFragment callback, with code 1 or 2.
 */
package com.selrafen.international_flight_context.view._1_ticket_list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.international_flight.ForeignTwoWay;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.international_flight_context.R;
import com.selrafen.international_flight_context.interfaces.InternationalFlightInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IfTicketListGoingAdapter extends RecyclerView.Adapter<IfTicketListGoingAdapter.MyViewHolder> {

    private List<ForeignTwoWay> data_list;
    private Context context;
    /**
     * Static, so every instance of this adapter shares the callback from the latest setDataList
     * call.
     */
    static InternationalFlightInterface.MainPageFragment views;
    /**
     * Scratch values reset and refilled on every bind.
     */
    String date_departure = "";
    String date_arival = "";
    String time_departure = "";
    String time_arival = "";
    String [] array_departure;
    String [] array_arival;


    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setDataList(InternationalFlightInterface.MainPageFragment views, Context context, List<ForeignTwoWay> data_list) {
        this.views = views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_if_ticket_going_list, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The logo is fetched by airline code plus ".png", with a preloader image while loading
        // and an error image if the load fails.
        Picasso.with(context)
                .load("https://flight-images.example/public/assets/images/flighti/" + data_list.get(position).going.airline + ".png")
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.image1);

        holder.text1.setText(data_list.get(position).going.airelineName);
        // legs must not be empty: departure data comes from the first leg and arrival data from
        // the last, so a two-leg trip shows leg 0's origin and leg 1's destination.
        holder.text2.setText(data_list.get(position).going.legs.get(0).departureAirport);
        holder.text3.setText(data_list.get(position).going.legs.get(data_list.get(position).going.legs.size() - 1).arrivalAirport);
        holder.text14.setText(data_list.get(position).going.legs.get(0).departureCityName);
        holder.text16.setText(data_list.get(position).going.legs.get(data_list.get(position).going.legs.size() - 1).arrivalCityName);
        holder.text4.setText(data_list.get(position).going.takeoffTime);
        holder.text5.setText(data_list.get(position).going.arriveTime);
        // flightTime needs an hours:minutes form, so "5:30" becomes "5h 30m"; without a colon,
        // index 1 is out of bounds.
        String[] flight_time = data_list.get(position).going.flightTime.split(":");
        holder.text6.setText(flight_time[0] + "h " + flight_time[1] + "m");
        // Zero stops shows a no-stop label, and any other count shows the number followed by a
        // stop label.
        if (data_list.get(position).going.stops.intValue() == 0)
            holder.text7.setText("بدون توقف");
        else holder.text7.setText(data_list.get(position).going.stops + " توقف");
        holder.text8.setText(PublicFunction.formatPrice(data_list.get(position).going.totalPriceFinal.intValue()));
        holder.text12.setText(data_list.get(position).going.Class);
        holder.text10.setText(data_list.get(position).going.flightNumber);
        // Cleared first so that a parse failure leaves blanks instead of the values from a
        // recycled row.
        date_departure = "";
        date_arival = "";
        time_departure = "";
        time_arival = "";
        try {
            // Local dates are split on a space into date and time; if one lacks a space the
            // exception stops parsing, and whatever was already assigned stays. Only the dates are
            // displayed.
            array_departure = data_list.get(position).going.legs.get(0).localDepartureDate.split(" ");
            date_departure = array_departure[0];
            time_departure = array_departure[1];
            array_arival = data_list.get(position).going.legs.get(data_list.get(position).going.legs.size() - 1).localArrivalDate.split(" ");
            date_arival = array_arival[0];
            time_arival = array_arival[1];
        }catch (Exception ignored){}
        holder.text20.setText(date_departure);
        holder.text22.setText(date_arival);
        // The font is applied on each bind, so recycled holders always show the duration in bold.
        holder.text6.setTypeface(ResourcesCompat.getFont(context, R.font.arial), Typeface.BOLD);


        // Tapping the card body sends code 1 and tapping the header sends code 2, each with this
        // row's item.
        holder.main_layer.setOnClickListener(v -> views.setSelectedTicket(1, data_list.get(position)));
        holder.header_layer.setOnClickListener(v -> views.setSelectedTicket(2, data_list.get(position)));
    }

    @Override
    public int getItemCount() {
        return data_list != null ? data_list.size() : 0;
    }

    /**
     * Looks up each row's views once so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView main_layer;
        ImageView image1;
        TextView text1, text14, text22, text16, text2, text20,
                text3, text4, text5, text6, text7, text8, text10, text12;
        LinearLayout header_layer;

        public MyViewHolder(View view) {
            super(view);

            main_layer = view.findViewById(R.id.main_layer);
            image1 = view.findViewById(R.id.image1);
            text1 = view.findViewById(R.id.text1);
            text2 = view.findViewById(R.id.text2);
            text3 = view.findViewById(R.id.text3);
            text4 = view.findViewById(R.id.text4);
            text5 = view.findViewById(R.id.text5);
            text6 = view.findViewById(R.id.text6);
            text7 = view.findViewById(R.id.text7);
            text8 = view.findViewById(R.id.text8);
            text10 = view.findViewById(R.id.text10);
            text12 = view.findViewById(R.id.text12);
            text14 = view.findViewById(R.id.text14);
            text16 = view.findViewById(R.id.text16);
            text20 = view.findViewById(R.id.text20);
            text22 = view.findViewById(R.id.text22);
            header_layer = view.findViewById(R.id.header_layer);
        }

    }

}
