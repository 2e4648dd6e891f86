/*
 * Binds the activity's annotated fields to views found under a root view and routes clicks on the
 * collect, back and play-all views to CommonPlaylistActivity.onClick, which picks its branch by
 * view id. The constructor must run after the layout is set, or the required lookups fail. unbind
 * undoes every assignment and listener, so the views no longer hold the activity.
 */
package com.project.gugu.music.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.project.gugu.music.ui.customview.CustomButton;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CommonPlaylistActivity_ViewBinding implements Unbinder {
  private CommonPlaylistActivity target;

  /**
   * These views are kept so that unbind can remove their click listeners.
   */
  private View btnCollectView;
  private View imgBackView;
  private View btnPlayAllView;

  @UiThread
  public CommonPlaylistActivity_ViewBinding(CommonPlaylistActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonPlaylistActivity_ViewBinding(final CommonPlaylistActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in its message.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onClick'");
    target.btnCollect = Utils.castView(view, R.id.btn_collect, "field 'btnCollect'", CustomButton.class);
    btnCollectView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one burst of taps
    // does not save, delete or start playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.imgBackWhite = Utils.findRequiredViewAsType(source, R.id.img_back_white, "field 'imgBackWhite'", ImageView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.imgCoverBg = Utils.findRequiredViewAsType(source, R.id.img_cover_bg, "field 'imgCoverBg'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Play-all has only a click binding and no field.
    view = Utils.findRequiredView(source, R.id.btn_play_all, "method 'onClick'");
    btnPlayAllView = view;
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
    CommonPlaylistActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.btnCollect = null;
    target.imgBack = null;
    target.imgBackWhite = null;
    target.imgCover = null;
    target.imgCoverBg = null;
    target.mRecyclerView = null;
    target.statusView = null;
    target.textTitle = null;
    target.toolbar = null;
    target.toolbarTitle = null;

    // Removing the listeners drops the anonymous classes that reference target.
    btnCollectView.setOnClickListener(null);
    btnCollectView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    btnPlayAllView.setOnClickListener(null);
    btnPlayAllView = null;
  }
}
