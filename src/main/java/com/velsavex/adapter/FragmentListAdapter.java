/*
 * Serves a list of BaseFragment pages to a ViewPager and takes each tab's title and colour from
 * the fragment at that position. The list is stored as passed, not copied, so changes to it must
 * be followed by notifyDataSetChanged. A null list counts as zero pages.
 */
package com.velsavex.adapter;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velsavex.fragment.base.BaseFragment;

import java.util.List;

/**
 * Pages of a tab pager; each page's title and colour are those its fragment carries.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own fragment instance; FragmentPagerAdapter calls this only when it
        // holds no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getFragmentTitle();
    }

    @ColorInt
    public int getPageColor(int position) {
        return fragments.get(position).getThemeColor();
    }
}
