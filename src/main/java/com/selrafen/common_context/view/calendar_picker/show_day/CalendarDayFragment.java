/*
 * Hosts a pager of month grids for one year, with previous and next arrows and a clickable title.
 * Moving past the last or first page changes the year and rebuilds the pager with a new adapter. A
 * day chosen in a grid reaches selectedItem here through the pager adapter and is passed on to the
 * picker interface. The year, month, callback and picker settings live in static fields set by
 * newInstance, so newInstance must run before onCreateView, and every instance shares these
 * values.
 */
package com.selrafen.common_context.view.calendar_picker.show_day;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.common_context.R;
import com.selrafen.common_context.components.RtlViewPager;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.view.calendar_picker.CalendarPickerItem;

public class CalendarDayFragment extends Fragment implements CalendarInterface.CalendarDayFragment {

    static int select_year, select_month;
    ImageView before, next;
    TextView show_title;
    RtlViewPager pager;

    private CalendarDayPagerAdapter mAdapter;
    Context context;

    static CalendarInterface.CalendarPickerInterface this_views;
    static CalendarPickerItem this_items;

    /**
     * Each call overwrites the static state for all instances instead of storing it in the new
     * fragment's arguments.
     */
    public static CalendarDayFragment newInstance(CalendarInterface.CalendarPickerInterface views, CalendarPickerItem items) {
        this_views = views;
        this_items = items;
        select_year = this_items.select_year;
        select_month = this_items.select_month;
        CalendarDayFragment pageFragment = new CalendarDayFragment();
        return pageFragment;
    }

    public void find_view(View v) {
        pager = v.findViewById(R.id.pager);
        next = v.findViewById(R.id.next);
        before = v.findViewById(R.id.before);
        show_title = v.findViewById(R.id.show_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_picker_show_day, container, false);
        context = getContext();
        find_view(view);
        // select_month is 1-based; initPager turns it into a page index.
        initPager(select_month);

        next.setOnClickListener((View v) -> {
            int cur_page = pager.getCurrentItem();
            // Page 11 is the twelfth month. For example, pressing next on page 11 of year 1402
            // sets the year to 1403 and rebuilds the pager on page 0.
            if (cur_page == 11) {
                select_year++;
                initPager(1);
            } else {
                pager.setCurrentItem(cur_page + 1, true);
            }
        });
        before.setOnClickListener((View v) -> {
            int cur_page = pager.getCurrentItem();
            // Mirrors next: on page 0, the year is decremented and the pager is rebuilt on its
            // last page.
            if (cur_page == 0) {
                select_year--;
                initPager(12);
            } else {
                pager.setCurrentItem(cur_page - 1, true);
            }
        });
        show_title.setOnClickListener((View v) -> {
            this_views.showYear();
        });

        return view;
    }

    private void initPager(int month) {

        // The pager adapter fixes its year when constructed, so a year change needs a new adapter.
        mAdapter = new CalendarDayPagerAdapter(this, context, this_items, select_year);
        pager.setAdapter(mAdapter);
        // Swiping keeps the title in step: page index plus one gives the month number.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                changeTitle(Integer.valueOf(position) + 1);
            }
        });

        // On a fresh adapter the current page is already 0, so selecting month 1 changes nothing
        // and fires no page event. For that reason the title is also set directly.
        pager.setCurrentItem(month - 1);
        changeTitle(month);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * m is a 1-based month. The month-name array is chosen by language, and the current year is
     * appended; for example, m = 3 with "en" shows the third milady_months entry followed by the
     * year. Any other language leaves the title as it was.
     */
    private void changeTitle(int m) {
        switch (this_items.lang) {
            case "fa":
                show_title.setText(context.getResources().getStringArray(R.array.jalali_months)[m - 1] + " " + select_year);
                break;
            case "en":
                show_title.setText(context.getResources().getStringArray(R.array.milady_months)[m - 1] + " " + select_year);
                break;
            case "ar":
                show_title.setText(context.getResources().getStringArray(R.array.hijrah_months)[m - 1] + " " + select_year);
                break;
        }
    }

    @Override
    public void selectedItem(Long time_stamp, int year, int month) {
        // Relays the day chosen in the grid to the picker that created this fragment.
        this_views.changeSelectedDay(time_stamp, year, month);
    }
}
