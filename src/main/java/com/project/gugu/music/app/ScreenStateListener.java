package com.project.gugu.music.app;

/**
 * Screen on, screen off and unlock events, as ScreenListener reports them.
 */
public interface ScreenStateListener {
    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
}
