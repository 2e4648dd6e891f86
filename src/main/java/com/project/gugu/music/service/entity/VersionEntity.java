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

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
