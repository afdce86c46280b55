package com.selrafen.tour_context.view._2_detail.tour_info.tour_info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;

/**
 * "Tour info" tab of the tour detail sheet: type, origin, destination, season, class, length and
 * the short and long descriptions of the tour. It is the list page's TourInfoFragment for the
 * detail model; the covered items have their own tab here, so they are not repeated. Empty values
 * hide their row.
 */
public class TourInfoDetailFragment extends Fragment {

    /**
     * Static, set by newInstance and shared by every instance; the last tour passed is shown.
     */
    static Tour this_data;

    TextView text1, text2, text3, text4, text5, text6, text7, text8;
    ScrollView main_scroll;

    Context context;

    public TourInfoDetailFragment() {
    }

    /**
     * The tour goes into the static field before the fragment is built; onCreateView reads
     * this_data with no null check, so a view built before any newInstance call fails there.
     */
    public static TourInfoDetailFragment newInstance(Tour data) {
        this_data = data;
        return new TourInfoDetailFragment();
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
        main_scroll = view.findViewById(R.id.main_scroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tour_info_detail, container, false);
        context = getContext();
        find_view(view);

        set_text(text1, getString(R.string.tour_type1) + " : ", this_data.tour_type);
        // The country follows the city when the tour names one, e.g. "مبدا : تهران، ایران".
        set_text(text2, getString(R.string.origin) + " : ", with_country(this_data.source_city, this_data.source_country));
        set_text(text3, getString(R.string.destination) + " : ", with_country(this_data.dest_city, this_data.dest_country));
        set_text(text4, getString(R.string.season) + " : ", this_data.season_name);
        set_text(text5, "", this_data.short_desc);
        set_text(text6, getString(R.string.tour_class) + " : ", this_data.tour_class);
        // The night count is checked as a string: empty or exactly "0" hides the row, and any
        // other text is shown with the night label.
        if (PublicFunction.isNullOrEmpty(this_data.min_nights_count) || this_data.min_nights_count.equals("0")) {
            text7.setVisibility(View.GONE);
        } else {
            text7.setVisibility(View.VISIBLE);
            text7.setText("مدت : " + this_data.min_nights_count + " " + getString(R.string.night));
        }
        set_text(text8, "", this_data.long_desc);

        // Inter-word justification exists only from API 26; older devices keep default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 1 is the value of Layout.JUSTIFICATION_MODE_INTER_WORD, applied only to the two
            // description rows.
            text5.setJustificationMode(1);
            text8.setJustificationMode(1);
        }

        // Makes the scroll view keep all touches so the bottom sheet and pager do not intercept
        // its vertical scrolling.
        main_scroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent is asked again on each event, and the scroll view is fed the event
                // itself; returning true means no other listener or parent handler sees it.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                v.onTouchEvent(event);
                return true;
            }
        });

        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Either part may be missing, e.g. ("x", "") gives "x" and ("", "y") gives "y"; both empty
     * gives the empty city, so set_text hides the row.
     */
    private String with_country(String city, String country) {
        if (PublicFunction.isNullOrEmpty(country)) return city;
        if (PublicFunction.isNullOrEmpty(city)) return country;
        return city + "، " + country;
    }

    /**
     * The label is added only when the row is shown; descriptions pass "" so they show the bare
     * text.
     */
    private void set_text(TextView text_view, String label, String value) {
        if (PublicFunction.isNullOrEmpty(value)) {
            text_view.setVisibility(View.GONE);
        } else {
            text_view.setVisibility(View.VISIBLE);
            text_view.setText(label + value);
        }
    }
}
