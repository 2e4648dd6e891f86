/*
 * Drives one ad slot. load requests the slot's creatives over HTTP, handleResponse parses them
 * into AdnetworkAdapters sorted by priority, and loadAdapter tries them one at a time. Each load
 * failure advances to the next adapter until one loads, or until all have failed and NO_ADS is
 * reported. LoadState moves NOT_LOADED, LOADING, LOADED on the first success, PLAY at onStarted,
 * and back to NOT_LOADED on close or play failure. Every adapter callback is ignored unless the
 * state matches and the reporter is adapters[adapterIndex]. Each step is logged through
 * LogEventSender, and most entry points log a CRASH event before rethrowing. setActivity has to
 * come before load, because the request uses its context and the adapters use its activity.
 */
package jp.lorlevik.fluctsdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

import jp.lorlevik.fluctsdk.http.client.HttpRequest;
import jp.lorlevik.fluctsdk.http.client.HttpResponse;
import jp.lorlevik.fluctsdk.http.client.ImpressionTracker;
import jp.lorlevik.fluctsdk.http.client.RequestTask;

import jp.lorlevik.fluctsdk.logevent.DeviceInfo;
import jp.lorlevik.fluctsdk.logevent.LogEvent;
import jp.lorlevik.fluctsdk.http.logevent.LogEventSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * リワード動画広告のロードと再生を管理する。jsonのparse等は他のクラスに委譲する
 * 1インスタンス=1広告枠という前提
 */
public class RewardedVideoAd implements AdnetworkAdapter.AdapterListener {
    /**
     * Unlike the adapter's state, PLAY is entered at onStarted, not at play, so the slot stays
     * LOADED between play and the start of the video.
     */
    enum LoadState {
        NOT_LOADED,
        LOADING,
        LOADED,
        PLAY,
    }

    private LoadState state;
    private final String groupId;
    private final String unitId;
    private final LorlevikRewardedVideoSettings settings;
    private final DeviceInfo deviceInfo;

    private AdvertisingIdInfo advertisingInfo;
    private LogEventSender logSender;
    /**
     * -1 until a response yields adapters; afterwards it is the position of the adapter currently
     * loading, loaded or playing.
     */
    private int adapterIndex;
    /**
     * Null until the first response has been handled; callbacks index into it with adapterIndex.
     */
    @Nullable
    private List<AdnetworkAdapter> adapters;
    @Nullable
    private LorlevikAdRequestTargeting targeting;

    /**
     * Held weakly, so get() may return null once the activity is gone, and that null is then
     * handed to the adapters.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Application context, used for the HTTP request task.
     */
    private Context context;

    @Nullable
    private RewardedVideoListener listener;

    public RewardedVideoAd(String groupId,
                           String unitId,
                           LorlevikRewardedVideoSettings settings,
                           DeviceInfo deviceInfo,
                           LogEventSender logSender) {
        this.groupId = groupId;
        this.unitId = unitId;
        this.settings = settings;
        this.deviceInfo = deviceInfo;
        this.logSender = logSender;
        adapterIndex = -1;
        state = LoadState.NOT_LOADED;
    }

    /**
     * 動画の取得及び描画処理を開始する。ロード中・ロード済みの場合は no-op
     */
    public void load(@Nullable LorlevikAdRequestTargeting targeting) {
        try {
            // Loading is refused unless NOT_LOADED; the targeting of a refused call is not stored.
            if (state != LoadState.NOT_LOADED) {
                return ;
            }
            this.targeting = targeting;

            // Group and unit IDs travel as the G and u query parameters.
            HttpRequest req = new HttpRequest.HttpRequestBuilder("https://ads.example/sdk/a/rv")
                    .addParameter("G", groupId)
                    .addParameter("u", unitId)
                    .build();
            RequestTask task = new RequestTask(context);
            task.setCallback(new RequestTask.Callback() {
                @Override
                public void onResponse(HttpResponse response, RequestTask.AdvertisingInfoHolder advertisingInfoHolder) {
                    try {
                        // Stored before parsing, so every event logged from here on carries the
                        // advertising info.
                        advertisingInfo = advertisingInfoHolder.getAdvertisingInfo();
                        handleResponse(response);
                    } catch (Exception e) {
                        logCrash(e);
                        throw e;
                    }
                }

                @Override
                public void onError(@Nullable HttpResponse response,
                                    Exception error,
                                    RequestTask.AdvertisingInfoHolder advertisingInfoHolder) {
                    advertisingInfo = advertisingInfoHolder.getAdvertisingInfo();
                    // A 204 maps to NO_ADS and is logged as NO_CONTENT; every other failure is
                    // logged as FAILED_REQUEST.
                    LorlevikErrorCode lorlevikErrorCode = resolveErrorCode(response, error);
                    LogEvent.EventType eventType = lorlevikErrorCode == LorlevikErrorCode.NO_ADS
                            ? LogEvent.EventType.NO_CONTENT
                            : LogEvent.EventType.FAILED_REQUEST;
                    LogEvent event = createEventBuilder(eventType)
                            .errorCode(lorlevikErrorCode)
                            .build();
                    logSender.send(event);

                    if (listener != null) {
                        listener.onFailedToLoad(groupId, unitId, lorlevikErrorCode);
                    }
                }
            });
            // Runs on the shared thread pool instead of AsyncTask's default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    @VisibleForTesting
    LorlevikErrorCode resolveErrorCode(@Nullable HttpResponse response, Exception error) {
        if (error instanceof UnknownHostException) {
            return LorlevikErrorCode.NOT_CONNECTED_TO_INTERNET;
        } else if (error instanceof SocketTimeoutException) {
            return LorlevikErrorCode.CONNECTION_TIMEOUT;
        } else if (null == response) {
            return LorlevikErrorCode.UNKNOWN;
        } else if (response.getStatusCode() == 204) {
            return LorlevikErrorCode.NO_ADS;
        } else if (response.getStatusCode() == 400) {
            return LorlevikErrorCode.BAD_REQUEST;
        } else {
            return LorlevikErrorCode.UNKNOWN;
        }
    }

    /**
     * 動画の再生処理に遷移する。存在しない場合は onFailedToPlay を通知する
     */
    public void play() {
        try {
            // Any state but LOADED, including PLAY, is answered with NOT_READY instead of being
            // ignored.
            if (state != LoadState.LOADED) {
                if (listener != null) {
                    listener.onFailedToPlay(groupId, unitId, LorlevikErrorCode.NOT_READY);
                }
                return;
            }

            // The slot stays LOADED here; PLAY is entered only when the adapter reports onStarted.
            adapters.get(adapterIndex).play(activityRef.get());
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    private void handleResponse(HttpResponse response) {
        // A fresh parser per response, with its error listener logging each skipped creative.
        CreativeConfigParser parser = new CreativeConfigParser(settings);
        parser.setListener(new CreativeConfigParser.ParseErrorListener() {
            @Override
            public void onParseError(@Nullable JSONObject creativeJson, Exception e) {
                // creativeJson is null when the array element itself could not be read.
                LogEvent event = createEventBuilder(LogEvent.EventType.CREATIVE_PARSE_ERROR)
                        .errorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                        .extraJson(creativeJson)
                        .stackTrace(Log.getStackTraceString(e))
                        .build();
                logSender.send(event);
            }
        });

        CreativeConfig creativeConfig;
        try {
            creativeConfig = parser.parse(response.getBody());
        } catch (JSONException e) {
            LogEvent event = createEventBuilder(LogEvent.EventType.FAILED_MAKE_AD_CONFIG)
                    .errorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                    .stackTrace(Log.getStackTraceString(e))
                    .build();
            logSender.send(event);

            if (listener != null) {
                listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.WRONG_CONFIGURATION);
            }
            return ;
        }
        // Reached when the array was empty or every creative was invalid or switched off locally.
        if (creativeConfig.getCreatives().size() == 0) {
            LogEvent event = createEventBuilder(LogEvent.EventType.FAILED_MAKE_AD_CONFIG)
                    .errorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                    .build();
            logSender.send(event);

            if (listener != null) {
                listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.WRONG_CONFIGURATION);
            }
            return ;
        }

        // create customEvents
        adapters = createAdapters(creativeConfig);
        // createAdapters skips creatives whose class cannot be built, so this case means none of
        // them could be built.
        if (adapters.size() == 0) {
            // customEvent作れないとそのcreativeは無視するようにしているので、全て作れなかったパターン
            LogEvent event = createEventBuilder(LogEvent.EventType.FAILED_MAKE_ADAPTERS)
                    .errorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                    .build();
            logSender.send(event);

            if (listener != null) {
                listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.WRONG_CONFIGURATION);
            }
            return ;
        }

        // The waterfall starts at the first adapter after sorting, the one with the smallest
        // priority value.
        adapterIndex = 0;
        LogEvent event = createEventBuilder(LogEvent.EventType.REQUEST_LORLEVIK).build();
        logSender.send(event);
        loadAdapter(adapters, adapterIndex);
    }

    @VisibleForTesting
    List<AdnetworkAdapter> createAdapters(CreativeConfig creativeConfig) {
        List<AdnetworkAdapter> adapters = new ArrayList<>();
        for (CustomEventInfo creative : creativeConfig.getCreatives()) {
            try {
                AdnetworkAdapter adapter = new AdnetworkAdapter(
                        creative,
                        activityRef.get(),
                        /* テストモードかどうかをSDKに渡す */
                        !creativeConfig.isIgnoreLocalSettings() && settings.isTestMode(),
                        !creativeConfig.isIgnoreLocalSettings() && settings.isDebugMode(),
                        this,
                        targeting
                );
                adapters.add(adapter);
            } catch (Exception e) {
                LogEvent event = createEventBuilder(LogEvent.EventType.CREATIVE_PARSE_ERROR)
                        .errorCode(LorlevikErrorCode.WRONG_CONFIGURATION)
                        .customEventInfo(creative)
                        .stackTrace(Log.getStackTraceString(e))
                        .build();
                logSender.send(event);
            }
        }

        // Ascending by priority: for example, priorities 3, 1, 2 give the load order 1, 2, 3.
        Collections.sort(adapters, new Comparator<AdnetworkAdapter>() {
            int compareAdapters(AdnetworkAdapter a, AdnetworkAdapter b) {
                return a.getCreative().getPriority() < b.getCreative().getPriority() ? -1 : +1;
            }

            public int compare(AdnetworkAdapter a, AdnetworkAdapter b) {
                return compareAdapters(a, b);
            }
        });

        return adapters;
    }

    /**
     * Loads the adapter at the given position, setting the slot to LOADING first.
     */
    private void loadAdapter(List<AdnetworkAdapter> adapters, int adapterIndex) {
        AdnetworkAdapter adapter = adapters.get(adapterIndex);
        if (adapter == null) {
            // adapterがない =  内部的なcustomEventsがおかしくなっているパターンのみ
            if (listener != null) {
                listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.LOAD_FAILED);
            }
            return;
        }
        // Set before adapter.load, so an onLoaded fired synchronously from inside load passes the
        // LOADING check; in that case READY is logged before this REQUEST_ADNW event.
        state = LoadState.LOADING;
        adapter.load(activityRef.get());
        LogEvent event = createEventBuilder(LogEvent.EventType.REQUEST_ADNW)
                .customEventInfo(adapter.getCreative())
                .adnwInfo(adapter)
                .build();
        logSender.send(event);
    }

    /**
     * Shared base for every event; ifaInfo is null until the HTTP callback has stored the
     * advertising info.
     */
    private LogEvent.Builder createEventBuilder(LogEvent.EventType eventType) {
        LogEvent.Builder builder = new LogEvent.Builder(eventType)
                .groupId(groupId)
                .unitId(unitId)
                .deviceInfo(deviceInfo)
                .rewardedVideoSettings(settings)
                .ifaInfo(advertisingInfo)
                .adFormat(LogEvent.AdFormat.REWARDED_VIDEO.getValue());

        if (targeting != null) {
            // The hashed user ID is added only when load received targeting.
            builder.publisherUserId(targeting.getHashedUserId());
        }

        return builder;
    }

    /**
     * Must be called before load: the request needs the context and each adapter receives this
     * activity.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
    }

    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public boolean isTestMode() {
        return settings.isTestMode();
    }

    public boolean isDebugMode() {
        return settings.isDebugMode();
    }

    /**
     * 表示可能か
     *
     * @return 表示可能であるとtrue
     */
    public boolean isReady() {
        // Both conditions are needed: the slot's own state and the current network's own report.
        try {
            // Only a loaded adapter can be ready; the index is then valid, whatever response came
            // after it.
            return state == LoadState.LOADED && adapters.get(adapterIndex).isLoaded();
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    /**
     * 広告内容の読み込みに成功
     */
    @Override
    public void onLoaded(AdnetworkAdapter self) {
        try {
            // Drops results that arrive after the slot has already settled, for example after an
            // earlier success.
            if (state != LoadState.LOADING) {
                return;
            }
            // An identity check, so only the adapter currently being tried can advance the slot.
            if (self != adapters.get(adapterIndex)) {
                return;
            }
            state = LoadState.LOADED;
            LogEvent event = createEventBuilder(LogEvent.EventType.READY)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .build();
            logSender.send(event);
            if (listener != null) {
                listener.onLoaded(groupId, unitId);
            }
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    /**
     * 広告内容の読み込み失敗
     *
     * @param error         LorlevikErrorCode
     * @param adnwErrorCode AdNWのエラーコード
     */
    @Override
    public void onFailedToLoad(AdnetworkAdapter self, LorlevikErrorCode error, String adnwErrorCode) {
        try {
            if (state != LoadState.LOADING) {
                return;
            }
            if (self != adapters.get(adapterIndex)) {
                return;
            }

            // Every individual network failure is logged, whether or not another adapter follows.
            LogEvent failEvent = createEventBuilder(LogEvent.EventType.FAILED_READY)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .errorCode(error)
                    .adnwErrorCode(adnwErrorCode)
                    .build();
            logSender.send(failEvent);

            // adapter配列の使い切り - listener.onFailedToLoadを返す
            if (adapters.size() - 1 <= adapterIndex) {
                state = LoadState.NOT_LOADED;
                LogEvent nofillEvent = createEventBuilder(LogEvent.EventType.NOFILL)
                        .customEventInfo(self.getCreative())
                        .adnwInfo(self)
                        .errorCode(error)
                        .adnwErrorCode(adnwErrorCode)
                        .build();
                logSender.send(nofillEvent);

                if (listener != null) {
                    listener.onFailedToLoad(groupId, unitId, LorlevikErrorCode.NO_ADS);
                }
                return ;
            }

            // adapter配列を使い切ってないので次のadapterでload
            adapterIndex++;
            loadAdapter(adapters, adapterIndex);
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    /**
     * リワード付与条件達成
     */
    @Override
    public void onShouldReward(AdnetworkAdapter self) {
        try {
            // A reward counts only after onStarted has moved the slot to PLAY.
            if (state != LoadState.PLAY) {
                return;
            }
            if (self != adapters.get(adapterIndex)) {
                return;
            }

            LogEvent event = createEventBuilder(LogEvent.EventType.COMPLETE)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .build();
            logSender.send(event);
            if (listener != null) {
                listener.onShouldReward(groupId, unitId);
            }
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    /**
     * 広告を開こうとした
     */
    @Override
    public void onOpened(final AdnetworkAdapter self) {
        // Accepted in LOADED because PLAY is entered only later, at onStarted.
        if (state != LoadState.LOADED) {
            return;
        }
        if (self != adapters.get(adapterIndex)) {
            return;
        }

        if (listener != null) {
            listener.onOpened(groupId, unitId);
        }
    }

    /**
     * 広告表示開始
     */
    @Override
    public void onStarted(AdnetworkAdapter self) {
        try {
            if (state != LoadState.LOADED) {
                return;
            }
            if (self != adapters.get(adapterIndex)) {
                return;
            }

            // The impression is tracked once per start; a second onStarted is dropped because the
            // state is no longer LOADED.
            state = LoadState.PLAY;

            ImpressionTracker impressionTracker = new ImpressionTracker();
            impressionTracker.track(self.getCreative().getImpressionUrl());

            LogEvent event = createEventBuilder(LogEvent.EventType.START)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .build();
            logSender.send(event);
            if (listener != null) {
                listener.onStarted(groupId, unitId);
            }
        } catch (Exception e) {
            // Unlike most entry points, exceptions here are logged but not rethrown.
            logCrash(e);
        }
    }

    /**
     * 広告表示エラー
     *
     * @param error         LorlevikErrorCode
     * @param adnwErrorCode AdNWのエラーコード
     */
    @Override
    public void onFailedToPlay(AdnetworkAdapter self, LorlevikErrorCode error, String adnwErrorCode) {
        try {
            // Play failures count both before and after the start; either way the slot drops to
            // NOT_LOADED, so load can be called again.
            if (state != LoadState.LOADED && state != LoadState.PLAY) {
                return;
            }
            if (self != adapters.get(adapterIndex)) {
                return;
            }
            state = LoadState.NOT_LOADED;

            LogEvent event = createEventBuilder(LogEvent.EventType.FAILED_PLAY)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .errorCode(error)
                    .adnwErrorCode(adnwErrorCode)
                    .build();
            logSender.send(event);
            if (listener != null) {
                listener.onFailedToPlay(groupId, unitId, error);
            }
        } catch (Exception e) {
            logCrash(e);
        }
    }

    /**
     * 広告を閉じた
     */
    @Override
    public void onClosed(final AdnetworkAdapter self) {
        try {
            if (state != LoadState.PLAY) {
                return;
            }
            if (self != adapters.get(adapterIndex)) {
                return;
            }

            // Back to NOT_LOADED so a new load is accepted; adapters and adapterIndex stay until
            // the next response replaces them.
            state = LoadState.NOT_LOADED;
            LogEvent event = createEventBuilder(LogEvent.EventType.CLOSE)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .build();
            logSender.send(event);

            if (listener != null) {
                listener.onClosed(groupId, unitId);
            }
        } catch (Exception e) {
            logCrash(e);
            throw e;
        }
    }

    /**
     * アプリ外へ遷移させるリンク部分のクリック
     */
    @Override
    public void onClicked(AdnetworkAdapter self) {
        try {
            if (state != LoadState.PLAY) {
                return;
            }
            if (self != adapters.get(adapterIndex)) {
                return;
            }
            // Clicks are only logged and are not passed to RewardedVideoListener, which has no
            // click method.
            LogEvent event = createEventBuilder(LogEvent.EventType.CLICK)
                    .customEventInfo(self.getCreative())
                    .adnwInfo(self)
                    .build();
            logSender.send(event);
        } catch (Exception e) {
            logCrash(e);
        }
    }

    /**
     * クラッシュレポートを出す
     */
    private void logCrash(Exception e) {
        // Uses the same base builder as every other event, so crash reports carry the slot, device
        // and settings data.
        LogEvent event = createEventBuilder(LogEvent.EventType.CRASH).stackTrace(Log.getStackTraceString(e)).build();
        logSender.send(event);
    }

    /**
     * Callbacks identify the slot by group and unit IDs instead of passing this object.
     */
    public interface RewardedVideoListener {
        void onLoaded(String groupId, String unitId);

        void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode);

        void onOpened(String groupId, String unitId);

        void onStarted(String groupId, String unitId);

        void onClosed(String groupId, String unitId);

        void onShouldReward(String groupId, String unitId);

        void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode);
    }
}
