/*
 * Two labelled segments built from a layout and XML attributes, whose look is kept in step only
 * through setSelectedButton. Both taps and outside callers go through it. A tap repaints first and
 * reports after, so the listener already sees the new selection. The id given to setListener is
 * sent back with each tap, so one listener can tell several switches apart. Segment 1 starts
 * selected.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.CustomSwitchButtonInterface;

/**
 * Two labelled segments of which one is selected. A tap selects its segment and reports 1 or 2 to
 * the listener with the id given in setListener; setSelectedButton only changes the look.
 */
public class CustomSwitchButton extends LinearLayout {

    TextView button1, button2;
    CustomSwitchButtonInterface views;
    /**
     * Stays 0 until setListener is called, and is sent back unchanged with every tap.
     */
    int id;

    public CustomSwitchButton(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.custom_switch_button, this);
        button1 = findViewById(R.id.switch_button1);
        button2 = findViewById(R.id.switch_button2);
        // The code constructor passes a null AttributeSet, so both labels read here come back null
        // and the segments start with empty text.
        TypedArray attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSwitchButton, 0, 0);
        try {
            button1.setText(attribute.getString(R.styleable.CustomSwitchButton_switch_text1));
            button2.setText(attribute.getString(R.styleable.CustomSwitchButton_switch_text2));
        } finally {
            attribute.recycle();
        }
        button1.setOnClickListener(v -> select(1));
        button2.setOnClickListener(v -> select(2));
        // Called directly rather than through select, so building the view reports nothing to any
        // listener.
        setSelectedButton(1);
    }

    public void setListener(CustomSwitchButtonInterface views, int id) {
        this.views = views;
        this.id = id;
    }

    /**
     * Reports even when the tapped segment is already selected, so tapping the chosen side calls
     * the listener again with the same number.
     */
    private void select(int which) {
        setSelectedButton(which);
        if (views != null) {
            views.setOnSwitchedClickListener(id, which);
        }
    }

    /** which is 1 or 2. */
    public void setSelectedButton(int which) {
        // Any value other than 1 or 2 leaves both segments unselected.
        paint(button1, which == 1);
        paint(button2, which == 2);
    }

    /**
     * The selected state is set as well as the colors: selected is a color6 background with white
     * text, unselected is color29 with color24 text.
     */
    private void paint(TextView button, boolean on) {
        button.setSelected(on);
        button.setBackgroundColor(ContextCompat.getColor(getContext(), on ? R.color.color6 : R.color.color29));
        button.setTextColor(ContextCompat.getColor(getContext(), on ? R.color.white : R.color.color24));
    }
}
