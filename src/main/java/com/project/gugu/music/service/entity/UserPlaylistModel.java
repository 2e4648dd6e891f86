/*
 * Holds a signed-in user's collect lists as stored under their node, with a version number and a
 * list of playlists. Each playlist holds its metadata and the owning user's id, name and avatar.
 * Each also nests its videos, which point back to the playlist's local row id. Field names use
 * snake case to match the stored keys. Every field has a setter, so the whole structure can be
 * built from local rows before it is written.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * A signed-in user's collect lists as kept under the user's node in the Firebase database. version
 * counts the changes, so the newer side of the local database and Firebase is known.
 */
public class UserPlaylistModel {
    /**
     * An int that is 0 when absent. Comparing the local and remote values shows which side changed
     * last, for example local 5 against remote 7 means the remote copy is newer.
     */
    private int version;
    /**
     * Null when the node has no playlists yet, so readers must check it before iterating.
     */
    private List<UserPlaylistBean> playlist;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<UserPlaylistBean> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<UserPlaylistBean> playlist) {
        this.playlist = playlist;
    }

    /**
     * One collect list; id is its row id in the local database.
     */
    public static class UserPlaylistBean {
        /**
         * A numeric row id; the nested videos carry the same number in their playlist_id.
         */
        private long id;
        /**
         * Set when the model is built but not read back here, since there is no getter.
         */
        private long create_time;
        /**
         * A long count kept apart from videolist, so it need not equal the size of the nested
         * list.
         */
        private long stream_count;
        private String describe;
        /**
         * A String, unlike the numeric id above and unlike the long playlist_id of the nested
         * items, despite sharing the name.
         */
        private String playlist_id;
        /**
         * The playlist type kept as plain text, to be compared as a string.
         */
        private String playlist_type;
        private String thumbnail_url;
        private String title;
        private String uploader;
        /**
         * The owner's id, name and avatar are copied into every playlist, so each entry can be
         * shown on its own.
         */
        private String user_id;
        private String user_name;
        private String user_head_url;
        /**
         * Nested videos travel with their list, so a whole list is written or read in one piece.
         */
        private List<UserPlaylistItemBean> videolist;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getStream_count() {
            return stream_count;
        }

        public void setStream_count(long stream_count) {
            this.stream_count = stream_count;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getPlaylist_id() {
            return playlist_id;
        }

        public void setPlaylist_id(String playlist_id) {
            this.playlist_id = playlist_id;
        }

        public String getPlaylist_type() {
            return playlist_type;
        }

        public void setPlaylist_type(String playlist_type) {
            this.playlist_type = playlist_type;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUploader() {
            return uploader;
        }

        public void setUploader(String uploader) {
            this.uploader = uploader;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_head_url() {
            return user_head_url;
        }

        public void setUser_head_url(String user_head_url) {
            this.user_head_url = user_head_url;
        }

        public List<UserPlaylistItemBean> getVideolist() {
            return videolist;
        }

        public void setVideolist(List<UserPlaylistItemBean> videolist) {
            this.videolist = videolist;
        }
    }

    /**
     * One video of a collect list; playlist_id is the local row id of its list.
     */
    public static class UserPlaylistItemBean {
        /**
         * A long that repeats the parent UserPlaylistBean's id, linking an item to its local list
         * row. It has a setter but no getter here.
         */
        private long playlist_id;
        private String title;
        private String channelTitle;
        /**
         * The video id used to play this entry.
         */
        private String videoId;
        /**
         * The item's own thumbnail, separate from the list's thumbnail_url.
         */
        private String thumbnail_url;

        public void setPlaylist_id(long playlist_id) {
            this.playlist_id = playlist_id;
        }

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

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public void setThumbnail_url(String thumbnail_url) {
            this.thumbnail_url = thumbnail_url;
        }
    }
}
