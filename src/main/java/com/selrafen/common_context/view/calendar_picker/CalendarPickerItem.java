/*
 * Mutable state shared by CalendarPicker and its child fragments: the active calendar, the
 * selected timestamp, the year and month derived from it, the year range and the selectable
 * bounds. convertSelectDate keeps year, month and range consistent with lang and selected_date,
 * and has to be run again after either of them changes.
 */
package com.selrafen.common_context.view.calendar_picker;

import com.selrafen.common_context.my_class.convert_date.Hijrah;
import com.selrafen.common_context.my_class.convert_date.Jalali;
import com.selrafen.common_context.my_class.convert_date.Milady;

public class CalendarPickerItem {
    public int id;
    public String title;
    // - NOTE - fa, en, ar
    public String lang;
    public boolean first_show_year;
    // - NOTE - if true, show change_calendar button
    public boolean show_change_lang;
    public int start_year;
    public int end_year;
    public int select_year;
    public int select_month;
    // - NOTE - تاریخی که باید انتخاب شود
    public Long selected_date;
    /**
     * Captured once at construction, so going to today later uses the creation time, not the time
     * of the tap.
     */
    public Long today;
    public Long min_select_date;
    public Long max_select_date;

    /**
     * The defaults describe a "fa" picker; select_year, select_month, start_year and end_year are
     * overwritten as soon as convertSelectDate runs.
     */
    public CalendarPickerItem() {
        super();
        this.id = 1;
        this.title = "";
        this.lang = "fa";
        this.first_show_year = false;
        this.show_change_lang = true;
        this.start_year = 1300;
        this.end_year = 2050;
        this.select_year = 1398;
        this.select_month = 10;
        this.selected_date = System.currentTimeMillis();
        this.today = System.currentTimeMillis();
        this.min_select_date = Long.valueOf("-2185786776000");
        this.max_select_date = Long.valueOf("3599982200000");
    }

    /**
     * Converts selected_date into the active calendar's year and month and resets the year range;
     * for example, lang "ar" gives 1360 through 1490. A lang matching no case changes nothing, and
     * a null lang throws NullPointerException at the switch.
     */
    public void convertSelectDate() {
        switch (lang) {
            case "en":
                Milady milady = new Milady();
                milady.ConvertTimeStamp(selected_date);
                select_year = milady.year;
                select_month = milady.month;
                start_year = 1930;
                end_year = 2050;
                break;
            case "fa":
                Jalali jalali = new Jalali();
                jalali.ConvertTimeStamp(selected_date);
                select_year = jalali.year;
                select_month = jalali.month;
                start_year = 1280;
                end_year = 1420;
                break;
            case "ar":
                Hijrah hijrah = new Hijrah();
                hijrah.ConvertTimeStamp(selected_date);
                select_year = hijrah.year;
                select_month = hijrah.month;
                start_year = 1360;
                end_year = 1490;
                break;
        }
    }
}
