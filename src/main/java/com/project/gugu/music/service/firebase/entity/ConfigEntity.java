/*
 * Plain mutable holder for app settings: ad on/off, the ad impression interval, a bb on/off flag,
 * a privacy-policy address, two ad unit ids and a version-check flag. Each field is read and
 * written only through its own getter and setter, with no checks. Unset fields keep Java's
 * defaults: false, 0 or null.
 */
package com.project.gugu.music.service.firebase.entity;

public class ConfigEntity {
    private boolean ad_enable;

    /**
     * Stored as a long, but its setter takes an int, so any value set through it lies in the int
     * range.
     */
    private long ad_impression_interval;
    private boolean bb_enable;
    private String privacy_policy_url;
    private String ad_banner_id;
    private String ad_activity_id;
    /**
     * Like the other booleans, false until set, so a fresh instance has every feature switched
     * off.
     */
    private boolean show_version_check;


    public boolean isAd_enable() {
        return ad_enable;
    }

    public void setAd_enable(boolean ad_enable) {
        this.ad_enable = ad_enable;
    }

    public long getAd_impression_interval() {
        return ad_impression_interval;
    }

    public void setAd_impression_interval(int ad_impression_interval) {
        this.ad_impression_interval = ad_impression_interval;
    }

    public boolean isBb_enable() {
        return bb_enable;
    }

    public void setBb_enable(boolean bb_enable) {
        this.bb_enable = bb_enable;
    }

    public String getPrivacy_policy_url() {
        return privacy_policy_url;
    }

    public void setPrivacy_policy_url(String privacy_policy_url) {
        this.privacy_policy_url = privacy_policy_url;
    }

    public String getAd_banner_id() {
        return ad_banner_id;
    }

    public void setAd_banner_id(String ad_banner_id) {
        this.ad_banner_id = ad_banner_id;
    }

    public String getAd_activity_id() {
        return ad_activity_id;
    }

    public void setAd_activity_id(String ad_activity_id) {
        this.ad_activity_id = ad_activity_id;
    }

    public boolean isShow_version_check() {
        return show_version_check;
    }

    public void setShow_version_check(boolean show_version_check) {
        this.show_version_check = show_version_check;
    }


}
