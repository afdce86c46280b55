/*
 * Shows a grid of year numbers with one highlighted. `setDataList` supplies the years, the index
 * to highlight and the fragment callback. A tap moves the highlight and hands the tapped year's
 * value, not its index, to the fragment.
 */
package com.selrafen.common_context.view.calendar_picker.show_year;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.components.SquareTextView;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;

public class CalendarYearAdapter extends RecyclerView.Adapter<CalendarYearAdapter.MyViewHolder> {

    int[] data_list;
    CalendarInterface.CalendarYearFragment views;
    /**
     * Index into `data_list`. A value of -1 matches no position, so nothing is highlighted.
     */
    int selected_position;

    public CalendarYearAdapter() {

    }

    //set data for list
    public void setDataList(CalendarInterface.CalendarYearFragment views, int[] data_list, int selected_position) {
        this.data_list = data_list;
        this.selected_position = selected_position;
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_picker_show_year_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // Concatenating with an empty string turns the int year into display text, e.g. 2005
        // becomes "2005".
        myViewHolder.show_item.setText(data_list[position] + "");

        if (position == selected_position)
            myViewHolder.show_item.setSelected(true);
        else
            myViewHolder.show_item.setSelected(false);

        // Rebinds all rows so that only the tapped cell stays highlighted, then reports the year
        // value.
        myViewHolder.show_item.setOnClickListener(view -> {
            selected_position = position;
            notifyDataSetChanged();
            // Any exception from the callback is discarded, so a failing listener leaves the new
            // highlight in place.
            try {
                views.selectedItem(data_list[position]);
            } catch (Exception ignored) {
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null array shows no cells.
        if (null != data_list)
            return data_list.length;
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareTextView show_item;

        public MyViewHolder(View itemView) {
            super(itemView);

            show_item = itemView.findViewById(R.id.show_item);

        }

        @Override
        public void onClick(View v) {

        }
    }

}
