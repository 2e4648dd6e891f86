/*
 * Connects MineFragment to its inflated layout. The constructor looks up each required view in
 * source and stores five of them in the fragment's fields. It also attaches a debouncing click
 * listener to nine views, and every one of those listeners forwards to the single target.onClick.
 * This object keeps its own reference to each listener-bearing view, so unbind can later detach
 * every listener and drop every reference. Build it on the UI thread once the layout exists, and
 * call unbind once when the fragment's view goes away.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.project.gugu.music.ui.customview.SideItemView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks this binding as already released.
   */
  private MineFragment target;

  /**
   * Each view* field keeps a view that received a click listener. Most of these views have no
   * field on the fragment, so unbind can reach them only through these fields.
   */
  private View viewImgHead;

  private View viewSideCheckVersion;

  private View viewSideImport;

  private View viewSideFeedback;

  private View viewSideShare;

  private View viewSideTimer;

  private View viewSideSetting;

  private View viewSidePrivacyPolicy;

  private View viewSideExit;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that names the description string if the id is
    // absent from the layout. A missing view therefore shows up at bind time, not later as a null.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onClick'");
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", ImageView.class);
    viewImgHead = view;
    // The debouncing wrapper drops a second click that arrives before the first has been
    // processed, so a double tap reaches onClick once. onClick receives every bound view and must
    // tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_check_version, "field 'sideCheckVersion' and method 'onClick'");
    target.sideCheckVersion = Utils.castView(view, R.id.side_check_version, "field 'sideCheckVersion'", SideItemView.class);
    viewSideCheckVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These three views only fill fields and get no listener, so unbind nulls them but never
    // touches their click handling.
    target.textUserEmail = Utils.findRequiredViewAsType(source, R.id.text_user_email, "field 'textUserEmail'", TextView.class);
    target.textUserName = Utils.findRequiredViewAsType(source, R.id.text_user_name, "field 'textUserName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Bound only for clicks: the fragment gets no field for this view, and the reference lives
    // here alone.
    view = Utils.findRequiredView(source, R.id.side_import, "method 'onClick'");
    viewSideImport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_feedback, "method 'onClick'");
    viewSideFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_share, "method 'onClick'");
    viewSideShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_timer, "method 'onClick'");
    viewSideTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_setting, "method 'onClick'");
    viewSideSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_privacy_policy, "method 'onClick'");
    viewSidePrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.side_exit, "method 'onClick'");
    viewSideExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.sideCheckVersion = null;
    target.textUserEmail = null;
    target.textUserName = null;
    target.tvTitle = null;

    // Removing the listeners breaks the views' references to anonymous classes that capture
    // target, so the view tree does not keep the fragment reachable.
    viewImgHead.setOnClickListener(null);
    viewImgHead = null;
    viewSideCheckVersion.setOnClickListener(null);
    viewSideCheckVersion = null;
    viewSideImport.setOnClickListener(null);
    viewSideImport = null;
    viewSideFeedback.setOnClickListener(null);
    viewSideFeedback = null;
    viewSideShare.setOnClickListener(null);
    viewSideShare = null;
    viewSideTimer.setOnClickListener(null);
    viewSideTimer = null;
    viewSideSetting.setOnClickListener(null);
    viewSideSetting = null;
    viewSidePrivacyPolicy.setOnClickListener(null);
    viewSidePrivacyPolicy = null;
    viewSideExit.setOnClickListener(null);
    viewSideExit = null;
  }
}
