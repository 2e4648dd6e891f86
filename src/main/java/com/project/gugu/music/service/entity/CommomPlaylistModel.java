package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * One page of backend song lists (hot playlists, FM tabs); hasMore 1 means more pages follow.
 */
public class CommomPlaylistModel {
    private List<SongListsBean> song_lists;
    private int hasMore;

    public List<SongListsBean> getSong_lists() {
        return song_lists;
    }

    public int getHasMore() {
        return hasMore;
    }

    public static class SongListsBean {
        private String id;
        private String name;
        private String coverUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
