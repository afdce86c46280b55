package com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.hotel.detail.Hotel;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.hotel_context.R;

/**
 * Info tab of the hotel more-info sheet: name, city, short and long description, child age,
 * phone, website and the refund conditions. The detail page already shows the times, years,
 * floors, grade and address, so they are not repeated here. Every value that is empty or "0" hides
 * its row.
 */
public class HotelInfoFragment extends Fragment {

    /**
     * Static so newInstance can hand the hotel in; a later call replaces it for every instance.
     */
    static Hotel this_data;

    /**
     * This is set in onCreateView and used later by the phone and website click listeners.
     */
    Context context;
    TextView text1, text2, text3, text4, text5, text6, text7, text8, text9, text10;
    LinearLayout area_extraditable;
    ScrollView main_scroll;

    public static HotelInfoFragment newInstance(Hotel this_data) {
        HotelInfoFragment.this_data = this_data;
        return new HotelInfoFragment();
    }

    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        text5 = view.findViewById(R.id.text5);
        text6 = view.findViewById(R.id.text6);
        text7 = view.findViewById(R.id.text7);
        text8 = view.findViewById(R.id.text8);
        text9 = view.findViewById(R.id.text9);
        text10 = view.findViewById(R.id.text10);
        area_extraditable = view.findViewById(R.id.area_extraditable);
        main_scroll = view.findViewById(R.id.main_scroll);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_info, container, false);
        context = getContext();
        find_view(view);

        // this_data is never null here: the sheet reads this_data_list.hotel.user_rate_json just
        // before creating this page.
        // The Persian name first, then the plain name.
        set_text(text1, "", !PublicFunction.isNullOrEmpty(this_data.name_fa) ? this_data.name_fa : this_data.name);
        set_text(text2, getString(R.string.City) + " : ", this_data.city_name);
        set_text(text3, "", this_data.short_desc);
        set_text(text4, "", this_data.long_desc);
        // The age has a suffix as well as a label, so it is written here instead of through
        // set_text. An age of "0" hides the row.
        if (is_empty(this_data.age_child)) {
            text5.setVisibility(View.GONE);
        } else {
            text5.setVisibility(View.VISIBLE);
            text5.setText("سن کودک : " + this_data.age_child + " سال");
        }

        // Phone and website are underlined like the phone on the other sheets and open the dialer
        // or the browser when tapped.
        if (is_empty(this_data.phone)) {
            text6.setVisibility(View.GONE);
        } else {
            text6.setVisibility(View.VISIBLE);
            text6.setText(Html.fromHtml("تلفن : " + "<u>" + this_data.phone + "</u>"));
            // The listener reads this_data.phone when tapped, so a later newInstance changes the
            // number that is dialled.
            text6.setOnClickListener(v -> PublicFunction.Call_Dial(context, this_data.phone, 0));
        }

        if (is_empty(this_data.website)) {
            text7.setVisibility(View.GONE);
        } else {
            text7.setVisibility(View.VISIBLE);
            text7.setText(Html.fromHtml("وب سایت : " + "<u>" + this_data.website + "</u>"));
            text7.setOnClickListener(v -> {
                String url = this_data.website;
                // A bare host ("hotel.example") has no scheme, and without one no browser takes
                // the intent.
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                PublicFunction.OpenUrl(context, url);
            });
        }

        // The refund section shows only when the hotel sends conditions or a description for it.
        if (is_empty(this_data.extraditable_conditions) && is_empty(this_data.extraditable_desc)) {
            area_extraditable.setVisibility(View.GONE);
        } else {
            area_extraditable.setVisibility(View.VISIBLE);
            // The heading is set only when the section shows. text9 and text10 still hide one by
            // one when their own value is empty.
            text8.setText(getString(R.string.penalty_rules_for_extradition));
            set_text(text9, "", this_data.extraditable_conditions);
            set_text(text10, "", this_data.extraditable_desc);
        }

        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Stops the parent pager or bottom sheet from taking vertical drags, so this
                // ScrollView scrolls its own content.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The event is passed on by hand so the ScrollView still scrolls. Returning true
                // marks it consumed. The disallow request is repeated on every event because a
                // ViewGroup clears it at the start of each new gesture.
                v.onTouchEvent(ev);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // Same rule as the detail page: an empty value or "0" counts as missing.
    private boolean is_empty(String value) {
        // Only a plain "0" after trimming counts as missing. "00" or "0.0" are still shown.
        return PublicFunction.isNullOrEmpty(value) || value.trim().equals("0");
    }

    /**
     * The label is written only together with a value. An empty value hides the whole row, label
     * included.
     */
    private void set_text(TextView text_view, String label, String value) {
        if (is_empty(value)) {
            text_view.setVisibility(View.GONE);
        } else {
            text_view.setVisibility(View.VISIBLE);
            text_view.setText(label + value);
        }
    }
}
