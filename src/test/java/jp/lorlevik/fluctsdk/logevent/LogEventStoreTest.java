package jp.lorlevik.fluctsdk.logevent;

import android.app.Application;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import jp.lorlevik.fluctsdk.database.DatabaseExecutor;
import jp.lorlevik.fluctsdk.http.logevent.LogEventSender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogEventStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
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
        for (int i = 0; i < 205; i++) {
            store.insert(event("g" + i));
        }
        assertEquals(201, store.count());
        List<LogEventStore.StoredEvent> pending = store.getPendingEvents();
        assertEquals(10, pending.size());
        assertTrue(pending.get(0).logJson, pending.get(0).logJson.contains("\"G\":\"g4\""));
        assertTrue(pending.get(9).logJson, pending.get(9).logJson.contains("\"G\":\"g13\""));
    }

    @Test
    public void sentEventsAreStoredThenDeletedOnceTheCollectorTakesThem() throws Exception {
        assertEquals("[false]", upload().toString());

        store.insert(event("999"));
        // LogEventSender stores the event, then LogSender posts the pending ones to the collector
        // (the stand-in server), which answers 200, so both rows are deleted.
        new LogEventSender(app).send(event("1000"));
        FutureTask<Void> drained = new FutureTask<>(new Runnable() {
            @Override
            public void run() {
            }
        }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        drained.get();
        assertEquals(0, store.count());
    }
}
