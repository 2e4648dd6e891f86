/*
 * Holds one page of the singer list: data.artists, where each artist has a name, a cover and the
 * playlist that opening it plays, plus the paging flag.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * One page of singers, parsed from main.php?tag=allArtists; hasMore 0 means no page follows.
 */
public class SingerModelNew {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ArtistsBean> artists;
        /**
         * 0, also the value when the key is missing, ends paging; a nonzero value asks for the
         * next page.
         */
        private int hasMore;

        public List<ArtistsBean> getArtists() {
            return artists;
        }

        public int getHasMore() {
            return hasMore;
        }

        public static class ArtistsBean {
            private String name;
            private String coverUrl;
            /**
             * The playlist that is loaded when this singer is opened.
             */
            private String playlistId;

            public String getName() {
                return name;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getPlaylistId() {
                return playlistId;
            }
        }
    }
}
