/*
 * A labelled read-only value inflated from custom_label_text_view_no_border and filled from the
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

public class CustomLabelTextViewNoBorder extends LinearLayout {

    /**
     * No layout is inflated, so the accessors fail unless an AttributeSet constructor built the
     * view.
     */
    public CustomLabelTextViewNoBorder(Context context) {
        super(context);
    }

    /**
     * Reads the CustomLabelTextView attributes, which init applies once and then recycles.
     */
    public CustomLabelTextViewNoBorder(Context context, AttributeSet attrs) {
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

    public CustomLabelTextViewNoBorder(Context context, AttributeSet attrs, int defStyleAttr) {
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
        rootView = inflate(context, R.layout.custom_label_text_view_no_border, this);
        this.label = rootView.findViewById(R.id.label);
        this.text = rootView.findViewById(R.id.text);
        try {
            // An absent attribute gives null, which TextView shows as empty text.
            this.label.setText(this.attribute.getString(R.styleable.CustomLabelTextView_label));
            this.text.setText(this.attribute.getString(R.styleable.CustomLabelTextView_text));
        } finally {
            // The TypedArray is returned in finally even if a setter throws.
            this.attribute.recycle();
        }
    }

    public void setText(String value) {
        this.text.setText(value);
    }

    public String getText() {
        return this.text.getText().toString();
    }

    public void setLabel(String value) {
        this.label.setText(value);
    }

    /**
     * Returns the current label text as a String.
     */
    public String getLabel() {
        return this.label.getText().toString();
    }
}
