/*
 * ButterKnife binder for CollectDialog. It looks up the add button and the recycler view under the
 * dialog's decor view, stores them in the dialog's fields, and routes add-button clicks to onClick
 * through a debouncing listener. unbind() clears those fields and the listener, and a second
 * unbind() throws IllegalStateException.
 */
package com.project.gugu.music.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;

public class CollectDialog_ViewBinding implements Unbinder {
  private CollectDialog target;

  private View view2131296288;

  @UiThread
  public CollectDialog_ViewBinding(CollectDialog target) {
    // The window's decor view is the root searched for the bound ids, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectDialog_ViewBinding(final CollectDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_collect, "field 'addCollect' and method 'onClick'");
    target.addCollect = Utils.castView(view, R.id.add_collect, "field 'addCollect'", LinearLayout.class);
    view2131296288 = view;
    // DebouncingOnClickListener drops further clicks that arrive before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.collect_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectDialog target = this.target;
    // The null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addCollect = null;
    target.mRecyclerView = null;

    view2131296288.setOnClickListener(null);
    view2131296288 = null;
  }
}
