/*
 * Connects PlaylistActivity's view fields to the views with the matching ids in its layout, and
 * routes clicks on the collect, back and play-all views to its onClick. findRequiredView fails
 * with an exception when an id is not in the layout, so every field is set once the constructor
 * returns. The three clickable views are kept so that unbind can remove their listeners, and
 * unbind also clears every field.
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

public class PlaylistActivity_ViewBinding implements Unbinder {
  private PlaylistActivity target;

  private View viewBtnCollect;
  private View viewImgBack;
  private View viewBtnPlayAll;

  @UiThread
  public PlaylistActivity_ViewBinding(PlaylistActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlaylistActivity_ViewBinding(final PlaylistActivity target, View source) {
    this.target = target;

    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_collect, "field 'btnCollect' and method 'onClick'");
    target.btnCollect = Utils.castView(view, R.id.btn_collect, "field 'btnCollect'", CustomButton.class);
    viewBtnCollect = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession before
    // passing the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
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
    // Play-all has no field on the activity; only its click listener is wired.
    view = Utils.findRequiredView(source, R.id.btn_play_all, "method 'onClick'");
    viewBtnPlayAll = view;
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
    PlaylistActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity no longer holds its views after unbind.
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

    // The listeners capture target, so they are removed before the references are dropped.
    viewBtnCollect.setOnClickListener(null);
    viewBtnCollect = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewBtnPlayAll.setOnClickListener(null);
    viewBtnPlayAll = null;
  }
}
