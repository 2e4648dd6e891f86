/*
 * Wraps one ad network's rewarded-video custom event, built by reflection, and passes its
 * callbacks through a four-state machine before forwarding them to an AdapterListener. load moves
 * to LOADING. For the networks in TIMEOUT_ADNWS it also posts a TimeoutTask on the Handler, which
 * reports CONNECTION_TIMEOUT if no answer arrives within 30 seconds; onLoaded and onFailedToLoad
 * cancel that task. Load results are forwarded only while LOADING. play works only from LOADED and
 * moves to PLAY, and the display callbacks are forwarded only in PLAY, while the reward callback
 * is forwarded in any state. Failures while building the custom event come out as reflection
 * exceptions from the constructor; every later error goes to the listener.
 */
package jp.lorlevik.fluctsdk.http;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.VisibleForTesting;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;

/**
 * AdNWのCustomEventをラップし、ステータスの制御を行う
 * 初期化時のエラーは例外で返す。その他のエラーはAdapterListenerで通知
 */
public class AdnetworkAdapter implements LorlevikRewardedVideoCustomEvent.Listener {
    /**
     * Receives the filtered events; each method passes the adapter itself so an owner holding
     * several adapters can tell which one reported.
     */
    interface AdapterListener {
        void onLoaded(AdnetworkAdapter self);

        void onFailedToLoad(AdnetworkAdapter self, LorlevikErrorCode error, String adnwErrorCodeStr);

        void onShouldReward(AdnetworkAdapter self);

        void onFailedToPlay(AdnetworkAdapter self, LorlevikErrorCode lorlevikErrorCode, String adnwErrorCodeStr);

        void onOpened(AdnetworkAdapter self);

        void onStarted(AdnetworkAdapter self);

        void onClosed(AdnetworkAdapter self);

        void onClicked(AdnetworkAdapter self);
    }

    /**
     * No callback here moves the status out of PLAY; only a later load call changes it, to
     * LOADING.
     */
    enum AdapterState {
        NOT_LOADED, // 未load(failedで戻ってまだ呼ばれていない状態も含む)
        LOADING, // load呼び出し後、Adnwからの返事を待ってる状態
        LOADED, // load成功して表示可能になった状態
        PLAY, // 広告表示中
    }

    /**
     * Its toString() value is passed as the network error string when this class raises the
     * timeout itself, so logs can tell it apart from a network's own codes.
     */
    enum AdapterError {
        LORLEVIK_TIMEOUT;
    }

    /**
     * タイムアウトさせるAdNW
     */
    private static final Collection<String> TIMEOUT_ADNWS = Collections.unmodifiableList(Arrays.asList(
            LorlevikRewardedVideoSettings.Adapter.MAIO.getClassName(),
            LorlevikRewardedVideoSettings.Adapter.UNITY_ADS.getClassName()
    ));

    /**
     * 30 * 1000 = 30000 ms, the delay passed to Handler.postDelayed.
     */
    private static final int TIMEOUT_DELAY_LOADING_MILLISEC = 30 * 1000; // 30秒でタイムアウトして次のadnwに切り替える。

    private final LorlevikRewardedVideoCustomEvent customEvent;
    private final CustomEventInfo creative;
    private final AdapterListener listener;
    /**
     * Handler created by the short constructor on the calling thread's Looper; TimeoutTask runs on
     * that thread.
     */
    private final Handler handler;

    /**
     * Written by load, play, the load callbacks and TimeoutTask, and read by every callback gate.
     */
    private AdapterState status;
    /**
     * Replaced on each load of a timed network; removeCallbacks only cancels the most recently
     * posted task.
     */
    private TimeoutTask timeoutTask;

    /**
     * Every custom event class is built the same way, so each must offer this exact six-argument
     * public constructor; the creative's params map becomes its first argument.
     */
    static LorlevikRewardedVideoCustomEvent createCustomEvent(CustomEventInfo creative,
                                                           Activity activity,
                                                           Boolean testMode,
                                                           Boolean debugMode,
                                                           LorlevikRewardedVideoCustomEvent.Listener customEventListener,
                                                           LorlevikAdRequestTargeting targeting) throws ClassNotFoundException,
            NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException,
            InstantiationException {
        // The class is looked up in the jp.lorlevik.mediation package, so class_name must be a simple
        // name there; a class that is not a LorlevikRewardedVideoCustomEvent throws
        // ClassCastException.
        Class<? extends LorlevikRewardedVideoCustomEvent> customEventClazz = Class.forName("jp.lorlevik.mediation." + creative.getClassName())
                .asSubclass(LorlevikRewardedVideoCustomEvent.class);
        // getConstructor only finds a public constructor with exactly these parameter types,
        // otherwise it throws NoSuchMethodException.
        Constructor constructor = customEventClazz.getConstructor(Map.class,
                Activity.class,
                Boolean.class,
                Boolean.class,
                LorlevikRewardedVideoCustomEvent.Listener.class,
                LorlevikAdRequestTargeting.class);
        // An exception thrown inside the custom event's constructor arrives here wrapped in
        // InvocationTargetException.
        return (LorlevikRewardedVideoCustomEvent) constructor.newInstance(
                creative.getParams(),
                activity,
                testMode,
                debugMode,
                customEventListener,
                targeting
        );
    }

    AdnetworkAdapter(CustomEventInfo creative,
                     Activity activity,
                     Boolean testMode,
                     Boolean debugMode,
                     AdnetworkAdapter.AdapterListener listener,
                     LorlevikAdRequestTargeting targeting) throws ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            InstantiationException,
            IllegalAccessException {
        // Production path: a Handler on the calling thread and a fresh NOT_LOADED status; the
        // longer constructor lets tests inject both.
        this(creative, activity, testMode, debugMode, listener, targeting, new Handler(), AdapterState.NOT_LOADED);
    }

    /**
     * コンストラクタ
     * mediationModuleに存在するcustomEventをリフレクションで生成する
     *
     * @param creative customEventInfo
     * @param listener 状態変化を通知するリスナー
     * @param handler タイムアウト監視用のHandler
     * @param status 初期状態
     */
    AdnetworkAdapter(CustomEventInfo creative,
                     Activity activity,
                     Boolean testMode,
                     Boolean debugMode,
                     AdnetworkAdapter.AdapterListener listener,
                     LorlevikAdRequestTargeting targeting,
                     Handler handler,
                     AdapterState status) throws ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            InstantiationException,
            IllegalAccessException {
        // The custom event gets this adapter as its listener before creative, listener, handler
        // and status are assigned, so its callbacks must not arrive until this constructor has
        // returned.
        this.customEvent = createCustomEvent(creative, activity, testMode, debugMode, this, targeting);
        this.creative = creative;
        this.listener = listener;
        this.handler = handler;
        this.status = status;
    }

    /**
     * 広告準備
     * Adnw側でのload完了までの監視を含む
     */
    void load(Activity activity) {
        // Only networks named in TIMEOUT_ADNWS are watched; others may stay LOADING until they
        // answer.
        if (hasTimeout()) {
            startTimeout();
        }
        // customEvent.loadが同期処理になった場合、 status.LoadingのときのみonLoadedのsdkへの通知をしているのでstatus設定してからload呼ぶ
        this.status = AdapterState.LOADING;
        customEvent.load(creative.getParams(), activity);
    }

    /**
     * Membership is by exact class-name string, the same value used to look the class up.
     */
    private Boolean hasTimeout() {
        return TIMEOUT_ADNWS.contains(creative.getClassName());
    }

    private void startTimeout() {
        timeoutTask = new TimeoutTask();
        // The task is posted once per load and only acts if the status is still LOADING when it
        // fires.
        handler.postDelayed(timeoutTask, TIMEOUT_DELAY_LOADING_MILLISEC);
    }

    /**
     * On firing in LOADING it moves to NOT_LOADED before notifying, so a late onLoaded or
     * onFailedToLoad from the network is then dropped by their LOADING checks.
     */
    class TimeoutTask implements Runnable {
        @Override
        public void run() {
            if (status == AdapterState.LOADING) {
                status = AdapterState.NOT_LOADED;
                listener.onFailedToLoad(
                        AdnetworkAdapter.this,
                        LorlevikErrorCode.CONNECTION_TIMEOUT,
                        AdapterError.LORLEVIK_TIMEOUT.toString()
                );
            }
        }
    }

    /**
     * 広告表示
     */
    void play(Activity activity) {
        // Silently ignored unless LOADED; no failure callback is sent from here.
        if (status != AdapterState.LOADED) {
            return;
        }
        // Set before show so that callbacks fired synchronously from inside show already pass the
        // PLAY checks.
        status = AdapterState.PLAY;
        customEvent.show(activity);
    }

    /**
     * 表示可能状態か
     *
     * @return 表示可能状態か
     */
    boolean isLoaded() {
        // Asks the custom event directly and does not consult status.
        return customEvent.loadStatus() == LorlevikRewardedVideoCustomEvent.AdnetworkStatus.LOADED;
    }

    public String getName() {
        return customEvent.getName();
    }

    public String getSdkVersion() {
        return customEvent.getSdkVersion();
    }

    @VisibleForTesting
    CustomEventInfo getCreative() {
        return creative;
    }

    /**
     * リワード付与条件達成
     */
    @Override
    public void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent) {
        listener.onShouldReward(this);
    }

    /**
     * 広告読み込み成功
     */
    @Override
    public void onLoaded(LorlevikRewardedVideoCustomEvent customEvent) {
        // Cancelling comes before the status check, so even an answer that is dropped clears the
        // pending timeout.
        if (hasTimeout()) {
            handler.removeCallbacks(timeoutTask);
        }
        // Drops answers outside LOADING, for example one that arrives after the timeout already
        // reported failure, or a repeated answer.
        if (status != AdapterState.LOADING) {
            return;
        }
        status = AdapterState.LOADED;
        listener.onLoaded(this);
    }

    /**
     * 広告読み込みエラー
     */
    @Override
    public void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode lorlevikErrorCode, String adnwErrorCodeStr) {
        // Same ordering as onLoaded: cancel the timeout first, then gate on LOADING.
        if (hasTimeout()) {
            handler.removeCallbacks(timeoutTask);
        }
        if (status != AdapterState.LOADING) {
            return;
        }
        // Back to NOT_LOADED so that a later load call starts from a clean state.
        status = AdapterState.NOT_LOADED;
        listener.onFailedToLoad(this, lorlevikErrorCode, adnwErrorCodeStr);
    }

    /**
     * 広告を開いた
     */
    @Override
    public void onOpened(LorlevikRewardedVideoCustomEvent customEvent) {
        // Opened, started, closed, clicked and play-failure events are forwarded only while an ad
        // is being shown via play.
        if (status != AdapterState.PLAY) {
            return;
        }
        listener.onOpened(this);
    }

    /**
     * 広告表示開始
     */
    @Override
    public void onStarted(LorlevikRewardedVideoCustomEvent customEvent) {
        if (status != AdapterState.PLAY) {
            return;
        }
        listener.onStarted(this);
    }

    /**
     * 広告を閉じた
     */
    @Override
    public void onClosed(LorlevikRewardedVideoCustomEvent customEvent) {
        if (status != AdapterState.PLAY) {
            return;
        }
        listener.onClosed(this);
    }

    /**
     * 広告表示エラー
     */
    @Override
    public void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode lorlevikErrorCode, String adnwErrorCodeStr) {
        if (status != AdapterState.PLAY) {
            return;
        }
        listener.onFailedToPlay(this, lorlevikErrorCode, adnwErrorCodeStr);
    }

    /**
     * アプリ外へ遷移させるリンク部分のクリック
     */
    @Override
    public void onClicked(LorlevikRewardedVideoCustomEvent customEvent) {
        if (status != AdapterState.PLAY) {
            return;
        }
        listener.onClicked(this);
    }
}
