package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * YouTube Data API keys read from the Firebase database, one list per kind of request; the
 * application rotates through each list.
 */
public class GoogleApiKeyModel {
    private KeysBean playlistItems;
    private KeysBean searchVideo;
    private KeysBean searchPlaylist;

    public KeysBean getPlaylistItems() {
        return playlistItems;
    }

    public KeysBean getSearchVideo() {
        return searchVideo;
    }

    public KeysBean getSearchPlaylist() {
        return searchPlaylist;
    }

    public static class KeysBean {
        private List<String> keys;

        public List<String> getKeys() {
            return keys;
        }
    }
}
