/*
 * Maps one collect list to a row of created_playlist: its title, artwork, description, stream
 * count, an external playlist id string, a type and the owning user. Items in playlist_stream
 * refer to the id column of these rows and are removed with them. One constructor fills the user
 * fields and the other leaves them null, while isShowMore lives only in memory.
 */
package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;

import java.util.Date;

/**
 * Only one list may exist per title, owner and type, and inserting a second with the same trio
 * violates the unique constraint. SQLite treats NULLs as distinct here, so rows built with the
 * date constructor, whose user_id is null, never collide with each other on this index.
 */
@Entity(tableName = CreatedCollectlistEntity.TABLE_NAME
        , indices = {@Index(value = {CreatedCollectlistEntity.TITLE, CreatedCollectlistEntity.USER_ID, CreatedCollectlistEntity.PLAYLIST_TYPE}, unique = true)
})
public class CreatedCollectlistEntity extends CollectListEntity {
    public static final String TABLE_NAME = "created_playlist";
    public static final String TITLE = "title";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String UPLOADER = "uploader";
    public static final String DESCRIBE = "describe";
    public static final String STREAM_COUNT = "stream_count";
    // Column playlist_id in this table holds a string, unlike the long playlist_id column of
    // playlist_stream that points back at this table's id.
    public static final String YT_PLAYLIST_ID = "playlist_id";
    public static final String PLAYLIST_ID = "collect_list_id";
    public static final String PLAYLIST_TYPE = "playlist_type";
    public static final String USER_HEAD_URL = "user_head_url";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";

    @ColumnInfo(name = TITLE)
    private String title;

    @ColumnInfo(name = THUMBNAIL_URL)
    private String thumbnailURL;

    @ColumnInfo(name = UPLOADER)
    private String uploader;

    @ColumnInfo(name = DESCRIBE)
    private String describe;

    @ColumnInfo(name = STREAM_COUNT)
    private long stream_count;

    @ColumnInfo(name = YT_PLAYLIST_ID)
    private String playlist_id;

    // The DAO compares this as a plain string, and the shown code defines no fixed set of values
    // for it.
    @ColumnInfo(name = PLAYLIST_TYPE)
    private String playlist_type;

    @ColumnInfo(name = USER_HEAD_URL)
    private String user_head_url;

    // Part of the unique trio, and the filter for getAllByUserId and the title, type and owner
    // lookups in CreatedCollectListDao.
    @ColumnInfo(name = USER_ID)
    private String user_id;

    @ColumnInfo(name = USER_NAME)
    private String user_name;

    // Room does not store this, so it is false on every entity read from the database, and its
    // value is lost when the object is dropped.
    @Ignore
    private boolean isShowMore;

    public CreatedCollectlistEntity(String title, String thumbnailURL, String uploader
            , String describe, long stream_count, String playlist_id, String playlist_type, String user_head_url, String user_id, String user_name) {
        super(new Date());
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.uploader = uploader;
        this.describe = describe;
        this.stream_count = stream_count;
        this.playlist_id = playlist_id;
        this.playlist_type = playlist_type;
        this.user_head_url = user_head_url;
        this.user_id = user_id;
        this.user_name = user_name;
    }

    // Passes the given date to the superclass and leaves user_head_url, user_id and user_name
    // null.
    public CreatedCollectlistEntity(Date date, String title, String thumbnailURL, String uploader
            , String describe, long stream_count, String playlist_id, String playlist_type) {
        super(date);
        this.title = title;
        this.thumbnailURL = thumbnailURL;
        this.uploader = uploader;
        this.describe = describe;
        this.stream_count = stream_count;
        this.playlist_id = playlist_id;
        this.playlist_type = playlist_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public long getStream_count() {
        return stream_count;
    }

    public void setStream_count(long stream_count) {
        this.stream_count = stream_count;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public String getPlaylist_type() {
        return playlist_type;
    }

    public void setPlaylist_type(String playlist_type) {
        this.playlist_type = playlist_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }
}
