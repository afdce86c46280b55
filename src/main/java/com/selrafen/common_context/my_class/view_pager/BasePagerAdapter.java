/*
 * Feeds a caller-supplied list of fragments to a FragmentPagerAdapter. The page count is the list
 * size, and each position returns the fragment at that index. The list reference itself is kept,
 * so the caller's later changes to it show through.
 */
package com.selrafen.common_context.my_class.view_pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BasePagerAdapter extends FragmentPagerAdapter
{
    private List<Fragment> fragment;

    public BasePagerAdapter(FragmentManager fm,List<Fragment> fragment)
    {
        super(fm);
        this.fragment=fragment;
    }

    @Override
    public int getCount()
    {
        return fragment.size();
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragment.get(position);
    }
}
