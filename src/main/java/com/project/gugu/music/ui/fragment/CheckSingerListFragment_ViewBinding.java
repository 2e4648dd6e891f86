/*
 * Finds CheckSingerListFragment's TabLayout and ViewPager by id and writes them into its fields.
 * unbind nulls both and can run only once per binding.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrenix.music.R;

/**
 * Binds the tabs and pager of CheckSingerListFragment by id; unbind clears them.
 */
public class CheckSingerListFragment_ViewBinding implements Unbinder {
    private CheckSingerListFragment target;

    @UiThread
    public CheckSingerListFragment_ViewBinding(CheckSingerListFragment target, View source) {
        this.target = target;

        // Throws if source lacks the id or the view has another type; the string names the field
        // in the error.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckSingerListFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
