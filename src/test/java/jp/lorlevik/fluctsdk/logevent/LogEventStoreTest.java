/*
 * Checks the stored log event queue through the real SQLite helper under Robolectric. The tests
 * cover how many rows the queue keeps, how many it hands out at once, and the time stamp each row
 * gets. They also check that uploads by LogSender delete rows only when the collector takes them.
 * upload runs one LogSender pass, blocks until it ends, and returns what its callback reported.
 */
package jp.lorlevik.fluctsdk.logevent;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import jp.lorlevik.fluctsdk.database.DatabaseExecutor;
import jp.lorlevik.fluctsdk.http.logevent.LogEventSender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogEventStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store reaches the database through a DatabaseExecutor over this helper; the first test
     * opens a second helper on the same database to read a column the store does not expose.
     */
    private final LogEventStore store = new LogEventStore(new DatabaseExecutor(new LogEventOpenHelper(app)));

    private static LogEvent event(String groupId) {
        return new LogEvent.Builder(LogEvent.EventType.INIT).groupId(groupId).build();
    }

    private List<Boolean> upload() throws Exception {
        final List<Boolean> results = new ArrayList<>();
        LogSender sender = new LogSender(store);
        sender.setCallback(new LogSender.SendCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        });
        sender.execute().get();
        return results;
    }

    @Test
    public void theStoreDropsTheOldestPastItsCapAndHandsOutTenAtATime() {
        // 205 inserts against a count of 201 show the four oldest rows, g0 to g3, were dropped.
        // The first pending row is therefore g4 and the tenth is g4 + 9 = g13, so rows are handed
        // out oldest first.
        for (int i = 0; i < 205; i++) {
            store.insert(event("g" + i));
        }
        assertEquals(201, store.count());
        List<LogEventStore.StoredEvent> pending = store.getPendingEvents();
        assertEquals(10, pending.size());
        assertTrue(pending.get(0).logJson, pending.get(0).logJson.contains("\"G\":\"g4\""));
        assertTrue(pending.get(9).logJson, pending.get(9).logJson.contains("\"G\":\"g13\""));
        // Each row is stamped with the time it was stored.
        SQLiteDatabase db = new LogEventOpenHelper(app).getReadableDatabase();
        // Only the first row's value is read, and it must have the yyyy-MM-dd HH:mm:ss form.
        String createdAt = DatabaseUtils.stringForQuery(db, "SELECT created_at FROM log_events", null);
        db.close();
        assertTrue(createdAt, createdAt.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void sentEventsAreStoredThenDeletedOnceTheCollectorTakesThem() throws Exception {
        // An upload from an empty store reports false, and reports it once.
        assertEquals("[false]", upload().toString());

        store.insert(event("999"));
        // LogEventSender stores the event, then LogSender posts the pending ones to the collector
        // (the stand-in server), which answers 200, so both rows are deleted.
        new LogEventSender(app).send(event("1000"));
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so when this empty task has run,
        // any work that send queued there before it has run too.
        FutureTask<Void> drained = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        assertEquals(0, store.count());
    }

    @Test
    public void eventsAreKeptWhenTheSendFails() throws Exception {
        store.insert(event("1000"));
        // Trusting only the public certificate authorities, as a device would, the stand-in
        // collector's certificate is refused and the send fails.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Loads the JDK's bundled cacerts store; a null password still lets its certificates be
        // read.
        trust.init(KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null));
        SSLContext publicOnly = SSLContext.getInstance("TLS");
        publicOnly.init(null, trust.getTrustManagers(), null);
        // The current default factory is saved and put back in finally, so the refusal applies to
        // this one upload only.
        SSLSocketFactory standIn = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(publicOnly.getSocketFactory());
        try {
            assertEquals("[false]", upload().toString());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(standIn);
        }
        assertEquals(1, store.count());

        // With the default factory restored, the kept row goes out on the next upload and the
        // store empties.
        assertEquals("[true]", upload().toString());
        assertEquals(0, store.count());
    }
}
