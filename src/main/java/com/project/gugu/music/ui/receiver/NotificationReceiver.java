/*
 * Routes notification button taps, keyed by the btnType extra, to the player binder held by the
 * application singleton. Play/pause toggles playback, and close cancels the notification and takes
 * the service out of the foreground.
 */
package com.project.gugu.music.ui.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.app.MyApplication;

public class NotificationReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing btnType defaults to -1, which matches neither case unless a constant equals
        // it, so nothing happens.
        switch (intent.getIntExtra("btnType", -1)) {
            case MyApplication.NOTIFICATION_PLAY_PAUSE:
                if (MyApplication.getInstance().getBinder() != null)
                    MyApplication.getInstance().getBinder().playOrPause();
                break;
            case MyApplication.NOTIFICATION_CLOSE:
                int notificationId = intent.getIntExtra("clean", -1);
                // Without a notification id in the clean extra, or without a binder, there is
                // nothing to close, so the broadcast is dropped.
                if (notificationId == -1 || MyApplication.getInstance().getBinder() == null) {
                    return;
                } else {
                    // Video state 1 cancels the notification first, then sets
                    // setClosedNotification and toggles playback. Any other state sets
                    // setCloseNotification before cancelling.
                    if (MyApplication.getInstance().getBinder().getVideoState() == 1) {
                        ((NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE)).cancel(notificationId);
                        MyApplication.getInstance().getBinder().setClosedNotification(true);
                        MyApplication.getInstance().getBinder().playOrPause();
                    } else {
                        MyApplication.getInstance().getBinder().setCloseNotification(true);
                        ((NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE)).cancel(notificationId);
                    }
                    MyApplication.getInstance().getBinder().stopForeground();
                }
                break;
        }
    }
}
