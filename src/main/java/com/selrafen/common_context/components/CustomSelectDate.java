package com.selrafen.common_context.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;

/**
 * A date field of a search form: its title from XML, then the day and month over the weekday and
 * year. The caller opens the calendar on click.
 */
public class CustomSelectDate extends LinearLayout {

    TextView line1, line2;

    public CustomSelectDate(Context context) {
        super(context);
        init(context, null);
    }

    public CustomSelectDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.custom_select_date, this);
        TextView title = findViewById(R.id.select_date_title);
        line1 = findViewById(R.id.select_date_line1);
        line2 = findViewById(R.id.select_date_line2);
        // From the one-argument constructor attrs is null, so the title gets no value from XML.
        TypedArray attribute = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomSelectDate, 0, 0);
        try {
            title.setText(attribute.getString(R.styleable.CustomSelectDate_select_date_title));
        } finally {
            // Recycling in finally returns the TypedArray even if setText throws.
            attribute.recycle();
        }
    }

    /**
     * line1 takes the day and month, line2 the weekday and year.
     */
    public void setDate(String line1, String line2) {
        this.line1.setText(line1);
        this.line2.setText(line2);
    }

    /** A disabled date is dimmed; it still takes clicks, as its callers expect. */
    public void setEnable(boolean enable) {
        setAlpha(enable ? 1f : 0.4f);
    }
}
