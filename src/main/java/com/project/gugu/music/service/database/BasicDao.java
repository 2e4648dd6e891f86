package com.project.gugu.music.service.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Update;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

@Dao
public interface BasicDao<Entity> {
    /**
     * The OnConflictStrategy decides what happens when an insert hits a unique index, for example
     * a repeated title, user_id and playlist_type.
     */
    @Insert(onConflict = OnConflictStrategy.FAIL)
    long insert(Entity entity);

    @Update
    int update(Entity entity);

    @Update
    int update(Collection<Entity> entity);

    @Delete
    int delete(Entity entity);

    @Delete
    int delete(Collection<Entity> entity);

    Flowable<List<Entity>> getAll();
}
