/*
 * Butter Knife binding that fills the fragment's six view fields from the inflated layout and
 * clears them again on unbind.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CheckMoreSingerFragment_ViewBinding implements Unbinder {
    private CheckMoreSingerFragment target;

    @UiThread
    public CheckMoreSingerFragment_ViewBinding(CheckMoreSingerFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.editTextSearch = Utils.findRequiredViewAsType(source, R.id.editextSearchSinger, "field 'editTextSearch'", EditText.class);
        target.imageViewSearch=Utils.findRequiredViewAsType(source,R.id.imageViewSearch,"field 'imageViewSearch'",ImageView.class);
        target.imageViewClear=Utils.findRequiredViewAsType(source,R.id.imageViewClear,"field 'imageViewClear'",ImageView.class);
        target.searchLayout=Utils.findRequiredViewAsType(source,R.id.searchLayout,"field 'searchLayout'",RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Works only once: target is nulled first, so a second call throws IllegalStateException.
        // The view fields are then nulled so the fragment no longer holds the views.
        CheckMoreSingerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.editTextSearch = null;
        target.imageViewSearch = null;
        target.imageViewClear = null;
        target.searchLayout = null;
    }
}
