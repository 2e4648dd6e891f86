/*
 * Receiver that calls onUpdateCollect on its listener for each broadcast without looking at the
 * intent, so any matching broadcast triggers a refresh.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;

public class UpdateCollectReceiver extends BroadcastReceiver {
    private OnUpdateCollectListener mListener;

    public UpdateCollectReceiver(OnUpdateCollectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onUpdateCollect();
    }
}
