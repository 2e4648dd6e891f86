/*
 * Callback that reports whether the bottom window is now shown.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnBottomWindowShowedListener {
    void onShowedBottomWindow(boolean showed);
}
