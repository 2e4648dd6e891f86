/*
 * Holds one page of a song list: the list's infos, the page's songs and the paging flag. Each song
 * carries its video id, title, channel, a cover URL and up to five thumbnail sizes. coverUrl is
 * the only field with a setter, so it can be replaced after parsing.
 */
package com.project.gugu.music.service.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a backend song list: the list's infos, its songs and whether more pages follow
 * (hasMore 1).
 */
public class CommenVideoListModel {
    private InfosBean infos;
    private List<SongsBean> songs;
    /**
     * Only 1 signals another page; 0, or an absent key left at 0, ends paging.
     */
    private int hasMore;

    public InfosBean getInfos() {
        return infos;
    }

    public List<SongsBean> getSongs() {
        return songs;
    }

    public int getHasMore() {
        return hasMore;
    }

    public static class InfosBean {
        /**
         * Taken from infos, separately from the size of songs on this page.
         */
        private long songNum;

        public long getSongNum() {
            return songNum;
        }
    }

    /**
     * A song with its YouTube video id (sid) and thumbnails of each size, any of which may be
     * missing.
     */
    public static class SongsBean {
        private String sid;
        private String title;
        private String channelTitle;
        private String coverUrl;
        /**
         * default is a Java keyword, so the field is named default_ and the annotation maps the
         * JSON key "default" onto it.
         */
        @SerializedName("default")
        private ThumbnailBean default_;
        /**
         * Each size is null when the response lacks it, so callers must fall back from one size to
         * another.
         */
        private ThumbnailBean medium;
        private ThumbnailBean high;
        private ThumbnailBean standard;
        private ThumbnailBean maxres;

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        /**
         * The only setter in the class, so a cover can be put in place after parsing.
         */
        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public ThumbnailBean getDefault_() {
            return default_;
        }

        public ThumbnailBean getMedium() {
            return medium;
        }

        public ThumbnailBean getHigh() {
            return high;
        }

        public ThumbnailBean getStandard() {
            return standard;
        }

        public ThumbnailBean getMaxres() {
            return maxres;
        }
    }

    public static class ThumbnailBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
