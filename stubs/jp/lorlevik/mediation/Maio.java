// Stand-in for the maio ad network's rewarded video adapter, which the SDK builds by class name
// (jp.lorlevik.mediation.<class_name>); ad services are not rebuilt. It shows nothing: loading
// reports loaded, and showing a loaded ad reports opened, started, the reward and closed, each on
// the main thread to the listener given at construction.
package jp.lorlevik.mediation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import jp.lorlevik.fluctsdk.LorlevikAdRequestTargeting;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoCustomEvent;

public class Maio extends LorlevikRewardedVideoCustomEvent {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private AdnetworkStatus status = AdnetworkStatus.NOT_LOADED;

    public Maio(Map params, Activity activity, Boolean testMode, Boolean debugMode, Listener listener,
                LorlevikAdRequestTargeting targeting) {
        this.listener = listener;
    }

    @Override
    public void load(Map<String, String> params, Activity activity) {
        status = AdnetworkStatus.LOADING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                status = AdnetworkStatus.LOADED;
                listener.onLoaded(Maio.this);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        if (status != AdnetworkStatus.LOADED) {
            return;
        }
        status = AdnetworkStatus.NOT_LOADED;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(Maio.this);
                listener.onStarted(Maio.this);
                listener.onShouledReward(Maio.this);
                listener.onClosed(Maio.this);
            }
        });
    }

    @Override
    public AdnetworkStatus loadStatus() {
        return status;
    }

    @Override
    public String getName() {
        return "maio";
    }

    @Override
    public String getSdkVersion() {
        return "stand-in";
    }
}
