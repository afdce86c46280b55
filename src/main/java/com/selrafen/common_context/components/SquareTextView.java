/*
 * A TextView that is measured square the same way and keeps a checked flag. It adds state_checked
 * to its drawable state while checked, so state-list backgrounds can style checked cells.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

public class SquareTextView extends AppCompatTextView implements Checkable {
    /**
     * The state that indicates that the cell is checked.
     */
    private static final int[] CheckedStateSet =
            {
                    android.R.attr.state_checked
            };
    /**
     * Each change to this flag calls refreshDrawableState, so onCreateDrawableState rebuilds the
     * state array.
     */
    private boolean mChecked = false;

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        mChecked = !mChecked;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to append state_checked.
        final int[] ds = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(ds, CheckedStateSet);
        }
        return ds;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec, making the view as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
