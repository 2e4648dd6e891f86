/*
 * Plays a list of YouTube videos in a bound service and moves one YouTubePlayerView between four
 * overlay windows added through WindowManager: a bottom bar, a full window, a floating window and
 * a full-screen window. Clients bind to get a MyBinder, register OnVideoStateListener callbacks
 * and hand over a playlist. The first load initializes the player once; after that, its state
 * callbacks handle auto-advance by play mode, UI broadcasts, listener updates and the ongoing
 * notification. The playlist, current index, play mode, last player state and window flags are
 * fields shared by the binder, the window callbacks and the player listener. A window switch is
 * hide-then-show: showWindow hides the current window, and each view's onHided handler shows the
 * type held in TYPE.
 */
package com.project.gugu.music.ui.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.telrenix.music.R;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.ActivityContainer;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.HistoryPlayPresenter;
import com.project.gugu.music.ui.activity.FullScreenPlayerActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.customview.window.BottomWindowPlayerView;
import com.project.gugu.music.ui.customview.window.CollectWindowView;
import com.project.gugu.music.ui.customview.window.FloatWindowView;
import com.project.gugu.music.ui.customview.window.FullScreenPlayerWindowView;
import com.project.gugu.music.ui.customview.window.FullWindowPlayerView;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.listener.OnBottomWindowPlayerListener;
import com.project.gugu.music.ui.service.listener.OnFloatWindowListener;
import com.project.gugu.music.ui.service.listener.OnFullScreenWindowListener;
import com.project.gugu.music.ui.service.listener.OnFullWindowPlayerListener;
import com.project.gugu.music.utils.PermissionsCheckerUtil;
import com.project.gugu.music.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds all playback and window state itself, while the window views report user actions back
 * through their listener interfaces. Most track changes go through loadVideo. The exceptions are
 * the single-loop and random replays at the end of a video, which call the player directly.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class WindowPlayerService extends Service {
    public static final String TAG = "WindowPlayerService";
    /**
     * Type of the window whose onShowed handler ran last. hideWindow compares it with TYPE and
     * does nothing when they match, so asking again for the window already shown changes nothing.
     */
    private int LAST_TYPE = MyApplication.NO_WINDOW;
    /**
     * A new binder is created on every onBind. loadVideo calls showWindow through this field, so a
     * client must have bound before the first load.
     */
    public MyBinder myBinder;
    private YouTubePlayerView youTubePlayerView;
    private BottomWindowPlayerView bottomWindowPlayer;
    private FloatWindowView floatWindowView;
    private FullWindowPlayerView fullWindowPlayerView;
    private FullScreenPlayerWindowView fullScreenWindowPlayerView;
    private CollectWindowView collectWindowView;
    private WindowManager windowManager;
    /**
     * Stays null until the YouTubePlayerView finishes initializing. loadVideo checks it to choose
     * between starting initialization and reloading a running player.
     */
    private YouTubePlayer mYouTubePlayer;
    /**
     * Each of the four listeners is optional and set through the binder, and every call into them
     * is guarded by a null check.
     */
    private OnVideoStateListener mBottomListener;
    private OnVideoStateListener mFullListener;
    private OnVideoStateListener mFmListener;
    private OnVideoStateListener mFullScreenListener;
    private HistoryPlayPresenter mHistoryPlayPresenter;
    private Gson gson;
    private Notification notification;
    private NotificationManager manager;
    private RemoteViews remoteViews;
    private Intent broadCaseIntent;
    private final int MY_NOTIFICATION_ID = 513;
    private final String NOTIFICATION_ACTION = "action.notification";
    private PermissionsCheckerUtil permissionsChecker;
    public static final String CHANNEL_ID = "musicfm_channel";
    /**
     * startForeground, every notify and the cancel in onDestroy all use this id, so each rebuilt
     * notification replaces the previous one instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x0101;

    /**
     * Read from the playModel preference in init and again whenever a window reports onPlayModel.
     * Any value other than PLAYLIST_LOOP, SINGLE_LOOP or RANDOM_PLAY, including the default -1,
     * leaves a finished video stopped with no next track loaded.
     */
    private int PLAY_MODEL = -1;// 播放模式 1是单曲循环 2是列表循环 3是随机循环
    /**
     * Set before showWindow is called, but it only chooses the window shown after a hide, because
     * showWindow always opens the bottom bar when no window is up.
     */
    private int TYPE = MyApplication.NO_WINDOW;// 当前布局类型 -1是无 1是底部视图 2是全屏视图 3是悬浮窗视图 4是全屏播放视图
    /**
     * Reported by getLastWindowType. It is written by the binder's setter, by the bottom and full
     * windows' onShowed handlers, by onBackHome, and by onShowFullScreen while the app is in the
     * background. The float and full-screen windows' onShowed handlers do not write it.
     */
    private int TYPE_BOTTOM_FULL = MyApplication.NO_WINDOW;//底部视图与全屏视图类型,1为底部视图 2为全屏视图
    private int TYPE_FULL_LAYOUT = 1;//  全屏视图布局类型 1或2
    /**
     * Holds the last state number from onStateChange, or -1 before the first one. playOrPause, the
     * notification's play icon and the per-second forwarding all branch on it, and each treats 1
     * as playing.
     */
    private int VIDEO_STATE = -1;// 播放器状态
    /**
     * Many paths call playList.get(currentVideoIndex) without a bounds check, so this index must
     * stay inside the list whenever playback, the notification or a listener update runs.
     */
    private int currentVideoIndex = 0;// 播放视频列表index
    /**
     * Indices setRandomIndex has already picked in the current round. It is cleared when its size
     * reaches the playlist size, and whenever the binder loads a new list.
     */
    private List<Integer> indexList = new ArrayList<>();
    /**
     * The four window-exist flags are set by each view's onShowed handler and cleared by
     * hideWindow. showWindow treats any true flag as a window on screen.
     */
    private boolean isBottomWindowExist = false;
    /**
     * Set together with isClosedNotification by the binder's setCloseNotification. While true, the
     * next playing state pauses the player once, and then this flag clears itself.
     */
    private boolean isCloseNotification = false;
    /**
     * While true, the next state change skips the notification refresh and clears this flag.
     */
    private boolean isClosedNotification = false;
    private boolean isCollectListWindowExist = false;
    private boolean isFromFm = false;
    private boolean isFullScreenWindowExist = false;
    private boolean isFullWindowExist = false;
    private boolean isGetPermission = false;
    /**
     * True from the call to youTubePlayerView.initialize until onInitSuccess runs. During that
     * time, repeated loads neither start a second initialization nor reach the still-null player.
     */
    private boolean isInitingYouTubeView = false;
    /**
     * Set by the first loadVideo and never cleared in this class. showWindow does nothing until it
     * is set.
     */
    private boolean isLoadVideo = false;
    /**
     * Gates the per-second position updates sent to the FM and full listeners; the full-screen
     * listener receives them regardless.
     */
    private boolean isUpdateFmCurrentSecond = false;
    private boolean isUpdateWindowCurrentSecond = false;
    private boolean isWindowExist = false;
    /**
     * One step of history. loadNextVideo and a finished video store the current index here, and
     * loadLastVideo returns to it in random mode.
     */
    private int lastVideoIndex = 0;//上一首的位置

    /**
     * The binder copies the caller's entries into this list with addAll. Later edits to the
     * caller's list do not reach it, but the model objects themselves are shared.
     */
    private List<CurrentPlayListModel> playList = new ArrayList<>();// 播放视频列表

    /**
     * Handed to bound clients. Its methods read and write the service's fields directly or forward
     * to the service's own methods, so every binder returned by onBind acts on the same state.
     */
    public class MyBinder extends Binder {
        private Intent intent;

        public MyBinder(Intent intent) {
            this.intent = intent;
        }

        public void setBottomListener(OnVideoStateListener listener) {
            mBottomListener = listener;
        }

        public void setFullListener(OnVideoStateListener listener) {
            mFullListener = listener;
        }

        public void setFmListener(OnVideoStateListener listener) {
            mFmListener = listener;
        }

        /**
         * A non-null listener is caught up at once with the stored duration, the current entry and
         * the last state. The player only pushes these values when they change, so a late listener
         * would otherwise see nothing until the next change.
         */
        public void setFullScreenListener(OnVideoStateListener listener) {
            mFullScreenListener = listener;
            if (listener != null) {
                mFullScreenListener.onVideoDuration(videoDuration);
                mFullScreenListener.onVideoInfo(playList.get(currentVideoIndex),isFromFm);
                mFullScreenListener.onVideoState(VIDEO_STATE);
            }
        }

        /**
         * Replaces the whole playlist, restarts the random round and plays the given entry. An
         * index at or past the end falls back to 0, so loading 3 items at index 5 plays item 0. A
         * null or empty list changes nothing.
         */
        public void loadVideo(List<CurrentPlayListModel> playList, int index) {
            if (playList == null || playList.isEmpty()) {
                return;
            }
            WindowPlayerService.this.playList.clear();
            indexList.clear();
            WindowPlayerService.this.playList.addAll(playList);
            if (index < WindowPlayerService.this.playList.size()) {
                currentVideoIndex = index;
            } else {
                currentVideoIndex = 0;
            }
            isFromFm = false;
            WindowPlayerService.this.loadVideo();
        }

        /**
         * Same replacement as loadVideo, but marks the list as coming from FM. Every listener
         * receives that flag with the video info, and addVideoToPlaylist uses it to discard the FM
         * list.
         */
        public void loadVideoFromFm(List<CurrentPlayListModel> playList, int index) {
            if (playList == null || playList.isEmpty()) {
                return;
            }
            WindowPlayerService.this.playList.clear();
            indexList.clear();
            WindowPlayerService.this.playList.addAll(playList);
            if (index < WindowPlayerService.this.playList.size()) {
                currentVideoIndex = index;
            } else {
                currentVideoIndex = 0;
            }
            isFromFm = true;
            WindowPlayerService.this.loadVideo();
        }

        /**
         * An FM list is dropped first, so the added model starts a fresh list. With playNow, the
         * model goes right after the current entry and becomes current: with 5 items at index 2,
         * it lands at 3 and the index becomes 3. An empty list takes it at the current index.
         * Without playNow, it is appended and nothing reloads.
         */
        public void addVideoToPlaylist(CurrentPlayListModel model, boolean playNow) {
            if (isFromFm) {
                isFromFm = false;
                playList.clear();
                currentVideoIndex = 0;
            }
            if (playNow) {
                if (playList.size() > 0) {
                    playList.add(++currentVideoIndex, model);
                } else {
                    playList.add(currentVideoIndex, model);
                }
                WindowPlayerService.this.loadVideo();
            } else {
                playList.add(model);
            }
        }

        /**
         * Switches to an entry of the current list and tells the listeners at once. The video only
         * reloads when the player has already initialized, and that reload goes through loadVideo,
         * which informs the listeners again.
         */
        public void loadPlaylistVideo(int index) {
            currentVideoIndex = index;
            CurrentPlayListModel model = playList.get(currentVideoIndex);
            model.setCurrentIndex(currentVideoIndex);
            if (mBottomListener != null) {
                mBottomListener.onVideoInfo(model, isFromFm);
            }
            if (mFullListener != null) {
                mFullListener.onVideoInfo(model, isFromFm);
            }
            if (mFmListener != null) {
                mFmListener.onVideoInfo(model, isFromFm);
            }
            if (mFullListener != null) {
                mFullListener.onVideoInfo(model, isFromFm);
            }
            if (mYouTubePlayer != null) {
                mYouTubePlayer.stop();
                WindowPlayerService.this.loadVideo();
            }
        }

        public void videoSkipToSecond(int sec) {
            WindowPlayerService.this.videoSkipToSecond(sec);
        }

        public void playOrPause() {
            WindowPlayerService.this.playOrPause();
        }

        public void stopPlayer() {
            WindowPlayerService.this.stopPlayer();
        }

        /**
         * TYPE is stored before the call, so that when a window is already up, the hidden view's
         * onHided handler opens this type.
         */
        public void showWindow(int type) {
            TYPE = type;
            WindowPlayerService.this.showWindow();
        }

        public void hideFullScreenWindowView() {
            if (fullScreenWindowPlayerView != null) {
                fullScreenWindowPlayerView.hide();
            }
        }

        public void resetState() {
            WindowPlayerService.this.resetState();
        }

        public void resetFM() {
            WindowPlayerService.this.resetFM();
        }

        public int getLastWindowType() {
            return TYPE_BOTTOM_FULL;
        }

        public void setLastWindowType(int lastType) {
            TYPE_BOTTOM_FULL = lastType;
        }

        public int getCurrentWindowType() {
            return TYPE;
        }

        public void setCurrentWindowType(int type) {
            TYPE = type;
        }

        public int getCurrentIndex() {
            return currentVideoIndex;
        }

        public void setCurrentIndex(int index) {
            currentVideoIndex = index;
        }

        /**
         * Returns the service's own list object rather than a copy, so a caller's edits change
         * what plays next.
         */
        public List<CurrentPlayListModel> getPlaylist() {
            return playList;
        }

        /**
         * loadVideo also sets this flag to true when getAppOps succeeds. Nothing in this class
         * sets it back to false except a caller passing false here.
         */
        public void setIsPermissionForResult(boolean isPermission) {
            isGetPermission = isPermission;
        }

        public boolean isGetPermission () {
            return isGetPermission;
        }

        public int getVideoState() {
            return VIDEO_STATE;
        }

        public boolean isBottomWindowExist() {
            return isBottomWindowExist;
        }

        public void setTypeFullLayout(int layout) {
            TYPE_FULL_LAYOUT = layout;
        }

        public void setPlayModel(int mode) {
            PLAY_MODEL = mode;
        }

        public void stopService() {
            WindowPlayerService.this.stopService();
        }

        /**
         * Passing true arms both flags. The next playing state pauses playback and returns before
         * listeners hear of it. The state change that follows then skips one notification refresh
         * and clears the second flag.
         */
        public void setCloseNotification(boolean isClose) {
            isCloseNotification = isClose;
            isClosedNotification = isClose;
        }

        public void setClosedNotification(boolean isClose) {
            isClosedNotification = isClose;
        }

        public void setBottomWindowLocation(int y) {
            WindowPlayerService.this.setBottomWindowLocation(y);
        }

        public void setCanUpdateFmCurrentSecond(boolean isUpdate) {
            isUpdateFmCurrentSecond = isUpdate;
        }

        public void setCanUpdateWindowCurrentSecond(boolean isUpdate) {
            isUpdateWindowCurrentSecond = isUpdate;
        }

        /**
         * Leaves the foreground and removes its notification only below Android O; on O and later
         * this call does nothing.
         */
        public void stopForeground() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                WindowPlayerService.this.stopForeground(true);
            }
        }

        /**
         * Passes qualityId on as the id the player loads, starting at the given second. Nothing
         * happens before the player exists.
         */
        public void changeQuality(String qualityId, float second) {
            WindowPlayerService.this.changeQuality(qualityId, second);
        }
    }

    /**
     * Registers the low-importance channel that both notification builders post to. Creating a
     * channel whose id already exists does not add a second channel, so repeated calls only
     * re-register it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                "My Background Service", NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return CHANNEL_ID;
    }

    /**
     * Builds a placeholder notification that shows only the app name, with the play button hidden,
     * and promotes the service to the foreground with it. onCreate calls this before any track
     * exists, which is why no title or cover is set. A tap on the notification opens MainActivity,
     * and the close button sends a broadcast.
     */
    private void fakeStartForeground() {
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_layout);
        remoteViews.setViewVisibility(R.id.widget_play, View.GONE);
        remoteViews.setTextViewText(R.id.text_title, getResources().getText(R.string.app_name));
        remoteViews.setOnClickPendingIntent(R.id.notice, PendingIntent.getActivity(this, 5,
                new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_ACTION);
        // The close button sends NOTIFICATION_CLOSE together with the notification id, so the
        // receiver knows which notification to clear.
        intent.putExtra("clean", NOTIFICATION_ID);
        intent.putExtra("btnType", MyApplication.NOTIFICATION_CLOSE);
        // On O and later, a notification must name an existing channel, so the channel is created
        // before the builder below uses CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // sendCustomViewNotification builds the close intent with the same action and request code
        // 5. Because PendingIntent matching ignores extras, both map to one broadcast
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        remoteViews.setOnClickPendingIntent(R.id.widget_close, PendingIntent.getBroadcast(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        //通知样式
        notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)//设置小图标
                .setTicker("")//首次到达通知栏的文字
                .setOngoing(true)
                .setContent(remoteViews)
                .build();
        // startForeground already posts the notification; the notify that follows uses the same id
        // and only re-posts it.
        startForeground(NOTIFICATION_ID, notification);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground promotion comes first. init then creates the player view, the window manager
        // handle and the helpers that the binder methods rely on.
        fakeStartForeground();
        init();
    }

    private void init() {
        permissionsChecker = new PermissionsCheckerUtil(getApplicationContext());
        youTubePlayerView = new YouTubePlayerView(getBaseContext());
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        PLAY_MODEL = PreferencesUtils.getInt(this, "playModel", -1);
        gson = new Gson();
        // This one intent is reused for every state broadcast; each onStateChange overwrites its
        // state extra before sending.
        broadCaseIntent = new Intent();
        broadCaseIntent.setAction(MyApplication.ACTION_UPDATEUI);
        mHistoryPlayPresenter = new HistoryPlayPresenter(getApplicationContext());
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command picks a random current index from whatever playlist exists; with an
        // empty list, the index stays as it was.
        setRandomIndex();
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind replaces myBinder with a new binder. The binder keeps no playback state of its
        // own, so older binders still act on the same service.
        myBinder = new MyBinder(intent);
        return myBinder;
    }

    /**
     * Makes playList[currentVideoIndex] the playing video and pushes it everywhere. It opens a
     * window if none is up and permission is known, prepares the full window view, marks the
     * current entry and informs the listeners. It then refreshes the notification, either starts
     * player initialization or reloads the running player, and finally records the entry in
     * history. Callers set currentVideoIndex first.
     */
    public void loadVideo() {
        isLoadVideo = true;
        //判断我们可以使用用户打开权限的悬浮窗
        if (permissionsChecker.getAppOps()) {
            isGetPermission = true;
        }
        // A window is only opened when none of the bottom, full or float windows is up. showWindow
        // then opens the bottom bar, since no exist flag is set.
        if (!isWindowExist && !isFullWindowExist && !isBottomWindowExist && isGetPermission) {
            myBinder.showWindow(TYPE);
        }

        // The full window view is built here even while another window is shown, so a later switch
        // to it finds the view and its listener already in place.
        if (fullWindowPlayerView == null) {
            initFullWindow();
        }
        // Only the current entry carries its own index, and every other entry gets -1. For
        // example, with 3 items at index 1 the entries read -1, 1, -1.
        for (int i = 0; i < playList.size(); i++) {
            if (i != currentVideoIndex) {
                playList.get(i).setCurrentIndex(-1);
            } else {
                playList.get(i).setCurrentIndex(currentVideoIndex);
            }
        }
        CurrentPlayListModel model = null;
        if(playList.size() > 0) {
            model = playList.get(currentVideoIndex);
        }
        // The bottom and FM listeners are skipped when the model is null, while the full and
        // full-screen listeners receive the model even when it is null.
        if (mBottomListener != null && model != null) {
            mBottomListener.onVideoInfo(model, isFromFm);
        }
        if (mFullListener != null) {
            mFullListener.onVideoInfo(model, isFromFm);
        }
        if (mFmListener != null && model != null) {
            mFmListener.onVideoInfo(model, isFromFm);
        }
        if (mFullScreenListener != null) {
            mFullScreenListener.onVideoInfo(model, isFromFm);
        }

        sendCustomViewNotification();

        // Initialization starts only once. Until onInitSuccess runs, isInitingYouTubeView stays
        // true and mYouTubePlayer stays null, so the direct reload further down is skipped and
        // onReady performs the first load instead.
        if (mYouTubePlayer == null && !isInitingYouTubeView) {
            isInitingYouTubeView = true;
            youTubePlayerView.initialize(new YouTubePlayerInitListener() {
                @Override
                public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                    Log.d(TAG, "onInitSuccess: ");
                    mYouTubePlayer = youTubePlayer;
                    isInitingYouTubeView = false;
                    // The listener is added once, to the single player, and stays for the
                    // service's lifetime; every later track change reuses it.
                    youTubePlayer.addListener(new AbstractYouTubePlayerListener() {

                        @Override
                        public void onCurrentSecond(float second) {
                            super.onCurrentSecond(second);
                            // Positions are forwarded only while the last state is 1. The FM and
                            // full listeners additionally need their update flags set through the
                            // binder.
                            if (VIDEO_STATE == 1) {
                                if (isUpdateFmCurrentSecond && mFmListener != null) {
                                    mFmListener.onVideoCurrentSecond(second);
                                }
                                if (isUpdateWindowCurrentSecond && mFullListener != null) {
                                    mFullListener.onVideoCurrentSecond(second);
                                }
                                if (mFullScreenListener != null) {
                                    mFullScreenListener.onVideoCurrentSecond(second);
                                }
                            }
                        }

                        @Override
                        public void onMessage(String error) {
                            super.onMessage(error);
                        }

                        @Override
                        public void onPlaybackQualityChange(String videoQuality) {
                            super.onPlaybackQualityChange(videoQuality);
                        }

                        @Override
                        public void onReady() {
                            // The first video is loaded here because the player only exists once
                            // initialization succeeds. It starts at second 0 with whichever entry
                            // is current by then.
                            mYouTubePlayer.loadVideo(playList.get(currentVideoIndex).getVideoId(), 0);
                        }

                        @Override
                        public void onStateChange(int state) {
                            super.onStateChange(state);
                            // The state is stored and broadcast before anything else, so the
                            // broadcast still goes out on the early return that pauses playback.
                            VIDEO_STATE = state;
                            broadCaseIntent.putExtra("state", state);
                            sendBroadcast(broadCaseIntent);
                            // 只会执行一次
                            if (isCloseNotification) {
                                // Only a playing state consumes the flag. Any other state, such as
                                // buffering, passes through here without a notification refresh
                                // and keeps the flag armed.
                                if (state == 1) {
                                    isCloseNotification = false;
                                    youTubePlayer.pause();
                                    return;
                                }
                            } else {
                                if (!isClosedNotification) {
                                    sendCustomViewNotification();
                                } else {
                                    isClosedNotification = false;
                                }
                            }

                            // State 0 is handled as the end of the video. lastVideoIndex is saved
                            // first so loadLastVideo can return to it in random mode. Playlist
                            // loop goes through loadNextVideo. Single loop reloads the same id
                            // from second 0. Random picks a new index, re-marks the entries and
                            // reloads directly, without adding history.
                            if (state == 0) {
                                lastVideoIndex = currentVideoIndex;
                                if (PLAY_MODEL == MyApplication.PLAYLIST_LOOP) {
                                    loadNextVideo();
                                } else if (PLAY_MODEL == MyApplication.SINGLE_LOOP) {
                                    youTubePlayer.loadVideo(playList.get(currentVideoIndex).getVideoId(), 0);
                                } else if (PLAY_MODEL == MyApplication.RANDOM_PLAY) {
                                    setRandomIndex();
                                    for (int i = 0; i < playList.size(); i++) {
                                        if (i != currentVideoIndex) {
                                            playList.get(i).setCurrentIndex(-1);
                                        } else {
                                            playList.get(i).setCurrentIndex(currentVideoIndex);
                                        }
                                    }
                                    youTubePlayer.loadVideo(playList.get(currentVideoIndex).getVideoId(), 0);
                                }
                            }
                            // Every state change re-sends the current model and the new state to
                            // each listener, so after an auto-advance they see the new entry.
                            CurrentPlayListModel model = playList.get(currentVideoIndex);
                            model.setCurrentIndex(currentVideoIndex);
                            if (mBottomListener != null) {
                                mBottomListener.onVideoInfo(model, isFromFm);
                                mBottomListener.onVideoState(state);
                            }
                            if (mFullListener != null) {
                                mFullListener.onVideoInfo(model, isFromFm);
                                mFullListener.onVideoState(state);
                            }
                            if (mFmListener != null) {
                                mFmListener.onVideoInfo(model, isFromFm);
                                mFmListener.onVideoState(state);
                            }
                            if (mFullScreenListener != null) {
                                mFullScreenListener.onVideoInfo(model, isFromFm);
                                mFullScreenListener.onVideoState(state);
                            }
                        }

                        @Override
                        public void onVideoDuration(float duration) {
                            super.onVideoDuration(duration);
                            // The duration is kept so that listeners attaching later through
                            // setFullScreenListener, resetState or resetFM can be caught up with
                            // it.
                            videoDuration = duration;
                            if (mFmListener != null) {
                                mFmListener.onVideoDuration(duration);
                            }
                            if (mFullListener != null) {
                                mFullListener.onVideoDuration(duration);
                            }
                            if (mFullScreenListener != null) {
                                mFullScreenListener.onVideoDuration(duration);
                            }
                        }
                    });
                }
            }, true);
        }
        // This branch runs only when the player already exists. Stopping first ends the current
        // video before the current entry is loaded from second 0.
        if (mYouTubePlayer != null && !isInitingYouTubeView) {
            mYouTubePlayer.stop();
            mYouTubePlayer.loadVideo(playList.get(currentVideoIndex).getVideoId(), 0);
        }
        // Each call records the current entry through the history presenter, whether or not the
        // player has started yet.
        mHistoryPlayPresenter.addHistory(playList.get(currentVideoIndex));
    }

    /**
     * Picks a random index not yet used in this round and makes it current. For example, with 3
     * items and [0, 2] already used, draws repeat until 1 comes up, 1 is added and becomes
     * current. On the next call the used list has 3 entries, matching the size, so it is cleared
     * and a new round begins. With an empty playlist the loop never runs and the index is
     * unchanged.
     */
    public void setRandomIndex() {
        Random random = new Random();
        if (indexList.size() == playList.size()) {
            indexList.clear();
        }
        // Draws until an index not used yet in this round comes up.
        while (!playList.isEmpty()) {
            int current = random.nextInt(playList.size());
            if (!indexList.contains(current)) {
                indexList.add(current);
                currentVideoIndex = current;
                return;
            }
        }
    }

    /**
     * Random mode goes back to the single stored lastVideoIndex. Other modes step back and wrap,
     * so index 0 of a 4-item list becomes 3. The player is stopped before loadVideo starts the
     * chosen entry.
     */
    public void loadLastVideo() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.stop();
        }
        if (PLAY_MODEL == MyApplication.RANDOM_PLAY) {
            currentVideoIndex = lastVideoIndex;
        } else {
            if (currentVideoIndex > 0) {
                currentVideoIndex--;
            } else {
                currentVideoIndex = playList.size() - 1;
            }
        }
        loadVideo();
    }

    /**
     * The index left behind is saved as lastVideoIndex first. Random mode draws through
     * setRandomIndex. Other modes step forward and wrap, so index 3 of a 4-item list becomes 0.
     */
    public void loadNextVideo() {
        lastVideoIndex = currentVideoIndex;
        if (mYouTubePlayer != null) {
            mYouTubePlayer.stop();
        }
        if (PLAY_MODEL == MyApplication.RANDOM_PLAY) {
            setRandomIndex();
        } else {
            if (currentVideoIndex < playList.size() - 1) {
                currentVideoIndex += 1;
            } else {
                currentVideoIndex = 0;
            }
        }
        loadVideo();
    }

    /**
     * Last duration reported by the player, kept in the float units the player reports.
     */
    private float videoDuration;

    public void videoSkipToSecond(int sec) {
        youTubePlayerView.getYouTubePlayer().seekTo(sec);
    }

    /**
     * Toggles based on the last known state. When no state has arrived yet, the current entry is
     * only loaded if the list has entries. States without a case, such as 0 or buffering, do
     * nothing.
     */
    public void playOrPause() {
        switch (VIDEO_STATE) {
            case 1:     //播放状态,点击暂停
                youTubePlayerView.getYouTubePlayer().pause();
                break;
            case 2:     //暂停状态,点击播放
                youTubePlayerView.getYouTubePlayer().play();
                break;
            case 5:     //准备好观看的状态
                loadVideo();
                break;
            case -1:     //第一次播放
                if (currentVideoIndex < playList.size() || playList.size() > 0) {
                    loadVideo();
                }
                break;
        }
    }

    /**
     * Stops the player if one exists; playlist, index and windows are left as they are.
     */
    public void stopPlayer() {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.stop();
        }
    }

    /**
     * Loads the given id starting at sec, without touching the playlist or the current index.
     */
    public void changeQuality(String videoId, float sec) {
        if (mYouTubePlayer != null) {
            mYouTubePlayer.loadVideo(videoId, sec);
        }
    }

    /**
     * The view and its listener are created once and reused. The exist flag is set only when its
     * onShowed handler runs, not by this method.
     */
    private void showBottomWindow() {
        if (!isBottomWindowExist) {
            if (bottomWindowPlayer == null) {
                bottomWindowPlayer = new BottomWindowPlayerView(getApplicationContext(), windowManager);
                bottomWindowPlayer.setmOnWindowPlayerListener(new OnBottomWindowPlayerListener() {
                    @Override
                    public void onShowed() {
                        TYPE_BOTTOM_FULL = MyApplication.BOTTOM_WINDOW;
                        LAST_TYPE = MyApplication.BOTTOM_WINDOW;
                        isBottomWindowExist = true;
                    }

                    @Override
                    public void onHided() {
                        // This is the second half of every switch that showWindow starts: once the
                        // bar has hidden, the window that TYPE now names is opened.
                        showWindowType(TYPE);
                    }

                    @Override
                    public void onPlayPause() {
                        playOrPause();
                    }

                    @Override
                    public void onShowFullWindow() {
                        // Opening the full window from the bottom bar always uses layout 1.
                        TYPE = MyApplication.FULL_WINDOW;
                        TYPE_FULL_LAYOUT = 1;
                        showWindow();
                    }
                });
            }
            // Before showing, the bar is placed at the bottom title bar's height when
            // MyApplication reports the main activity, and at 0 otherwise. The call goes through
            // the binder that MyApplication holds.
            if (MyApplication.getInstance().isMainAcitvity()) {
                MyApplication.getInstance().getBinder().setBottomWindowLocation
                        (getResources().getDimensionPixelOffset(R.dimen.bottom_title_bar_height));
            } else {
                MyApplication.getInstance().getBinder().setBottomWindowLocation(0);
            }

            bottomWindowPlayer.show(youTubePlayerView);
        }
    }

    /**
     * Unlike the other show methods, this one has no exist check and shows the view on every call.
     */
    private void showFullScreenWindow() {
        if (fullScreenWindowPlayerView == null) {
            initFullScreenWindown();
        }
        fullScreenWindowPlayerView.show(youTubePlayerView);
    }

    /**
     * 全屏
     */
    private void showFullWindow() {
        if (!isFullWindowExist) {
            if (fullWindowPlayerView == null) {
                initFullWindow();
            }
            // Layout 1 is requested when coming from the bottom bar or after the full-screen
            // window hides, and layout 2 when coming from the float window. Any other value leaves
            // the view's current layout as it is.
            if (TYPE_FULL_LAYOUT == 1) {
                fullWindowPlayerView.setLayoutTypeOne();
            }
            if (TYPE_FULL_LAYOUT == 2) {
                fullWindowPlayerView.setLayoutTypeTwo();
            }
            fullWindowPlayerView.show(youTubePlayerView);
        }
    }

    /**
     * Only when getAppOps succeeds: builds a fresh full window view with its listener and replays
     * the stored duration and the player's current state to the full listener. The replay needs
     * both the listener and the player to exist.
     */
    private void resetState() {
        if (permissionsChecker.getAppOps()) {
            if (fullWindowPlayerView != null) {
                fullWindowPlayerView = null;
            }
            initFullWindow();
            if (mFullListener != null && mYouTubePlayer != null) {
                mFullListener.onVideoDuration(videoDuration);
                mFullListener.onVideoState(mYouTubePlayer.getCurrentState());
            }
        }
    }

    /**
     * Replays the current entry, duration and player state to the FM listener, always passing true
     * as the FM flag whatever isFromFm holds.
     */
    private void resetFM() {
        if (mFmListener != null && mYouTubePlayer != null) {
            mFmListener.onVideoInfo(playList.get(currentVideoIndex), true);
            mFmListener.onVideoDuration(videoDuration);
            mFmListener.onVideoState(mYouTubePlayer.getCurrentState());
        }
    }

    /**
     * Each call creates a new view. Its listener ties the full window's buttons to track changes,
     * window switches, play-mode reloads and the main activity.
     */
    private void initFullWindow() {
        fullWindowPlayerView = new FullWindowPlayerView(this, windowManager);
        fullWindowPlayerView.setmOnWindowPlayerListener(new OnFullWindowPlayerListener() {
            @Override
            public void onPlayLast() {
                // After stepping back, the FM listener is told about the new entry with the FM
                // flag false, in addition to the notice loadVideo already sent.
                loadLastVideo();
                if (mFmListener != null) {
                    mFmListener.onVideoInfo(playList.get(currentVideoIndex), false);
                }
            }

            @Override
            public void onPlayOrPause() {
                playOrPause();
            }

            @Override
            public void onPlayNext() {
                loadNextVideo();
                if (mFmListener != null) {
                    mFmListener.onVideoInfo(playList.get(currentVideoIndex), false);
                }
            }

            @Override
            public void onShowCollectWindow() {
                showCollectListWindow();
            }

            @Override
            public void onShowBottomWindow() {
                TYPE = MyApplication.BOTTOM_WINDOW;
                showWindow();
            }

            @Override
            public void onHided() {
                showWindowType(TYPE);
            }

            @Override
            public void onShowFloatWindow() {
                TYPE = MyApplication.FLOAT_WINDOW;
                showWindow();
            }

            @Override
            public void onShowed() {
                TYPE_BOTTOM_FULL = MyApplication.FULL_WINDOW;
                LAST_TYPE = MyApplication.FULL_WINDOW;
                isFullWindowExist = true;
            }

            @Override
            public void onPlayModel() {
                // The window writes the play mode to preferences, so the service re-reads it here;
                // a missing value becomes -1, which stops auto-advance.
                PLAY_MODEL = PreferencesUtils.getInt(getApplicationContext(), "playModel", -1);
            }

            @Override
            public void onShowFullScreen() {
                TYPE = MyApplication.FULL_SCREEN;
                // FULL_SCREEN is also written to TYPE_BOTTOM_FULL while the app is in the
                // background, so getLastWindowType reports full screen.
                if (MyApplication.getInstance().isBackground()) {
                    TYPE_BOTTOM_FULL = MyApplication.FULL_SCREEN;
                    showWindow();
                } else {
                    showWindow();
                }
            }

            @Override
            public void onBackHome() {
                // Marks the bottom bar as the last layout, then starts MainActivity in a new task
                // through a PendingIntent. A failed send is only printed.
                TYPE_BOTTOM_FULL = MyApplication.BOTTOM_WINDOW;
                Intent mIntent = new Intent(WindowPlayerService.this.getApplicationContext(),
                        MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent mActivity = PendingIntent.getActivity(
                        WindowPlayerService.this.getApplicationContext(), 0,
                        mIntent, 0);
                try {
                    mActivity.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new full-screen view each call. Its listener covers track controls, the close path
     * back to the bottom bar, and broadcasts that tell other components the full-screen window
     * closed.
     */
    private void initFullScreenWindown() {
        fullScreenWindowPlayerView = new FullScreenPlayerWindowView(getApplicationContext(), windowManager);
        fullScreenWindowPlayerView.setmOnWindowPlayerListener(new OnFullScreenWindowListener() {
            @Override
            public void onPlayLast() {
                loadLastVideo();
            }

            @Override
            public void onPlayOrPause() {
                playOrPause();
            }

            @Override
            public void onPlayNext() {
                loadNextVideo();
            }

            @Override
            public void onHided() {
                TYPE_FULL_LAYOUT = 1;
                showWindowType(TYPE);
            }

            @Override
            public void onShowFloatWindow() {
                // No window is changed here; only the ACTION_FULL_SCREEN_WINDOW broadcast with
                // full_screen_close set is sent.
                Intent intent = new Intent();
                intent.setAction(MyApplication.ACTION_FULL_SCREEN_WINDOW);
                intent.putExtra("full_screen_close", true);
                sendBroadcast(intent);
            }

            @Override
            public void onShowed() {
                // Unlike the bottom and full windows, showing this window leaves TYPE_BOTTOM_FULL
                // unchanged.
                isFullScreenWindowExist = true;
                LAST_TYPE = MyApplication.FULL_SCREEN;
            }

            @Override
            public void onClosedWindow() {
                // Closing returns to the bottom bar through the usual hide-then-show path, then
                // sends the same close broadcast as onShowFloatWindow.
                TYPE = MyApplication.BOTTOM_WINDOW;
                showWindow();
                Intent intent = new Intent();
                intent.setAction(MyApplication.ACTION_FULL_SCREEN_WINDOW);
                intent.putExtra("full_screen_close", true);
                sendBroadcast(intent);
            }

            @Override
            public void onPlayModel() {
                PLAY_MODEL = PreferencesUtils.getInt(getApplicationContext(), "playModel", -1);
            }
        });
    }

    /**
     * 浮窗
     */
    private void showFloatWindow() {
        // The float view and its listener are built once; after that, only the exist flag decides
        // whether show is called.
        if (!isWindowExist) {
            if (floatWindowView == null) {
                floatWindowView = new FloatWindowView(getApplicationContext(), windowManager);
                floatWindowView.setOnFloatWindowListener(new OnFloatWindowListener() {
                    @Override
                    public void onStopService() {
                        // The float window's stop action ends the whole service, not just this
                        // window.
                        stopService();
                    }

                    @Override
                    public void onShowFullWindow() {
                        TYPE = MyApplication.FULL_WINDOW;
                        // Opening the full window from the float window always uses layout 2.
                        TYPE_FULL_LAYOUT = 2;
                        showWindow();
                    }

                    @Override
                    public void onShowed() {
                        LAST_TYPE = MyApplication.FLOAT_WINDOW;
                        isWindowExist = true;
                    }

                    @Override
                    public void onHided() {
                        showWindowType(TYPE);
                    }
                });
            }

            floatWindowView.show(youTubePlayerView);
        }
    }

    /**
     * Leaves the foreground, stops the service and has MyApplication unbind it. Once the service
     * is both stopped and unbound, Android destroys it and onDestroy runs.
     */
    public void stopService() {
        stopForeground(true);
        Intent i = new Intent(getApplicationContext(), WindowPlayerService.class);
        stopService(i);
        MyApplication.getInstance().unBindMyService();
    }

    /**
     * Creates the collect list view at most once.
     */
    public void showCollectListWindow() {
        if (!isCollectListWindowExist) {
            if (collectWindowView == null) {
                collectWindowView = new CollectWindowView(getApplicationContext(), windowManager);
            }
        }
    }

    // 没有任何布局时显示底部视图，否则隐藏上一次的布局
    private void showWindow() {
        // Window requests are ignored until the first loadVideo has set isLoadVideo.
        if (!isLoadVideo) {
            return;
        }
        // When any window is up, this call only hides it, and only if TYPE differs from LAST_TYPE;
        // the requested window then comes from that view's onHided handler. When no window is up,
        // TYPE is not consulted.
        if (isWindowExist || isBottomWindowExist || isFullWindowExist || isFullScreenWindowExist) {
            hideWindow();
        } else {
            showBottomWindow();
        }
    }

    /**
     * Types other than the four handled here do nothing.
     */
    private void showWindowType(int type) {
        switch (type) {
            case MyApplication.BOTTOM_WINDOW:
                showBottomWindow();
                break;
            case MyApplication.FULL_WINDOW:
                showFullWindow();
                break;
            case MyApplication.FLOAT_WINDOW:
                showFloatWindow();
                break;
            case MyApplication.FULL_SCREEN:
                showFullScreenWindow();
                // Besides the overlay view, FullScreenPlayerActivity is started in a new task
                // through a PendingIntent. A failed send is only printed.
                Intent mIntent = new Intent(getApplicationContext(), FullScreenPlayerActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent mActivity = PendingIntent.getActivity(getApplicationContext(), 0,
                        mIntent, 0);
                try {
                    mActivity.send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //所有的关闭总和
    private void hideWindow() {
        // Only the first existing window, checked in the order bottom, full, float, full screen,
        // is hidden. For example, with the bottom bar up, LAST_TYPE bottom and TYPE full, the bar
        // hides, its flag clears, and its onHided handler opens the full window.
        if (LAST_TYPE != TYPE) {
            if (isBottomWindowExist) {
                bottomWindowPlayer.hide(youTubePlayerView);
                isBottomWindowExist = false;
            } else if (isFullWindowExist) {
                fullWindowPlayerView.hide(youTubePlayerView);
                isFullWindowExist = false;
            } else if (isWindowExist) {
                floatWindowView.hide(youTubePlayerView);
                isWindowExist = false;
            } else if (isFullScreenWindowExist) {
                isFullScreenWindowExist = false;
                fullScreenWindowPlayerView.hide();
            }
        }
    }

    /**
     * Ignored until the bottom bar has been built.
     */
    public void setBottomWindowLocation(int y) {
        if (bottomWindowPlayer != null) {
            bottomWindowPlayer.setVerticalLocation(y);
        }
    }

    /**
     * Rebuilds the full notification for the current entry, posts it, and then loads the entry's
     * cover asynchronously to fill in the image and a background color.
     */
    public void sendCustomViewNotification() {
        // Below O, the placeholder is rebuilt and the service re-enters the foreground on every
        // refresh. That also replaces remoteViews before the full views below are created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            fakeStartForeground();
        }
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification_layout);
        // The button shows a pause icon while the last state is 1 and a play icon for every other
        // state.
        if (VIDEO_STATE == 1) {
            remoteViews.setImageViewResource(R.id.widget_play, R.mipmap.icon_pause);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play, R.mipmap.icon_play);
        }
        remoteViews.setViewVisibility(R.id.widget_play, View.VISIBLE);
        remoteViews.setTextViewText(R.id.text_title, playList.get(currentVideoIndex).getTitle());
        remoteViews.setTextViewText(R.id.text_channel_title, playList.get(currentVideoIndex).getChannelTitle());
        remoteViews.setOnClickPendingIntent(R.id.notice, PendingIntent.getActivity(this, 5,
                new Intent(getApplicationContext(), MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intent = new Intent();
        intent.setAction(NOTIFICATION_ACTION);
        intent.putExtra("btnType", MyApplication.NOTIFICATION_PLAY_PAUSE);
        // Request code 1 keeps the play/pause PendingIntent apart from the close one, which uses
        // code 5 with the same action. Because extras are ignored when PendingIntents are matched,
        // a shared code would make both buttons send the same extras.
        remoteViews.setOnClickPendingIntent(R.id.widget_play, PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent intent1 = new Intent();
        intent1.setAction(NOTIFICATION_ACTION);
        intent1.putExtra("clean", NOTIFICATION_ID);
        intent1.putExtra("btnType", MyApplication.NOTIFICATION_CLOSE);
        remoteViews.setOnClickPendingIntent(R.id.widget_close, PendingIntent.getBroadcast(this, 5, intent1, PendingIntent.FLAG_UPDATE_CURRENT));

        notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("")
                .setOngoing(true)
                .setContent(remoteViews)
                .build();
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);

        // The callback runs later and writes into whatever remoteViews and notification the fields
        // hold at that moment, which may belong to a newer refresh.
        Glide.with(getApplicationContext()).load(playList.get(currentVideoIndex).getUrl())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                remoteViews.setImageViewBitmap(R.id.img_cover,resource);
                Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // The dark muted swatch can be absent. In that case the background is left
                        // as it is, and the cover is still posted by the notify below.
                        Palette.Swatch swatch = palette.getDarkMutedSwatch();
                        if (swatch != null) {
                            //用取到的颜色生成一个纯色块，作为背景图显示
                            Bitmap backBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_4444);
                            int paletteColor = swatch.getRgb();
                            backBitmap.eraseColor(paletteColor);
                            remoteViews.setImageViewBitmap(R.id.img_background, backBitmap);
                        }
                        // Re-posted with the same id whether or not a swatch was found, so the
                        // cover set above appears in the shown notification.
                        manager.notify(NOTIFICATION_ID, notification);

                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hideWindow only acts when TYPE differs from LAST_TYPE, so the window matching the last
        // request can still be up at this point.
        hideWindow();
        // Only a player that initialization handed over is destroyed.
        if (mYouTubePlayer != null) {
            // The player is released only when initialization handed one over.
            mYouTubePlayer.destroy();
        }
        if (remoteViews != null) {
            // remoteViews is set by every notification build, so a non-null value means the id was
            // posted; manager is assigned in the same builds.
            manager.cancel(NOTIFICATION_ID);
        }
        // Finishes every activity in ActivityContainer and then exits the process, so destroying
        // this service ends the whole app.
        ActivityContainer.getInstance().finishAllActivity();
        System.exit(0);

    }
}
