/*
 * Receiver that forwards the int state extra to onVideoState, defaulting to 0 when the extra is
 * absent. Only onVideoState is called here, never the listener's other three methods.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;

/**
 * 视频状态接收广播
 * */
public class VideoStateBroadcastReceiver extends BroadcastReceiver {

    private Gson gson = new Gson();

    private OnVideoStateListener onVideoStateListener;

    public VideoStateBroadcastReceiver(OnVideoStateListener listener) {
        onVideoStateListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onVideoStateListener.onVideoState(intent.getIntExtra("state", 0));
    }
}
