/*
 * A mutable entry of the player queue holding a video's text, id and URLs, plus its queue state.
 * highUrl and defaultXURL have setters but no getters here.
 */
package com.project.gugu.music.service.entity;

/**
 * One video in the player's queue. currentIndex is its position in the queue while it is the one
 * playing, -1 otherwise.
 */
public class CurrentPlayListModel {
    private String title;
    private String channelTitle;
    private String videoId;
    private String url;
    private String highUrl;
    private String defaultXURL;
    /**
     * A new entry counts as not current until a position is set.
     */
    private int currentIndex = -1;
    /**
     * False by default and kept apart from currentIndex, so an entry can be current while paused.
     */
    private boolean playing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHighUrl(String highUrl) {
        this.highUrl = highUrl;
    }

    public void setDefaultXURL(String defaultXURL) {
        this.defaultXURL = defaultXURL;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Written back to -1 when another entry becomes current, per the class rule.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
