/*
 * Shows a hotel search form (destination, check-in and check-out dates, and the number of nights)
 * backed by one static SearchInfo shared by every instance. newInstance stores the two callbacks
 * and the search info in static fields, and onCreateView then builds the presenter and click
 * listeners from them. A destination comes back through onActivityResult with request code 101,
 * and a date comes back through onDateSet with picker id 1 or 2. Each path writes into search_info
 * and calls setForm to redraw. The search button, or a pending auto_search flag, hands search_info
 * to the presenter for validation.
 */
package com.selrafen.hotel_context.view._0_search_form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.city_context.view.hotel_city.CityHotelListActivity;
import com.selrafen.common_context.components.CustomSelectDate;
import com.selrafen.common_context.components.banner.CustomBanner;
import com.selrafen.common_context.interfaces.main_module.CalendarInterface;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.city.CityList;
import com.selrafen.common_context.models.common.DateTimeFormat;
import com.selrafen.common_context.models.hotel.SearchInfo;
import com.selrafen.common_context.my_class.convert_date.MakeDateFormat;
import com.selrafen.common_context.view.calendar_picker.CalendarPicker;
import com.selrafen.hotel_context.R;
import com.selrafen.hotel_context.interfaces.HotelInterface;

public class HotelSearchFormFragment extends Fragment implements CalendarInterface  {
    /**
     * These static fields are shared by all instances and are set only by newInstance, so
     * newInstance must run before onCreateView builds the banner and presenter from them.
     */
    static HotelInterface.MainPageFragment this_views;
    static MainPresenterInterface.MainMenuFragment this_main_view;
    /**
     * newInstance assigns the caller's object here, so every edit made on the form changes that
     * same SearchInfo that the caller holds.
     */
    static SearchInfo search_info = new SearchInfo();
    private HotelSearchFormPresenter presenter;
    Context context;
    LinearLayout main_search_fragment;
    RelativeLayout select_destination_layer;
    TextView destination_name,count_moon;
    CustomSelectDate going_date,come_back_date;
    Button search_button;
    CalendarPicker.Builder calendar_picker;
    CustomBanner custom_banner;
    String lang="fa";

    public HotelSearchFormFragment() {}

    /**
     * Each call overwrites the static fields for every existing instance, then returns a fresh
     * fragment that has no arguments bundle.
     */
    public static HotelSearchFormFragment newInstance(MainPresenterInterface.MainMenuFragment this_main_view, HotelInterface.MainPageFragment this_views , SearchInfo search_info) {
        HotelSearchFormFragment.this_views=this_views;
        HotelSearchFormFragment.this_main_view=this_main_view;
        HotelSearchFormFragment.search_info=search_info;
        return new HotelSearchFormFragment();
    }

    /**
     * Must run before setForm or any listener, since they all use these fields.
     */
    public void find_view(View view){
        main_search_fragment=view.findViewById(R.id.main_search_fragment);
        select_destination_layer=view.findViewById(R.id.select_destination_layer);
        destination_name=view.findViewById(R.id.destination_name);
        search_button=view.findViewById(R.id.search_button);
        going_date=view.findViewById(R.id.going_date);
        come_back_date=view.findViewById(R.id.come_back_date);
        custom_banner=view.findViewById(R.id.custom_banner);
        count_moon=view.findViewById(R.id.count_moon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_hotel_search_form, container, false);
        context=getContext();
        find_view(view);
        custom_banner.setData(this_main_view);
        presenter=new HotelSearchFormPresenter(this_main_view,this_views,context);
        // setForm runs right after this and replaces lang with the stored LANGUAGE preference, so
        // the calendar pickers get the preference value.
        lang=getString(R.string.lang);

        setForm();

        // The chosen city comes back in onActivityResult, matched by request code 101.
        select_destination_layer.setOnClickListener(v -> {
            Intent intent=new Intent(context, CityHotelListActivity.class);
            intent.putExtra("title",getString(R.string.search_destination));
            startActivityForResult(intent,101);
        });

        going_date.setOnClickListener(v -> {
            // Id 1 routes the chosen date to the check-in branch of onDateSet, and a minimum of
            // the current time rules out past check-in days.
            calendar_picker=new CalendarPicker.Builder().id(1)
                    .title(getString(R.string.from_date))
                    .lang(lang)
                    .minSelectDate(System.currentTimeMillis())
                    .selectedDate(search_info.CheckIn.time_stamp);
            calendar_picker.build(HotelSearchFormFragment.this,context).show(getChildFragmentManager(),"");
        });

        come_back_date.setOnClickListener(v -> {
            // check-out may be at most ten days after check-in
            calendar_picker=new CalendarPicker.Builder().id(2)
                    .title(getString(R.string.to_date))
                    .lang(lang)
                    .minSelectDate(search_info.CheckIn.time_stamp)
                    .selectedDate(search_info.CheckOut.time_stamp)
                    .maxSelectDate(search_info.CheckIn.time_stamp+864000000L);
            calendar_picker.build(HotelSearchFormFragment.this,context).show(getChildFragmentManager(),"");
        });

        search_button.setOnClickListener(v -> {
            searchForm();
        });

        return view;
    }

    /**
     * The presenter exists only after onCreateView, so an earlier call does nothing.
     */
    public void searchForm(){
        if (presenter!=null)presenter.validSearchInfo(search_info);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    public void setForm(){
        // The language picks the name and date formats: en uses name_en and the m_ formats, ar
        // uses name and the h_ formats, fa uses name and the j_ formats. Any other value leaves
        // those three views unchanged.
        lang= MySharedPreferences.get(context,"LANGUAGE","fa");
        switch (lang){
            case "en":{
                destination_name.setText(search_info.Destination.name_en);
                going_date.setDate(search_info.CheckIn.m_format2,search_info.CheckIn.m_format3);
                come_back_date.setDate(search_info.CheckOut.m_format2,search_info.CheckOut.m_format3);
                break;
            }
            case "ar":{
                destination_name.setText(search_info.Destination.name);
                going_date.setDate(search_info.CheckIn.h_format2,search_info.CheckIn.h_format3);
                come_back_date.setDate(search_info.CheckOut.h_format2,search_info.CheckOut.h_format3);
                break;
            }
            case "fa":{
                destination_name.setText(search_info.Destination.name);
                going_date.setDate(search_info.CheckIn.j_format2,search_info.CheckIn.j_format3);
                come_back_date.setDate(search_info.CheckOut.j_format2,search_info.CheckOut.j_format3);
                break;
            }
        }
        // number of nights (milliseconds per day)
        count_moon.setText(((search_info.CheckOut.time_stamp-search_info.CheckIn.time_stamp)/86400000L)+" شب");
        // The flag is cleared before posting so that later setForm calls from date or city changes
        // do not search again. The search runs 200 ms later, and any exception it throws is
        // dropped.
        if (search_info.auto_search){
            search_info.auto_search=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        searchForm();
                    }catch (Exception ignored){}
                }
            },200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==101&&resultCode==Activity.RESULT_OK){
            // Reads the CityList serialized under "selected" and replaces the whole destination
            // before redrawing.
            CityList city_list= (CityList) data.getSerializableExtra("selected");
            search_info.Destination =city_list;
            setForm();
        }
    }

    @Override
    public void onDateSet(int id, String title, Long timeStamp) {
        // MakeDateFormat turns the picked time stamp into every format setForm needs. Changing
        // check-in does not move check-out, so the presenter's check is what rejects a reversed
        // range.
        DateTimeFormat dateTimeFormat=MakeDateFormat.getTimeFormat(context,timeStamp);
        switch (id){
            case 1:{
                search_info.CheckIn=dateTimeFormat;
                setForm();
                break;
            }
            case 2:{
                search_info.CheckOut =dateTimeFormat;
                setForm();
                break;
            }
        }
    }
}
