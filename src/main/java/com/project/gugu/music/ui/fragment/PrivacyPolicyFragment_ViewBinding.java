/*
 * Places PrivacyPolicyFragment's WebView into its webView field when constructed, and sets that
 * field back to null on unbind. The binding can be unbound only once.
 */
package com.project.gugu.music.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrenix.music.R;

/**
 * Binds the web view of PrivacyPolicyFragment by id; unbind clears them.
 */
public class PrivacyPolicyFragment_ViewBinding implements Unbinder {
    private PrivacyPolicyFragment target;

    @UiThread
    public PrivacyPolicyFragment_ViewBinding(PrivacyPolicyFragment target, View source) {
        this.target = target;

        // Construction fails, naming the field, if the layout has no webView id or it is not a
        // WebView.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PrivacyPolicyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind finds this null and throws.
        this.target = null;

        target.webView = null;
    }
}
