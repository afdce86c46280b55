package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;

/**
 * Shows the passenger counts of a search form; the caller opens the count picker on click.
 */
public class CustomSelectPeople extends LinearLayout {

    TextView value;

    public CustomSelectPeople(Context context) {
        super(context);
        init(context);
    }

    public CustomSelectPeople(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.custom_select_people, this);
        value = findViewById(R.id.select_people_value);
    }

    /** The fourth count (disabled veterans on trains) shows only when there are some. */
    public void setValue(int adult, int child, int infant, int fourth) {
        // The first three counts always show, even when zero. For example, (2, 1, 0, 0) lists 0
        // infants and adds no fourth part.
        String text = adult + " بزرگسال، " + child + " کودک، " + infant + " نوزاد";
        if (fourth > 0) {
            text += "، " + fourth + " جانباز";
        }
        value.setText(text);
    }
}
