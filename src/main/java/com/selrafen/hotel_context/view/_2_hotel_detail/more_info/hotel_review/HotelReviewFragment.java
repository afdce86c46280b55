/*
 * Shows a hotel's review summary: the overall rate, a fixed count line, and four category scores,
 * each as a number and as a progress bar coloured by level. newInstance stores the data in a
 * static field before the fragment exists, and onCreateView reads it after binding the views, so
 * newInstance must run before the fragment's view is created. Any exception while filling the
 * views is swallowed, so the fragment still returns its layout with whatever was set up to that
 * point.
 */
package com.selrafen.hotel_context.view._2_hotel_detail.more_info.hotel_review;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selrafen.common_context.models.hotel.detail.UserRateJson;
import com.selrafen.hotel_context.R;

public class HotelReviewFragment extends Fragment {

    Context context;

    TextView text;
    TextView text1;
    TextView list_text_l1;
    TextView list_text_l2;
    TextView list_text_l3;
    TextView list_text_l4;
    ProgressBar process1;
    ProgressBar process2;
    ProgressBar process3;
    ProgressBar process4;

    /**
     * Static, so it is shared by every instance of this class, and each newInstance call replaces
     * it for all of them.
     */
    static UserRateJson rateData;

    public static HotelReviewFragment newInstance(UserRateJson rateData) {
        HotelReviewFragment.rateData = rateData;
        return new HotelReviewFragment();
    }

    /**
     * Must run before any setText or style_process call, because every view field stays null until
     * it is looked up here.
     */
    public void find_view(View view) {
        text = view.findViewById(R.id.text);
        text1 = view.findViewById(R.id.text1);
        list_text_l1 = view.findViewById(R.id.list_text_l1);
        list_text_l2 = view.findViewById(R.id.list_text_l2);
        list_text_l3 = view.findViewById(R.id.list_text_l3);
        list_text_l4 = view.findViewById(R.id.list_text_l4);
        process1 = view.findViewById(R.id.process1);
        process2 = view.findViewById(R.id.process2);
        process3 = view.findViewById(R.id.process3);
        process4 = view.findViewById(R.id.process4);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel_review, container, false);
        // Kept in a field because style_process needs it to load drawables.
        context = getContext();
        find_view(view);

        // A null rateData, or a value that Float.valueOf rejects, ends the block at that point.
        // Views filled before the failure keep their new text, and later ones keep the layout's
        // defaults.
        try {
            text.setText(rateData.rate + " از 5 امتیاز");
            text1.setText("بر اساس 35896 نظر داده شده برای این هتل");

            list_text_l1.setText(rateData.facility + "");
            style_process(process1, Float.valueOf(rateData.facility));

            list_text_l2.setText(rateData.price + "");
            style_process(process2, Float.valueOf(rateData.price));

            list_text_l3.setText(rateData.room + "");
            style_process(process3, Float.valueOf(rateData.room));

            list_text_l4.setText(rateData.position + "");
            style_process(process4, Float.valueOf(rateData.position));
        } catch (Exception ignored) {
        }

        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    // Score is out of 5; the drawable colour depends on how high it is
    private void style_process(ProgressBar process, Float score) {
        // Maps a 0 to 5 score onto 0 to 100 with float division, and the int cast truncates. For
        // example, 3.6 becomes 0.72, then 72, and 4.99 becomes 99.8, then 99.
        process.setProgress((int) ((score / 5) * 100));

        // The boundaries fall on the lower band: 2.0 is low, 4.0 is medium, and only scores above
        // 4 (for example 4.5) get the full drawable.
        if (score <= 2) {
            process.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.background_process_low));
        } else if (score <= 4) {
            process.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.background_process_medium));
        } else {
            process.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.background_process_full));
        }
    }

}
