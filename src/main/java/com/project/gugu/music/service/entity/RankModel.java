/*
 * Holds one page of rank charts, each with its id, name and cover plus a list of songs that keeps
 * only titles. hasMore uses 1 for another page.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * One page of the backend's rank charts, each with its infos and top songs; hasMore 1 means more
 * pages follow.
 */
public class RankModel {
    private List<SongListVosBean> songListVos;
    /**
     * 0 when the key is absent, which ends paging.
     */
    private int hasMore;

    public List<SongListVosBean> getSongListVos() {
        return songListVos;
    }

    public int getHasMore() {
        return hasMore;
    }

    public static class SongListVosBean {
        private InfosBean infos;
        /**
         * Only titles are mapped, enough to show a chart's top songs as text.
         */
        private List<SongsBean> songs;

        public InfosBean getInfos() {
            return infos;
        }

        public List<SongsBean> getSongs() {
            return songs;
        }

        public static class InfosBean {
            /**
             * The chart's own id, as used to open its full song list.
             */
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

        public static class SongsBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
