/*
 * Receiver that calls the listener's onClose only when the intent's full_screen_close boolean
 * extra is true. Broadcasts without that extra, or with it set to false, are ignored.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnFullScreenListener;

public class FullScreenReceiver extends BroadcastReceiver {

    private OnFullScreenListener mListener;

    public FullScreenReceiver(OnFullScreenListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("full_screen_close", false)) {
            mListener.onClose();
        }
    }
}
