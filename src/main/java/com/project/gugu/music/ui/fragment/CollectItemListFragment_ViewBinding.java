/*
 * Finds CollectItemListFragment's SwipeRefreshLayout and SwipeMenuRecyclerView by id and stores
 * them in its fields. unbind nulls both and can run only once per binding.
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
 * Binds the song list of CollectItemListFragment by id; unbind clears them.
 */
public class CollectItemListFragment_ViewBinding implements Unbinder {
    private CollectItemListFragment target;

    @UiThread
    public CollectItemListFragment_ViewBinding(CollectItemListFragment target, View source) {
        this.target = target;

        // Throws if source lacks refresh_layout or it is not a SwipeRefreshLayout; the string
        // names the field in the error.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectItemListFragment target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
