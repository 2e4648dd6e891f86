package com.project.gugu.music.service.entity;

/**
 * The newest released version, read from the Firebase database: its code, release notes and
 * download URL.
 */
public class VersionEntity {
    private int versionCode;
    private String content;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
