/*
 * Callback that passes the confirmed text content back from a dialog.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnDialogClickListener {
    void onConfirm(String content);
}
