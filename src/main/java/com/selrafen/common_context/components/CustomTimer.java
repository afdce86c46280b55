package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One digit of a countdown; a screen shows four of them side by side as MM:SS.
 */
public class CustomTimer extends AppCompatTextView {

    public CustomTimer(Context context) {
        super(context);
        // Each digit is centred in its cell. Both constructors do this, since XML inflation uses
        // the two-argument one.
        setGravity(Gravity.CENTER);
    }

    public CustomTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
