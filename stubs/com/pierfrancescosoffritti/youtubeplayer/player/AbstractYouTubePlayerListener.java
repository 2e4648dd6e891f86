// Stand-in for android-youtube-player (com.pierfrancescosoffritti.youtubeplayer), which no reachable
// registry serves in this support-library API; a video renderer is not rebuilt. The player's
// events, each doing nothing until overridden.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener {

    public void onReady() {
    }

    public void onStateChange(int state) {
    }

    public void onPlaybackQualityChange(String playbackQuality) {
    }

    public void onMessage(String message) {
    }

    public void onVideoDuration(float duration) {
    }

    public void onCurrentSecond(float second) {
    }
}
