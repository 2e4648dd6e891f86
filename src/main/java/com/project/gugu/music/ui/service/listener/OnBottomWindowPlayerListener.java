/*
 * Callbacks from the bottom window player: play/pause, a full-screen request, show and hide.
 */
package com.project.gugu.music.ui.service.listener;

public interface OnBottomWindowPlayerListener {
    //播放或者暂停操作
    void onPlayPause();
    //显示全屏
    void onShowFullWindow();
    //窗口显示
    void onShowed();
    //窗口隐藏
    void onHided();
}
