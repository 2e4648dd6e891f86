/*
 * Runs callbacks against a database taken from the helper. It opens a writable connection only
 * when the field holds none that is open, and it closes only a connection it opened itself. Both
 * execute methods share the connection field, so a call made from inside another callback reuses
 * the outer connection and leaves the closing to the outer call.
 */
package jp.lorlevik.fluctsdk.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * データベースが開かれていなければ書き込み可能で開き、処理後に閉じる。
 * 既に開かれている場合はそのデータベースをそのまま使い、閉じない。
 */
public class DatabaseExecutor {

    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public DatabaseExecutor(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public interface ListQuery<T> {
        List<T> query(SQLiteDatabase database);
    }

    public interface WriteQuery {
        long execute(SQLiteDatabase database);
    }

    public long executeWrite(WriteQuery query) {
        long result;
        // Marks whether this call owns the connection. The finally block closes it only then, so
        // an inner call never closes its caller's database.
        boolean opened = false;
        if (shouldOpen()) {
            opened = true;
            database = helper.getWritableDatabase();
        }
        try {
            result = query.execute(database);
        } finally {
            if (opened) {
                database.close();
            }
        }
        return result;
    }

    public <T> List<T> executeQuery(ListQuery<T> query) {
        List<T> list = new ArrayList<>();
        boolean opened = false;
        if (shouldOpen()) {
            opened = true;
            database = helper.getWritableDatabase();
        }
        try {
            list = query.query(database);
        } finally {
            if (opened) {
                database.close();
            }
        }
        return list;
    }

    private boolean shouldOpen() {
        return database == null || !database.isOpen();
    }
}
