/*
 * Maps CreatedCollectlistEntity objects to rows of the created_playlist table and back, using
 * Room's RoomDatabase, statement adapters, pooled RoomSQLiteQuery objects and RxJava Flowables.
 * Writes go through three adapters built once in the constructor. Each adapter pairs a SQL string
 * with a bind method that fills its ? slots from the entity, and each write runs in its own
 * transaction on the shared database. Reads either return a value or entity at once on the calling
 * thread, or return a Flowable that reruns its query whenever created_playlist changes. Every
 * entity read follows the same steps: find each column index by name, pass ten columns to the
 * constructor, then set creationDate through Converters and set id directly.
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
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields below are declared with raw types while the instances are parameterized, so
 * calls that pass an entity to them are unchecked; this annotation silences those warnings for the
 * whole class.
 */
@SuppressWarnings("unchecked")
public class CreatedCollectListDao_Impl implements CreatedCollectListDao {
  /**
   * The database that every query runs against and every adapter prepares its statements on; it
   * also owns the transactions that the write methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and its bind logic; only insert uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCreatedCollectlistEntity;

  /**
   * Holds the DELETE-by-id statement; both delete overloads use it.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCreatedCollectlistEntity;

  /**
   * Holds the UPDATE-by-id statement; both update overloads use it.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCreatedCollectlistEntity;

  /**
   * Only builds the three write adapters around the given database; no SQL runs while the object
   * is constructed.
   */
  public CreatedCollectListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCreatedCollectlistEntity = new EntityInsertionAdapter<CreatedCollectlistEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order must match the bind indexes below: slot 1 is creation_date, slot 2 is
        // id, and so on up to slot 12 for user_name. nullif(?, 0) turns a bound id of 0 into NULL,
        // so an entity whose id is still 0 is written with a NULL id, while an id such as 42 is
        // written as 42. OR FAIL makes a constraint clash throw instead of overwriting the
        // existing row.
        return "INSERT OR FAIL INTO `created_playlist`(`creation_date`,`id`,`describe`,`playlist_id`,`playlist_type`,`stream_count`,`thumbnail_url`,`title`,`uploader`,`user_head_url`,`user_id`,`user_name`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreatedCollectlistEntity value) {
        // creationDate is first passed through Converters.dateToTimestamp. When that yields null,
        // the column gets SQL NULL; otherwise the Long is bound as an integer.
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.creationDate);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        // id is a primitive long, so it is bound with no null check; the nullif in the SQL handles
        // the 0 case.
        stmt.bindLong(2, value.id);
        // Each String field goes through the same null check, so a missing value is stored as SQL
        // NULL through bindNull rather than passed to bindString.
        if (value.getDescribe() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescribe());
        }
        if (value.getPlaylist_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPlaylist_id());
        }
        if (value.getPlaylist_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaylist_type());
        }
        // stream_count comes from a primitive getter, so it needs no null check and is always
        // bound as an integer.
        stmt.bindLong(6, value.getStream_count());
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getUploader() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploader());
        }
        if (value.getUser_head_url() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUser_head_url());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUser_id());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUser_name());
        }
      }
    };
    // Delete and update share this adapter type because both bind an entity and report how many
    // rows changed.
    this.__deletionAdapterOfCreatedCollectlistEntity = new EntityDeletionOrUpdateAdapter<CreatedCollectlistEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed entity do not affect
        // deletion. An entity whose id matches no row deletes nothing.
        return "DELETE FROM `created_playlist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreatedCollectlistEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    // Same adapter type as the delete one; only the SQL and the bindings differ.
    this.__updateAdapterOfCreatedCollectlistEntity = new EntityDeletionOrUpdateAdapter<CreatedCollectlistEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all twelve columns, including id to its own value, and finds the row through the
        // thirteenth placeholder, which is bound to the same id, so this statement never changes a
        // row's key. OR ABORT makes a constraint clash throw and undoes only this statement's
        // change.
        return "UPDATE OR ABORT `created_playlist` SET `creation_date` = ?,`id` = ?,`describe` = ?,`playlist_id` = ?,`playlist_type` = ?,`stream_count` = ?,`thumbnail_url` = ?,`title` = ?,`uploader` = ?,`user_head_url` = ?,`user_id` = ?,`user_name` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreatedCollectlistEntity value) {
        // Slots 1 to 12 are bound as in the insert adapter. The one difference is that the UPDATE
        // SQL has no nullif, so an id of 0 is stored as 0 and targets the row whose id is 0.
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.creationDate);
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, _tmp);
        }
        stmt.bindLong(2, value.id);
        if (value.getDescribe() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescribe());
        }
        if (value.getPlaylist_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPlaylist_id());
        }
        if (value.getPlaylist_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaylist_type());
        }
        stmt.bindLong(6, value.getStream_count());
        if (value.getThumbnailURL() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnailURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getUploader() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUploader());
        }
        if (value.getUser_head_url() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUser_head_url());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUser_id());
        }
        if (value.getUser_name() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getUser_name());
        }
        // Binds the WHERE id. If no row has this id, the update changes nothing and counts 0.
        stmt.bindLong(13, value.id);
      }
    };
  }

  /**
   * Runs the insert in its own transaction and returns the row id reported by insertAndReturnId.
   * If the insert throws, for example on the OR FAIL constraint, the success mark is skipped, so
   * the transaction is rolled back and the exception reaches the caller.
   */
  @Override
  public long insert(CreatedCollectlistEntity playlistEntrty) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfCreatedCollectlistEntity.insertAndReturnId(playlistEntrty);
      // The success mark must come after the write and before endTransaction; without it,
      // endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Placed in finally so the transaction is closed on both paths; after a throw it ends
      // unmarked and nothing is kept.
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed: 1 when a row with the entity's id exists and 0 when none
   * does.
   */
  @Override
  public int delete(CreatedCollectlistEntity playlistEntrty) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle runs the DELETE once for this entity and returns the count of affected rows, which
      // starts the total from 0.
      _total +=__deletionAdapterOfCreatedCollectlistEntity.handle(playlistEntrty);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes all items inside one transaction, so either every deletion is kept or, if one throws,
   * none are. handleMultiple runs the DELETE once per item and sums the counts. For example, with
   * items whose ids are 3, 3 and 7, and rows 3 and 7 present, the result is 1 + 0 + 1 = 2. An
   * empty collection returns 0.
   */
  @Override
  public int delete(Collection<CreatedCollectlistEntity> items) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__deletionAdapterOfCreatedCollectlistEntity.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes every field of item over the row with the same id and returns 1 when that row exists
   * and 0 otherwise; a missing id inserts nothing.
   */
  @Override
  public int update(CreatedCollectlistEntity item) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfCreatedCollectlistEntity.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity by its own id inside one transaction and returns the summed counts. For
   * example, with ids 4 and 9 when only row 4 exists, the result is 1. If any update throws, none
   * of the updates are kept.
   */
  @Override
  public int update(Collection<CreatedCollectlistEntity> list) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total +=__updateAdapterOfCreatedCollectlistEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a Flowable that reads every row of created_playlist on subscription and reads again
   * each time Room reports a change to that table, emitting a fresh list each time; an empty table
   * emits an empty list.
   */
  @Override
  public Flowable<List<CreatedCollectlistEntity>> getAll() {
    final String _sql = "SELECT * FROM created_playlist";
    // The pooled query takes no arguments. It is acquired once here and shared by every rerun of
    // the callable below, so it is not released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells RxRoom which tables trigger a requery when they change; a query that
    // also read another table would need that name added here.
    return RxRoom.createFlowable(__db, new String[]{"created_playlist"}, new Callable<List<CreatedCollectlistEntity>>() {
      @Override
      public List<CreatedCollectlistEntity> call() throws Exception {
        // Each emission opens a new cursor on the same prepared query.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so their order in the table does not matter.
          // getColumnIndexOrThrow throws if a column is missing, and the finally block still
          // closes the cursor.
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
          final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
          final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          // The list is sized from the cursor's row count, so it does not grow while the rows are
          // added.
          final List<CreatedCollectlistEntity> _result = new ArrayList<CreatedCollectlistEntity>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits every row once; with zero
          // rows the list stays empty.
          while(_cursor.moveToNext()) {
            final String _tmpDescribe;
            _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            final String _tmpPlaylist_id;
            _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
            final String _tmpPlaylist_type;
            _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
            final long _tmpStream_count;
            _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUploader;
            _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
            final String _tmpUser_head_url;
            _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final CreatedCollectlistEntity _item;
            // The constructor takes its arguments in a different order from the columns: title,
            // thumbnail URL, uploader, describe, stream count, playlist id, type, head URL, user
            // id, user name. A change to the constructor must be matched here and in each later
            // copy of this step.
            _item = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
            final Long _tmp;
            // getLong cannot report NULL, so isNull is checked first. A NULL creation_date then
            // reaches Converters.fromTimestamp as null rather than as 0.
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            // Converters.fromTimestamp turns the stored number, or null, back into the
            // creationDate field.
            _item.creationDate = Converters.fromTimestamp(_tmp);
            // creationDate and id are not constructor arguments, so they are set on the built
            // object afterwards.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even when reading throws, while the statement
          // stays open for the next run.
          _cursor.close();
        }
      }

      // The shared statement goes back to the pool only when this callable is garbage collected,
      // because every requery reuses it for as long as the Flowable can emit.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works like getAll but keeps only rows whose user_id equals currentUserId, since IN with one
   * value acts like =. A null id is bound as SQL NULL, and user_id IN (NULL) is never true, so
   * that stream emits only empty lists.
   */
  @Override
  public Flowable<List<CreatedCollectlistEntity>> getAllByUserId(String currentUserId) {
    final String _sql = "SELECT * FROM created_playlist WHERE user_id IN (?) ";
    // The user id is bound once, outside the callable, so every rerun filters by the same user.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (currentUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentUserId);
    }
    return RxRoom.createFlowable(__db, new String[]{"created_playlist"}, new Callable<List<CreatedCollectlistEntity>>() {
      @Override
      public List<CreatedCollectlistEntity> call() throws Exception {
        // Each rerun reads and maps the rows exactly as getAll does.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
          final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
          final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          final List<CreatedCollectlistEntity> _result = new ArrayList<CreatedCollectlistEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDescribe;
            _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            final String _tmpPlaylist_id;
            _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
            final String _tmpPlaylist_type;
            _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
            final long _tmpStream_count;
            _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUploader;
            _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
            final String _tmpUser_head_url;
            _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final CreatedCollectlistEntity _item;
            _item = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
            }
            _item.creationDate = Converters.fromTimestamp(_tmp);
            _item.id = _cursor.getLong(_cursorIndexOfId);
            // Rows are added in cursor order, which has no fixed sort because the query has no
            // ORDER BY.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed per run; the statement stays bound for later runs.
          _cursor.close();
        }
      }

      // The statement is released here, not after a run, because the bound user id is needed by
      // every requery.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Streams rows that match all three of title, user_id and playlist_type. Placeholder numbers
   * follow the parameter order: 1 is title, 2 is currentUserId and 3 is type. Any null argument is
   * bound as NULL, which makes its = test never true, so the stream emits only empty lists.
   */
  @Override
  public Flowable<List<CreatedCollectlistEntity>> getAllByUserTitleType(String title, String currentUserId,
      String type) {
    final String _sql = "SELECT * FROM created_playlist WHERE title = (?) AND user_id = (?) AND playlist_type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    // _argIndex is set explicitly before each bind, so if these blocks are reordered the numbers
    // must still match the placeholders in the SQL.
    _argIndex = 2;
    if (currentUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentUserId);
    }
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    return RxRoom.createFlowable(__db, new String[]{"created_playlist"}, new Callable<List<CreatedCollectlistEntity>>() {
      @Override
      public List<CreatedCollectlistEntity> call() throws Exception {
        // Each rerun uses the three values bound above; changing them requires calling this method
        // again for a new Flowable.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
          final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
          final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          final List<CreatedCollectlistEntity> _result = new ArrayList<CreatedCollectlistEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDescribe;
            _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            final String _tmpPlaylist_id;
            _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
            final String _tmpPlaylist_type;
            _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
            final long _tmpStream_count;
            _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUploader;
            _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
            final String _tmpUser_head_url;
            _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final CreatedCollectlistEntity _item;
            // Built with the same constructor order as in getAll.
            _item = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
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

      @Override
      protected void finalize() {
        // Releasing only here keeps the three bound arguments available for every requery.
        _statement.release();
      }
    });
  }

  /**
   * Looks up the id at once on the calling thread, with no Flowable and no transaction. Only the
   * first matching row counts, and without an ORDER BY, which row comes first is not fixed when
   * several rows share the same title, user and type. No match, or any null argument, yields 0L,
   * so 0 also means not found.
   */
  @Override
  public long getIdOfPlaylist(String title, String currentUserId, String type) {
    final String _sql = "SELECT id FROM created_playlist WHERE title = (?) AND user_id = (?) AND playlist_type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (currentUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentUserId);
    }
    _argIndex = 3;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // moveToFirst is false when no row matches, which leads to the 0L fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      // Unlike in the Flowable queries, this statement is used once, so it goes back to the pool
      // right after the cursor closes.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches on title alone, across all users and types, so the id returned can belong to any
   * user's playlist with that name. Returns 0L when nothing matches or title is null.
   */
  @Override
  public long getIdOfPlaylistByTitle(String title) {
    final String _sql = "SELECT id FROM created_playlist WHERE title = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    // The query runs right away on the caller's thread.
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // Only the id is selected, so position 0 is the id of the first matching row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // A caller cannot tell this 0L fallback from a real row whose id is 0.
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the full entity for this id, or null when no row has it. The id is a primitive, so no
   * null binding is needed.
   */
  @Override
  public CreatedCollectlistEntity getItemById(long id) {
    final String _sql = "SELECT * FROM created_playlist WHERE id IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
      final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
      final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
      final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final CreatedCollectlistEntity _result;
      // At most one row is read. The entity is built as in the list queries, with creationDate and
      // id set after construction.
      if(_cursor.moveToFirst()) {
        final String _tmpDescribe;
        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        final String _tmpPlaylist_id;
        _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
        final String _tmpPlaylist_type;
        _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
        final long _tmpStream_count;
        _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUploader;
        _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
        final String _tmpUser_head_url;
        _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        _result = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.creationDate = Converters.fromTimestamp(_tmp);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        // Null means no row matched; callers must check for it before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed and the statement released on both the found and the not-found paths.
      _statement.release();
    }
  }

  /**
   * TITLE in the SQL names the same column as title, because SQLite identifiers are not case
   * sensitive. Returns the first row with exactly this title from any user or type, or null when
   * none matches or title is null.
   */
  @Override
  public CreatedCollectlistEntity getItemByTitle(String title) {
    final String _sql = "SELECT * FROM created_playlist WHERE TITLE IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
      final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
      final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
      final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final CreatedCollectlistEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpDescribe;
        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        final String _tmpPlaylist_id;
        _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
        final String _tmpPlaylist_type;
        _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
        final long _tmpStream_count;
        _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUploader;
        _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
        final String _tmpUser_head_url;
        _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        _result = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        // A NULL creation_date is passed on as null, as in every other read.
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

  /**
   * Counts the rows with the given title for the given user, across all types; for example, two
   * such rows of different types give 2. A null argument makes the match fail and the count 0.
   */
  @Override
  public long getNumberOfPlaylist(String title, String currentUserId) {
    // The quoted alias is only a label; the value is read by position 0, so renaming it changes
    // nothing here.
    final String _sql = "SELECT COUNT(*) AS 'Number of videolist' FROM created_playlist WHERE title = (?) AND user_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (currentUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentUserId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // COUNT(*) always yields exactly one row, so moveToFirst succeeds and the 0L branch is only
      // a fallback.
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

  /**
   * Looks up, at once, the first row with this title and type from any user, and returns null when
   * none matches or either argument is null. Unlike getPlaylistByTitleType, it does not watch for
   * later changes.
   */
  @Override
  public CreatedCollectlistEntity getPlaylistByTitleAndType(String title, String type) {
    final String _sql = "SELECT * FROM created_playlist WHERE title = (?) AND playlist_type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
      final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
      final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
      final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
      final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
      final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final CreatedCollectlistEntity _result;
      if(_cursor.moveToFirst()) {
        final String _tmpDescribe;
        _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
        final String _tmpPlaylist_id;
        _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
        final String _tmpPlaylist_type;
        _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
        final long _tmpStream_count;
        _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
        final String _tmpThumbnailURL;
        _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpUploader;
        _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
        final String _tmpUser_head_url;
        _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
        final String _tmpUser_id;
        _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUser_name;
        _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
        _result = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.creationDate = Converters.fromTimestamp(_tmp);
        // id comes from the row, so the returned entity can be passed straight to update or
        // delete, which both match on id.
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

  /**
   * Uses the same filter as getPlaylistByTitleAndType, but returns a Flowable of every matching
   * row across all users, emitted again whenever created_playlist changes.
   */
  @Override
  public Flowable<List<CreatedCollectlistEntity>> getPlaylistByTitleType(String title, String type) {
    final String _sql = "SELECT * FROM created_playlist WHERE title = (?) AND playlist_type = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Only created_playlist is watched, since it is the only table this query reads.
    return RxRoom.createFlowable(__db, new String[]{"created_playlist"}, new Callable<List<CreatedCollectlistEntity>>() {
      @Override
      public List<CreatedCollectlistEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCreationDate = _cursor.getColumnIndexOrThrow("creation_date");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
          final int _cursorIndexOfPlaylistId = _cursor.getColumnIndexOrThrow("playlist_id");
          final int _cursorIndexOfPlaylistType = _cursor.getColumnIndexOrThrow("playlist_type");
          final int _cursorIndexOfStreamCount = _cursor.getColumnIndexOrThrow("stream_count");
          final int _cursorIndexOfThumbnailURL = _cursor.getColumnIndexOrThrow("thumbnail_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUploader = _cursor.getColumnIndexOrThrow("uploader");
          final int _cursorIndexOfUserHeadUrl = _cursor.getColumnIndexOrThrow("user_head_url");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          final List<CreatedCollectlistEntity> _result = new ArrayList<CreatedCollectlistEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpDescribe;
            _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            final String _tmpPlaylist_id;
            _tmpPlaylist_id = _cursor.getString(_cursorIndexOfPlaylistId);
            final String _tmpPlaylist_type;
            _tmpPlaylist_type = _cursor.getString(_cursorIndexOfPlaylistType);
            final long _tmpStream_count;
            _tmpStream_count = _cursor.getLong(_cursorIndexOfStreamCount);
            final String _tmpThumbnailURL;
            _tmpThumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpUploader;
            _tmpUploader = _cursor.getString(_cursorIndexOfUploader);
            final String _tmpUser_head_url;
            _tmpUser_head_url = _cursor.getString(_cursorIndexOfUserHeadUrl);
            final String _tmpUser_id;
            _tmpUser_id = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpUser_name;
            _tmpUser_name = _cursor.getString(_cursorIndexOfUserName);
            final CreatedCollectlistEntity _item;
            _item = new CreatedCollectlistEntity(_tmpTitle,_tmpThumbnailURL,_tmpUploader,_tmpDescribe,_tmpStream_count,_tmpPlaylist_id,_tmpPlaylist_type,_tmpUser_head_url,_tmpUser_id,_tmpUser_name);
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
          // Closing the cursor on each run frees it even if mapping a row throws partway.
          _cursor.close();
        }
      }

      // Released in finalize like the other streams, because each requery reuses the bound title
      // and type.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
