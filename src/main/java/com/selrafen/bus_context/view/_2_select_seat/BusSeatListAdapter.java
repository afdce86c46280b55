/*
 * Shows the bus seat map as one cell per SEATES entry and sends taps on free seats back to the
 * seat selection screen. setDataList supplies the view callback, context and list and redraws
 * everything; each bind then styles its cell from the seat's Status and selected flag. The
 * callback is kept in a static field, so it is shared by every adapter instance and the last
 * setDataList call decides where taps go.
 */
package com.selrafen.bus_context.view._2_select_seat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.bus_context.R;
import com.selrafen.bus_context.interfaces.BusInterface;
import com.selrafen.common_context.components.SquareTextView;
import com.selrafen.common_context.models.bus.pre_reserve.SEATES;

import java.util.List;

public class BusSeatListAdapter extends RecyclerView.Adapter<BusSeatListAdapter.MyViewHolder> {

    private List<SEATES> data_list;
    private Context context;

    static BusInterface.BusSelectSeatFragment views;

    /**
     * Must be called before any cell is bound, because set_seats needs context and views; until
     * then getItemCount returns 0, so no bind happens. The list is kept as given, so changes to
     * its selected flags show after the next call.
     */
    public void setDataList(BusInterface.BusSelectSeatFragment views, Context context, List<SEATES> data_list) {
        BusSeatListAdapter.views = views;
        this.data_list = data_list;
        this.context = context;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seats_list, parent, false);
        return new MyViewHolder(v);
    }


    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Visibility is set back to VISIBLE on every bind because set_seats may have made a
        // recycled cell INVISIBLE after an exception.
        holder.text1.setVisibility(View.VISIBLE);
        set_seats(holder.text1, data_list.get(position), position);

    }

    @Override
    public int getItemCount() {
        if (this.data_list != null) {

            return data_list.size();
        } else {
            return 0;
        }

    }


    private void set_seats(TextView seat, SEATES item, final int position) {
        // Each bind starts from disabled and fully opaque so state left by an earlier seat in a
        // reused holder is cleared; only the Available case enables the cell again.
        seat.setEnabled(false);
        seat.setAlpha(1);
        try {
            int VERSION = Build.VERSION.SDK_INT;

            // Concatenating with an empty string passes a String to setText.
            seat.setText("" + item.Number);
            // A null Status makes the switch on the string throw NullPointerException, which the
            // catch below turns into an invisible cell.
            switch (item.Status) {
                case "Available": {
                    if (item.selected) {

                        // Below API level 16 the older setBackgroundDrawable is used, since
                        // setBackground exists only from level 16 on.
                        if (VERSION < 16) {

                            seat.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.style_seats_available_select));
                        } else {

                            seat.setBackground(ContextCompat.getDrawable(context, R.drawable.style_seats_available_select));

                        }
                        seat.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
                    } else {

                        if (VERSION < 16) {

                            seat.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.style_seats_available));
                        } else {

                            seat.setBackground(ContextCompat.getDrawable(context, R.drawable.style_seats_available));

                        }
                        seat.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color15));
                    }
                    seat.setEnabled(true);
                    // The click passes the position captured at bind time to changeSelectSeat,
                    // which toggles the seat and rebinds the whole list.
                    seat.setOnClickListener(v -> views.changeSelectSeat(position));
                    break;
                }
                // Booked seats stay disabled from the start of the bind, so a click listener left
                // on a reused cell by an earlier Available seat does not fire.
                case "BookedForFemale": {
                    if (VERSION < 16) {

                        seat.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.style_seats_booked_for_female));
                    } else {

                        seat.setBackground(ContextCompat.getDrawable(context, R.drawable.style_seats_booked_for_female));

                    }
                    seat.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
                    break;
                }
                case "BookedForMale": {
                    if (VERSION < 16) {

                        seat.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.style_seats_booked_for_male));
                    } else {

                        seat.setBackground(ContextCompat.getDrawable(context, R.drawable.style_seats_booked_for_male));

                    }
                    seat.setTextColor(context.getApplicationContext().getResources().getColor(R.color.white));
                    break;
                }
                // Any other status hides the seat with alpha 0 but keeps its grid cell, so the
                // seat layout keeps its shape. The alpha is set back to 1 at the start of each
                // bind, so a reused cell does not stay invisible.
                default: {
                    seat.setAlpha(0);
                    break;
                }
            }

        } catch (Exception ex) {
            seat.setVisibility(View.INVISIBLE);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        SquareTextView text1;

        public MyViewHolder(View v) {
            super(v);

            text1 = (SquareTextView) v.findViewById(R.id.text1);

        }

    }
}
