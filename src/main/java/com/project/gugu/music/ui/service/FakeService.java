/*
 * Unbindable service that, on each start command, enters the foreground with an empty notification
 * on the musicfm_channel channel. It then at once removes that notification, leaves the
 * foreground, and stops itself.
 */
package com.project.gugu.music.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

/**
 * 空Service，启动前台通知后立即移除并停止自身
 */
public class FakeService extends Service {

    private static final int NOTIFICATION_ID = 0x0101;
    public static final String CHANNEL_ID = "musicfm_channel";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The id passed to startForeground must be nonzero.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .build());
        stopForeground(true);
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }
}
