/*
 * Performs one banner request each time it runs. It sends the media ID, mode and the app's package
 * name with the SDK user agent, then turns the HTTP answer into either a parsed AdResponse stored
 * in AdRepository or a LoadError. Every path ends in either a single onError, or onLoaded followed
 * by onFinished. Callbacks run on whatever thread executes run, so listeners doing UI work must
 * switch threads themselves.
 */
package jp.lorlevik.fluctsdk;

import android.content.Context;

import java.io.IOException;

import jp.lorlevik.fluctsdk.http.client.HttpClient;
import jp.lorlevik.fluctsdk.http.client.HttpRequest;
import jp.lorlevik.fluctsdk.http.client.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests the banner ad of one media ID from the ad server and keeps it in AdRepository.
 * Started as its own thread (prepareConfig) or run on the banner's work thread. The listener hears
 * onLoaded then onFinished, or onError.
 */
class AdLoader extends Thread {
    private static final String TAG = "AdLoader";
    static final String AD_URL = "https://ads.example/sdk/a/banner";

    /**
     * Kinds of failure handed to LoadListener.onError, each paired with a message that may be
     * null.
     */
    enum LoadError {
        NetworkError,
        MediaIdError,
        NoAd,
        ServerError,
    }

    interface LoadListener {
        void onLoaded();

        void onFinished();

        void onError(LoadError error, String message);
    }

    private final Context context;
    private final String mediaId;
    /**
     * Sent to the server: 1 loads ahead for prepareConfig, 2 loads an ad to show now.
     */
    private final int mode;
    private final LoadListener listener;

    AdLoader(Context context, String mediaId, int mode, LoadListener listener) {
        this.context = context;
        this.mediaId = mediaId;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpResponse response;
        try {
            HttpRequest request = new HttpRequest.HttpRequestBuilder(AD_URL)
                    .addParameter("m", mediaId)
                    .addParameter("mode", String.valueOf(mode))
                    .addParameter("bundle", context.getPackageName())
                    .addHeader("User-Agent", DeviceEnvironment.getUserAgent())
                    .build();
            Logger.debug(TAG, "url: " + request.getUrl());
            response = new HttpClient().execute(request);
        } catch (IOException e) {
            // A connection or read failure reports the exception text and ends the run, with no
            // retry.
            listener.onError(LoadError.NetworkError, e.toString());
            return;
        }

        int status = response.getStatusCode();
        // 204 means the server has no ad for this request, so no message is given.
        if (status == 204) {
            listener.onError(LoadError.NoAd, null);
        } else if (status == 400 || status == 404) {
            listener.onError(LoadError.MediaIdError, "HTTP " + status);
        } else if (status != 200) {
            listener.onError(LoadError.ServerError, "HTTP " + status);
        } else {
            AdResponse adResponse;
            try {
                // AdResponse requires an "html" string. A missing field or a malformed body gives
                // a JSONException, and the repository keeps whatever it held for this media ID.
                adResponse = new AdResponse(new JSONObject(response.getBody()));
            } catch (JSONException e) {
                listener.onError(LoadError.ServerError, e.getMessage());
                return;
            }
            // The response is stored before onLoaded, so the listener can already read it from
            // AdRepository; it replaces any earlier response for the same media ID.
            AdRepository.getInstance().putAdResponse(mediaId, adResponse);
            listener.onLoaded();
            listener.onFinished();
        }
    }
}
