/*
 * Hosts the YouTube player in a full-screen overlay window with playback controls that hide on
 * their own. The window is added once in the constructor and kept. show moves the player view into
 * it, registers for home-key broadcasts and for player callbacks through the application's binder,
 * and hide undoes those steps. Player callbacks update the title, play icon, time labels and
 * slider, while clicks, slider drags and keys go to OnFullScreenWindowListener. One Handler runs a
 * single hide-controls runnable, pushed 3000 ms ahead on each interaction; mVisiable and isTiming
 * track whether the bars are shown and a hide is pending.
 */
package com.project.gugu.music.ui.customview.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.music.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.service.listener.OnFullScreenWindowListener;
import com.project.gugu.music.utils.AnimUtils;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.PreferencesUtils;
import com.rey.material.widget.Slider;

public class FullScreenPlayerWindowView extends View implements View.OnClickListener, OnVideoStateListener,
        Slider.OnPositionChangeListener, View.OnTouchListener {

    private Context mContext;
    private ViewGroup mParentView;
    private ViewGroup mPlayerView;
    private FrameLayout playerLayout;
    private ImageView imgPlayModel, imgeLast, imgNext, imgPlayPause, imgFullExit;
    private TextView textVideoDuration, textVideoCurrentTime, textTitle;
    private Slider slider;
    private LinearLayout topLayout, bottomLayout;
    /**
     * Seconds as reported by onVideoDuration; it stays 0 until that first callback.
     */
    private float videoDuration;
    /**
     * videoState holds the last onVideoState value; mVisiable records GONE or VISIBLE for the
     * control bars and is not read from any view.
     */
    private int videoState, mVisiable;
    private WindowManager mWinManager;
    private OnFullScreenWindowListener mListener;
    private WindowManager.LayoutParams params;
    /**
     * Position as a fraction of the duration, written by onVideoCurrentSecond and applied when the
     * posted slider update runs.
     */
    private float postion;
    private Handler handler = new Handler();
    /**
     * True while the player view is attached, so hide detaches it and notifies only once.
     */
    private boolean isAddView = false;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the slider; progress updates skip
     * the slider meanwhile so they do not move it under the finger.
     */
    private boolean isFromUserTouch = false;
    /**
     * True while a hide-controls run is scheduled and has not yet run.
     */
    private boolean isTiming = false;
    private boolean isVisiable = false;
    private IntentFilter mHomeFilter;
    private BroadcastReceiver mHomeListenerReceiver;

    public FullScreenPlayerWindowView(Context context, WindowManager manager) {
        super(context);
        // A home press arrives as ACTION_CLOSE_SYSTEM_DIALOGS; the filter is built here but
        // registered only in show.
        mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeListenerReceiver = new HomeKeyReceiver();
        mVisiable = View.GONE;
        mContext = context;
        mWinManager = manager;
        init();
    }

    private void init() {
        mParentView = new FrameLayout(mContext);
        mParentView.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlayerView = (RelativeLayout) inflater.inflate(R.layout.layout_full_screen_window, null);
        // The layout starts GONE and appears in show; the window manager holds the wrapping frame,
        // not this layout.
        mPlayerView.setVisibility(View.GONE);
        playerLayout = (FrameLayout) mPlayerView.findViewById(R.id.player_layout);
        imgPlayModel = (ImageView) mPlayerView.findViewById(R.id.img_play_model);
        imgeLast = (ImageView) mPlayerView.findViewById(R.id.img_last);
        imgNext = (ImageView) mPlayerView.findViewById(R.id.img_next);
        imgPlayPause = (ImageView) mPlayerView.findViewById(R.id.img_play_pause);
        imgFullExit = (ImageView) mPlayerView.findViewById(R.id.img_exit_full);
        textVideoDuration = (TextView) mPlayerView.findViewById(R.id.video_duration);
        textVideoCurrentTime = (TextView) mPlayerView.findViewById(R.id.video_current_time);
        slider = (Slider) mPlayerView.findViewById(R.id.slider);
        textTitle = (TextView) mPlayerView.findViewById(R.id.text_title);
        bottomLayout = (LinearLayout) mPlayerView.findViewById(R.id.bottom_layout);
        topLayout = (LinearLayout) mPlayerView.findViewById(R.id.top_layout);

        imgPlayModel.setOnClickListener(this);
        imgeLast.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        imgFullExit.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
        slider.setOnPositionChangeListener(this);
        // A touch listener is added beside the position listener to know when the user is holding
        // the slider.
        slider.setOnTouchListener(this);
        // Unlike the floating windows, these flags omit FLAG_NOT_FOCUSABLE, so this window can
        // take key focus and receive volume and back keys.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, PixelFormat.TRANSLUCENT);
        // 设置WindowManager.LayoutParams.TYPE_PHONE，用于显示在应用程序窗口之上，且不是应用程序窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        params.gravity = Gravity.CENTER;

        // Added invisible at construction and left added; show and hide change only visibility and
        // contents.
        mWinManager.addView(mParentView, params);
        mParentView.addView(mPlayerView);
        // The key listener only receives events if the view can take focus in touch mode.
        mParentView.setFocusableInTouchMode(true);
        mParentView.setOnKeyListener(new VolumeBackKeyListener());
    }

    public void setmOnWindowPlayerListener(
            OnFullScreenWindowListener mOnWindowPlayerListener) {
        this.mListener = mOnWindowPlayerListener;
    }

    public void show(YouTubePlayerView view) {
        // Registering with the binder routes player callbacks here; without a binder the window
        // still shows, but its controls get no updates.
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setFullScreenListener(this);
        }
        // Refreshes the play-mode icon from preferences on each show, since the stored mode may
        // have changed meanwhile.
        getPlayModel();
        mContext.registerReceiver(mHomeListenerReceiver, mHomeFilter);
        mParentView.setVisibility(View.VISIBLE);
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            // A view may have only one parent, so the old parent is cleared, which removes that
            // parent's other children too.
            parentView.removeAllViews();
        }
        // Index 0 puts the player beneath playerLayout's other children, so they are drawn above
        // it.
        playerLayout.addView(view, 0);
        // The cast relies on playerLayout, a FrameLayout, having given the view FrameLayout params
        // when adding it; those params are then widened to fill it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
        mPlayerView.setVisibility(View.VISIBLE);
        // mListener must be set beforehand; it is called without a null check here, in hide,
        // onClick and the key and home handlers.
        mListener.onShowed();
        isAddView = true;
    }

    public void hide() {
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setFullScreenListener(null);
        }
        // Only the receiver, the detach and onHided are guarded, since the receiver is registered
        // by show; the binder step runs on every call.
        if (isAddView) {
            mContext.unregisterReceiver(mHomeListenerReceiver);
            mParentView.setVisibility(View.INVISIBLE);
            playerLayout.removeAllViews();
            mListener.onHided();
            isAddView = false;
        }

    }

    private void getPlayModel() {
        // A stored 1, 2 or 3 picks the icon; the default -1 or any other value leaves the current
        // icon.
        int playModel = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (playModel != -1) {
            switch (playModel) {
                case MyApplication.SINGLE_LOOP:
                    imgPlayModel.setImageResource(R.mipmap.icon_single_loop);
                    break;
                case MyApplication.PLAYLIST_LOOP:
                    imgPlayModel.setImageResource(R.mipmap.icon_list_loop);
                    break;
                case MyApplication.RANDOM_PLAY:
                    imgPlayModel.setImageResource(R.mipmap.icon_random);
                    break;
            }
        }
    }

    private void setPlayModel() {
        // Cycles 1 → 2 → 3 → 1 and stores the result, e.g. 3 becomes 1 with the single-loop icon;
        // with nothing stored, nothing changes and no broadcast is sent.
        int playModel = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (playModel != -1) {
            switch (playModel) {
                case MyApplication.SINGLE_LOOP:
                    PreferencesUtils.putInt(getContext(), "playModel", MyApplication.PLAYLIST_LOOP);
                    imgPlayModel.setImageResource(R.mipmap.icon_list_loop);
                    break;
                case MyApplication.PLAYLIST_LOOP:
                    PreferencesUtils.putInt(getContext(), "playModel", MyApplication.RANDOM_PLAY);
                    imgPlayModel.setImageResource(R.mipmap.icon_random);
                    break;
                case MyApplication.RANDOM_PLAY:
                    PreferencesUtils.putInt(getContext(), "playModel", MyApplication.SINGLE_LOOP);
                    imgPlayModel.setImageResource(R.mipmap.icon_single_loop);
                    break;
            }
            // Sent after each of the three cases and carries only the action, no extras.
            Intent intent = new Intent();
            intent.setAction(MyApplication.ACTION_UPDATE_FM_PLAYMODEL);
            getContext().sendBroadcast(intent);
        }
    }

    private void setViewVisable() {
        // Toggles by mVisiable rather than by the bars' visibility: showing schedules an auto-hide
        // in 3000 ms and marks it pending, and hiding cancels a pending one.
        if (mVisiable == View.GONE) {
            topLayout.setVisibility(VISIBLE);
            bottomLayout.setVisibility(VISIBLE);
            topLayout.setAnimation(AnimUtils.getTopInAnim(mContext));
            bottomLayout.setAnimation(AnimUtils.getBottomInAnim(mContext));
            handler.postDelayed(runnable, 3000);
            isTiming = true;
        } else {
            topLayout.setVisibility(INVISIBLE);
            bottomLayout.setVisibility(INVISIBLE);
            topLayout.setAnimation(AnimUtils.getTopOutAnim(mContext));
            bottomLayout.setAnimation(AnimUtils.getBottomOutAnim(mContext));
            if (isTiming) {
                handler.removeCallbacks(runnable);
                isTiming = false;
            }
        }
        // The flip comes last, after both branches have read the old value.
        mVisiable = mVisiable == View.GONE ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onVideoState(int currentState) {
        videoState = currentState;
        // Only state 1 shows the pause icon; every other value shows the play icon.
        if (videoState == 1) {
            imgPlayPause.setImageResource(R.mipmap.icon_pause);
        } else {
            imgPlayPause.setImageResource(R.mipmap.icon_play);
        }
    }

    @Override
    public void onVideoDuration(float duration) {
        videoDuration = duration;
        // This and onVideoCurrentSecond post their view changes, so labels and slider update on
        // the UI thread whichever thread calls back.
        textVideoDuration.post(new UpdateDurationRunnable());
    }

    @Override
    public void onVideoCurrentSecond(final float second) {
        // Fraction for the slider, e.g. 30 s of 120 s gives 0.25; before a duration arrives
        // videoDuration is 0, so the float division yields Infinity or NaN.
        postion = second / videoDuration;
        slider.post(new SyncSliderRunnable());
        textVideoCurrentTime.post(new Runnable() {
            @Override
            public void run() {
                textVideoCurrentTime.setText(CommonUtil.floatToTime(second));
            }
        });

    }

    @Override
    public void onVideoInfo(CurrentPlayListModel model, boolean isFromFm) {
        // Sets the title directly, without posting as the other callbacks do.
        textTitle.setText(model.getTitle());
    }


    class UpdateDurationRunnable implements Runnable {
        @Override
        public void run() {
            textVideoDuration.setText(CommonUtil.floatToTime(videoDuration));
            // Enables the slider on a duration update if it is not already enabled.
            if (!slider.isEnabled()) {
                slider.setEnabled(true);
            }
        }
    }

    class SyncSliderRunnable implements Runnable {
        public void run() {
            // Skipped while the finger is on the slider; postion is read when this runs, so the
            // latest value wins.
            if (!isFromUserTouch) {
                slider.setPosition(postion, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any click restarts the 3000 ms countdown without setting isTiming, so the run hides
        // nothing unless setViewVisable showed the bars.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 3000);
        switch (v.getId()) {
            case R.id.img_play_model:
                setPlayModel();
                mListener.onPlayModel();
                break;
            case R.id.img_last:
                mListener.onPlayLast();
                break;
            case R.id.img_next:
                mListener.onPlayNext();
                break;
            case R.id.img_play_pause:
                mListener.onPlayOrPause();
                break;
            case R.id.img_exit_full:
                mListener.onClosedWindow();
                break;
            // A tap on the video area toggles the control bars.
            case R.id.player_layout:
                setViewVisable();
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFromUserTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFromUserTouch = false;
                break;
        }
        // Returns false so the slider still receives the touch and drags normally.
        return false;
    }

    @Override
    public void onPositionChanged(Slider slider, boolean fromUser, float oldPos,
                                  float newPos, int oldValue, int newValue) {
        // Only changes flagged fromUser seek and reset the auto-hide countdown.
        if (fromUser) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 3000);
            if (MyApplication.getInstance().getBinder() != null) {
                MyApplication.getInstance().getBinder()
                        .videoSkipToSecond((int) (videoDuration * newPos));
                textVideoCurrentTime.setText(CommonUtil.floatToTime(newPos
                        * videoDuration));
                // After the seek, state 2 triggers onPlayOrPause; other states leave playback as
                // it is.
                if (videoState == 2) {
                    mListener.onPlayOrPause();
                }

            }
        }

    }

    /**
     * 音量键控制
     */
    class VolumeBackKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode,
                             KeyEvent event) {
            AudioManager mAudioManager = (AudioManager) getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            // Volume keys act on ACTION_DOWN, so holding a key repeats the step; back acts on
            // ACTION_UP, so one press closes once.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }

                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        mListener.onClosedWindow();
                    }
                    break;
            }
            // Returns true for every key, so all key events reaching this view are consumed,
            // including ones not handled above.
            return true;
        }
    }

    /**
     * A single shared instance, so removeCallbacks can cancel whatever postDelayed scheduled.
     */
    private Runnable runnable = new HideControlsRunnable();

    class HideControlsRunnable implements Runnable {
        @Override
        public void run() {
            // Acts only if a hide is still pending; resetting mVisiable to GONE lets the next tap
            // on the video show the bars again.
            if (isTiming) {
                mVisiable = View.GONE;
                topLayout.setVisibility(INVISIBLE);
                bottomLayout.setVisibility(INVISIBLE);
                topLayout.setAnimation(AnimUtils.getTopOutAnim(mContext));
                bottomLayout.setAnimation(AnimUtils.getBottomOutAnim(mContext));
                isTiming = false;
            }
        }
    }

    /**
     * Home键广播
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Only a close-system-dialogs broadcast whose reason extra equals the home-key value
            // asks the listener for the floating window; a missing reason is ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //点击HOME键会触发的事件
                        mListener.onShowFloatWindow();
                    }
                }
            }
        }
    }
}
