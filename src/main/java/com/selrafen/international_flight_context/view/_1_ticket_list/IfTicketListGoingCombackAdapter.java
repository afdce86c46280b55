/*
 * Fills round-trip rows of a RecyclerView, one ForeignTwoWay pair per row. setDataList stores the
 * listener, context and list and redraws everything; until it runs the count is zero, so no row
 * binds without a context. Each bind fills the outbound block, then the return block, from the
 * first and last legs of each flight, formats flight time and stops through two helpers and shows
 * one price. Taps hand the pair to the listener kept in a static field, which all instances share.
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

/**
 * Round-trip rows of the ticket list: each row is one pair from IfTicketListPresenter.twoWayList,
 * the outbound flight in the going_ block and the return flight in the come_back_ block.
 */
public class IfTicketListGoingCombackAdapter extends RecyclerView.Adapter<IfTicketListGoingCombackAdapter.MyViewHolder> {

    private List<ForeignTwoWay> data_list;
    private Context context;
    /**
     * Static though assigned through this in setDataList, so the last call on any instance sets
     * the listener used by the rows of all instances.
     */
    static InternationalFlightInterface.MainPageFragment views;
    /**
     * Scratch values reused by each bind for the block in hand; nothing in them carries from one
     * row to the next, since each block clears them first.
     */
    String date_departure = "";
    String date_arival = "";
    String [] array_departure;
    String [] array_arival;


    /**
     * Must run before any row shows, since binds read context and views. The list is kept by
     * reference, not copied, so changes the caller makes to it show once a notify redraws the
     * rows.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_if_ticket_going_comeback_list, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position from RecyclerView indexes data_list directly.
        ForeignTwoWay item = data_list.get(position);

        // Outbound flight. Legs must be non-empty: the first leg gives the origin and the last the
        // destination.
        Picasso.with(context)
                .load("https://flight-images.example/public/assets/images/flighti/" + item.going.airline + ".png")
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.going_image1);

        holder.going_text1.setText(item.going.airelineName);
        // Origin comes from the first leg and destination from the last: a one-leg flight uses leg
        // 0 for both, a three-leg flight uses legs 0 and 2.
        holder.going_text2.setText(item.going.legs.get(0).departureAirport);
        holder.going_text3.setText(item.going.legs.get(item.going.legs.size() - 1).arrivalAirport);
        holder.going_text14.setText(item.going.legs.get(0).departureCityName);
        holder.going_text16.setText(item.going.legs.get(item.going.legs.size() - 1).arrivalCityName);
        holder.going_text4.setText(item.going.takeoffTime);
        holder.going_text5.setText(item.going.arriveTime);
        holder.going_text6.setText(flight_time(item.going.flightTime));
        holder.going_text7.setText(stops(item.going.stops));
        holder.going_text12.setText(item.going.Class);
        holder.going_text10.setText(item.going.flightNumber);
        // Reset on each bind because these fields are shared by every row.
        date_departure = "";
        date_arival = "";
        // Dates are expected as "date time" split on a space; any parse failure leaves them empty.
        try {
            // Only the part before the first space is kept: "D T" gives "D", and a value with no
            // space gives the whole value. A null value throws inside the try; if the departure
            // date was already read it is kept, and only the arrival date stays empty.
            array_departure = item.going.legs.get(0).localDepartureDate.split(" ");
            date_departure = array_departure[0];
            array_arival = item.going.legs.get(item.going.legs.size() - 1).localArrivalDate.split(" ");
            date_arival = array_arival[0];
        }catch (Exception ignored){}
        holder.going_text20.setText(date_departure);
        holder.going_text22.setText(date_arival);
        holder.going_text6.setTypeface(ResourcesCompat.getFont(context, R.font.arial), Typeface.BOLD);

        // Return flight, the same fields from come_back.
        Picasso.with(context)
                .load("https://flight-images.example/public/assets/images/flighti/" + item.come_back.airline + ".png")
                .error(R.mipmap.error_loading)
                .placeholder(R.mipmap.image_preloader)
                .into(holder.come_back_image1);

        holder.come_back_text1.setText(item.come_back.airelineName);
        holder.come_back_text2.setText(item.come_back.legs.get(0).departureAirport);
        holder.come_back_text3.setText(item.come_back.legs.get(item.come_back.legs.size() - 1).arrivalAirport);
        holder.come_back_text14.setText(item.come_back.legs.get(0).departureCityName);
        holder.come_back_text16.setText(item.come_back.legs.get(item.come_back.legs.size() - 1).arrivalCityName);
        holder.come_back_text4.setText(item.come_back.takeoffTime);
        holder.come_back_text5.setText(item.come_back.arriveTime);
        holder.come_back_text6.setText(flight_time(item.come_back.flightTime));
        holder.come_back_text7.setText(stops(item.come_back.stops));
        holder.come_back_text12.setText(item.come_back.Class);
        holder.come_back_text10.setText(item.come_back.flightNumber);
        // Cleared again so the outbound dates cannot show in the return block when parsing the
        // return legs fails.
        date_departure = "";
        date_arival = "";
        try {
            array_departure = item.come_back.legs.get(0).localDepartureDate.split(" ");
            date_departure = array_departure[0];
            array_arival = item.come_back.legs.get(item.come_back.legs.size() - 1).localArrivalDate.split(" ");
            date_arival = array_arival[0];
        }catch (Exception ignored){}
        holder.come_back_text20.setText(date_departure);
        holder.come_back_text22.setText(date_arival);
        holder.come_back_text6.setTypeface(ResourcesCompat.getFont(context, R.font.arial), Typeface.BOLD);

        // One price per pair: the outbound offer's totalPriceFinal, the value the "cheapest" sort
        // orders the pairs by.
        holder.text8.setText(PublicFunction.formatPrice(item.going.totalPriceFinal.intValue()));

        // Row and header taps pass codes 1 (select) and 2 (more info) with the whole pair, as in
        // the one-way adapter.
        holder.main_layer.setOnClickListener(v -> views.setSelectedTicket(1, data_list.get(position)));
        // The pair is read from data_list when tapped, at the position this row was bound with.
        holder.header_layer.setOnClickListener(v -> views.setSelectedTicket(2, data_list.get(position)));
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDataList runs, counts as no rows.
        return data_list != null ? data_list.size() : 0;
    }

    /**
     * Takes the first two ':' parts: "02:45" gives "02h 45m" and "1:05:00" gives "1h 05m", the
     * third part dropped. A value with no ':' throws ArrayIndexOutOfBoundsException and a null one
     * throws NullPointerException.
     */
    private String flight_time(String flightTime) {
        String[] flight_time = flightTime.split(":");
        return flight_time[0] + "h " + flight_time[1] + "m";
    }

    /**
     * Zero gives the no-stop text; any other count is put before the stop word, so 2 gives "2
     * توقف". A null stops throws NullPointerException on unboxing.
     */
    private String stops(Integer stops) {
        if (stops.intValue() == 0)
            return "بدون توقف";
        return stops + " توقف";
    }

    /**
     * Looks up each field's view once per inflated row, so binds only set values. The going_ and
     * come_back_ fields use the same numbers for the same data in their two blocks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView main_layer;
        LinearLayout header_layer;
        ImageView going_image1, come_back_image1;
        TextView going_text1, going_text2, going_text3, going_text4, going_text5, going_text6, going_text7,
                going_text10, going_text12, going_text14, going_text16, going_text20, going_text22;
        TextView come_back_text1, come_back_text2, come_back_text3, come_back_text4, come_back_text5, come_back_text6, come_back_text7,
                come_back_text10, come_back_text12, come_back_text14, come_back_text16, come_back_text20, come_back_text22;
        /**
         * The row's one price view, shared by the outbound and return blocks.
         */
        TextView text8;

        public MyViewHolder(View view) {
            super(view);

            main_layer = view.findViewById(R.id.main_layer);
            header_layer = view.findViewById(R.id.header_layer);
            text8 = view.findViewById(R.id.text8);

            going_image1 = view.findViewById(R.id.going_image1);
            going_text1 = view.findViewById(R.id.going_text1);
            going_text2 = view.findViewById(R.id.going_text2);
            going_text3 = view.findViewById(R.id.going_text3);
            going_text4 = view.findViewById(R.id.going_text4);
            going_text5 = view.findViewById(R.id.going_text5);
            going_text6 = view.findViewById(R.id.going_text6);
            going_text7 = view.findViewById(R.id.going_text7);
            going_text10 = view.findViewById(R.id.going_text10);
            going_text12 = view.findViewById(R.id.going_text12);
            going_text14 = view.findViewById(R.id.going_text14);
            going_text16 = view.findViewById(R.id.going_text16);
            going_text20 = view.findViewById(R.id.going_text20);
            going_text22 = view.findViewById(R.id.going_text22);

            come_back_image1 = view.findViewById(R.id.come_back_image1);
            come_back_text1 = view.findViewById(R.id.come_back_text1);
            come_back_text2 = view.findViewById(R.id.come_back_text2);
            come_back_text3 = view.findViewById(R.id.come_back_text3);
            come_back_text4 = view.findViewById(R.id.come_back_text4);
            come_back_text5 = view.findViewById(R.id.come_back_text5);
            come_back_text6 = view.findViewById(R.id.come_back_text6);
            come_back_text7 = view.findViewById(R.id.come_back_text7);
            come_back_text10 = view.findViewById(R.id.come_back_text10);
            come_back_text12 = view.findViewById(R.id.come_back_text12);
            come_back_text14 = view.findViewById(R.id.come_back_text14);
            come_back_text16 = view.findViewById(R.id.come_back_text16);
            come_back_text20 = view.findViewById(R.id.come_back_text20);
            come_back_text22 = view.findViewById(R.id.come_back_text22);
        }

    }

}
