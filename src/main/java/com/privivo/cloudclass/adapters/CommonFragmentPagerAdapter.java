/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, with optional tab
 * titles taken by position from a parallel array.
 */
package com.privivo.cloudclass.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privivo.cloudclass.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * Desc:ViewPager适配器包装类
 */

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> mFragmentsList;
    private String[] mTitles;

    public CommonFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentsList, String[] titles) {
        super(fm);
        this.mFragmentsList = fragmentsList;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentsList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a title array, the base class title is used; with one, it must be at least as
        // long as the fragment list.
        return mTitles == null ? super.getPageTitle(position) : mTitles[position];
    }

    /**
     * Replaces the title at indices 1 to length-1 and refreshes the pager; index 0 and
     * out-of-range indices are ignored. The title array must be non-null.
     */
    public void changePageTitle(int index, String title){
        if (index > 0 && index < mTitles.length){
            mTitles[index] = title;
            notifyDataSetChanged();
        }
    }
}
