/*
 * Connects CollectListFragment's annotated fields and its onClick handler to views found in the
 * given root view, and undoes this in unbind. The constructor assigns the five fields and installs
 * a debouncing listener on three views, all forwarding to the one onClick that switches on view
 * id. unbind nulls the fields and removes those listeners, and it can run only once.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;

import jp.lorlevik.fluctsdk.LorlevikAdBanner;

public class CollectListFragment_ViewBinding implements Unbinder {
    private CollectListFragment target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View favoriteLayoutView;
    private View historyLayoutView;
    private View addCollectView;

    @UiThread
    public CollectListFragment_ViewBinding(final CollectListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field in its message.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", LorlevikAdBanner.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.collect_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.textFavoriteCount = Utils.findRequiredViewAsType(source, R.id.text_favorite_count, "field 'textFavoriteCount'", TextView.class);
        target.textHistoryCount = Utils.findRequiredViewAsType(source, R.id.text_history_count, "field 'textHistoryCount'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.favorite_layout, "method 'onClick'");
        favoriteLayoutView = view;
        // DebouncingOnClickListener drops clicks arriving in quick succession, so one burst of
        // taps does not run onClick repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.history_layout, "method 'onClick'");
        historyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_add_collect, "method 'onClick'");
        addCollectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CollectListFragment target = this.target;
        // The target is cleared first, so a second unbind fails here instead of touching views
        // that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.banner = null;
        target.mRecyclerView = null;
        target.textFavoriteCount = null;
        target.textHistoryCount = null;
        target.tvTitle = null;

        favoriteLayoutView.setOnClickListener(null);
        favoriteLayoutView = null;
        historyLayoutView.setOnClickListener(null);
        historyLayoutView = null;
        addCollectView.setOnClickListener(null);
        addCollectView = null;
    }
}
