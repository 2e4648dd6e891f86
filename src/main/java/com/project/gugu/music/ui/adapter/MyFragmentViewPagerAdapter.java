/*
 * Serves fragments from the caller's list, held by reference: getItem returns the fragment at a
 * position and getCount the list's current size.
 */
package com.project.gugu.music.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, without titles.
 */
public class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> list;

    public MyFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is attached for the position yet,
        // so after a restore the page shown may not be this list's fragment.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
