/*
 * Holds the data object of one discovery page: banner, home button and hot song list lists, plus
 * the paging flag. BannerBean and HomeButtonsBean share the same three fields. HotSongsBean can
 * also be built from a backend song list, so both sources feed one adapter type.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * One page of the discovery home screen, parsed from main.php?tag=homeScreenData: banners, home
 * buttons and hot song lists; hasMore 1 means more pages follow.
 */
public class HomeScreenModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BannerBean> banners;
        private List<HomeButtonsBean> homeButtons;
        private List<HotSongsBean> hotSongsLists;
        /**
         * 1 means another page follows; 0, also the value when the key is absent, stops paging.
         */
        private int hasMore;

        public List<BannerBean> getBanners() {
            return banners;
        }

        public List<HomeButtonsBean> getHomeButtons() {
            return homeButtons;
        }

        public List<HotSongsBean> getHotSongsLists() {
            return hotSongsLists;
        }

        public int getHasMore() {
            return hasMore;
        }

        /**
         * A banner; also read from the Firebase database.
         */
        public static class BannerBean {
            /**
             * The playlist that opening the banner leads to.
             */
            private String playlistId;
            private String coverUrl;
            private String artistName;

            public String getPlaylistId() {
                return playlistId;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getArtistName() {
                return artistName;
            }
        }

        /**
         * Same fields as BannerBean, but kept as a separate type for the buttons row.
         */
        public static class HomeButtonsBean {
            private String playlistId;
            private String coverUrl;
            private String artistName;

            public String getPlaylistId() {
                return playlistId;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getArtistName() {
                return artistName;
            }
        }

        public static class HotSongsBean {
            private String id;
            private String playlistId;
            private String playlistTitle;
            private String coverUrl;

            /**
             * Declared because the copying constructor below removes the implicit no-argument one
             * that deserializers rely on.
             */
            public HotSongsBean() {
            }

            /** A backend song list shown as a hot playlist (TestFragment's list). */
            public HotSongsBean(CommomPlaylistModel.SongListsBean songList) {
                // A backend song list has a single id, so it fills both id and playlistId. For
                // example, a list with id "42" and name "Pop" gives id "42", playlistId "42" and
                // playlistTitle "Pop".
                id = songList.getId();
                playlistId = songList.getId();
                playlistTitle = songList.getName();
                coverUrl = songList.getCoverUrl();
            }

            public String getId() {
                return id;
            }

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
