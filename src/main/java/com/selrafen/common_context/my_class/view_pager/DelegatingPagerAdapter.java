/*
 * Wraps one PagerAdapter and forwards the pager's calls to it one for one: count, view matching,
 * item creation and removal, the primary item, the update bracket, item position, title, width and
 * saved state. A subclass overrides single methods to change positions. Change notices travel both
 * ways through the wrapped adapter: the observer added in the constructor relays its onChanged up
 * to the pager, and notifyDataSetChanged here is sent down to it.
 */
package com.selrafen.common_context.my_class.view_pager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter that hands every call to the adapter it wraps, so that a pager can change how
 * positions are shown (see RtlViewPager) without the wrapped adapter knowing.
 */
public class DelegatingPagerAdapter extends PagerAdapter {

    /**
     * Set once in the constructor and never replaced, so the wrapper stays tied to the one adapter
     * it registered its observer on.
     */
    private final PagerAdapter delegate;

    public DelegatingPagerAdapter(@NonNull PagerAdapter delegate) {
        this.delegate = delegate;
        // A change announced by the wrapped adapter reaches the pager, which observes this one.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The super call is needed: this class's own notifyDataSetChanged sends the notice
                // back down to the wrapped adapter, whose observers include this one, so calling
                // it here would recurse without end.
                DelegatingPagerAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return delegate.isViewFromObject(view, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return delegate.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        delegate.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        delegate.setPrimaryItem(container, position, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        delegate.finishUpdate(container);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return delegate.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return delegate.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return delegate.getPageWidth(position);
    }

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        delegate.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        // The notice comes back up through the constructor's observer, which tells the pager; only
        // onChanged is relayed, since that observer overrides nothing else.
        delegate.notifyDataSetChanged();
    }
}
