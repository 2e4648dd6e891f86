/*
 * Concrete database behind AppDatabase: it supplies the open helper for schema version 4, the
 * invalidation tracker for both tables, and lazily built DAO singletons. createOpenHelper wraps a
 * RoomOpenHelper delegate: a new file runs createAllTables and then the onCreate callbacks, while
 * an upgraded file runs the migrations and then validateMigration. validateMigration compares the
 * live tables against the expected columns, foreign key and indices and throws on any mismatch.
 * Every open runs onOpen, which enables foreign keys and starts invalidation tracking.
 */
package com.project.gugu.music.service.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao_Impl;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes the double-checked locking in the DAO getters publish a fully built DAO to
   * other threads.
   */
  private volatile CollectListItemDao _collectListItemDao;

  private volatile CreatedCollectListDao _createdCollectListDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate version must equal the @Database version in AppDatabase. The hash passed as the
    // last argument is also stored in room_master_table, and RoomOpenHelper compares the two when
    // it opens the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each stream row points at a created_playlist id. ON DELETE CASCADE removes a playlist's
        // streams along with it, but only while foreign keys are enabled, which onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_stream` (`creation_date` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_title` TEXT, `duration` INTEGER NOT NULL, `playlist_id` INTEGER NOT NULL, `thumbnail_url` TEXT, `title` TEXT, `upload_date` TEXT, `uploader_name` TEXT, `video_id` TEXT, FOREIGN KEY(`playlist_id`) REFERENCES `created_playlist`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_playlist_stream_playlist_id` ON `playlist_stream` (`playlist_id`)");
        // The same video may appear in many playlists, but only once in each; a second insert of
        // the pair violates this index.
        _db.execSQL("CREATE UNIQUE INDEX `index_playlist_stream_video_id_playlist_id` ON `playlist_stream` (`video_id`, `playlist_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `created_playlist` (`creation_date` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `describe` TEXT, `playlist_id` TEXT, `playlist_type` TEXT, `stream_count` INTEGER NOT NULL, `thumbnail_url` TEXT, `title` TEXT, `uploader` TEXT, `user_head_url` TEXT, `user_id` TEXT, `user_name` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_created_playlist_title_user_id_playlist_type` ON `created_playlist` (`title`, `user_id`, `playlist_type`)");
        // INSERT OR REPLACE keeps a single row under the fixed id, so reruns overwrite the hash
        // instead of adding rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"18393822a3a1be2a459e9deebe6598ae\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The referencing table is dropped before the table it references.
        _db.execSQL("DROP TABLE IF EXISTS `playlist_stream`");
        _db.execSQL("DROP TABLE IF EXISTS `created_playlist`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added to the builder, here the DatabaseCreatedCallback
        // registered in getInstance.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the callbacks run so that they and the tracker see the open
        // connection.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each new connection, so it is switched on
        // at every open; without it the cascade delete would not happen.
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Column arguments are name, affinity, notNull and primary key position; for example, id
        // is notNull with position 1, while creation_date is nullable with position 0.
        final HashMap<String, TableInfo.Column> _columnsPlaylistStream = new HashMap<String, TableInfo.Column>(10);
        _columnsPlaylistStream.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", false, 0));
        _columnsPlaylistStream.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlaylistStream.put("channel_title", new TableInfo.Column("channel_title", "TEXT", false, 0));
        _columnsPlaylistStream.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsPlaylistStream.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0));
        _columnsPlaylistStream.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsPlaylistStream.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPlaylistStream.put("upload_date", new TableInfo.Column("upload_date", "TEXT", false, 0));
        _columnsPlaylistStream.put("uploader_name", new TableInfo.Column("uploader_name", "TEXT", false, 0));
        _columnsPlaylistStream.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistStream = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the on-delete action, the on-update action, the
        // local columns and the referenced columns, matching the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysPlaylistStream.add(new TableInfo.ForeignKey("created_playlist", "CASCADE", "NO ACTION",Arrays.asList("playlist_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPlaylistStream = new HashSet<TableInfo.Index>(2);
        _indicesPlaylistStream.add(new TableInfo.Index("index_playlist_stream_playlist_id", false, Arrays.asList("playlist_id")));
        _indicesPlaylistStream.add(new TableInfo.Index("index_playlist_stream_video_id_playlist_id", true, Arrays.asList("video_id", "playlist_id")));
        final TableInfo _infoPlaylistStream = new TableInfo("playlist_stream", _columnsPlaylistStream, _foreignKeysPlaylistStream, _indicesPlaylistStream);
        // TableInfo.read inspects the live table, and equals compares its columns, foreign keys
        // and indices against the expected description.
        final TableInfo _existingPlaylistStream = TableInfo.read(_db, "playlist_stream");
        if (! _infoPlaylistStream.equals(_existingPlaylistStream)) {
          throw new IllegalStateException("Migration didn't properly handle playlist_stream(com.project.gugu.music.service.database.collect.model.CollectListItemEntity).\n"
                  + " Expected:\n" + _infoPlaylistStream + "\n"
                  + " Found:\n" + _existingPlaylistStream);
        }
        final HashMap<String, TableInfo.Column> _columnsCreatedPlaylist = new HashMap<String, TableInfo.Column>(12);
        _columnsCreatedPlaylist.put("creation_date", new TableInfo.Column("creation_date", "INTEGER", false, 0));
        _columnsCreatedPlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCreatedPlaylist.put("describe", new TableInfo.Column("describe", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("playlist_id", new TableInfo.Column("playlist_id", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("playlist_type", new TableInfo.Column("playlist_type", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("stream_count", new TableInfo.Column("stream_count", "INTEGER", true, 0));
        _columnsCreatedPlaylist.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("uploader", new TableInfo.Column("uploader", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("user_head_url", new TableInfo.Column("user_head_url", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsCreatedPlaylist.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        // created_playlist is only referenced, never referencing, so its expected foreign key set
        // is empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCreatedPlaylist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCreatedPlaylist = new HashSet<TableInfo.Index>(1);
        // Only the three-column unique index is expected, so a file that still carries an index
        // left by MIGRATION_2_3 fails validation.
        _indicesCreatedPlaylist.add(new TableInfo.Index("index_created_playlist_title_user_id_playlist_type", true, Arrays.asList("title", "user_id", "playlist_type")));
        final TableInfo _infoCreatedPlaylist = new TableInfo("created_playlist", _columnsCreatedPlaylist, _foreignKeysCreatedPlaylist, _indicesCreatedPlaylist);
        final TableInfo _existingCreatedPlaylist = TableInfo.read(_db, "created_playlist");
        if (! _infoCreatedPlaylist.equals(_existingCreatedPlaylist)) {
          throw new IllegalStateException("Migration didn't properly handle created_playlist(com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity).\n"
                  + " Expected:\n" + _infoCreatedPlaylist + "\n"
                  + " Found:\n" + _existingCreatedPlaylist);
        }
      }
    }, "18393822a3a1be2a459e9deebe6598ae");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the helper, which calls _openCallback when the file is
    // created, upgraded or opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both table names are tracked so that observable queries re-run after writes to either table.
    return new InvalidationTracker(this, "playlist_stream","created_playlist");
  }

  @Override
  public CollectListItemDao collectListItemDao() {
    // The fast path skips the lock once the DAO exists. The second null check inside synchronized
    // stops two threads that both saw null from building two instances.
    if (_collectListItemDao != null) {
      return _collectListItemDao;
    } else {
      synchronized(this) {
        if(_collectListItemDao == null) {
          _collectListItemDao = new CollectListItemDao_Impl(this);
        }
        return _collectListItemDao;
      }
    }
  }

  @Override
  public CreatedCollectListDao createdCollectListDao() {
    // Uses the same double-checked pattern as collectListItemDao, locking on this database.
    if (_createdCollectListDao != null) {
      return _createdCollectListDao;
    } else {
      synchronized(this) {
        if(_createdCollectListDao == null) {
          _createdCollectListDao = new CreatedCollectListDao_Impl(this);
        }
        return _createdCollectListDao;
      }
    }
  }
}
