/*
 * Pages run right to left: the caller's adapter is wrapped in ReversingAdapter, so the underlying
 * ViewPager holds the pages in reverse order. Every position is converted both ways through
 * mirror. setCurrentItem and getCurrentItem map the index, and each page change listener is
 * wrapped so it receives the caller's own indices. The listeners map lets removal find the wrapper
 * that was registered. rtl must be settled before setAdapter, because the wrapping is done there
 * while mirror reads rtl on every call.
 */
package com.selrafen.common_context.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrafen.common_context.my_class.view_pager.DelegatingPagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that shows its pages right to left: the adapter's first page stands rightmost. Callers
 * keep the adapter's positions; the mirroring stays inside this class.
 */
public class RtlViewPager extends ViewPager {

    /** Whether pages are mirrored; subclasses may turn it off. */
    protected boolean rtl = true;
    /**
     * Maps each caller's listener to the wrapper that was actually added to the superclass.
     */
    private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();

    public RtlViewPager(@NonNull Context context) {
        super(context);
    }

    public RtlViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the adapter held by the superclass, which may be the wrapper; with no adapter set the
     * count is 0.
     */
    private int count() {
        PagerAdapter adapter = super.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * The formula undoes itself: with 4 pages, 0 maps to 3, 1 to 2 and 3 back to 0. With no
     * adapter, max keeps the result at 0 instead of going negative.
     */
    private int mirror(int position) {
        return rtl ? Math.max(count() - 1 - position, 0) : position;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only wraps when rtl is on; a null adapter is passed on unwrapped.
        super.setAdapter(adapter == null || !rtl ? adapter : new ReversingAdapter(adapter));
        if (adapter != null) {
            // Calls the superclass directly with an already mirrored index, so it isn't mirrored
            // twice: with 4 pages, the pager opens at its index 3, which is the caller's first
            // page shown rightmost.
            super.setCurrentItem(mirror(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).getDelegate() : adapter;
    }

    @Override
    public int getCurrentItem() {
        // Example: with 4 pages and the superclass at 1, the caller sees 2.
        return mirror(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirror(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(mirror(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // The superclass reports the left one of the two visible pages, with the offset toward the
        // right one. Mirrored, that right page is the caller's position. With 4 pages, super
        // position 1 at offset 0.25 becomes caller position mirror(2) = 1 at offset 0.75, and 100
        // px at that offset becomes 100 × 0.75 / 0.25 = 300 px.
        OnPageChangeListener mirrored = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // The offset > 0 test also keeps the pixel formula from dividing by zero; a
                // settled page is only mirrored.
                if (rtl && offset > 0) {
                    listener.onPageScrolled(mirror(position + 1), 1 - offset,
                            Math.round(offsetPixels * (1 - offset) / offset));
                } else {
                    listener.onPageScrolled(mirror(position), offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(mirror(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The scroll state holds no position, so it passes through unchanged.
                listener.onPageScrollStateChanged(state);
            }
        };
        listeners.put(listener, mirrored);
        super.addOnPageChangeListener(mirrored);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // If no wrapper is recorded for this listener, the listener itself is passed on to the
        // superclass.
        OnPageChangeListener mirrored = listeners.remove(listener);
        super.removeOnPageChangeListener(mirrored == null ? listener : mirrored);
    }

    /** Hands the wrapped adapter its own positions for the mirrored ones the pager asks for. */
    private class ReversingAdapter extends DelegatingPagerAdapter {
        ReversingAdapter(PagerAdapter delegate) {
            super(delegate);
        }

        /**
         * Counts from this wrapper's own getCount, so with no clamp it maps 0..n-1 onto n-1..0.
         */
        private int reverse(int position) {
            return getCount() - 1 - position;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, reverse(position), object);
        }

        /**
         * Only non-negative positions are mirrored; the negative flags POSITION_UNCHANGED (-1) and
         * POSITION_NONE (-2) pass through as they are.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = super.getItemPosition(object);
            return position >= 0 ? reverse(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }
    }
}
