/*
 * A main menu entry built in code or XML: both constructors inflate the same layout into the view
 * and keep its icon and title views, which setIcon and setTitle then change.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;

/**
 * A main menu entry: its icon above its title.
 */
public class CustomMainButtonVertical extends LinearLayout {

    ImageView icon;
    TextView title;

    public CustomMainButtonVertical(Context context) {
        super(context);
        init(context);
    }

    public CustomMainButtonVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this view as the root adds the layout's views as its children, which is why
     * the two lookups on this view find them; the setters need these fields, so they work only
     * after a constructor has run.
     */
    private void init(Context context) {
        inflate(context, R.layout.custom_main_button_vertical, this);
        icon = findViewById(R.id.main_button_icon);
        title = findViewById(R.id.main_button_title);
    }

    public void setIcon(int drawable) {
        icon.setImageResource(drawable);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
