package com.selrafen.common_context.components;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that always fills its rows from the right, whatever the device's layout direction.
 */
public class RtlGridLayoutManager extends GridLayoutManager {

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    protected boolean isLayoutRTL() {
        // Always true, so span 0 is the rightmost column even on a left-to-right device;
        // reverseLayout still applies on top of it.
        return true;
    }
}
