/*
 * Persists serialized LogEvents as rows of log_events and reads them back in _id order through the
 * shared DatabaseExecutor. insert trims the oldest row once the table exceeds 200 rows and then
 * adds the new one. getPendingEvents hands out the ten oldest rows, and delete removes a row by
 * id. The count and delete calls made inside insert reuse the connection that insert opened.
 */
package jp.lorlevik.fluctsdk.logevent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.Logger;
import jp.lorlevik.fluctsdk.database.DatabaseExecutor;

@SuppressWarnings({"IfCanBeSwitch", "WeakerAccess"})
public class LogEventStore {
    private static final String TAG = "LogEventStore";

    // Holds one row as read back: its _id, used later for delete, and the stored JSON text
    // unchanged.
    static class StoredEvent {
        final int id;
        final String logJson;

        StoredEvent(int id, String logJson) {
            this.id = id;
            this.logJson = logJson;
        }

    }

    private DatabaseExecutor executor;

    public LogEventStore(DatabaseExecutor executor) {
        this.executor = executor;
    }

    public void insert(final LogEvent event) {
        executor.executeWrite(new DatabaseExecutor.WriteQuery() {
            @Override
            public long execute(SQLiteDatabase db) {
                // 件数が上限を超えていれば最も古いログを 1 件削除する
                if (count() > 200) {
                    // Only the first row of this ascending query is read, which gives the smallest
                    // _id. At 201 rows the count is over 200, so one row goes and the insert
                    // brings the table back to 201. At 200 rows nothing is deleted, so the table
                    // holds at most 201 rows.
                    String sql = "SELECT _id FROM log_events ORDER BY _id";
                    long id = DatabaseUtils.longForQuery(db, sql, null);
                    delete((int) id);
                }
                ContentValues cv = new ContentValues();
                cv.put("log_event", event.toJsonString());
                // SQLite datetime() with no arguments gives the current UTC time as text.
                cv.put("created_at", DatabaseUtils.stringForQuery(db, "SELECT datetime()", null));
                // Returns the new row id, or -1 if the insert failed.
                long id = db.insert("log_events", null, cv);
                Logger.debug(TAG, "inserted " + event);
                return id;
            }
        });
    }

    @VisibleForTesting
    long count() {
        return executor.executeWrite(new DatabaseExecutor.WriteQuery() {
            @Override
            public long execute(SQLiteDatabase db) {
                return DatabaseUtils.queryNumEntries(db, "log_events");
            }
        });
    }

    List<StoredEvent> getPendingEvents() {
        return queryEvents(10);
    }

    private List<StoredEvent> queryEvents(final int limit) {
        return executor.executeQuery(new DatabaseExecutor.ListQuery<StoredEvent>() {
            @Override
            public List<StoredEvent> query(SQLiteDatabase db) {
                List<StoredEvent> events = new ArrayList<>();
                Cursor cursor = db.query("log_events", new String[]{"_id", "log_event"},
                        null, null, null, null, "_id ASC", String.valueOf(limit));
                if (cursor == null) {
                    return events;
                }
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int column = 0;
                    final Integer id = cursor.getInt(column++);
                    final String logEvent = cursor.getString(column++);
                    events.add(new StoredEvent(id, logEvent));
                    cursor.moveToNext();
                }
                cursor.close();
                return events;
            }
        });
    }

    /**
     * @param id 対象の log_events 行のID
     * @return 削除した行数
     */
    long delete(final int id) {
        return executor.executeWrite(new DatabaseExecutor.WriteQuery() {
            @Override
            public long execute(SQLiteDatabase db) {
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{String.valueOf(id)};
                // Returns the number of rows removed, which is 0 when the id is already gone.
                return db.delete("log_events", whereClause, whereArgs);
            }
        });
    }
}
