/*
 * Sends at most ten stored log records in one POST as a JSON array. On an HTTP 200 reply it
 * deletes exactly those rows from the store, and on any other outcome the rows stay for a later
 * run. doInBackground runs on the AsyncTask worker thread. The optional callback reports true only
 * after a successful send and delete.
 */
package jp.lorlevik.fluctsdk.logevent;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import jp.lorlevik.fluctsdk.DeviceEnvironment;
import jp.lorlevik.fluctsdk.Logger;
import jp.lorlevik.fluctsdk.http.client.HttpClient;
import jp.lorlevik.fluctsdk.http.client.HttpMethod;
import jp.lorlevik.fluctsdk.http.client.HttpRequest;
import jp.lorlevik.fluctsdk.http.client.HttpResponse;

/**
 * 保存済みのログイベントをまとめて送信し、送信に成功したものをストアから削除する。
 * 結果はコールバックで通知する。
 */
public class LogSender extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "LogSender";

    /**
     * It is called from the worker thread, not the main thread.
     */
    interface SendCallback {
        void onResult(boolean success);
    }

    private final LogEventStore store;
    private SendCallback callback;

    public LogSender(LogEventStore store) {
        this.store = store;
    }

    void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("squid:S1172")
    @Override
    protected Void doInBackground(Void... params) {
        List<LogEventStore.StoredEvent> events = store.getPendingEvents();

        // With nothing pending, no request is made and the callback gets false.
        if (events.size() == 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return null;
        }

        HttpResponse response = sendEvents(events);
        if (!isSuccess(response)) {
            Logger.debug(TAG, "failed to send LogEvents");
            if (callback != null) {
                callback.onResult(false);
            }
            return null;
        }

        Logger.debug(TAG, "Succeeded to send " + events.size() + " LogEvents");
        // Rows are deleted by the ids read earlier, so records inserted during the send stay in
        // the store.
        for (LogEventStore.StoredEvent event : events) {
            store.delete(event.id);
        }
        if (callback != null) {
            callback.onResult(true);
        }
        return null;
    }

    private HttpResponse sendEvents(List<LogEventStore.StoredEvent> events) {
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder("https://collector.example/rv/a")
                    .method(HttpMethod.POST)
                    .header("Content-Type", "application/json")
                    .header("User-Agent", DeviceEnvironment.getUserAgent())
                    .body(toJsonArray(events))
                    .build();
            return new HttpClient().execute(request);
        } catch (IOException e) {
            // A network failure becomes null, which isSuccess treats as a failure.
            return null;
        }
    }

    boolean isSuccess(HttpResponse response) {
        // Any other status, for example 204, counts as a failure.
        return response != null && response.getStatusCode() == 200;
    }

    /**
     * Joins the stored JSON strings as they are, without parsing them again. For example, rows
     * {"e":"init"} and {"e":"ready"} give [{"e":"init"},{"e":"ready"}], and an empty list gives
     * [].
     */
    String toJsonArray(List<LogEventStore.StoredEvent> events) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int i = 0;
        for (LogEventStore.StoredEvent event : events) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(event.logJson);
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
