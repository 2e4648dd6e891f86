/*
 * Turns activity resume and pause callbacks into app-wide foreground and background events for the
 * registered listeners. A resume marks the app foreground at once and cancels any pending
 * background check. A pause posts a check to the main looper that runs CHECK_DELAY ms later and
 * reports background only if no resume has come in since. The flags and the pending check are
 * shared between the lifecycle callbacks and that posted runnable. Both run on the main thread, so
 * no locking is used.
 */
package com.project.gugu.music.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app comes to the foreground or goes to the background, from the
 * activity lifecycle. Going to the background is reported only after a short delay, so moving
 * from one activity to the next does not count.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Milliseconds, as postDelayed takes them. If the next activity resumes within this window
     * after the previous one pauses, listeners see no background and foreground pair.
     */
    public static final long CHECK_DELAY = 500;
    /**
     * Created lazily by get and registered only once, so later calls with any application return
     * the same object.
     */
    private static ForegroundCallbacks instance;

    /**
     * Starts false so that the very first resume reports foreground.
     */
    private boolean foreground = false;
    private boolean paused = true;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write iteration walks a snapshot, so a listener may add listeners while being
     * notified without breaking the loop.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The last posted background check, kept so that a later resume or pause can cancel it before
     * it runs.
     */
    private Runnable check;

    /**
     * The first call registers the single instance with the application.
     */
    public static ForegroundCallbacks get(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Read before foreground is set, so listeners fire only on the change. For example, A
        // pauses and B resumes 100 ms later: foreground is still true, nobody is called, and the
        // pending check is removed below.
        boolean wasBackground = !foreground;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        if (wasBackground) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        // Each pause replaces the earlier check, so only the latest timer can fire. For example, a
        // pause at t=0 with no resume by t=500 sets foreground false and notifies
        // onBecameBackground. The next resume then sees wasBackground true.
        handler.postDelayed(check = new Runnable() {
            @Override
            public void run() {
                // Both flags are re-read when the check runs, not when it is posted, so the state
                // at that moment decides the outcome.
                if (foreground && paused) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        }, CHECK_DELAY);
    }

    /**
     * The remaining lifecycle callbacks are required by the interface but do nothing; only resume
     * and pause drive the state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }
}
