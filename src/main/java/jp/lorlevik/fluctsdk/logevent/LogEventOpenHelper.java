/*
 * Opens the SQLite file that holds queued log events, creating the single log_events table the
 * first time the file is opened.
 */
package jp.lorlevik.fluctsdk.logevent;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database LogEventStore keeps the events in until they are sent.
 */
public class LogEventOpenHelper extends SQLiteOpenHelper {
    private static final String NAME = "lorlevik_log_events.db";
    private static final int VERSION = 1;

    public LogEventOpenHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each row holds one event's text and its creation time as text; AUTOINCREMENT keeps row
        // ids from being reused after rows are deleted.
        db.execSQL("CREATE TABLE log_events (_id INTEGER PRIMARY KEY AUTOINCREMENT, log_event TEXT, created_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
