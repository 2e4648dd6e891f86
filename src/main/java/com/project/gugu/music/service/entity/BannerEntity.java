package com.project.gugu.music.service.entity;

/**
 * Banner list of the discovery screen as it was kept before the home screen data carried it.
 */
public class BannerEntity {

    public static class ItemBean {
    }
}
