// Stand-in for android-youtube-player (com.pierfrancescosoffritti.youtubeplayer), which no reachable
// registry serves in this support-library API; a video renderer is not rebuilt.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
