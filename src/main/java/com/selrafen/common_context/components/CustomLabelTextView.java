/*
 * A labelled read-only value inflated from custom_label_text_view, filled from the
 * CustomLabelTextView label and text attributes, with a getter and setter for each.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;

public class CustomLabelTextView extends LinearLayout {

    /**
     * Inflates nothing, so label and text stay null and the accessors need an AttributeSet
     * constructor.
     */
    public CustomLabelTextView(Context context) {
        super(context);
    }

    /**
     * Reads the attributes that init applies and then recycles.
     */
    public CustomLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attribute =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.CustomLabelTextView,
                                0,
                                0);
        init(context);
    }

    public CustomLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attribute =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.CustomLabelTextView,
                                0,
                                0);
        init(context);
    }

    View rootView;
    TypedArray attribute;
    TextView label, text;

    private void init(Context context) {
        setSaveEnabled(true);
        rootView = inflate(context, R.layout.custom_label_text_view, this);
        this.label = rootView.findViewById(R.id.label);
        this.text = rootView.findViewById(R.id.text);
        try {
            // getString returns null for an absent attribute, and TextView.setText(null) shows
            // empty text.
            this.label.setText(this.attribute.getString(R.styleable.CustomLabelTextView_label));
            this.text.setText(this.attribute.getString(R.styleable.CustomLabelTextView_text));
        } finally {
            // The finally block recycles the attributes even when a setter throws.
            this.attribute.recycle();
        }
    }

    public void setText(String value) {
        this.text.setText(value);
    }

    /**
     * Returns the current value as a String copy.
     */
    public String getText() {
        return this.text.getText().toString();
    }

    public void setLabel(String value) {
        this.label.setText(value);
    }

    public String getLabel() {
        return this.label.getText().toString();
    }
}
