/*
 * Hosts the year grid of the calendar picker and reports a tapped year to the picker callback.
 * `newInstance` puts the callback and the range item into static fields shared by all instances.
 * During view creation, `getYears` expands the range into an array and records where the selected
 * year falls. That position seeds the adapter's highlight and the initial scroll.
 */
package com.selrafen.common_context.view.calendar_picker.show_year;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selrafen.common_context.R;
import com.selrafen.common_context.components.RtlGridLayoutManager;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.view.calendar_picker.CalendarPickerItem;

public class CalendarYearFragment extends Fragment implements CalendarInterface.CalendarYearFragment {

    RecyclerView recycle_view;

    Context context;

    /**
     * Static, so creating another instance replaces these for every existing one.
     */
    static CalendarInterface.CalendarPickerInterface this_views;
    static CalendarPickerItem this_items;
    /**
     * Remains -1 unless `getYears` finds `select_year` inside the range.
     */
    int selected_position = -1;

    public CalendarYearFragment() {
        // Required empty public constructor
    }

    public static CalendarYearFragment newInstance(CalendarInterface.CalendarPickerInterface this_views,
                                                   CalendarPickerItem this_items) {
        CalendarYearFragment.this_views = this_views;
        CalendarYearFragment.this_items = this_items;
        return new CalendarYearFragment();
    }


    public void find_view(View view) {

        recycle_view = view.findViewById(R.id.recycle_view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.calendar_picker_show_year, container, false);

        context = getContext();
        find_view(view);
        setData();

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void setData() {
        CalendarYearAdapter list = new CalendarYearAdapter();
        recycle_view.setLayoutManager(new RtlGridLayoutManager(context, 4));
        // Java evaluates arguments left to right, so `getYears()` updates `selected_position`
        // before that field is read as the third argument.
        list.setDataList(this, getYears(), selected_position);
        recycle_view.setAdapter(list);

        recycle_view.scrollToPosition(selected_position);

        recycle_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

    }

    private int[] getYears() {
        // The count includes both ends. For example, start 2000 and end 2010 give 11 years.
        int i = this_items.start_year,
                year_cout = this_items.end_year - this_items.start_year + 1,
                this_index = 0;

        // An `end_year` one below `start_year` yields an empty array. A lower value gives a
        // negative size, which Java rejects with `NegativeArraySizeException`.
        int[] my_list = new int[year_cout];
        while (i <= this_items.end_year) {
            my_list[this_index] = i;
            // Records the array index of the selected year. With start 2000, selecting 2004 gives
            // index 4.
            if (i == this_items.select_year)
                selected_position = this_index;

            this_index++;
            i++;
        }
        return my_list;
    }

    @Override
    public void selectedItem(int position) {
        // The adapter passes the year value here despite the parameter name, so it goes to the
        // picker unchanged.
        this_views.changeSelectedYear(position);
    }

}
