package jp.lorlevik.fluctsdk.http.logevent;

import android.content.Context;
import android.os.AsyncTask;

import jp.lorlevik.fluctsdk.database.DatabaseExecutor;
import jp.lorlevik.fluctsdk.logevent.LogEvent;
import jp.lorlevik.fluctsdk.logevent.LogEventOpenHelper;
import jp.lorlevik.fluctsdk.logevent.LogEventStore;
import jp.lorlevik.fluctsdk.logevent.LogSender;

/**
 * Keeps each log event in the store and then uploads the pending ones. Both run one after another
 * on AsyncTask's serial executor, so the store is never used from two threads at once.
 */
public class LogEventSender {
    private final LogEventStore store;

    public LogEventSender(Context context) {
        store = new LogEventStore(new DatabaseExecutor(new LogEventOpenHelper(context.getApplicationContext())));
    }

    public void send(final LogEvent event) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                store.insert(event);
            }
        });
        new LogSender(store).execute();
    }
}
