/*
 * A display-only lookalike of the labelled text field that inflates custom_label_edit_text_fake
 * with plain TextViews and fills the label hint, text and two icons from the CustomLabelEditText
 * attributes. It registers no listeners, so it only shows what XML, setHint or setText put in it.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrafen.common_context.R;

public class CustomLabelEditTextFake extends LinearLayout {
    /**
     * No layout is inflated here, so the child fields stay null and the accessors need one of the
     * AttributeSet constructors.
     */
    public CustomLabelEditTextFake(Context context) {
        super(context);
    }

    /**
     * Reads the CustomLabelEditText attributes, which init applies and recycles.
     */
    public CustomLabelEditTextFake(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attribute =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.CustomLabelEditText,
                                0,
                                0);
        init(context);
    }

    public CustomLabelEditTextFake(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attribute =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.CustomLabelEditText,
                                0,
                                0);
        init(context);
    }

    View rootView;
    /**
     * Usable only until init recycles it in its finally block.
     */
    TypedArray attribute;
    ImageView edit_text_icon_fake, edit_text_show_icon_fake;
    TextView label_edit_text_fake;
    TextView edit_text_fake;
    int id_2 = 0;
    boolean listener_action_button_2 = false;

    private void init(Context context) {
        setSaveEnabled(true);
        rootView = inflate(context, R.layout.custom_label_edit_text_fake, this);
        this.edit_text_icon_fake = rootView.findViewById(R.id.edit_text_icon_fake);
        this.edit_text_show_icon_fake = rootView.findViewById(R.id.edit_text_show_icon_fake);
        this.label_edit_text_fake = rootView.findViewById(R.id.label_edit_text_fake);
        this.edit_text_fake = rootView.findViewById(R.id.edit_text_fake);
        try {
            // On a TextView, a hint is only visible while the text is empty.
            this.label_edit_text_fake.setHint(this.attribute.getString(R.styleable.CustomLabelEditText_text_label));
            this.edit_text_fake.setText(this.attribute.getString(R.styleable.CustomLabelEditText_text_edit_text));
            this.edit_text_icon_fake.setImageDrawable(this.attribute.getDrawable(R.styleable.CustomLabelEditText_image_icon));
            this.edit_text_show_icon_fake.setImageDrawable(this.attribute.getDrawable(R.styleable.CustomLabelEditText_image_text_show));
            // The trailing icon is GONE unless show_text_show is true.
            if (this.attribute.getBoolean(R.styleable.CustomLabelEditText_show_text_show, false)) {
                this.edit_text_show_icon_fake.setVisibility(VISIBLE);
            } else {
                this.edit_text_show_icon_fake.setVisibility(GONE);
            }
            listener_action_button_2 = this.attribute.getBoolean(R.styleable.CustomLabelEditText_listener_action_button_2, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even when a setter throws.
            this.attribute.recycle();
        }
    }


    /**
     * Sets the hint on the label TextView, so it shows only while that view has no text.
     */
    public void setHint(String value) {
        this.label_edit_text_fake.setHint(value);
    }

    public void setText(String value) {
        this.edit_text_fake.setText(value);
    }
    /**
     * Copies the displayed text into a String.
     */
    public String getText() {
        return this.edit_text_fake.getText().toString();
    }
}
