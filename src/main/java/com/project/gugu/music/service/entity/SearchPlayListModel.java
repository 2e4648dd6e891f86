package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * One page of a YouTube search.list response for playlists. nextPageToken is null on the last
 * page.
 */
public class SearchPlayListModel {
    private String nextPageToken;
    private List<ItemsBean> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * A found playlist. showBanner is not part of the response: it marks the row that the list
     * shows an ad in.
     */
    public static class ItemsBean {
        private transient boolean showBanner;
        private IdBean id;
        private SnippetBean snippet;

        public boolean isShowBanner() {
            return showBanner;
        }

        public void setShowBanner(boolean showBanner) {
            this.showBanner = showBanner;
        }

        public IdBean getId() {
            return id;
        }

        public SnippetBean getSnippet() {
            return snippet;
        }
    }

    public static class IdBean {
        private String playlistId;

        public String getPlaylistId() {
            return playlistId;
        }
    }

    public static class SnippetBean {
        private String title;
        private String channelTitle;
        private ThumbnailsBean thumbnails;

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public ThumbnailsBean getThumbnails() {
            return thumbnails;
        }
    }

    public static class ThumbnailsBean {
        private ThumbnailBean medium;
        private ThumbnailBean high;

        public ThumbnailBean getMedium() {
            return medium;
        }

        public ThumbnailBean getHigh() {
            return high;
        }
    }

    public static class ThumbnailBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
