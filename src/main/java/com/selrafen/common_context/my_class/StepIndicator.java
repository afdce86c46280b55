/*
 * One numbered TextView per step is built in the constructor, each with an equal share of the
 * width. setCurrentStepPosition colors them, and callers call it again as the flow moves on. Only
 * the XML constructor exists, so the view is meant to come from a layout.
 */
package com.selrafen.common_context.my_class;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrafen.common_context.R;

/**
 * The steps of a booking flow as numbered marks in a row (their count from XML): the steps before
 * the current one are done, the current one stands out.
 */
public class StepIndicator extends LinearLayout {

    public StepIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StepIndicator, 0, 0);
        int count;
        try {
            // Defaults to 5 marks when step_count isn't set; a count of 0 or less adds none.
            count = attribute.getInt(R.styleable.StepIndicator_step_count, 5);
        } finally {
            attribute.recycle();
        }
        for (int i = 0; i < count; i++) {
            TextView step = new TextView(context);
            step.setGravity(Gravity.CENTER);
            step.setText(String.valueOf(i + 1));
            addView(step, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The first step starts as the current one.
        setCurrentStepPosition(0);
    }

    /**
     * With 5 steps and position 2, steps 0 and 1 get the success color with white text, step 2
     * gets color6 with white text, and steps 3 and 4 get gray_90 with color24 text. A position
     * past the last step marks all of them done, and a negative one leaves all pending.
     */
    public void setCurrentStepPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because the constructor adds only TextViews.
            TextView step = (TextView) getChildAt(i);
            step.setSelected(i == position);
            step.setBackgroundColor(ContextCompat.getColor(getContext(),
                    i < position ? R.color.success : i == position ? R.color.color6 : R.color.gray_90));
            step.setTextColor(ContextCompat.getColor(getContext(), i <= position ? R.color.white : R.color.color24));
        }
    }
}
