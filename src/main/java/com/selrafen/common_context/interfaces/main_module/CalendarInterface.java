/*
 * Declares the callback contracts of a date picker. The top-level onDateSet reports a chosen date
 * with a calendar type, a text form and a timestamp. The nested interfaces let year, month and day
 * views and a day pager adapter report selections upward, and let a picker presenter be told to
 * show years or change the selected year, month or day.
 */
package com.selrafen.common_context.interfaces.main_module;

public interface CalendarInterface
{
    //----------------------------------------------------------
    //*************************Presenter***************
    //----------------------------------------------------------
    interface CalendarPickerInterface
    {
        void showYear();
        void changeSelectedYear(int year);
        void changeSelectedMonth(int month);
        /**
         * Takes the same three values as the day fragment and day pager callbacks, so a day
         * selection can be passed straight through; the timestamp is a boxed Long and can be null.
         */
        void changeSelectedDay(Long dateTimestamp, int position, int mode);
    }


    //----------------------------------------------------------
    //************************ListFragment************
    //----------------------------------------------------------
    interface CalendarYearFragment
    {
        void selectedItem(int position);
    }


    //----------------------------------------------------------
    //****************************************************
    //    Activity calendar
    //****************************************************

    void onDateSet(int calendarType, String dataf,Long dataEn);


    //----------------------------------------------------------
    //***************ViewPagerAdapter******************
    //----------------------------------------------------------
    interface CalendarMonthFragment
    {
        void selectedItem(int position);
    }
    interface CalendarDayFragment
    {
        /**
         * Same signature as CalendarDayPagerAdapter.selectedItem, so one implementation can serve
         * both.
         */
        void selectedItem(Long dateTimestamp, int position, int mode);
    }


    //----------------------------------------------------------
    //******************** pager Adapter******************
    //----------------------------------------------------------

    interface CalendarDayPagerAdapter
    {
        void selectedItem(Long dateTimestamp, int position, int mode);
    }
}
