/*
 * Looks up the dialog's title and list views by id and stores them in its fields, and routes taps
 * on the set and cancel buttons to its onClick. unbind undoes both, and the binding can't be used
 * after that.
 */
package com.project.gugu.music.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrenix.music.R;

/**
 * Binds the title and list of ImprotPlaylistDialog by id and wires its buttons to onClick; unbind clears them.
 */
public class ImprotPlaylistDialog_ViewBinding implements Unbinder {
    private ImprotPlaylistDialog target;
    /**
     * Kept so that unbind can remove the listener it set.
     */
    private View viewBtnSet;
    private View viewBtnCancel;

    @UiThread
    public ImprotPlaylistDialog_ViewBinding(final ImprotPlaylistDialog target, View source) {
        this.target = target;

        View view;
        // Throws if source lacks the id or the view has another type; the quoted string names the
        // field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.btn_set, "method 'onClick'");
        viewBtnSet = view;
        // DebouncingOnClickListener drops a tap that arrives before the previous one has been
        // handled, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Both buttons share one onClick, which gets the clicked view to tell them apart.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        viewBtnCancel = view;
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
        ImprotPlaylistDialog target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.listView = null;

        viewBtnSet.setOnClickListener(null);
        viewBtnSet = null;

        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
    }
}
