package com.project.gugu.music.ui.service.listener;

/**
 * 全屏窗口播放器事件
 * */
public interface OnFullWindowPlayerListener {
    //上一首
    void onPlayLast();
    //播放或者暂停操作
    void onPlayOrPause();
    //下一首
    void onPlayNext();
    //播放模式
    void onPlayModel();
    //显示收藏窗口
    void onShowCollectWindow();
    //显示底部窗口
    void onShowBottomWindow();
    //窗口显示
    void onShowed();
    //返回主界面
    void onBackHome();
    //显示全屏
    void onShowFullScreen();
    //窗口隐藏
    void onHided();
    //显示悬浮窗
    void onShowFloatWindow();
}
