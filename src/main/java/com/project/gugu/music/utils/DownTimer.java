package com.project.gugu.music.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down totalTime on the main thread: every intervalTime it reports the time left, and when
 * none is left it reports the finish once. cancel stops it without a finish.
 */
public class DownTimer {
    private long totalTime;
    private long intervalTime = 1000;
    private long remainTime;
    private TimeListener mListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainTime -= intervalTime;
            if (remainTime <= 0) {
                if (mListener != null) {
                    mListener.onFinish();
                }
            } else {
                if (mListener != null) {
                    mListener.onInterval(remainTime);
                }
                handler.postDelayed(this, intervalTime);
            }
        }
    };

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setTimerLiener(TimeListener listener) {
        mListener = listener;
    }

    public void start() {
        handler.removeCallbacks(tick);
        remainTime = totalTime;
        handler.postDelayed(tick, intervalTime);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public interface TimeListener {
        void onInterval(long remain);

        void onFinish();
    }
}
