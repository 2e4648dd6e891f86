/*
 * Connects an FmFragment to the views of its inflated layout: the constructor finds each view by
 * id, stores it in the fragment's fields, and routes clicks on five controls to the fragment's
 * single onClick method. The five clickable views are also kept here, so unbind can detach their
 * listeners later. unbind works once per binding; a second call throws because target has already
 * been cleared.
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
import com.project.gugu.music.ui.customview.FmSeekBarView;
import com.project.gugu.music.ui.customview.MyViewPager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class FmFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private FmFragment target;

  /**
   * These view fields exist only so unbind can remove each click listener afterwards.
   */
  private View imgPlayModelView;

  private View imgPlayPauseView;

  private View imgAddView;

  private View imgLastView;

  private View imgNextView;

  @UiThread
  public FmFragment_ViewBinding(final FmFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the id is missing from the
    // layout or the view has another type.
    target.fmSeekBarView = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'fmSeekBarView'", FmSeekBarView.class);
    view = Utils.findRequiredView(source, R.id.img_play_model, "field 'imgPlayModel' and method 'onClick'");
    target.imgPlayModel = Utils.castView(view, R.id.img_play_model, "field 'imgPlayModel'", ImageView.class);
    imgPlayModelView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession; passing v lets the
    // fragment's onClick tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_play_pause, "field 'imggPlayPause' and method 'onClick'");
    target.imggPlayPause = Utils.castView(view, R.id.img_play_pause, "field 'imggPlayPause'", ImageView.class);
    imgPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
    target.mDiscreteScrollView = Utils.findRequiredViewAsType(source, R.id.discrete_scroll_view, "field 'mDiscreteScrollView'", DiscreteScrollView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MyViewPager.class);
    // img_add, img_last and img_next have no field in the fragment, only the click handler, so
    // they are stored here alone.
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onClick'");
    imgAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_last, "method 'onClick'");
    imgLastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_next, "method 'onClick'");
    imgNextView = view;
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
    FmFragment target = this.target;
    // Copying target to a local and nulling the field first makes any later call fail here instead
    // of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fmSeekBarView = null;
    target.imgPlayModel = null;
    target.imggPlayPause = null;
    target.indicator = null;
    target.mDiscreteScrollView = null;
    target.textTitle = null;
    target.viewPager = null;

    // Removing the listeners drops the anonymous listeners, which each hold a reference to the
    // fragment.
    imgPlayModelView.setOnClickListener(null);
    imgPlayModelView = null;
    imgPlayPauseView.setOnClickListener(null);
    imgPlayPauseView = null;
    imgAddView.setOnClickListener(null);
    imgAddView = null;
    imgLastView.setOnClickListener(null);
    imgLastView = null;
    imgNextView.setOnClickListener(null);
    imgNextView = null;
  }
}
