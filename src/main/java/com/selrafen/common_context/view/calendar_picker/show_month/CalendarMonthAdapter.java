/*
 * Shows up to twelve month labels in a grid, with one highlighted as selected. `setDataList`
 * supplies the labels, the starting index and the fragment callback, then redraws. A tap moves the
 * highlight to the tapped cell and passes its 0-based index to that callback.
 */
package com.selrafen.common_context.view.calendar_picker.show_month;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.components.SquareTextView;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;

public class CalendarMonthAdapter extends RecyclerView.Adapter<CalendarMonthAdapter.MyViewHolder> {

    /**
     * Month labels in display order. Only the first 12 entries are ever bound.
     */
    String[] data_list;
    CalendarInterface.CalendarMonthFragment views;
    /**
     * 0-based index of the highlighted cell. It changes on each tap, so it always reflects the
     * latest choice rather than the initial one.
     */
    int selected_position;

    public CalendarMonthAdapter() {

    }

    //set data for list
    public void setDataList(CalendarInterface.CalendarMonthFragment views, String[] data_list, int selected_position) {
        this.views = views;
        this.data_list = data_list;
        this.selected_position = selected_position;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.calendar_picker_show_month_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {

        myViewHolder.show_item.setText(data_list[position]);
        myViewHolder.show_item.setText(data_list[position]);

        // Each row is rebound from scratch, so recycled views lose any highlight they carried from
        // another position.
        if (position == selected_position)
            myViewHolder.show_item.setSelected(true);
        else
            myViewHolder.show_item.setSelected(false);

        // `notifyDataSetChanged` rebinds every row so the old cell loses its highlight, then the
        // fragment hears the 0-based index, e.g. tapping the fourth cell sends 3.
        myViewHolder.show_item.setOnClickListener(view -> {
            selected_position = position;
            notifyDataSetChanged();
            views.selectedItem(position);
        });
    }

    @Override
    public int getItemCount() {


        // A null list gives an empty grid. Longer arrays are cut to 12, e.g. 13 labels still show
        // 12.
        if (null != data_list) {
            if (data_list.length > 12)
                return 12;
            else
                return data_list.length;
        }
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
