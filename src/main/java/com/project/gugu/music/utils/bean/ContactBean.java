package com.project.gugu.music.utils.bean;

/**
 * A contact with the index letter it is grouped under.
 */
public class ContactBean {
    private String indexTag;

    public String getIndexTag() {
        return indexTag;
    }
}
