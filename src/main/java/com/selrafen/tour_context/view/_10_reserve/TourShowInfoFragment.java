/*
 * Shows the details of one tour: its title, its tour number and a phone number read from shared
 * preferences under "TELL". Call newInstance to set the host page, add the fragment so
 * onCreateView can bind its views and capture the context, and only then call setData. Tapping the
 * phone number opens the dialer, and the close icon asks the host to switch to page 2.
 */
package com.selrafen.tour_context.view._10_reserve;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrafen.common_context.local_storage.cache.MySharedPreferences;
import com.selrafen.common_context.models.tour.detail.Tour;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.tour_context.R;
import com.selrafen.tour_context.interfaces.TourInterface;

public class TourShowInfoFragment extends Fragment {

    TextView text1,text2,text3,text4;
    LinearLayout close_icon;
    /**
     * This is static, so every instance shares it. Each newInstance call replaces it, and the
     * close handler uses whichever host was set last.
     */
    static TourInterface.MainPageFragment this_view;
    Context context;
    public TourShowInfoFragment() {
    }

    public static TourShowInfoFragment newInstance(TourInterface.MainPageFragment this_views) {
        this_view = this_views;
        TourShowInfoFragment fragment = new TourShowInfoFragment();
        return fragment;
    }

    public void find_view(View view) {
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        close_icon = view.findViewById(R.id.close_icon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tour_show_info, container, false);
        context = getContext();
        find_view(view);
        return view;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * This runs only after onCreateView; before that the text views, close_icon and context are
     * still null. The click handler reads "TELL" from preferences again when tapped, so it dials
     * the value stored at that moment, even if the shown text is older.
     */
    public void setData(Tour tour) {
        text1.setText(tour.title);
        text3.setText(MySharedPreferences.get(context, "TELL", ""));
        text4.setText(tour.TourNumber);

        text3.setOnClickListener(view -> {
            PublicFunction.Call_Dial(context, MySharedPreferences.get(context, "TELL",""), 2);
        });
        close_icon.setOnClickListener(view -> {
            this_view.onPageChanged(2);
        });
    }
}
