/*
 * Holds one page of a YouTube playlistItems.list response: the page token, the page info and the
 * items, each reaching a video id through snippet.resourceId. Call filterNullObject after parsing
 * and before reading snippets. After that call, every item and its snippet are non-null, though
 * deeper fields may still be null. The setters down the snippet chain let items be built by hand
 * as well.
 */
package com.project.gugu.music.service.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One page of a YouTube playlistItems.list response. nextPageToken is null on the last page.
 */
public class NormalPlaylistModel {
    private String nextPageToken;
    private PageInfoBean pageInfo;
    /**
     * The initializer gives an empty list, but parsing an explicit null overwrites it.
     * filterNullObject repairs that case.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public String getNextPageToken() {
        return nextPageToken;
    }

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Drops the items that are null or carry no snippet, since the lists show each item from its
     * snippet.
     */
    public void filterNullObject() {
        // Swaps a null list for an empty one, so callers can iterate without a null check.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Removes through the iterator, since removing from the list inside a for-each loop throws
        // ConcurrentModificationException. For example, [a, null, b without snippet, c] leaves [a,
        // c].
        Iterator<ItemsBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemsBean item = iterator.next();
            if (item == null || item.getSnippet() == null) {
                iterator.remove();
            }
        }
    }

    public static class PageInfoBean {
        /**
         * The total across all pages, not the size of this page's items.
         */
        private long totalResults;

        public long getTotalResults() {
            return totalResults;
        }
    }

    public static class ItemsBean {
        private SnippetBean snippet;

        public SnippetBean getSnippet() {
            return snippet;
        }

        public void setSnippet(SnippetBean snippet) {
            this.snippet = snippet;
        }
    }

    public static class SnippetBean {
        private String title;
        private String channelTitle;
        /**
         * Only the medium thumbnail is mapped; other sizes in the response are ignored.
         */
        private ThumbnailsBean thumbnails;
        /**
         * resourceId.videoId is the id of the video the item plays.
         */
        private ResourceIdBean resourceId;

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

        public ThumbnailsBean getThumbnails() {
            return thumbnails;
        }

        public void setThumbnails(ThumbnailsBean thumbnails) {
            this.thumbnails = thumbnails;
        }

        public ResourceIdBean getResourceId() {
            return resourceId;
        }

        public void setResourceId(ResourceIdBean resourceId) {
            this.resourceId = resourceId;
        }
    }

    public static class ThumbnailsBean {
        private MediumBean medium;

        public MediumBean getMedium() {
            return medium;
        }

        public void setMedium(MediumBean medium) {
            this.medium = medium;
        }
    }

    public static class MediumBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ResourceIdBean {
        /**
         * Null when the response omits it; filterNullObject does not check this deep.
         */
        private String videoId;

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }
}
