/*
 * Holds a response shaped as data.categories, a list of playlists with id, title and cover URL. It
 * has no setters; all values come from deserialization, and any level is null when the response
 * omits it.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * Playlists of one category, parsed from main.php?tag=categoryList.
 */
public class CategoryListModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the response carries no categories key, so callers must check it before
         * iterating.
         */
        private List<CategoryList> categories;

        public List<CategoryList> getCategories() {
            return categories;
        }

        public static class CategoryList {
            private String playlistId;
            private String playlistTitle;
            private String coverUrl;

            public String getPlaylistId() {
                return playlistId;
            }

            public String getPlaylistTitle() {
                return playlistTitle;
            }

            public String getCoverUrl() {
                return coverUrl;
            }
        }
    }
}
