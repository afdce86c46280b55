/*
 * Hosts the month grid of the calendar picker and turns a tap into a 1-based month for the picker.
 * `newInstance` stores the picker callback, the language code and the initial month in static
 * fields that are shared by every instance. `onCreateView` then uses them to choose a label array
 * and build the adapter. The adapter calls back into `selectedItem`, which reports to the stored
 * picker.
 */
package com.selrafen.common_context.view.calendar_picker.show_month;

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

public class CalendarMonthFragment extends Fragment implements CalendarInterface.CalendarMonthFragment {

    RecyclerView recycle_view;

    Context context;

    /**
     * Static, so a later `newInstance` call overwrites these for any instance still on screen.
     * `setData` reads them during view creation.
     */
    static CalendarInterface.CalendarPickerInterface this_views;
    static String this_lang;
    static int this_month;
    String[] month_list;

    public CalendarMonthFragment() {
        // Required empty public constructor
    }

    public static CalendarMonthFragment newInstance(CalendarInterface.CalendarPickerInterface this_views,
                                                    String this_lang, int this_month) {
        CalendarMonthFragment.this_views = this_views;
        CalendarMonthFragment.this_lang = this_lang;
        // Converted to the adapter's 0-based index. For example, month 3 is stored as 2, which
        // highlights the third cell.
        CalendarMonthFragment.this_month = this_month - 1;
        return new CalendarMonthFragment();
    }

    public void find_view(View view) {

        recycle_view = view.findViewById(R.id.recycle_view);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.calendar_picker_show_month, container, false);

        context = getContext();
        find_view(view);
        // Must follow `find_view` and the context assignment, because `setData` uses both
        // `recycle_view` and `context`.
        setData();

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    public void setData() {
        // Stays -1 for any language code other than en, fa or ar. No case in the second switch
        // then matches, so the labels loaded just below remain in use.
        int lang_key = -1;

        month_list = context.getResources().getStringArray(R.array.jalali_months);

        switch (this_lang) {
            case "en":
                lang_key = 1;
                break;
            case "fa":
                lang_key = 0;
                break;
            case "ar":
                lang_key = 2;
                break;
        }


        // Maps the language to one of three label arrays: fa to `jalali_months`, en to
        // `milady_months`, ar to `hijrah_months`.
        switch (lang_key) {
            case 0:
                month_list = context.getResources().getStringArray(R.array.jalali_months);
                break;
            case 1:
                month_list = context.getResources().getStringArray(R.array.milady_months);
                break;
            case 2:
                month_list = context.getResources().getStringArray(R.array.hijrah_months);
                break;
        }

        CalendarMonthAdapter list = new CalendarMonthAdapter();
        // Three columns, filled vertically, lay out twelve months as four rows of three.
        recycle_view.setLayoutManager(new RtlGridLayoutManager(context, 3,
                RecyclerView.VERTICAL, false));

        list.setDataList(this, month_list, this_month);
        recycle_view.setAdapter(list);
        recycle_view.setHasFixedSize(true);

        // Brings the initially selected month into view even if the grid is taller than its
        // container.
        recycle_view.scrollToPosition(this_month);

        recycle_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors from taking over the gesture, then feeds the event to the list
                // itself and consumes it. This lets the grid scroll inside a scrolling parent.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

    }

    @Override
    public void selectedItem(int position) {
        // Adds 1 to undo the 0-based shift from `newInstance`, e.g. index 2 becomes month 3.
        this_views.changeSelectedMonth(position + 1);
    }
}
