/*
 * Receiver that passes the bottomWindowShow boolean extra to its listener, using false when the
 * extra is absent.
 */
package com.project.gugu.music.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.ui.interfaces.OnBottomWindowShowedListener;

public class BottomWindowShowedReceiver extends BroadcastReceiver {

    private OnBottomWindowShowedListener mListnenr;

    /**
     * The listener must be non-null, since onReceive calls it without a check.
     */
    public BottomWindowShowedReceiver(OnBottomWindowShowedListener listenr) {
        mListnenr = listenr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListnenr.onShowedBottomWindow(intent.getBooleanExtra("bottomWindowShow", false));
    }
}
