/*
 * A bottom sheet that lets the user pick a date in one of three calendars, keyed by "en", "fa" or
 * "ar". Builder fills a CalendarPickerItem, runs convertSelectDate and hands it to a new picker;
 * onCreateView then reads the app language and setData wires the header and shows either the year
 * or the day child fragment. The picker is passed to each child fragment and implements the
 * CalendarPickerInterface callbacks: a chosen year opens the month view, a chosen month opens the
 * day view, and a chosen day is sent to the CalendarInterface listener before the sheet closes.
 * Every view reads and changes the same items object.
 */
package com.selrafen.common_context.view.calendar_picker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.my_class.convert_date.Hijrah;
import com.selrafen.common_context.my_class.convert_date.Jalali;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.my_class.convert_date.Milady;
import com.selrafen.common_context.view.calendar_picker.show_day.CalendarDayFragment;
import com.selrafen.common_context.view.calendar_picker.show_month.CalendarMonthFragment;
import com.selrafen.common_context.view.calendar_picker.show_year.CalendarYearFragment;

public class CalendarPicker extends BottomSheetDialogFragment implements CalendarInterface.CalendarPickerInterface {
    /**
     * Assigned only in Builder.build; it must be in place before onCreateView, since setData reads
     * it straight away.
     */
    private CalendarPickerItem items;
    private CalendarInterface views;
    static Context context;
    /**
     * Stays "fa" until onCreateView reads the LANGUAGE preference; it decides whether the toggle
     * moves away from "en" to "ar" or to "fa".
     */
    String app_lang = "fa";

    // - view
    ImageView close_icon;
    TextView show_title, show_date, change_calendar;
    TextView go_today;
    FrameLayout frame_container;

    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        show_title = view.findViewById(R.id.show_title);
        show_date = view.findViewById(R.id.show_date);
        go_today = view.findViewById(R.id.go_today);
        frame_container = view.findViewById(R.id.frame_container);
        change_calendar = view.findViewById(R.id.change_calendar);
    }

    public CalendarPicker() { /*Required empty public constructor*/ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_picker_main, container, false);
        context = getContext();
        // - find view
        find_view(view);
        // Read before setData because the toggle label and its click handler both depend on it.
        app_lang = MySharedPreferences.get(context, "LANGUAGE", "fa");
        setData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Also called from the toggle click, so each calendar switch re-sets every listener and
     * replaces the child fragment again.
     */
    private void setData() {
        if (items.show_change_lang) {
            change_calendar.setVisibility(View.VISIBLE);
        } else {
            change_calendar.setVisibility(View.GONE);
        }

        // The label names the calendar the toggle will move to: from "en" it moves to "ar" when
        // the app language is "ar" and to "fa" otherwise, and from any other calendar it moves to
        // "en".
        if (items.lang.equals("en")) {
            if (app_lang.equals("ar")) {
                change_calendar.setText("عربی");
            } else {
                change_calendar.setText("فارسی");
            }
        } else {
            change_calendar.setText("میلادی");
        }

        // - Click => Change calendar
        change_calendar.setOnClickListener(view -> {
            if (items.lang.equals("en")) {
                if (app_lang.equals("ar")) {
                    items.lang = "ar";
                } else {
                    items.lang = "fa";
                }
            } else {
                items.lang = "en";
            }

            // Recomputes select_year, select_month and the year range in the new calendar from the
            // unchanged selected_date before redrawing; for example, switching a "fa" picker to
            // "en" sets the range to 1930 through 2050.
            items.convertSelectDate();
            setData();
        });

        show_title.setText(items.title);

        // - Show calendar
        if (items.first_show_year) {
            showYear();
        } else {
            showDay();
        }
        showDate(items.selected_date);
        showDate(items.selected_date);

        // - Click => Close dialog Picker
        close_icon.setOnClickListener(view -> dismiss());

        // - Click => Go To Today
        go_today.setOnClickListener(view -> {
            // Only year and month are recomputed here, and start_year and end_year keep the values
            // set by the last convertSelectDate. A lang that matches no case leaves year and month
            // as they were.
            items.selected_date = items.today;

            switch (items.lang) {
                case "en":
                    Milady milady = new Milady();
                    milady.ConvertTimeStamp(items.selected_date);
                    items.select_year = milady.year;
                    items.select_month = milady.month;
                    break;
                case "fa":
                    Jalali jalali = new Jalali();
                    jalali.ConvertTimeStamp(items.selected_date);
                    items.select_year = jalali.year;
                    items.select_month = jalali.month;
                    break;
                case "ar":
                    Hijrah hijrah = new Hijrah();
                    hijrah.ConvertTimeStamp(items.selected_date);
                    items.select_year = hijrah.year;
                    items.select_month = hijrah.month;
                    break;
            }
            showDay();
        });
    }

    /**
     * Each show method replaces whatever is in frame_container with a fade and adds that
     * transaction to the child back stack.
     */
    @Override
    public void showYear() {
        CalendarYearFragment calendarYearFragment = CalendarYearFragment.newInstance(
                CalendarPicker.this, items
        );
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_container, calendarYearFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void showMonth() {
        // The month view gets only the language and the current month, not the whole items object.
        CalendarMonthFragment calendarMonthFragment = CalendarMonthFragment.newInstance(CalendarPicker.this, items.lang, items.select_month);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_container, calendarMonthFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private void showDay() {
        CalendarDayFragment calendarDayFragment = CalendarDayFragment.newInstance(CalendarPicker.this, items);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame_container, calendarDayFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void changeSelectedYear(int select_year) {
        items.select_year = select_year;
        showMonth();
    }

    @Override
    public void changeSelectedMonth(int select_month) {
        items.select_month = select_month;
        showDay();
    }

    @Override
    public void changeSelectedDay(Long selected_date, int select_year, int select_month) {
        items.selected_date = selected_date;
        items.select_year = select_year;
        items.select_month = select_month;
        showDate(selected_date);
        views.onDateSet(items.id, items.lang, selected_date);
        CalendarPicker.this.dismiss();
    }

    /**
     * Cleared first so that a lang matching no case leaves the header empty; MakeDateFormat builds
     * formats for all three calendars and lang picks which one is shown.
     */
    private void showDate(Long selected_date) {
        show_date.setText("");
        DateTimeFormat dateTimeFormat = MakeDateFormat.getTimeFormat(context, selected_date);
        switch (items.lang) {
            case "en":
                show_date.setText(dateTimeFormat.m_format5);
                break;
            case "fa":
                show_date.setText(dateTimeFormat.j_format5);
                break;
            case "ar":
                show_date.setText(dateTimeFormat.h_format5);
                break;
        }
    }

    /**
     * Starts from the CalendarPickerItem defaults; each setter returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        private CalendarPickerItem items;

        public Builder() {
            super();
            items = new CalendarPickerItem();
        }

        public Builder id(int id) {
            items.id = id;
            return this;
        }

        public Builder lang(String lang) {
            items.lang = lang;
            return this;
        }

        public Builder title(String title) {
            items.title = title;
            return this;
        }

        public Builder selectedDate(Long selected_date) {
            items.selected_date = selected_date;
            return this;
        }

        public Builder minSelectDate(Long min_select_date) {
            items.min_select_date = min_select_date;
            return this;
        }

        public Builder maxSelectDate(Long max_select_date) {
            items.max_select_date = max_select_date;
            return this;
        }

        public Builder firstShowYear(boolean first_show_year) {
            items.first_show_year = first_show_year;
            return this;
        }

        /**
         * convertSelectDate runs here so that select_year, select_month and the year range match
         * the chosen lang and selected_date before the picker first reads them.
         */
        public CalendarPicker build(CalendarInterface views, Context context) {
            CalendarPicker calendarPicker = new CalendarPicker();
            items.convertSelectDate();
            calendarPicker.items = items;
            calendarPicker.views = views;
            return calendarPicker;
        }
    }
}
