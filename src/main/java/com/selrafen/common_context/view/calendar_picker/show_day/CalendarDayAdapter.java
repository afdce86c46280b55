/*
 * Renders one month as a grid of square text cells, one cell per DayInfo entry. It paints today's
 * cell with a circle drawable. Every other cell is reset to the background and text colors its
 * holder captured when it was created. A click on a clickable day cell past the header clears
 * every selection, marks the tapped cell, redraws the grid and reports the day's timestamp, year
 * and month to the callback. setDataList supplies the context and the list, so it must run before
 * any cell is bound.
 */
package com.selrafen.common_context.view.calendar_picker.show_day;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.components.SquareTextView;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.models.calendar.DayInfo;

import java.util.List;

public class CalendarDayAdapter extends RecyclerView.Adapter<CalendarDayAdapter.MyViewHolder> {

    CalendarInterface.CalendarDayPagerAdapter views;

    Context context;
    List<DayInfo> data_list;
    int year, month;

    /**
     * Replaces all state at once and rebinds the whole grid. Only the list reference is stored, so
     * selection changes below are written into the caller's own DayInfo objects.
     */
    public void setDataList(CalendarInterface.CalendarDayPagerAdapter views, Context context, List<DayInfo> data_list, int year, int month) {
        this.views = views;
        this.context = context;
        this.data_list = data_list;
        this.year = year;
        this.month = month;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_picker_show_day_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int pos) {
        holder.show_item.setText(data_list.get(pos).title);
        // Below API 16 only setBackgroundDrawable exists, so every background change below
        // branches on this value.
        int currentapiVersion = Build.VERSION.SDK_INT;

        // Only today's cell gets a special background drawable here; other days get back whatever
        // the layout gives them and only change text color when selected.
        if (data_list.get(pos).is_today) {
            if (data_list.get(pos).selected) {
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.show_item.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.background_circle_primary));
                } else {
                    holder.show_item.setBackground(ContextCompat.getDrawable(context, R.drawable.background_circle_primary));
                }
                holder.show_item.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    holder.show_item.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.sdp_drawable_circle));
                } else {
                    holder.show_item.setBackground(ContextCompat.getDrawable(context, R.drawable.sdp_drawable_circle));
                }
                holder.show_item.setTextColor(context.getResources().getColor(R.color.black));
            }
        } else {
            if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
                // Holders are recycled, so a holder that last showed today's circle or white text
                // would keep it unless the captured defaults are put back here.
                holder.show_item.setBackgroundDrawable(holder.default_background);
            } else {
                holder.show_item.setBackground(holder.default_background);
            }
            if (data_list.get(pos).selected) {
                holder.show_item.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.show_item.setTextColor(holder.default_text_colors);
            }
        }
        holder.show_item.setClickable(data_list.get(pos).clickable);
        holder.show_item.setSelected(data_list.get(pos).selected);

        // the first 7 items are the weekday header and stay fully visible
        if (!data_list.get(pos).clickable && pos >= 7) {
            // For example, a blank offset cell at position 9, or a day outside the min/max range,
            // is drawn at half opacity.
            holder.show_item.setAlpha(0.5f);
        } else {
            holder.show_item.setAlpha(1);
        }

        holder.show_item.setOnClickListener(v -> {
            // The flag is checked again because setting a click listener makes the view clickable.
            // The pos > 6 test skips the seven header cells.
            if (data_list.get(pos).clickable && pos > 6) {
                // Clearing first and then notifying ensures that after the rebind only the tapped
                // cell is drawn as selected.
                unselectedAllDays();
                data_list.get(pos).selected = true;
                notifyDataSetChanged();

                // The year and month are the ones passed to setDataList, not values derived from
                // the timestamp.
                views.selectedItem(data_list.get(pos).time_stamp, year, month);
            }
        });
    }

    /**
     * Walks every entry, including header and blank cells, and sets selected to false.
     */
    private void unselectedAllDays() {
        for (int i = 0; i < data_list.size(); i++) {
            data_list.get(i).selected = false;
        }
    }

    @Override
    public int getItemCount() {
        // Before setDataList has run, the list is null and the grid shows no cells.
        if (data_list != null) {
            return data_list.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        SquareTextView show_item;
        /**
         * Captured from the freshly inflated layout before any binding changes them. The non-today
         * branch restores these.
         */
        Drawable default_background;
        ColorStateList default_text_colors;

        public MyViewHolder(View view) {
            super(view);
            show_item = (SquareTextView) view.findViewById(R.id.show_item);
            default_background = show_item.getBackground();
            default_text_colors = show_item.getTextColors();
        }

        @Override
        public void onClick(View v) {

        }

    }
}
