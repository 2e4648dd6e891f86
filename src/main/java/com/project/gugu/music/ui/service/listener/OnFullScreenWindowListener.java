/*
 * Callbacks from the full screen window: previous, play/pause, next, play mode, close, show, hide
 * and float.
 */
package com.project.gugu.music.ui.service.listener;

public interface OnFullScreenWindowListener {
    void onPlayLast();
    void onPlayOrPause();
    void onPlayNext();
    void onPlayModel();
    void onClosedWindow();
    void onShowed();
    void onHided();
    void onShowFloatWindow();
}
