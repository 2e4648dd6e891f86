/*
 * Holds process-wide state and wiring for the music app, reached through the static instance set
 * in onCreate. Startup binds and starts WindowPlayerService, seeds the default play mode, and
 * registers screen and foreground listeners that pause, resume or re-show player windows through
 * the service binder. The binder arrives asynchronously after binding, so every binder use first
 * checks it for null. The class also paces interstitial ads by time since the last close, runs a
 * sleep timer that broadcasts its countdown, and rotates indices over the API key lists held in
 * the key model.
 */
package com.project.gugu.music.app;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.ui.receiver.TimerBroadcastReceiver;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.DownTimer;
import com.project.gugu.music.utils.LocationUtil;
import com.project.gugu.music.utils.PreferencesUtils;

import java.util.Date;

public class MyApplication extends Application implements ComponentCallbacks2 {
    public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
    //window status
    public static final int NO_WINDOW = -1;
    public static final int BOTTOM_WINDOW = 1;
    public static final int FULL_WINDOW = 2;
    public static final int FLOAT_WINDOW = 3;
    public static final int FULL_SCREEN = 4;
    /**
     * Broadcast action strings; ACTION_TIMER carries the sleep timer's "remain" and "state"
     * extras, and ACTION_FULL_SCREEN_WINDOW carries "full_screen_close".
     */
    public static final String ACTION_UPDATE_FM_PLAYMODEL = "action.update_fm_playmodel";
    public static final String ACTION_UPDATE_COLLECT = "action.update_collect";
    public static final String ACTION_UPDATE_WINDOW = "action.update_window";
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public static final String ACTION_BOTTOM_WINDOW_SHOWED = "action.bottomWindowShowed";
    public static final String ACTION_FULL_SCREEN_WINDOW = "action.full_screen_window";
    public static final String ACTION_TIMER = "action.timer";

    //notification
    public static final int NOTIFICATION_PLAY_PAUSE = 1;
    public static final int NOTIFICATION_LAST = 2;
    public static final int NOTIFICATION_NEXT = 3;
    public static final int NOTIFICATION_NOTICE = 4;
    public static final int NOTIFICATION_CLOSE = 5;

    /**
     * Play modes stored under the "playModel" preference; initPlayModel writes PLAYLIST_LOOP when
     * no value exists yet.
     */
    public static final int PLAYLIST_LOOP = 2;
    public static final int SINGLE_LOOP = 1;
    public static final int RANDOM_PLAY = 3;

    private static final String TAG = "MyApplication";

    /**
     * check more
     **/
    public static final int CHECK_MORE_RANK = 1;
    public static final int CHECK_MORE_RANK_LIST = 2;
    public static final int CHECK_MORE_SINGER = 3;
    public static final int CHECK_MORE_SINGER_LIST = 4;

    //navigation
    public static final int SHOW_PRIVACY_POLICY_FRGMENT = 5;
    public static final int SHOW_COLLECT_ITEMLIST_FRAGMENT = 6;
    public static final int SHOW_TOP_FRAGMENT = 7;
    public static final int SHOW_WEEK_TOP_FRAGMENT = 8;
    public static final int SHOW_FAVORITE_PLAYLIST_FRAGMENT = 9;
    public static final int SHOW_HISTORY_PLAYLIST_FRAGMENT = 10;
    public static final int SHOW_FEEDBACK_FRAGMENT = 11;

    public static final int HOT_TOP = 1;
    public static final int NEW_TOP = 2;

    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    public static MyApplication mInstance;
    public InterstitialAd mInterstitialAd;
    /**
     * Minimum gap between interstitials in showAd: 1000 * 60 * 3 = 180000 ms, which is three
     * minutes.
     */
    public long DEFULT_TIME = 1000 * 60 * 3;
    public String currentLanguage = "";
    public boolean isAdEnable = true;
    public boolean isBackgroundPlay = false;
    public boolean isShowVersionCheck = false;
    /**
     * Both in epoch milliseconds; oldTime starts at 0 and is reset each time an ad closes, so the
     * first timed check in showAd passes on time alone.
     */
    public long newTime = 0;
    public long oldTime = 0;
    public String privacyPolicyUrl = "http://www.privacy.example/privacypolicy.html";
    public int versionOfSynchronize = -1;
    private ScreenListener mScreenListener;
    private boolean isBackground = false;
    private boolean isMainAcitvity = false;//是否在MainAcitvity
    private boolean isSettingLanguage = false;//是否在SettingActivity
    /**
     * Set once the first loaded ad has been shown by onAdLoaded; showAd does nothing until then.
     */
    private boolean isShowedFirstTime = false;//插屏广告第一次展示否？
    private DatabaseReference mDatabase;
    private GoogleApiKeyModel googleApiKeyModel = null;
    private MyServiceConnection mConnection;
    /**
     * Null until onServiceConnected fires after bindMyService, so every caller checks it before
     * use.
     */
    private WindowPlayerService.MyBinder myBinder;
    private boolean isSleepTimerEnabled = false;
    private DownTimer timer;
    /**
     * Round-robin positions into the playlist, search-video and search-playlist key lists of
     * googleApiKeyModel.
     */
    private int playlistKeyIndex = 0;
    private int searchPlaylistKeyIndex = 0;
    private int searchViedoKeyIndex = 0;
    private int videoStatus = -1;

    public static synchronized MyApplication getInstance() {
        synchronized (MyApplication.class) {
            return mInstance;
        }
    }

    public WindowPlayerService.MyBinder getBinder() {
        return myBinder;
    }

    public MyServiceConnection getmConnection() {
        return mConnection;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public GoogleApiKeyModel getGoogleApiKeyModel() {
        return googleApiKeyModel;
    }

    public void setGoogleApiKeyModel(GoogleApiKeyModel googleApiKeyModel) {
        this.googleApiKeyModel = googleApiKeyModel;
    }

    public int getPlaylistKeyIndex() {
        return playlistKeyIndex;
    }

    public int getSearchViedoKeyIndex() {
        return searchViedoKeyIndex;
    }

    public int getSearchPlaylistKeyIndex() {
        return searchPlaylistKeyIndex;
    }

    public boolean isSleepTimerEnabled() {
        return isSleepTimerEnabled;
    }

    public boolean isSettingLanguage() {
        return isSettingLanguage;
    }

    public void setSettingLanguage(boolean settingLanguage) {
        isSettingLanguage = settingLanguage;
    }

    public boolean isMainAcitvity() {
        return isMainAcitvity;
    }

    public void setMainAcitvity(boolean mainAcitvity) {
        isMainAcitvity = mainAcitvity;
    }

    public boolean isBackground() {
        return isBackground;
    }

    /**
     * Advances the index cyclically; with 3 keys it goes 0, 1, 2, 0. An empty list leaves the
     * index unchanged. googleApiKeyModel must already be set through setGoogleApiKeyModel.
     */
    public void countPlaylistKeyIndex() {
        int size = googleApiKeyModel.getPlaylistItems().getKeys().size();

        if (size <= 0) {
            return;
        }

        if (playlistKeyIndex < size - 1) {
            playlistKeyIndex = playlistKeyIndex + 1;
        } else {
            playlistKeyIndex = 0;
        }
    }

    /**
     * Same cyclic advance as countPlaylistKeyIndex, over the search-video keys.
     */
    public void countSearchVideoKeyIndex() {
        int size = googleApiKeyModel.getSearchVideo().getKeys().size();

        if (size <= 0) {
            return;
        }

        if (searchViedoKeyIndex < size - 1) {
            searchViedoKeyIndex = searchViedoKeyIndex + 1;
        } else {
            searchViedoKeyIndex = 0;
        }
    }

    /**
     * Same cyclic advance as countPlaylistKeyIndex, over the search-playlist keys.
     */
    public void countSearchPlaylistKeyIndex() {
        int size = googleApiKeyModel.getSearchPlaylist().getKeys().size();

        if (size <= 0) {
            return;
        }

        if (searchPlaylistKeyIndex < size - 1) {
            searchPlaylistKeyIndex = searchPlaylistKeyIndex + 1;
        } else {
            searchPlaylistKeyIndex = 0;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, makes classes in secondary dex files loadable
        // for the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the remaining setup so that listeners and helpers calling getInstance see
        // this object.
        mInstance = this;
        bindMyService();

        initPlayModel();
        initSreenListener();
        FireBaseHelper.getConfig(getBaseContext());
        FireBaseHelper.gettApiKey();
        ForegroundCallbacks.get(this).addListener(
                new ForegroundStateListener());
        Stetho.initializeWithDefaults(this);
        getCountryCode();
    }

    private void initPlayModel() {
        int playModel = PreferencesUtils.getInt(this, "playModel", -1);

        // Writes the default only when the preference is absent, so a mode the user chose survives
        // restarts.
        if (playModel == -1) {
            PreferencesUtils.putInt(this, "playModel", PLAYLIST_LOOP);
        }
    }

    private void initSreenListener() {
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenStateHandler());
    }

    /**
     * Requests are tagged for child-directed treatment, and the ad unit id comes from the
     * "ad_activity_id" preference with a built-in fallback. The first ad to load is shown at once
     * by InterstitialAdListener.onAdLoaded.
     */
    public void initAd(Context c) {
        AdRequest request = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true)
                .build();
        mInterstitialAd = new InterstitialAd(c);
        String admodeActivity = PreferencesUtils.getString(this,
                "ad_activity_id", "YOUR_AD_UNIT_ID");
        mInterstitialAd.setAdUnitId(admodeActivity);
        mInterstitialAd.loadAd(request);
        mInterstitialAd.setAdListener(new InterstitialAdListener());
    }

    /**
     * Requires initAd to have run first. Example: an ad closed at time T gives oldTime = T; a call
     * at T + 200000 ms passes the 180000 ms gap and shows the ad if it is loaded and nothing is
     * playing.
     */
    public void showAd() {
        if (isShowedFirstTime && isAdEnable) {
            newTime = new Date().getTime();
            if (newTime - oldTime > DEFULT_TIME && mInterstitialAd.isLoaded()
                    && !isPlaying()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * A binder video state of 1 counts as playing, the same value onScreenOff checks before
     * pausing.
     */
    private boolean isPlaying() {
        boolean isPlaying = false;
        if (getBinder() != null) {
            if (getBinder().getVideoState() == 1) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    /**
     * True only when the current language is "ja", the default time zone id is "JST"
     * (case-insensitive) and isBackgroundPlay is set; the screen-off and unlock handlers skip
     * pausing when it is true.
     */
    public boolean isBackgroundPlayEnabled() {
        Log.i("lang", LocationUtil.getCurrentLauguage());
        Log.i("zone", LocationUtil.getDefaultTz());

        return "ja".equals(LocationUtil.getCurrentLauguage())
                && LocationUtil.getDefaultTz().equalsIgnoreCase("JST")
                && isBackgroundPlay;
    }

    /**
     * Every 1000 ms the same Intent is rebroadcast with the current "remain". On finish the player
     * is stopped, timer is cleared and a TIMER_FINISHED "state" extra is added; since the Intent
     * is reused, the last "remain" is still attached.
     */
    public void startTimer(long totalTime) {
        isSleepTimerEnabled = true;
        final Intent intent = new Intent(ACTION_TIMER);
        timer = new DownTimer();
        timer.setTotalTime(totalTime);
        timer.setIntervalTime(1000);
        timer.setTimerLiener(new DownTimer.TimeListener() {
            @Override
            public void onInterval(long remain) {
                intent.putExtra("remain", remain);
                sendBroadcast(intent);
            }

            @Override
            public void onFinish() {
                isSleepTimerEnabled = false;
                if (getBinder() != null) {
                    getBinder().stopPlayer();
                }
                timer = null;
                intent.putExtra("state", TimerBroadcastReceiver.TIMER_FINISHED);
                sendBroadcast(intent);
            }
        });
        timer.start();
    }

    /**
     * Must be called after startTimer and before the countdown finishes, because onFinish sets
     * timer to null.
     */
    public void stopTimer() {
        isSleepTimerEnabled = false;
        timer.cancel();
    }

    /**
     * Falls back to 0 when the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Binding with BIND_AUTO_CREATE provides the binder. Starting the service as well keeps it
     * running apart from the binding, and on Android O and later startForegroundService is the
     * required way to do that.
     */
    private void bindMyService() {
        Intent it = new Intent(this, WindowPlayerService.class);

        mConnection = new MyServiceConnection();
        bindService(it, mConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bindMyService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(it);
        } else {
            startService(it);
        }
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not registered; any
     * exception here is ignored.
     */
    public void unBindMyService() {
        if (mConnection != null) {
            Log.d(TAG, "unBindMyService: ");
            try {
                unbindService(mConnection);
            } catch (Exception e) {

            }
        }
    }

    public String getCountryCode() {
        String LocaleCountryCode = getResources().getConfiguration().locale.getCountry();
        Log.d("LocaleInfo", "Locale Country Code : " + LocaleCountryCode);
        return LocaleCountryCode;
    }

    /**
     * The only place myBinder is assigned; the cast assumes WindowPlayerService returns its
     * MyBinder from onBind.
     */
    class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder binder) {
            myBinder = (WindowPlayerService.MyBinder) binder;
            Log.i(TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i("binder", "onServiceDisconnected: ");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.e(TAG, "onBindingDied: ");
        }

    }

    /**
     * Closing an ad stamps oldTime for showAd's pacing and starts loading the next ad straight
     * away, so one can be ready when the gap has passed.
     */
    class InterstitialAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            Date date = new Date();
            getInstance().oldTime = date.getTime();
            mInterstitialAd.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
            Log.d(TAG, "onAdClosed");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d(TAG, "onAdLoaded");
            // Auto-shows only the first ad that loads in the process; ads loaded later wait for
            // showAd.
            if (!isShowedFirstTime && isAdEnable) {
                mInterstitialAd.show();
                isShowedFirstTime = true;
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.e(TAG, "onAdOpened: ");
        }

    }

    /**
     * Both handlers call playOrPause, which pauses or resumes. Screen-off acts at video state 1
     * and unlock acts at state 2, each only when background play is not allowed.
     */
    class ScreenStateHandler implements ScreenStateListener {
        @Override
        public void onScreenOn() {
            Log.i(TAG, "屏幕打开");

        }

        @Override
        public void onScreenOff() {
            Log.i(TAG, "屏幕关闭");
            if (getBinder() != null
                    && getBinder().getVideoState() == 1
                    && !isBackgroundPlayEnabled()) {
                getBinder().playOrPause();
            }
        }

        @Override
        public void onUserPresent() {
            Log.i(TAG, "屏幕解锁");
            if (getBinder() != null
                    && getBinder().getVideoState() == 2
                    && !isBackgroundPlayEnabled()) {
                getBinder().playOrPause();
            }
        }
    }

    /**
     * Coming back to the foreground restores the window recorded before leaving. FULL_WINDOW comes
     * back as BOTTOM_WINDOW, and FLOAT_WINDOW or other values fall to default and show nothing.
     */
    class ForegroundStateListener implements ForegroundCallbacks.Listener {
        public void onBecameForeground() { // app came into foreground
            isBackground = false;
            if (getBinder() != null) {

                int lastWindowType = getBinder().getLastWindowType();
                if (lastWindowType == NO_WINDOW) {
                    return;
                }
                switch (lastWindowType) {
                    case BOTTOM_WINDOW:
                        getBinder().showWindow(BOTTOM_WINDOW);
                        break;
                    case FULL_WINDOW:
                        getBinder().showWindow(BOTTOM_WINDOW);
                        break;
                    case FULL_SCREEN:
                        getBinder().showWindow(FULL_SCREEN);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Going to the background first broadcasts a close request to a full-screen player. It
         * then switches to the floating window when the binder reports the permission and the
         * window is not already floating.
         */
        public void onBecameBackground() {
            isBackground = true;
            if (getBinder() != null) {
                if (getBinder().getCurrentWindowType() == FULL_SCREEN) {
                    Intent it = new Intent();
                    it.setAction(ACTION_FULL_SCREEN_WINDOW);
                    it.putExtra("full_screen_close", true);
                    sendBroadcast(it);

                }

                if (getBinder().getCurrentWindowType() != FLOAT_WINDOW
                        && getBinder().isGetPermission()) {
                    getBinder().showWindow(FLOAT_WINDOW);
                }

            }
        }
    }
}
