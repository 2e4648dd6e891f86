/*
 * Callbacks from the floating window: full screen, minimized show and hide, and service stop.
 */
package com.project.gugu.music.ui.service.listener;

public interface OnFloatWindowListener {
    //显示全屏
    void onShowFullWindow();
    //最小化窗口显示
    void onShowed();
    //最小化窗口隐藏
    void onHided();
    //关闭服务
    void onStopService();
}
