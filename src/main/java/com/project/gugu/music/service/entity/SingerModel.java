/*
 * Mirrors the data.artists layout of the singers node, with each artist holding a name and an
 * image URL. Top-level data and the artists list have setters, while artists have getters only.
 */
package com.project.gugu.music.service.entity;

import java.util.List;

/**
 * Singers as they are kept in the Firebase database, one child per artist.
 */
public class SingerModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ArtistsBean> artists;

        /**
         * A setter with no matching getter in this class, so the list can be filled in but not
         * read back here.
         */
        public void setArtists(List<ArtistsBean> artists) {
            this.artists = artists;
        }

        public static class ArtistsBean {
            private String name;
            /**
             * Lower-case imageurl, matching the stored key exactly.
             */
            private String imageurl;

            public String getName() {
                return name;
            }

            public String getImageurl() {
                return imageurl;
            }
        }
    }
}
