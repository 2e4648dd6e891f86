/*
 * Adds a setAdapter overload that wraps a list of views in an anonymous PagerAdapter, where the
 * key object of each page is its view itself.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager that can page through a plain list of views.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows one page per view of the list.
     */
    public void setAdapter(final List<View> views) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The list is read live; when it changes, the caller must call
                // notifyDataSetChanged on the adapter.
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Plain identity works because instantiateItem returns the page view itself as its
                // key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view can have only one parent, so addView throws if a listed view is still
                // attached somewhere else.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed when its page is dropped, so it can be added again when the
                // page comes back.
                container.removeView((View) object);
            }
        });
    }
}
