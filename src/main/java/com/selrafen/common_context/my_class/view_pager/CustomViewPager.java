package com.selrafen.common_context.my_class.view_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.selrafen.common_context.components.RtlViewPager;

/**
 * The pager of a booking flow's steps: the steps change only from code, so swiping is off, and
 * setRtl(1) lays them out right to left.
 */
public class CustomViewPager extends RtlViewPager {

    public CustomViewPager(@NonNull Context context) {
        super(context);
        // Unlike RtlViewPager, pages start left to right here; setRtl(1) turns mirroring on.
        rtl = false;
    }

    public CustomViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        rtl = false;
    }

    /** 1 shows the pages right to left; call it before setAdapter. */
    public void setRtl(int rtl) {
        // Any value other than 1 means left to right.
        this.rtl = rtl == 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so touches reach the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores its own touches, so a swipe never changes the page.
        return false;
    }
}
