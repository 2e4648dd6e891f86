/*
 * Receiver that calls onChange on its listener for every broadcast, ignoring the intent and any
 * extras it carries. The listener is the nested one-method interface.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 播放模式更改广播
 */
public class FmPlayModelReceiver extends BroadcastReceiver {

    private FmPlayModelListener mListener;

    public FmPlayModelReceiver(FmPlayModelListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onChange();
    }

    public interface FmPlayModelListener{
        void onChange();
    }
}
