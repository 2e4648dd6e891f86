/*
 * Callback with a single method that fires when full screen closes.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnFullScreenListener {
    void onClose();
}
