/*
 * Binds each flight leg to a row showing the carrier name and logo, departure and arrival airports
 * and cities, dates and times, flight number, class, stop count and duration. setDataList stores
 * the list and the context and then refreshes the list; the context is used later by Picasso, so
 * it must be set before rows bind. Each date arrives as a single string with a space between the
 * date and the time. onBindViewHolder splits that string and trims the end of the time part.
 */
package com.selrafen.international_flight_context.view._1_ticket_list.more_info.flight_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.models.international_flight.Legs;
import com.selrafen.international_flight_context.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class IfLegsAdapter extends RecyclerView.Adapter<IfLegsAdapter.MyViewHolder>{

    private List<Legs> data_list;
    private Context context;
    /**
     * Scratch values shared across binds; onBindViewHolder resets them first, so a row whose dates
     * fail to split shows empty text rather than the previous row's values.
     */
    String [] array_arival, array_departure;
    String date_arival = "", date_departure="", time_arival ="", time_departure="";

    public void setDataList(Context context, List<Legs> Data_list) {
        this.data_list = Data_list;
        this.context = context;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_if_legs, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        //split date and time
        date_arival = "";
        date_departure ="";
        time_arival ="";
        time_departure="";

        // A null date string throws on split, and one without a space throws on index 1; for
        // example, an arrival value with no space sets date_arival to the whole string and then
        // leaves the time and both departure parts empty.
        try {
            array_arival = data_list.get(position).localArrivalDate.split(" ");
            date_arival = array_arival[0];
            time_arival = array_arival[1];

            array_departure = data_list.get(position).localDepartureDate.split(" ");
            date_departure = array_departure[0];
            time_departure = array_departure[1];

        } catch (Exception ignored) { }

        //set at ui
        holder.text1.setText(data_list.get(position).carrierName);
        // The logo URL is built from carrierCode; the placeholder shows while the image loads and
        // the error image replaces it if loading fails.
        Picasso.with(context).load("https://cdn.example/public/assets/images/flighti/" + data_list.get(position).carrierCode + ".png").error(R.mipmap.error_loading).placeholder(R.mipmap.image_preloader).into(holder.image1);
        holder.text5.setText(data_list.get(position).departureAirport);
        holder.text14.setText(data_list.get(position).departureCityName);
        holder.text8.setText(date_departure);
        // Drops the last three characters, so "14:30:00" becomes "14:30"; a time shorter than
        // three characters is shown unchanged.
        holder.text11.setText(time_departure.length() >= 3 ? time_departure.substring(0, time_departure.length()-3) : time_departure);
        holder.text6.setText(data_list.get(position).arrivalAirport);
        holder.text16.setText(data_list.get(position).arrivalCityName);
        holder.text9.setText(date_arival);
        holder.text10.setText(time_arival.length() >= 3 ? time_arival.substring(0, time_arival.length()-3) : time_arival);
        holder.flight_number.setText(data_list.get(position).flightNo);
        holder.flight_class.setText(data_list.get(position).Class);

        // Zero stops shows a fixed no-stop label; any other count is shown as the number followed
        // by a stop word.
        if (data_list.get(position).numStops == 0) {
            holder.text7.setText("بدون توقف");
        } else {
            holder.text7.setText(data_list.get(position).numStops + " توقف");
        }

        // The duration is the raw minute count followed by a minutes word, with no conversion to
        // hours.
        holder.text12.setText(data_list.get(position).legDurationMinute + " دقیقه");


    }

    @Override
    public int getItemCount() {

        // Before setDataList is called the list is null, which gives zero rows.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }


    /**
     * Looks up the row's views once, so rebinding a recycled row does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView image1;
        TextView text1, text5, text6, text7, text8, text9, text10, text11, text12, text14, text16, flight_number, flight_class;

        public MyViewHolder(View view) {
            super(view);

            image1 = view.findViewById(R.id.image1);
            text1 = view.findViewById(R.id.text1);
            text5 = view.findViewById(R.id.text5);
            text6 = view.findViewById(R.id.text6);
            text7 = view.findViewById(R.id.text7);
            text8 = view.findViewById(R.id.text8);
            text9 = view.findViewById(R.id.text9);
            text10 = view.findViewById(R.id.text10);
            text11 = view.findViewById(R.id.text11);
            text12 = view.findViewById(R.id.text12);
            text14 = view.findViewById(R.id.text14);
            text16 = view.findViewById(R.id.text16);
            flight_number = view.findViewById(R.id.flight_number);
            flight_class = view.findViewById(R.id.flight_class);

        }
    }



}
