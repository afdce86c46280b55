/*
 * Supplies twelve pages, one per month of the year given at construction, each page a seven-column
 * grid. For each page it computes the timestamps of the first day of the month and of the next
 * month in the calendar chosen by items.lang. It then lists seven header cells, blank offset cells
 * and one cell per day, flagging each day as clickable, today or selected by comparing it with
 * items. Day clicks come back through selectedItem and are forwarded to the fragment.
 */
package com.selrafen.common_context.view.calendar_picker.show_day;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.models.calendar.DayInfo;
import com.selrafen.common_context.my_class.convert_date.Hijrah;
import com.selrafen.common_context.my_class.convert_date.Jalali;
import com.selrafen.common_context.my_class.convert_date.Milady;
import com.selrafen.common_context.view.calendar_picker.CalendarPickerItem;

import java.util.ArrayList;
import java.util.List;

public class CalendarDayPagerAdapter extends PagerAdapter implements View.OnClickListener,
        CalendarInterface.CalendarDayPagerAdapter{

    CalendarInterface.CalendarDayFragment views;
    private Context context;
    private int year;

    CalendarPickerItem items;

    public CalendarDayPagerAdapter(CalendarInterface.CalendarDayFragment views, Context context, CalendarPickerItem items, int year) {
        this.views = views;
        this.context = context;
        this.items = items;
        this.year = year;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.sdp_layout_recycler_view, container, false);
        int month;
        // Pages are 0-based and months 1-based: page 0 is month 1.
        month=position+1;
        int next_month=month+1;
        int next_year=year;
        // Month 12 rolls over, so December's end bound is the first day of month 1 of the next
        // year.
        if (next_month>12){
            next_month=1;
            next_year++;
        }
        // For a language other than the three handled, both values stay 0 and the day loop adds no
        // cells.
        Long strat=0L,end=0L;

        // first day of this month and of the next one, in the calendar of the chosen language
        switch (items.lang){
            case "fa":
                strat=Jalali.ConvertDateString(year+"/"+month+"/1");
                end=Jalali.ConvertDateString(next_year+"/"+next_month+"/1");
                break;
            case "en":
                strat=Milady.ConvertDateString(year+"-"+month+"-1");
                end=Milady.ConvertDateString(next_year+"-"+next_month+"-1");
                break;
            case "ar":
                strat=Hijrah.ConvertDateString(year+"/"+month+"/1");
                end=Hijrah.ConvertDateString(next_year+"/"+next_month+"/1");
                break;
        }

        String str_time_stamp, str_selected,str_first,str_last;
        // These dates are turned into strings so that days can be matched by calendar date rather
        // than by exact millisecond.
        str_time_stamp=Milady.ConvertTimeStampToString(items.today);
        str_selected=Milady.ConvertTimeStampToString(items.selected_date);
        str_first=Milady.ConvertTimeStampToString(items.min_select_date);
        str_last=Milady.ConvertTimeStampToString(items.max_select_date);

        // Used as the count of blank cells, so day 1 lands in this column under the header.
        int day_position_number=Milady.getDayOfWeek(strat);
        List<DayInfo> day_list = new ArrayList<>();
        // weekday initials header row
        for (int i=0;i<7;i++){
            DayInfo MyItem = new DayInfo();
            MyItem.title = context.getResources().getStringArray(R.array.week_name)[i].substring(0,1);
            day_list.add(MyItem);
        }
        // empty cells before the first day of the month
        for (int i=0;i<day_position_number;i++) {
            DayInfo MyItem = new DayInfo();
            MyItem.clickable=false;
            day_list.add(MyItem);
        }
        int day=1;

        while (strat<end){
            String str_date = Milady.ConvertTimeStampToString(strat);
            DayInfo MyItem = new DayInfo();
            // A string match catches a bound that falls later on the same day than that day's
            // start. For example, a minimum at 15:00 on the 5th is after the 5th's start
            // timestamp, yet the 5th is still clickable.
            if (str_first.equals(str_date)||str_last.equals(str_date)||(strat>=items.min_select_date&&strat<=items.max_select_date)) {
                MyItem.clickable=true;
            }
            if (str_time_stamp.equals(str_date)) {
                MyItem.is_today = true;
            }
            if (str_selected.equals(str_date)) {
                MyItem.selected = true;
            }
            MyItem.title = day + "";
            MyItem.time_stamp = strat;
            day_list.add(MyItem);
            day++;
            // Caps the grid at 31 day cells, whatever the bounds are.
            if (day>31){
                break;
            }
            // Steps by 24 hours in milliseconds. Each step's date is derived again as a string for
            // the comparisons above.
            strat+=86400000L;
        }
        RecyclerView mRecyclerView = (RecyclerView) view;
        CalendarDayAdapter myAdapter = new CalendarDayAdapter();
        // This adapter is passed as the grid's callback, so cell clicks arrive at selectedItem
        // below.
        myAdapter.setDataList(this,context, day_list,year,month);
        // Seven columns align the header with the weekdays. Day d sits at list index 7 + offset +
        // d − 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(myAdapter);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Always one page per month of a single year; year changes are made by the fragment
        // building a new adapter.
        return 12;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged,
        // rebuilding each grid from items.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {
        notifyDataSetChanged();
    }

    @Override
    public void selectedItem(Long time_stamp,int year,int month) {
        // Passes the chosen day's timestamp, year and month up to the hosting fragment.
        views.selectedItem(time_stamp,year,month);
    }
}
