package com.project.gugu.music.ui.interfaces;

/**
 * 睡眠定时器
 * Sleep timer ticks and its end, as TimerBroadcastReceiver reports them.
 */
public interface OnTimerListener {
    void onRemainTime(long remain);

    void onFinish();
}
