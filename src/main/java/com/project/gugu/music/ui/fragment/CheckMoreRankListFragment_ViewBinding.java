/*
 * Finds CheckMoreRankListFragment's SwipeMenuRecyclerView and SwipeRefreshLayout by id and writes
 * them into its fields. unbind nulls both and can run only once per binding.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Binds the song list of CheckMoreRankListFragment by id; unbind clears them.
 */
public class CheckMoreRankListFragment_ViewBinding implements Unbinder {
    private CheckMoreRankListFragment target;

    @UiThread
    public CheckMoreRankListFragment_ViewBinding(CheckMoreRankListFragment target, View source) {
        this.target = target;

        // Throws if source lacks recycler_view or it is not a SwipeMenuRecyclerView; the string
        // names the field in the error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckMoreRankListFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}
