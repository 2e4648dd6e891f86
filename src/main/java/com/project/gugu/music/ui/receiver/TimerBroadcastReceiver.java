/*
 * Receiver that reports timer progress. A state extra equal to TIMER_FINISHED calls onFinish;
 * otherwise the remain long extra is forwarded as the remaining time.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnTimerListener;

public class TimerBroadcastReceiver extends BroadcastReceiver {

    private OnTimerListener mListener;
    public static int TIMER_FINISHED = 1;

    public TimerBroadcastReceiver(OnTimerListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("state", -1) == TIMER_FINISHED) {
            mListener.onFinish();
        } else {
            long remain = intent.getLongExtra("remain", -1);
            // A missing remain extra reads as -1 and is dropped, and so is an explicit -1.
            if (remain != -1) {
                mListener.onRemainTime(remain);
            }
        }
    }
}
