// Stand-in for android-youtube-player (com.pierfrancescosoffritti.youtubeplayer), which no reachable
// registry serves in this support-library API; a video renderer is not rebuilt. The player plays
// nothing but follows its commands: each one sets the state (the IFrame player's numbers: -1
// unstarted, 0 ended, 1 playing, 2 paused, 3 buffering, 5 cued) and tells the listeners on the main
// thread. Every video lasts LENGTH seconds: while playing, the second is reported once a second,
// and at the end the state turns to ended.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {

    private static final int UNSTARTED = -1;
    private static final int ENDED = 0;
    public static final float LENGTH = 180;
    private static final int PLAYING = 1;
    private static final int PAUSED = 2;
    private static final int CUED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
    private int state = UNSTARTED;
    private String videoId;
    private float second;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            second = Math.min(second + 1, LENGTH);
            reportSecond(second);
            if (second >= LENGTH) {
                setState(ENDED);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    YouTubePlayer() {
    }

    public void addListener(AbstractYouTubePlayerListener listener) {
        listeners.add(listener);
    }

    public int getCurrentState() {
        return state;
    }

    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        second = startSeconds;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onVideoDuration(LENGTH);
                }
            }
        });
        setState(PLAYING);
        reportSecond(startSeconds);
    }

    public void play() {
        if (videoId != null) {
            setState(PLAYING);
        }
    }

    public void pause() {
        if (videoId != null) {
            setState(PAUSED);
        }
    }

    public void stop() {
        if (videoId != null) {
            setState(CUED);
        }
    }

    public void seekTo(float seconds) {
        if (videoId != null) {
            second = seconds;
            reportSecond(seconds);
        }
    }

    public void destroy() {
        listeners.clear();
        handler.removeCallbacks(tick);
        videoId = null;
        state = UNSTARTED;
    }

    void ready() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onReady();
                }
            }
        });
    }

    private void setState(final int newState) {
        state = newState;
        handler.removeCallbacks(tick);
        if (newState == PLAYING) {
            handler.postDelayed(tick, 1000);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onStateChange(newState);
                }
            }
        });
    }

    private void reportSecond(final float second) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AbstractYouTubePlayerListener listener : new ArrayList<>(listeners)) {
                    listener.onCurrentSecond(second);
                }
            }
        });
    }
}
