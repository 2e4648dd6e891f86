package jp.lorlevik.fluctsdk;

import android.app.Activity;

import java.util.Map;

/**
 * One ad network's rewarded video, written as a class in jp.lorlevik.mediation. The SDK builds it
 * by reflection through a public constructor (Map params, Activity, Boolean testMode,
 * Boolean debugMode, Listener, LorlevikAdRequestTargeting) and hears back through the Listener.
 */
public abstract class LorlevikRewardedVideoCustomEvent {

    public enum AdnetworkStatus {
        NOT_LOADED,
        LOADING,
        LOADED,
    }

    public interface Listener {
        void onShouledReward(LorlevikRewardedVideoCustomEvent customEvent);

        void onLoaded(LorlevikRewardedVideoCustomEvent customEvent);

        void onFailedToLoad(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode lorlevikErrorCode, String adnwErrorCode);

        void onOpened(LorlevikRewardedVideoCustomEvent customEvent);

        void onStarted(LorlevikRewardedVideoCustomEvent customEvent);

        void onClosed(LorlevikRewardedVideoCustomEvent customEvent);

        void onFailedToPlay(LorlevikRewardedVideoCustomEvent customEvent, LorlevikErrorCode lorlevikErrorCode, String adnwErrorCode);

        void onClicked(LorlevikRewardedVideoCustomEvent customEvent);
    }

    public abstract void load(Map<String, String> params, Activity activity);

    public abstract void show(Activity activity);

    public abstract AdnetworkStatus loadStatus();

    public abstract String getName();

    public abstract String getSdkVersion();
}
