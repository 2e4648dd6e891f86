/*
 * Binds SettingActivity's title text view and sends clicks on the back icon and the language item
 * to its single onClick, which tells them apart by view id. The clicked views are kept in fields
 * so unbind can detach their listeners later. unbind nulls everything and throws if it is called a
 * second time.
 */
package com.project.gugu.music.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;

public class SettingActivity_ViewBinding implements Unbinder {

  private SettingActivity target;

  private View imgBackView;

  private View itemLanguageView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
    imgBackView = view;
    // DebouncingOnClickListener ignores taps that follow too quickly after one it has passed on,
    // so a double tap on back or language runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_language, "method 'onClick'");
    itemLanguageView = view;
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
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // into the unbound activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    itemLanguageView.setOnClickListener(null);
    itemLanguageView = null;
  }
}
