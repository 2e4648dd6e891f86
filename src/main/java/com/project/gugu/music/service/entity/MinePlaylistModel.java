package com.project.gugu.music.service.entity;

/**
 * The signed-in user's music on the app backend.
 */
public class MinePlaylistModel {
    private FavoriteSongListBean favoriteSongList;

    public FavoriteSongListBean getFavoriteSongList() {
        return favoriteSongList;
    }

    public static class FavoriteSongListBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
