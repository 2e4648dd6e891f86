/*
 * Connects MainActivity's five tab layouts and its ViewPager to views in a view tree and routes
 * their clicks to MainActivity.onClick. The constructor finds each required view by id, casts it
 * into the activity's field and attaches a DebouncingOnClickListener. The tab views are also kept
 * here so that unbind can detach their listeners. unbind clears the activity fields and listeners
 * and can run only once.
 */
package com.project.gugu.music.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View collectLayoutView;
  private View discoveryLayoutView;
  private View fmLayoutView;
  private View mineLayoutView;
  private View searchLayoutView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // With no view given, the window's decor view is the search root, so every id must exist
    // somewhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent, and
    // castView throws if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.collect_layout, "field 'layoutCollect' and method 'onClick'");
    target.layoutCollect = Utils.castView(view, R.id.collect_layout, "field 'layoutCollect'", LinearLayout.class);
    collectLayoutView = view;
    // The debouncing listener drops clicks that arrive before it has re-enabled itself after the
    // previous click, so quick repeated taps on a tab reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.discovery_layout, "field 'layoutDiscovery' and method 'onClick'");
    target.layoutDiscovery = Utils.castView(view, R.id.discovery_layout, "field 'layoutDiscovery'", LinearLayout.class);
    discoveryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fm_layout, "field 'layoutFm' and method 'onClick'");
    target.layoutFm = Utils.castView(view, R.id.fm_layout, "field 'layoutFm'", LinearLayout.class);
    fmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_layout, "field 'layoutMine' and method 'onClick'");
    target.layoutMine = Utils.castView(view, R.id.mine_layout, "field 'layoutMine'", LinearLayout.class);
    mineLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'layoutSearch' and method 'onClick'");
    target.layoutSearch = Utils.castView(view, R.id.search_layout, "field 'layoutSearch'", LinearLayout.class);
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutCollect = null;
    target.layoutDiscovery = null;
    target.layoutFm = null;
    target.layoutMine = null;
    target.layoutSearch = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous classes' references to target, so these views no
    // longer keep the activity reachable.
    collectLayoutView.setOnClickListener(null);
    collectLayoutView = null;
    discoveryLayoutView.setOnClickListener(null);
    discoveryLayoutView = null;
    fmLayoutView.setOnClickListener(null);
    fmLayoutView = null;
    mineLayoutView.setOnClickListener(null);
    mineLayoutView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
