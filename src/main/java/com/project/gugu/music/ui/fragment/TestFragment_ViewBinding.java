/*
 * Binds a TestFragment's view fields and click handlers to views found under a source view, and
 * later releases them. The constructor looks up six typed views by id and stores them in the
 * fragment's fields, then finds five clickable views, keeps its own reference to each and attaches
 * a listener that forwards clicks to the fragment's onClick. unbind is meant to run once after
 * construction: it clears the fragment's fields, detaches the five listeners and drops the
 * references. A second call to unbind throws IllegalStateException.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhouwei.mzbanner.MZBannerView;

public class TestFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the fragment's fields; unbind sets it to null, which marks the
   * bindings as cleared.
   */
  private TestFragment target;

  /**
   * This and the next four view fields exist only so unbind can remove the listeners set in the
   * constructor.
   */
  private View checkMoreView;

  private View hotLayoutView;

  private View newLayoutView;

  private View popularLayoutView;

  private View rankLayoutView;

  @UiThread
  public TestFragment_ViewBinding(final TestFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted text names the field in that error.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", MZBannerView.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The local view variable is reused for each of the five clickable views in turn.
    view = Utils.findRequiredView(source, R.id.check_more, "method 'onClick'");
    checkMoreView = view;
    // DebouncingOnClickListener passes only the first of several clicks arriving in quick
    // succession to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is handed over so the fragment's single onClick can serve all five
        // views.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hot_layout, "method 'onClick'");
    hotLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_layout, "method 'onClick'");
    newLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.popular_layout, "method 'onClick'");
    popularLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_layout, "method 'onClick'");
    rankLayoutView = view;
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
    // The field is copied to a local and nulled before any clearing, so a repeated call fails the
    // null check instead of clearing twice.
    TestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.bannerView = null;
    target.indicatorLayout = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.tvTitle = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold a
    // listener that captures the fragment.
    checkMoreView.setOnClickListener(null);
    checkMoreView = null;
    hotLayoutView.setOnClickListener(null);
    hotLayoutView = null;
    newLayoutView.setOnClickListener(null);
    newLayoutView = null;
    popularLayoutView.setOnClickListener(null);
    popularLayoutView = null;
    rankLayoutView.setOnClickListener(null);
    rankLayoutView = null;
  }
}
