/*
 * Defines the Room queries over the created_playlist table, whose rows are the collect lists
 * themselves. Items in playlist_stream point at a row's id column and are deleted with it. Rows
 * are found by owner, by title, or by title with type and owner, and only that last trio is
 * unique. Changed rows are written back through update.
 */
package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.project.gugu.music.service.database.BasicDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

@Dao
public interface CreatedCollectListDao extends BasicDao<CreatedCollectlistEntity> {
    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME)
    @Override
    Flowable<List<CreatedCollectlistEntity>> getAll();

    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME + " WHERE user_id IN (:userId) ")
    Flowable<List<CreatedCollectlistEntity>> getAllByUserId(String userId);

    /**
     * The unique index on title, user_id and playlist_type means the emitted list holds at most
     * one entity. A null argument matches no row, since = NULL is never true in SQL.
     */
    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME
            + " WHERE " + CreatedCollectlistEntity.PLAYLIST_TYPE + " = (:type)"
            + " AND " + CreatedCollectlistEntity.TITLE + " = (:title)"
            + " AND " + CreatedCollectlistEntity.USER_ID + " = (:user_id) ")
    Flowable<List<CreatedCollectlistEntity>> getAllByUserTitleType(String title, String user_id, String type);

    /**
     * Same filter as getAllByUserTitleType, read once and cut down to the id column.
     */
    @Query("SELECT id FROM " + CreatedCollectlistEntity.TABLE_NAME
            + " WHERE " + CreatedCollectlistEntity.PLAYLIST_TYPE + " = (:type)"
            + " AND " + CreatedCollectlistEntity.TITLE + " = (:title)"
            + " AND " + CreatedCollectlistEntity.USER_ID + " = (:user_id) ")
    long getIdOfPlaylist(String title, String user_id, String type);

    /**
     * The id of the first list with this title; 0 when none matches.
     */
    @Query("SELECT id"
            + " FROM " + CreatedCollectlistEntity.TABLE_NAME
            + " WHERE " + CreatedCollectlistEntity.TITLE + " = (:title)")
    long getIdOfPlaylistByTitle(String title);

    /**
     * Counts across every playlist_type, so one owner can get 2 or more for a title used under
     * different types.
     */
    @Query("SELECT COUNT(*) AS 'Number of videolist' "
            + "FROM " + CreatedCollectlistEntity.TABLE_NAME + " "
            + "WHERE " + CreatedCollectlistEntity.TITLE + " = (:title)"
            + " AND " + CreatedCollectlistEntity.USER_ID + " = (:user_id)")
    long getNumberOfPlaylist(String title, String user_id);

    /**
     * There is no user filter here. If several owners share the title and type, Room hands back
     * the first row read, and it returns null when none match.
     */
    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME
            + " WHERE " + CreatedCollectlistEntity.TITLE + " = (:title)"
            + " AND " + CreatedCollectlistEntity.PLAYLIST_TYPE + " = (:type)")
    CreatedCollectlistEntity getPlaylistByTitleAndType(String title, String type);

    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME
            + " WHERE " + CreatedCollectlistEntity.TITLE + " = (:title)"
            + " AND " + CreatedCollectlistEntity.PLAYLIST_TYPE + " = (:type)")
    Flowable<List<CreatedCollectlistEntity>> getPlaylistByTitleType(String title, String type);

    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME + " WHERE id IN (:id)")
    CreatedCollectlistEntity getItemById(long id);

    /**
     * SQLite column names ignore case, so TITLE matches the title column.
     */
    @Query("SELECT * FROM " + CreatedCollectlistEntity.TABLE_NAME + " WHERE TITLE IN (:title)")
    CreatedCollectlistEntity getItemByTitle(String title);

    /**
     * Room matches the row by primary key and returns how many rows changed, which is 0 when no
     * row has that key.
     */
    @Update
    int update(CreatedCollectlistEntity item);

    @Update
    @Override
    int update(Collection<CreatedCollectlistEntity> list);
}
