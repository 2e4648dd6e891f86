/*
 * Notification control callbacks: close, previous, next and play.
 */
package com.project.gugu.music.ui.service.listener;

public interface OnNotificationListner {
    void close();
    void onLast();
    void onNext();
    void onPlay();
}
