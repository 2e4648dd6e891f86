/*
 * Opens one shared Room database file, musicfm.db, holding two entity tables, and hands out a DAO
 * for each. getInstance builds the database lazily under a lock, registers a creation callback
 * that only logs, and chains three migrations so that a version 1, 2 or 3 file is upgraded step by
 * step to version 4. Each migration changes only created_playlist; when no chain covers a stored
 * version, the destructive fallback drops and recreates the tables instead.
 */
package com.project.gugu.music.service.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

/**
 * Raising version without adding a Migration from 4 to the new number leaves
 * fallbackToDestructiveMigration to discard all stored playlists.
 */
@Database(entities = {CollectListItemEntity.class, CreatedCollectlistEntity.class},
        exportSchema = false, version = 4)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {
    private static final String TAG = "AppDatabase";

    public abstract CollectListItemDao collectListItemDao();
    public abstract CreatedCollectListDao createdCollectListDao();


    // Read and written only inside the sLock block below, so concurrent first calls build exactly
    // one instance.
    private static AppDatabase INSTANCE;

    private static final Object sLock = new Object();

    public static AppDatabase getInstance(Context context) {
        synchronized (sLock) {
            if (INSTANCE == null) {
                // The application context keeps the singleton from holding on to an Activity.
                // allowMainThreadQueries lets DAO calls run on the UI thread without Room
                // throwing.
                INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                        AppDatabase.class, "musicfm.db")
                        .addCallback(new DatabaseCreatedCallback())
                        .allowMainThreadQueries()
                        .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                        .fallbackToDestructiveMigration()
                        .build();
            }
            return INSTANCE;
        }
    }

    // onCreate fires only when the file is first created, not when it is opened or upgraded.
    static class DatabaseCreatedCallback extends RoomDatabase.Callback {
        @Override
        public void onCreate(@NonNull SupportSQLiteDatabase db) {
            super.onCreate(db);
            Log.e(TAG, "DataBase created");
        }
    }

    // Existing rows get NULL for playlist_id and the column default for playlist_type.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE created_playlist  ADD COLUMN playlist_id TEXT");
            database.execSQL("ALTER TABLE created_playlist ADD COLUMN playlist_type TEXT DEFAULT 0");
        }
    };

    // Existing rows take the user_id default. Replacing the title-only unique index with (title,
    // user_id) lets two users keep playlists with the same title.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE created_playlist ADD COLUMN user_id TEXT DEFAULT tryout");
            database.execSQL("ALTER TABLE created_playlist ADD COLUMN user_name TEXT");
            database.execSQL("ALTER TABLE created_playlist ADD COLUMN user_head_url TEXT");
            database.execSQL("DROP INDEX index_created_playlist_title");
            database.execSQL("CREATE UNIQUE INDEX index_created_playlist_title_user_id" +
                    " on created_playlist(title, user_id);");
        }
    };

    // Adding playlist_type to the unique index lets one user hold, for example, two playlists
    // titled the same but of different types. The index name must match the one validateMigration
    // expects, or opening throws.
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP INDEX index_created_playlist_title_user_id");
            database.execSQL("CREATE UNIQUE INDEX index_created_playlist_title_user_id_playlist_type" +
                    " on created_playlist(title, user_id, playlist_type);");
        }
    };
}
