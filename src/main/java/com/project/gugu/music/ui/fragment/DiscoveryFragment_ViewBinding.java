/*
 * Connects DiscoveryFragment's annotated fields to views in the inflated layout and routes taps on
 * four clickable views to its onClick. The constructor looks up each required view, assigns the
 * fields and keeps the clickable views so unbind can detach their listeners; popular_layout is
 * kept only for its click and has no field. unbind nulls every field and listener, and may run
 * only once per binding.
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

public class DiscoveryFragment_ViewBinding implements Unbinder {
  private DiscoveryFragment target;

  /**
   * Clickable views held only so unbind can remove their listeners.
   */
  private View rankLayoutView;
  private View hotLayoutView;
  private View newLayoutView;
  private View popularLayoutView;

  @UiThread
  public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
    // findRequiredView and findRequiredViewAsType throw when the id is absent or the view has
    // another type; the description string names the field or method in that error.
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", MZBannerView.class);
    target.indicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.homeScreenButtonLayout = Utils.findRequiredViewAsType(source, R.id.homeScreenButtonLayout, "field 'homeScreenButtonLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rank_layout, "field 'textViewButton1' and method 'onClick'");
    target.textViewButton1 = Utils.castView(view, R.id.rank_layout, "field 'textViewButton1'", TextView.class);
    rankLayoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.hot_layout, "field 'textViewButton2' and method 'onClick'");
    target.textViewButton2 = Utils.castView(view, R.id.hot_layout, "field 'textViewButton2'", TextView.class);
    hotLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_layout, "field 'textViewButton3' and method 'onClick'");
    target.textViewButton3 = Utils.castView(view, R.id.new_layout, "field 'textViewButton3'", TextView.class);
    newLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // popular_layout has no field in the fragment, so only its click is wired.
    view = Utils.findRequiredView(source, R.id.popular_layout, "method 'onClick'");
    popularLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoveryFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.bannerView = null;
    target.indicatorLayout = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.tvTitle = null;
    target.homeScreenButtonLayout = null;
    target.textViewButton1 = null;
    target.textViewButton2 = null;
    target.textViewButton3 = null;

    // The anonymous listeners capture the fragment, so clearing them stops the views from keeping
    // it reachable.
    rankLayoutView.setOnClickListener(null);
    rankLayoutView = null;
    hotLayoutView.setOnClickListener(null);
    hotLayoutView = null;
    newLayoutView.setOnClickListener(null);
    newLayoutView = null;
    popularLayoutView.setOnClickListener(null);
    popularLayoutView = null;
  }
}
