/*
 * Binds SearchFragment's three view fields by looking up their ids in the given root view, and
 * clears them again on unbind. findRequiredViewAsType fails if an id is missing or has the wrong
 * type, and its message names the field. unbind may run only once: the target reference is nulled
 * first, so a second call throws IllegalStateException.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.project.gugu.music.ui.customview.search.MaterialSearchView;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;

    @UiThread
    public SearchFragment_ViewBinding(SearchFragment target, View source) {
        this.target = target;

        target.historyReyclerView = Utils.findRequiredViewAsType(source, R.id.history_recycler, "field 'historyReyclerView'", RecyclerView.class);
        target.hotWordRecycler = Utils.findRequiredViewAsType(source, R.id.hot_words_recycler, "field 'hotWordRecycler'", RecyclerView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", MaterialSearchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.historyReyclerView = null;
        target.hotWordRecycler = null;
        target.mSearchView = null;
    }
}
