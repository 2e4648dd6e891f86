/*
 * ButterKnife binder for CreateCollectDialog. It stores the name field and routes clicks on both
 * the confirm and cancel buttons to the dialog's single onClick, which tells them apart by view
 * id. unbind() clears the field and both listeners, and a second call throws
 * IllegalStateException.
 */
package com.project.gugu.music.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CreateCollectDialog_ViewBinding implements Unbinder {
  private CreateCollectDialog target;

  private View view2131296820;

  private View view2131296817;

  @UiThread
  public CreateCollectDialog_ViewBinding(CreateCollectDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateCollectDialog_ViewBinding(final CreateCollectDialog target, View source) {
    this.target = target;

    View view;
    // The find fails with an exception naming this field if the layout lacks the view.
    target.editCollectName = Utils.findRequiredViewAsType(source, R.id.edit_collect_name, "field 'editCollectName'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.text_confirm, "method 'onClick'");
    view2131296820 = view;
    // The debouncing listener drops repeated taps that arrive before the current one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The same view variable is reused for the cancel button once the confirm view has been kept
    // in its own field.
    view = Utils.findRequiredView(source, R.id.text_cancel, "method 'onClick'");
    view2131296817 = view;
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
    CreateCollectDialog target = this.target;
    // The null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editCollectName = null;

    // Removing the listeners stops the buttons from calling back into the dialog after unbinding.
    view2131296820.setOnClickListener(null);
    view2131296820 = null;
    view2131296817.setOnClickListener(null);
    view2131296817 = null;
  }
}
