package com.selrafen.bus_context.view._2_select_seat.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrafen.bus_context.R;

/**
 * Seat legend of the seat map, opened from guide_layer: one line per seat look that
 * BusSeatListAdapter draws (free, chosen, booked for a woman, booked for a man).
 */
public class ShowGuide extends BottomSheetDialogFragment {

    ImageView close_icon;
    TextView text1, text2, text3, text4;
    Context context;

    public static ShowGuide newInstance() {
        return new ShowGuide();
    }

    /**
     * Every id must exist in fragment_show_guide; a missing one leaves its field null and
     * onCreateView throws.
     */
    public void find_view(View view) {
        close_icon = view.findViewById(R.id.close_icon);
        text1 = view.findViewById(R.id.text1);
        text2 = view.findViewById(R.id.text2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_guide, container, false);
        // The context must be set before the set_guide calls below, which load the seat drawables
        // through it.
        context = getContext();
        // The views must be found before the click listener and the set_guide calls use them, or
        // those calls throw NullPointerException.
        find_view(view);

        close_icon.setOnClickListener(v -> {
            dismiss();
        });

        // The same drawables as the seat cells of BusSeatListAdapter, in the order of its cases.
        set_guide(text1, R.drawable.style_seats_available, "صندلی خالی، قابل انتخاب");
        set_guide(text2, R.drawable.style_seats_available_select, "صندلی انتخاب شده");
        set_guide(text3, R.drawable.style_seats_booked_for_female, "رزرو شده برای خانم");
        set_guide(text4, R.drawable.style_seats_booked_for_male, "رزرو شده برای آقا");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // The seat sample sits at the start of the line, which is the right side in Persian.
    private void set_guide(TextView text, int seat_drawable, String title) {
        text.setText(title);
        // Intrinsic bounds draw each sample at the drawable's own size, and the relative form puts
        // it at the start whatever the layout direction.
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, seat_drawable), null, null, null);
    }
}
