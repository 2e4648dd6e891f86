/*
 * Runs an ad request on a background AsyncTask. The caller's HttpRequest is enriched with device,
 * OS, app and advertising-ID parameters plus a User-Agent header. The request is executed with
 * HttpClient. Back on the main thread, the outcome is routed to a Callback: onResponse for a
 * status of exactly 200, onError otherwise. Both paths carry an AdvertisingInfoHolder with
 * whatever advertising ID was fetched.
 */
package jp.lorlevik.fluctsdk.http.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

import jp.lorlevik.fluctsdk.DeviceEnvironment;
import jp.lorlevik.fluctsdk.Logger;
import jp.lorlevik.fluctsdk.http.AdvertisingIdInfo;

public class RequestTask extends AsyncTask<HttpRequest, Void, RequestTask.Result> {

    private static final String TAG = "RequestTask";

    @Nullable
    private Callback listener;
    /**
     * The context is held weakly so a pending task does not keep it alive. Once it is collected,
     * the context-based parameters and the advertising ID are left out.
     */
    private final WeakReference<Context> contextRef;

    public RequestTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void setCallback(@Nullable Callback listener) {
        this.listener = listener;
    }

    @Override
    protected Result doInBackground(HttpRequest... params) {
        return doRequest(params);
    }

    /**
     * Only params[0] is used. Any further requests passed to execute are ignored.
     */
    protected Result doRequest(HttpRequest... params) {
        Exception exception;
        HttpResponse response;
        AdvertisingIdInfo advertisingInfo = null;

        try {
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder(params[0])
                    .addParameter("sv", "4.5.2")
                    .addParameter("osv", Build.VERSION.RELEASE)
                    .addParameter("dm", Build.MODEL)
                    .addHeader("User-Agent", DeviceEnvironment.getUserAgent());

            Context context = contextRef.get();
            if (context != null) {
                builder.addParameter("bundle", context.getPackageName())
                        .addParameter("apv", DeviceEnvironment.getAppVersion(context))
                        .addParameter("mcc", DeviceEnvironment.getMobileCountryCode(context))
                        .addParameter("mnc", DeviceEnvironment.getMobileNetworkCode(context))
                        .addParameter("ns", DeviceEnvironment.getNetworkState(context))
                        .addParameter("asc", DeviceEnvironment.getFreeDiskSpace(context));

                // When this returns null, ifa and lmt are omitted, and the holder later carries
                // null.
                advertisingInfo = AdvertisingIdInfo.fetch(context);
                if (advertisingInfo != null) {
                    builder.addParameter("ifa", advertisingInfo.getAdvertisingId())
                            .addParameter("lmt", advertisingInfo.getLimitAdTracking()
                                    ? "1"
                                    : "0");
                }
            }

            HttpClient client = new HttpClient();
            HttpRequest request = builder.build();
            Logger.debug(TAG, "url: " + request.getUrl());

            response = client.execute(request);
            Logger.debug(TAG, "response: " + response.getBody());
            exception = null;
        } catch (Exception e) {
            response = null;
            exception = e;
        }

        // The holder is always created, even when advertisingInfo is null, so callbacks never
        // receive a null holder from here.
        return new Result(response, exception, new AdvertisingInfoHolder(advertisingInfo));
    }

    @Override
    protected void onPostExecute(Result result) {
        deliverResult(result);
    }

    /**
     * With no callback set, the result is dropped.
     */
    protected void deliverResult(Result result) {
        if (listener == null) {
            return;
        }
        // Only 200 counts as success. A 204 or a 404 goes to onError with the response present and
        // a null exception. A thrown exception gives a null response with the exception set.
        if (result.response != null && result.response.getStatusCode() == 200) {
            listener.onResponse(result.getResponse(), result.getInfo());
        } else {
            listener.onError(result.getResponse(), result.getException(), result.getInfo());
        }
    }

    /**
     * This wraps the possibly null advertising ID info so Result and the callbacks always have an
     * object to pass.
     */
    public static class AdvertisingInfoHolder {

        @Nullable
        private final AdvertisingIdInfo advertisingInfo;

        AdvertisingInfoHolder(@Nullable AdvertisingIdInfo advertisingInfo) {
            this.advertisingInfo = advertisingInfo;
        }

        @Nullable
        public AdvertisingIdInfo getAdvertisingInfo() {
            return advertisingInfo;
        }
    }

    static class Result {

        @Nullable
        private final HttpResponse response;
        @Nullable
        private final Exception exception;
        @NonNull
        private final AdvertisingInfoHolder info;

        Result(@Nullable HttpResponse response, @Nullable Exception exception, @NonNull AdvertisingInfoHolder info) {
            this.response = response;
            this.exception = exception;
            this.info = info;
        }

        @Nullable
        HttpResponse getResponse() {
            return response;
        }

        @Nullable
        Exception getException() {
            return exception;
        }

        @Nullable
        AdvertisingInfoHolder getInfo() {
            return info;
        }
    }

    /**
     * Both methods are invoked on the main thread from onPostExecute, and exactly one of them is
     * called per task when a callback is set.
     */
    public interface Callback {

        void onResponse(HttpResponse response, AdvertisingInfoHolder info);

        void onError(@Nullable HttpResponse response, Exception e, AdvertisingInfoHolder info);
    }
}
