/*
 * Looks up CategoryAlbumFragment's progress bar and album RecyclerView by id and writes them into
 * its fields. unbind sets them back to null and can run only once.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrenix.music.R;

/**
 * Binds the album list of CategoryAlbumFragment by id; unbind clears them.
 */
public class CategoryAlbumFragment_ViewBinding implements Unbinder {
    private CategoryAlbumFragment target;

    @UiThread
    public CategoryAlbumFragment_ViewBinding(CategoryAlbumFragment target, View source) {
        this.target = target;

        // Throws if source lacks the id or the view has another type; the quoted string names the
        // field in that error.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CategoryAlbumFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.recyclerView = null;
    }
}
