/*
 * Defines the Room queries over the playlist_stream table, where each row is one video saved into
 * a collect list and linked to that list through playlist_id. The list queries return Flowable
 * streams that Room emits again whenever the table changes. The count and single-row lookups
 * return plain values read at the moment of the call.
 */
package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.project.gugu.music.service.database.BasicDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface CollectListItemDao extends BasicDao<CollectListItemEntity> {

    @Query("SELECT * FROM " + CollectListItemEntity.TABLE_NAME)
    @Override
    Flowable<List<CollectListItemEntity>> getAll();

    /**
     * IN with one bound value acts as equality, and the rows come back in no fixed order.
     */
    @Query("SELECT * FROM " + CollectListItemEntity.TABLE_NAME + " WHERE " + CollectListItemEntity.PLAYLIST_ID + " IN (:collectId) ")
    Flowable<List<CollectListItemEntity>> getAllById(long collectId);

    @Query("SELECT * FROM " + CollectListItemEntity.TABLE_NAME + " WHERE playlist_id IN (:collectId) ORDER BY creation_date DESC ")
    Flowable<List<CollectListItemEntity>> getHistorylById(long collectId);

    /**
     * Matches on the video_id column, as getItemById(String, long) below does.
     */
    @Query("SELECT * FROM " + CollectListItemEntity.TABLE_NAME + " WHERE video_id = :id AND playlist_id = :collectId")
    Flowable<List<CollectListItemEntity>> getAllById(String id, long collectId);

    @Query("SELECT COUNT(*) AS 'Number of videolist' "
            + "FROM " + CollectListItemEntity.TABLE_NAME + " "
            + "WHERE " + CollectListItemEntity.PLAYLIST_ID + " = (:id)")
    long getNumberOfVideolist(long id);

    /**
     * The unique index on (video_id, playlist_id) keeps this result at 0 or 1, so it works as a
     * check for whether a video is in one list.
     */
    @Query("SELECT COUNT(*) AS 'Number of videolist' "
            + "FROM " + CollectListItemEntity.TABLE_NAME + " "
            + "WHERE playlist_id = (:playlistId) AND video_id = (:videoId)")
    long getNumberOfVideolistByVideoId(long playlistId, String videoId);

    /**
     * Filters on playlist_id, not on a row's own id. When a list holds several items, Room returns
     * the first row read, and it returns null for an empty list.
     */
    @Query(" SELECT * FROM " + CollectListItemEntity.TABLE_NAME + " WHERE playlist_id = (:id)")
    CollectListItemEntity getItemById(long id);

    /**
     * The least recent item: the last one of the newest-first list (getHistorylById).
     */
    @Query(" SELECT * FROM " + CollectListItemEntity.TABLE_NAME + " WHERE playlist_id = (:playlistId) ORDER BY creation_date LIMIT 0,1")
    CollectListItemEntity getLastItem(long playlistId);

    @Query(" SELECT * FROM " + CollectListItemEntity.TABLE_NAME
            + " WHERE " + CollectListItemEntity.VIDEO_ID + " = (:videoId) "
            + "AND " + CollectListItemEntity.PLAYLIST_ID + " = (:playlistId) ")
    CollectListItemEntity getItemById(String videoId, long playlistId);
}
