package com.project.gugu.music.service.entity;

/**
 * The user the app backend returns on login.
 */
public class UserInfoModel {
    private String id;

    public String getId() {
        return id;
    }
}
