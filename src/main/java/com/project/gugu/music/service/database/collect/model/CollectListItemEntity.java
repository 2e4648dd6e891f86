/*
 * Maps one video saved in a collect list to a row of playlist_stream. Each row carries display
 * data for the video plus playlist_id, which must name an existing created_playlist row. The
 * static column-name constants are shared with CollectListItemDao, so its queries and this mapping
 * use the same names. Both constructors hand a creation date to the CollectListEntity superclass.
 */
package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;

import java.util.Date;

/**
 * The single-column index on playlist_id backs the per-list queries and the foreign key. The
 * unique pair index lets a video appear once per list but in any number of lists. With CASCADE,
 * deleting a created_playlist row deletes all of its items.
 */
@Entity(tableName = CollectListItemEntity.TABLE_NAME
        , indices = {@Index(CollectListItemEntity.PLAYLIST_ID)
        , @Index(value = {CollectListItemEntity.VIDEO_ID, CollectListItemEntity.PLAYLIST_ID}, unique = true)
}
        , foreignKeys = @ForeignKey(entity = CreatedCollectlistEntity.class, parentColumns = "id"
        , childColumns = CollectListItemEntity.PLAYLIST_ID, onDelete = ForeignKey.CASCADE))

public class CollectListItemEntity extends CollectListEntity {
    public static final String TABLE_NAME = "playlist_stream";

    public static final String TITLE = "title";
    public static final String CHANNEL_TITLE = "channel_title";
    public static final String VIDEO_ID = "video_id";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String UPLOADER_NAME = "uploader_name";
    public static final String UPLOAD_DATE = "upload_date";
    public static final String DURATION = "duration";
    // CollectListItemDao writes playlist_id, video_id and creation_date literally in some queries,
    // so changing these values breaks those queries while the ones built from the constants follow
    // along.
    public static final String PLAYLIST_ID = "playlist_id";

    @ColumnInfo(name = TITLE)
    private String title;

    @ColumnInfo(name = CHANNEL_TITLE)
    private String channelTitle;

    @ColumnInfo(name = VIDEO_ID)
    private String videoId;

    @ColumnInfo(name = THUMBNAIL_URL)
    private String thumbnailURL;

    @ColumnInfo(name = UPLOADER_NAME)
    private String uploader_name;

    @ColumnInfo(name = UPLOAD_DATE)
    private String upload_date;

    @ColumnInfo(name = DURATION)
    private long duration;

    // Holds the id of the owning created_playlist row, not that table's string playlist_id column.
    @ColumnInfo(name = PLAYLIST_ID)
    private long playlistId;

    public CollectListItemEntity(String title, String channelTitle, String videoId
            , String thumbnailURL, String uploader_name, String upload_date
            , long duration, long playlistId) {
        // Stamps the row with the time of construction.
        super(new Date());
        this.title = title;
        this.channelTitle = channelTitle;
        this.videoId = videoId;
        this.thumbnailURL = thumbnailURL;
        this.uploader_name = uploader_name;
        this.upload_date = upload_date;
        this.duration = duration;
        this.playlistId = playlistId;
    }

    // Passes the caller's date to the superclass unchanged and is otherwise identical to the
    // constructor above.
    public CollectListItemEntity(Date date, String title, String channelTitle, String videoId
            , String thumbnailURL, String uploader_name, String upload_date
            , long duration, long playlistId) {
        super(date);
        this.title = title;
        this.channelTitle = channelTitle;
        this.videoId = videoId;
        this.thumbnailURL = thumbnailURL;
        this.uploader_name = uploader_name;
        this.upload_date = upload_date;
        this.duration = duration;
        this.playlistId = playlistId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getUploader_name() {
        return uploader_name;
    }

    public void setUploader_name(String uploader_name) {
        this.uploader_name = uploader_name;
    }

    public String getUpload_date() {
        return upload_date;
    }

    public void setUpload_date(String upload_date) {
        this.upload_date = upload_date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
