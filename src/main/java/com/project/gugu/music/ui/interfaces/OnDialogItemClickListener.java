/*
 * Callback that delivers the long id of a clicked dialog item.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnDialogItemClickListener {
    void onItemClick(long id);
}
