/*
 * Fires an impression request at a URL on a background AsyncTask and retries with a growing delay
 * when the attempt fails. track resets the shared retry counter and starts the first
 * ImpressionTask. Each task's result comes back on the main thread to the callback built in
 * createTask. That callback either schedules a fresh task on a main-looper Handler after
 * getRetryDelay, or hands the final outcome to the tracker listener when one is present. A failure
 * is a null response or any status other than 200.
 */
package jp.lorlevik.fluctsdk.http.client;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import jp.lorlevik.fluctsdk.DeviceEnvironment;
import jp.lorlevik.fluctsdk.Logger;

public class ImpressionTracker {

    private static final String TAG = "ImpressionTracker";
    private TrackerListener listener;

    /**
     * Shared across retries of one tracker; each track starts it again.
     */
    private int retryCount = 0;
    /**
     * The cap in milliseconds. It is reached from retryCount 5 on, since 2^5 s is 32000 ms and is
     * clamped to 30000.
     */
    private long maxRetryDelay = 30 * 1000;
    /**
     * retryCount is incremented before shouldRetry, so failures at counts 1 and 2 retry and the
     * one at count 3 stops. That gives at most three attempts in total.
     */
    private int maxRetries = 2;

    public void track(String url) {
        retryCount = 0;
        sendImpression(new HttpRequest.HttpRequestBuilder(url)
                .addHeader("User-Agent", DeviceEnvironment.getUserAgent())
                .build());
    }

    private void sendImpression(HttpRequest request) {
        Logger.info(TAG, "trackImpression:" + request.getUrl().toString());
        // THREAD_POOL_EXECUTOR lets several impressions run in parallel rather than queueing on
        // the serial executor.
        createTask(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private ImpressionTask createTask(final HttpRequest request) {
        ImpressionTask task = new ImpressionTask(request);
        task.setCallback(new ImpressionTask.Listener() {
            @Override
            public void onResult(final HttpResponse response, Exception exception) {
                // This runs on the main thread from onPostExecute, so retryCount is only changed
                // there.
                retryCount++;
                if (shouldRetry(response)) {
                    Logger.info(TAG, "[IMP Request Retry] url:" + request.getUrl().toString());
                    final long retryDelay = getRetryDelay(retryCount);
                    // A new task is created for each retry because an AsyncTask instance can be
                    // executed only once.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createTask(request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, retryDelay);
                } else if (listener != null) {
                    listener.onResult(response, exception);
                }
            }
        });
        return task;
    }

    // exponential backoff in seconds, capped at maxRetryDelay
    long getRetryDelay(int retryCount) {
        // For example, retryCount 1 gives 2000 ms and retryCount 2 gives 4000 ms.
        long delay = (long) Math.pow(2.0, retryCount);
        return Math.min(maxRetryDelay, delay * 1000);
    }

    private boolean shouldRetry(HttpResponse response) {
        // A 200 never retries. A null response (an IOException) and any other status, such as 204,
        // retry while the count allows it.
        if (response == null || response.getStatusCode() != 200) {
            return retryCount <= maxRetries;
        } else {
            return false;
        }
    }

    static class ImpressionTask extends AsyncTask<Void, Void, HttpResponse> {
        private HttpRequest request;
        private Exception exception;
        private Listener callback;
        private int timeoutMillis = 5 * 1000;

        ImpressionTask(HttpRequest request) {
            this.request = request;
        }

        /**
         * On IOException this returns null and keeps the exception, so deliver can report it
         * alongside the null response.
         */
        protected HttpResponse fetch(Void... voids) {
            try {
                HttpClient client = new HttpClient();
                client.setTimeoutMillis(timeoutMillis);
                return client.execute(request);
            } catch (IOException e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(HttpResponse result) {
            deliver(result);
        }

        /**
         * This logs one of three outcomes: a system error (no response), an HTTP error (non-200)
         * or success. It then forwards the same response and exception pair to the tracker's
         * callback.
         */
        protected void deliver(HttpResponse response) {
            if (response == null) {
                String errorMessage = "[impressionTrack FAILED:System Error] " +
                        "url:" + request.getUrl().toString() +
                        ", err: !!! " + exception.getMessage() + " !!!";
                Logger.warn(TAG, errorMessage);
            } else if (response.getStatusCode() != 200) {
                String errorMessage = "[impressionTrack FAILED:HTTP Error] " +
                        "url:" + request.getUrl().toString() +
                        ", statusCode:" + response.getStatusCode();
                Logger.warn(TAG, errorMessage);
            } else {
                Logger.info(TAG, "[impressionTrack SUCCESS]");
            }

            if (callback != null) {
                callback.onResult(response, exception);
            }
        }

        interface Listener {

            void onResult(HttpResponse response, Exception exception);
        }

        void setCallback(Listener callback) {
            this.callback = callback;
        }

        @Override
        protected HttpResponse doInBackground(Void... voids) {
            return fetch(voids);
        }
    }

    public interface TrackerListener {

        void onResult(HttpResponse response, Exception exception);
    }
}
