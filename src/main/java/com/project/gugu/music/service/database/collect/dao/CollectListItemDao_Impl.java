/*
 * Maps CollectListItemEntity objects to and from rows of the playlist_stream table through Room.
 * Writes go through three statement adapters built once in the constructor, and each write runs in
 * its own transaction on the shared RoomDatabase. Reads either return a Flowable that re-runs its
 * query whenever playlist_stream changes, or run at once on the calling thread and return one
 * entity or a count. Every row read becomes an entity the same way: eight columns go to the
 * constructor, then creation_date is converted through Converters and id is set directly on the
 * fields.
 */
package com.project.gugu.music.service.database.collect.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.project.gugu.music.service.database.Converters;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class CollectListItemDao_Impl implements CollectListItemDao {
  /**
   * Database used by all adapters and queries; every write opens its transaction on it and every
   * read runs its cursor query on it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts one entity per call and hands back the new row id to insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCollectListItemEntity;

  /**
   * Deletes rows by the entity's id alone; the other fields of the passed entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCollectListItemEntity;

  /**
   * Rewrites every column of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCollectListItemEntity;

  /**
   * Builds the three write adapters against the given database and queries nothing; the adapters
   * are reused for the life of this object.
   */
  public CollectListItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectListItemEntity = new EntityInsertionAdapter<CollectListItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list: 1 is creation_date, 2 is id, and so on up to 10 for
        // video_id. nullif(?, 0) stores NULL when the bound id is 0, so for an INTEGER PRIMARY KEY
        // column SQLite picks a fresh row id, while an entity with id 7 inserts row 7. OR FAIL
        // makes a clash, such as an existing row 7, raise an error instead of replacing that row.
        return "INSERT OR FAIL INTO `playlist_stream`(`creation_date`,`id`,`channel_title`,`duration`,`playlist_id`,`thumbnail_url`,`title`,`upload_date`,`uploader_name`,`video_id`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectListItemEntity value) {
        final Long _tmp;
        // creation_date is stored as the Long that Converters gives for the date; a null result is
        // bound as SQL NULL rather than as a number.
        _tmp = Converters.dateToTimestamp(value.creationDate);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // Bound as it is; the nullif in the SQL, not this line, turns an id of 0 into NULL.
        stmt.bindLong(2, value.id);
        // Each String field is null-checked because bindString rejects null; a null field becomes
        // SQL NULL instead.
        if (value.getChannelTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelTitle());
        }
        // Duration and playlist id are bound as plain longs, with no null branch.
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getPlaylistId());
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUpload_date() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpload_date());
        }
        if (value.getUploader_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploader_name());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVideoId());
        }
      }
    };
    this.__deletionAdapterOfCollectListItemEntity = new EntityDeletionOrUpdateAdapter<CollectListItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id placeholder is bound, so an entity with the right id deletes its row even if
        // its other fields are stale.
        return "DELETE FROM `playlist_stream` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectListItemEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCollectListItemEntity = new EntityDeletionOrUpdateAdapter<CollectListItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 take the new column values in the same order as the insert, and
        // placeholder 11 is the WHERE key. OR ABORT undoes this statement on a constraint clash
        // and raises an error.
        return "UPDATE OR ABORT `playlist_stream` SET `creation_date` = ?,`id` = ?,`channel_title` = ?,`duration` = ?,`playlist_id` = ?,`thumbnail_url` = ?,`title` = ?,`upload_date` = ?,`uploader_name` = ?,`video_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectListItemEntity value) {
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.creationDate);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // id is written back into itself: for an entity with id 7 both this slot and slot 11 get
        // 7, so the row keeps its key. Changing value.id before an update therefore targets a
        // different row rather than renumbering this one.
        stmt.bindLong(2, value.id);
        if (value.getChannelTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannelTitle());
        }
        stmt.bindLong(4, value.getDuration());
        stmt.bindLong(5, value.getPlaylistId());
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getUpload_date() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUpload_date());
        }
        if (value.getUploader_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploader_name());
        }
        if (value.getVideoId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getVideoId());
        }
        // The WHERE key; if no row has this id, the update changes nothing and reports 0.
        stmt.bindLong(11, value.id);
      }
    };
  }

  @Override
  public long insert(CollectListItemEntity data) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCollectListItemEntity.insertAndReturnId(data);
      // Must come after the write and before the return, because endTransaction in the finally
      // block commits only when this mark was set.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(CollectListItemEntity data) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfCollectListItemEntity.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(Collection<CollectListItemEntity> data) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfCollectListItemEntity.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(CollectListItemEntity data) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfCollectListItemEntity.handle(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(Collection<CollectListItemEntity> data) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfCollectListItemEntity.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<CollectListItemEntity>> getAll() {
    final String _sql = "SELECT * FROM playlist_stream";
    // Acquired once and kept for every re-run of call(); this query has no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"playlist_stream"}, new Callable<List<CollectListItemEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CollectListItemEntity> call() throws Exception {
        // Each call opens a fresh cursor and closes it in finally, so an exception while reading
        // rows still closes the cursor.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if
          // the result lacks one of these columns.
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
          final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
          // Sized to the row count up front; an empty table yields an empty list, not null.
          final List<CollectListItemEntity> _result = new ArrayList<CollectListItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectListItemEntity _item;
            final String _tmpChannelTitle;
            _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUpload_date;
            _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
            final String _tmpUploader_name;
            _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            // The constructor takes eight fields in its own order, which differs from the column
            // order. creationDate and id are not constructor arguments, so they are filled on the
            // object next.
            _item = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
            final Long _tmp;
            // getLong would read a NULL column as 0, so this check passes a missing date to
            // Converters.fromTimestamp as null rather than as timestamp 0.
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.creationDate = Converters.fromTimestamp(_tmp);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<CollectListItemEntity>> getAllById(long playlist_id) {
    final String _sql = "SELECT * FROM playlist_stream WHERE playlist_id IN (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once here; every later emission reuses this value, so watching a different playlist
    // needs a new call.
    _statement.bindLong(_argIndex, playlist_id);
    return RxRoom.createFlowable(__db, new String[]{"playlist_stream"}, new Callable<List<CollectListItemEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CollectListItemEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
          final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
          final List<CollectListItemEntity> _result = new ArrayList<CollectListItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectListItemEntity _item;
            final String _tmpChannelTitle;
            _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUpload_date;
            _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
            final String _tmpUploader_name;
            _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.creationDate = Converters.fromTimestamp(_tmp);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<CollectListItemEntity>> getAllById(String video_id, long playlist_id) {
    final String _sql = "SELECT * FROM playlist_stream WHERE video_id = ? AND playlist_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null video_id is bound as SQL NULL, and since video_id = NULL is never true, such a query
    // always emits empty lists.
    if (video_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, video_id);
    }
    // Positions follow the SQL: video_id is first and playlist_id second.
    _argIndex = 2;
    _statement.bindLong(_argIndex, playlist_id);
    return RxRoom.createFlowable(__db, new String[]{"playlist_stream"}, new Callable<List<CollectListItemEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CollectListItemEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
          final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
          final List<CollectListItemEntity> _result = new ArrayList<CollectListItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectListItemEntity _item;
            final String _tmpChannelTitle;
            _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUpload_date;
            _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
            final String _tmpUploader_name;
            _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.creationDate = Converters.fromTimestamp(_tmp);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public Flowable<List<CollectListItemEntity>> getHistorylById(long playlist_id) {
    final String _sql = "SELECT * FROM playlist_stream WHERE playlist_id IN (?) ORDER BY creation_date DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlist_id);
    return RxRoom.createFlowable(__db, new String[]{"playlist_stream"}, new Callable<List<CollectListItemEntity>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<CollectListItemEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
          final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
          final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
          final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
          final List<CollectListItemEntity> _result = new ArrayList<CollectListItemEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CollectListItemEntity _item;
            final String _tmpChannelTitle;
            _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpPlaylistId;
            _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUpload_date;
            _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
            final String _tmpUploader_name;
            _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
            final String _tmpVideoId;
            _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
            _item = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.creationDate = Converters.fromTimestamp(_tmp);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public CollectListItemEntity getItemById(long playlist_id) {
    final String _sql = " SELECT * FROM playlist_stream WHERE playlist_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlist_id);
    // Unlike the Flowable queries, this statement is used only once, so the finally block releases
    // it together with the cursor.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
      final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final CollectListItemEntity _result;
      // moveToFirst is false on an empty result, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        final String _tmpChannelTitle;
        _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUpload_date;
        _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
        final String _tmpUploader_name;
        _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _result = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.creationDate = Converters.fromTimestamp(_tmp);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CollectListItemEntity getItemById(String video_id, long playlist_id) {
    final String _sql = " SELECT * FROM playlist_stream WHERE video_id = (?) AND playlist_id = (?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (video_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, video_id);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, playlist_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
      final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final CollectListItemEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpChannelTitle;
        _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUpload_date;
        _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
        final String _tmpUploader_name;
        _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _result = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.creationDate = Converters.fromTimestamp(_tmp);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CollectListItemEntity getLastItem(long playlist_id) {
    final String _sql = " SELECT * FROM playlist_stream WHERE playlist_id = (?) ORDER BY creation_date LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlist_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfChannelTitle = _cursor.getColumnIndexOrThrow("channel_title");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUploadDate = _cursor.getColumnIndexOrThrow("upload_date");
      final int _cursorIndexOfUploaderName = _cursor.getColumnIndexOrThrow("uploader_name");
      final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("video_id");
      final CollectListItemEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpChannelTitle;
        _tmpChannelTitle = _cursor.getString(_cursorIndexOfChannelTitle);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpPlaylistId;
        _tmpPlaylistId = _cursor.getLong(_cursorIndexOfPlaylistId);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUpload_date;
        _tmpUpload_date = _cursor.getString(_cursorIndexOfUploadDate);
        final String _tmpUploader_name;
        _tmpUploader_name = _cursor.getString(_cursorIndexOfUploaderName);
        final String _tmpVideoId;
        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        _result = new CollectListItemEntity(_tmpTitle,_tmpChannelTitle,_tmpVideoId,_tmpThumbnailURL,_tmpUploader_name,_tmpUpload_date,_tmpDuration,_tmpPlaylistId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.creationDate = Converters.fromTimestamp(_tmp);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getNumberOfVideolist(long playlist_id) {
    // The alias only names the result column; the value is read by index, so the name is never
    // used.
    final String _sql = "SELECT COUNT(*) AS 'Number of videolist' FROM playlist_stream WHERE playlist_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlist_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // COUNT(*) yields exactly one row even when nothing matches, so the value is read at
        // position 0 and the 0L branch is only a fallback.
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long getNumberOfVideolistByVideoId(long playlist_id, String video_id) {
    final String _sql = "SELECT COUNT(*) AS 'Number of videolist' FROM playlist_stream WHERE playlist_id = (?) AND video_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding order here is playlist_id then video_id, matching this SQL; it is the reverse of the
    // parameter order in getItemById.
    _statement.bindLong(_argIndex, playlist_id);
    _argIndex = 2;
    if (video_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, video_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
