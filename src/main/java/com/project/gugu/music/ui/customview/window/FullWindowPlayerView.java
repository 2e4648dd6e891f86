/*
 * Runs a full-screen overlay player window that hosts a YouTube player view taken from another
 * container, with playback buttons, a seek slider, a draggable current playlist, collect and like
 * buttons, and a background color taken from the cover image. The constructor builds the layout
 * and adds it to the WindowManager while it is still invisible. show() later re-parents the player
 * view, copies the playlist from the application's service binder and slides the layout up. hide()
 * slides it down, removes the player view and reports onHided. Playback facts arrive through the
 * OnVideoStateListener callbacks that the binder delivers once setFullListener has run. User
 * actions leave through mListener or direct binder calls. Favorite checks run on background
 * threads through FullWindowPresenter and come back in onIsExist.
 */
package com.project.gugu.music.ui.customview.window;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telrenix.music.R;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.FullWindowPresenter;
import com.project.gugu.music.service.view.FullWindowView;
import com.project.gugu.music.ui.adapter.CurrentPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.customview.IconButton;
import com.project.gugu.music.ui.decoration.MyItemDecoration;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnUpdateCollectListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.UpdateCollectReceiver;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.ui.service.listener.OnFullWindowPlayerListener;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.PreferencesUtils;
import com.rey.material.widget.Slider;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the click, slider, touch and playlist-item listener for its own views, as the
 * video-state listener for the binder, as the presenter's FullWindowView and as the collect-update
 * listener for its receiver. setmOnWindowPlayerListener has to be called before clicks, animation
 * ends, the home key or the back key reach it, because mListener is used without a null check.
 */
public class FullWindowPlayerView extends View implements View.OnClickListener, OnVideoStateListener, Slider.OnPositionChangeListener, View.OnTouchListener, BaseAdapter.OnItemClickListener <CurrentPlayListModel>, FullWindowView, OnUpdateCollectListener {

    private WindowManager mWinManager;
    private Context mContext;

    private WindowManager.LayoutParams params;

    private OnFullWindowPlayerListener mListener;

    /**
     * Stays -1 until setLayoutTypeOne or setLayoutTypeTwo sets it to 1 or 2. The back key sends
     * type 1 to the bottom window and every other value to the float window.
     */
    private int WINDOW_TYPE = -1;

    private ViewGroup mParentView;
    private ViewGroup mPlayerPopupLayout;

    private RelativeLayout layoutTypeOne;
    private RelativeLayout layoutTypeTwo;

    private ImageView imgHide;
    private ImageView imgClose;
    private ImageView imgHome;
    private ImageView imgFull;

    private ImageView imgeLast;
    private ImageView imgNext;
    private ImageView imgPlayPause;
    private ImageView imgPlayModel;
    private ImageView imgLike;
    private ImageView imgAdd;

    private IconButton iconButton;
    private FrameLayout fullPlayerLayout;

    private SwipeMenuRecyclerView playlistRecycleView;

    /**
     * Position in playList of the playing item. onVideoInfo sets it and the drag listener remaps
     * it. It picks the single row refreshed in onVideoState.
     */
    private int currentIndex = -1;
    private CurrentPlaylistAdapter playlistAdapter;

    private Slider slider;
    /**
     * Last reported playback second. The save-data button passes it to changeQuality so the reload
     * resumes at the same point.
     */
    private float currentSecond = 0;
    private TextView textVideoDuration;
    private TextView textVideoCurrentTime;

    /**
     * Set to true by init and show, and cleared when the hide animation ends. Both animation-end
     * handlers act only while it is true.
     */
    private boolean isAddView = false;
    private boolean isShowFullScreen = false;

    private View statusBar;
    private LinearLayout coverColorLayout;
    private TextView textTitle;
    private TextView textCannelTitle;

    /**
     * Guards the back key against starting a second transition. It is set when the back key is
     * handled or show runs, and cleared when the show or hide animation finishes.
     */
    private boolean isHiding = false;
    private UpdateCollectReceiver mReceiver;

    private CollectDialog dialog;

    /**
     * Registers with the application-wide binder only if one already exists. Without one, this
     * view gets no video callbacks until something else registers it. The presenter is attached
     * before init builds the views.
     */
    public FullWindowPlayerView(Context context, WindowManager manager) {
        super(context);
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setFullListener(this);
        }

        mContext = context;
        mWinManager = manager;
        mPresenter = new FullWindowPresenter(mContext);
        mPresenter.attachView(this);
        init();
    }

    /**
     * Takes the binder explicitly and hands it this listener only after init, so the views exist
     * before the binder is given the listener.
     */
    public FullWindowPlayerView(Context context, WindowManager manager, WindowPlayerService.MyBinder binder) {
        super(context);
        mContext = context;
        mWinManager = manager;
        mPresenter = new FullWindowPresenter(mContext);
        mPresenter.attachView(this);
        init();
        binder.setFullListener(this);
    }

    /**
     * Builds the container, inflates the layout, wires every listener and adds the overlay window.
     * The window is attached in a hidden state and show() makes it visible.
     */
    private void init() {
        mParentView = new FrameLayout(mContext);
        // The container stays invisible, so the overlay shows nothing until show() runs.
        mParentView.setVisibility(View.INVISIBLE);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlayerPopupLayout = (LinearLayout) inflater.inflate(R.layout.layout_full_window, null);
        // The layout stays GONE until show() makes it visible with the appear animation.
        mPlayerPopupLayout.setVisibility(View.GONE);
        fullPlayerLayout = (FrameLayout) mPlayerPopupLayout.findViewById(R.id.full_video_layout);

        imgHide = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_hide);
        imgClose = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_close);
        imgHome = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_home);
        imgFull = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_full_screen);
        imgPlayModel = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_play_model);
        imgeLast = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_last);
        imgNext = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_next);
        imgPlayPause = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_play_pause);
        imgAdd = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_add);
        imgLike = (ImageView) mPlayerPopupLayout.findViewById(R.id.img_like);

        layoutTypeOne = (RelativeLayout) mPlayerPopupLayout.findViewById(R.id.layout_type1);
        layoutTypeTwo = (RelativeLayout) mPlayerPopupLayout.findViewById(R.id.layout_type2);

        slider = (Slider) mPlayerPopupLayout.findViewById(R.id.slider);
        textVideoDuration = (TextView) mPlayerPopupLayout.findViewById(R.id.video_duration);
        textVideoCurrentTime = (TextView) mPlayerPopupLayout.findViewById(R.id.video_current_time);

        playlistRecycleView = (SwipeMenuRecyclerView) mPlayerPopupLayout.findViewById(R.id.playlist_recycler_view);
        statusBar = mPlayerPopupLayout.findViewById(R.id.status_bar);
        coverColorLayout = (LinearLayout) mPlayerPopupLayout.findViewById(R.id.cover_color_layout);
        textTitle = (TextView) mPlayerPopupLayout.findViewById(R.id.text_title);
        textCannelTitle = (TextView) mPlayerPopupLayout.findViewById(R.id.text_channel_title);

        iconButton = (IconButton) mPlayerPopupLayout.findViewById(R.id.btn_data);

        playlistRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        playlistRecycleView.addItemDecoration(new MyItemDecoration());
        // The adapter receives the same playList object, so changes made to playList in place,
        // followed by notify calls, show up in the rows.
        playlistAdapter = new CurrentPlaylistAdapter(mContext, playList, playlistRecycleView);
        playlistRecycleView.setAdapter(playlistAdapter);
        playlistRecycleView.setLongPressDragEnabled(true);
        playlistRecycleView.setOnItemMoveListener(onItemMoveListener);
        playlistRecycleView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        playlistAdapter.setOnItemClickListener(this);

        imgHide.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgHome.setOnClickListener(this);
        imgFull.setOnClickListener(this);
        imgPlayModel.setOnClickListener(this);
        imgeLast.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgPlayPause.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        imgLike.setOnClickListener(this);

        iconButton.setOnClickListener(this);

        slider.setOnPositionChangeListener(this);
        slider.setOnTouchListener(this);

        // Only the height of the display is used, to size the window.
        Display display = mWinManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int windowWidth = outSize.x;
        int windowHeight = outSize.y;

        // The status-bar margin can only be computed after the first layout, once the view's
        // height is known.
        statusBar.getViewTreeObserver().addOnGlobalLayoutListener(new StatusBarLayoutListener());

        // The window keeps the screen on, may extend past the screen edges, receives outside-touch
        // events and is hardware accelerated. The type given here is replaced just below.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);

        // Apps on Android O and later must use TYPE_APPLICATION_OVERLAY for overlays. Versions M
        // through N use TYPE_PHONE, and older versions use TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Replaces the WRAP_CONTENT passed to the constructor with the full display height,
        // anchored to the bottom.
        params.height = windowHeight;

        // The empty container is added to the window first and receives the inflated layout
        // afterwards. isAddView records that the window is attached.
        mWinManager.addView(mParentView, params);
        mParentView.addView(mPlayerPopupLayout);
        isAddView = true;

        // Focusable in touch mode, so the container receives the key events handled by
        // VolumeBackKeyListener.
        mParentView.setFocusableInTouchMode(true);
        mParentView.setOnKeyListener(new VolumeBackKeyListener());
        dialog = new CollectDialog(getContext(),true);

        // Listens for ACTION_UPDATE_WINDOW broadcasts through an UpdateCollectReceiver built with
        // this view as its listener.
        IntentFilter mUpdateCollectFilter = new IntentFilter();
        mUpdateCollectFilter.addAction(MyApplication.ACTION_UPDATE_WINDOW);
        mReceiver = new UpdateCollectReceiver(this);
        getContext().registerReceiver(mReceiver, mUpdateCollectFilter);
    }

    /**
     * Sets the play-mode icon from the stored preference. A missing value (-1) or an unrecognised
     * value leaves the icon unchanged.
     */
    private void getPlayModel() {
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

    /**
     * Cycles the stored mode from SINGLE_LOOP to PLAYLIST_LOOP to RANDOM_PLAY and back to
     * SINGLE_LOOP, updating the icon to match. Nothing happens when no mode is stored. Any stored
     * value other than -1 sends ACTION_UPDATE_FM_PLAYMODEL, including a value the switch does not
     * match.
     */
    private void setPlayModel() {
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
            Intent intent = new Intent();
            intent.setAction(MyApplication.ACTION_UPDATE_FM_PLAYMODEL);
            getContext().sendBroadcast(intent);
        }
    }

    public void setmOnWindowPlayerListener(OnFullWindowPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Shows the first header layout. After this, the back key goes to the bottom window.
     */
    public void setLayoutTypeOne() {
        layoutTypeOne.setVisibility(VISIBLE);
        layoutTypeTwo.setVisibility(GONE);
        WINDOW_TYPE = 1;
    }

    /**
     * The second layout also listens for the home key. A failed registration returns quietly, and
     * hide() unregisters the receiver.
     */
    public void setLayoutTypeTwo() {
        layoutTypeOne.setVisibility(GONE);
        layoutTypeTwo.setVisibility(VISIBLE);
        WINDOW_TYPE = 2;
        if (mHomeListenerReceiver != null) {
            try {
                getContext().registerReceiver(mHomeListenerReceiver, mHomeFilter);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Restores the mode and save-data icons, refills the playlist from the binder, turns on
     * per-second updates and moves the player view in. It then sets the title and cover from the
     * marked item and starts the slide-up animation.
     */
    public void show(YouTubePlayerView view) {
        getPlayModel();
        setSaveDataBtn();

        playList.clear();
        // Without a binder the playlist stays empty and no position updates are turned on.
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setCanUpdateWindowCurrentSecond(true);
            playList.addAll(MyApplication.getInstance().getBinder().getPlaylist());
        }
        playlistAdapter.notifyDataSetChanged();
        isHiding = true;
        mParentView.setVisibility(View.VISIBLE);

        //add youtube view
        ViewParent viewParent = view.getParent();
        // A view can have only one parent, and adding a view that already has one throws. The old
        // parent is therefore emptied entirely before the player is inserted at index 0, beneath
        // the other children of fullPlayerLayout.
        if (viewParent != null)((ViewGroup)view.getParent()).removeAllViews();
        fullPlayerLayout.addView(view,0);

        // Every item whose currentIndex is not -1 overwrites the title, so the last marked item
        // wins. The cover URL comes from the entry at that item's own currentIndex. For example,
        // item 3 holding currentIndex 3 loads item 3's cover.
        if (playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getCurrentIndex() != -1) {
                    textTitle.setText(playList.get(i).getTitle());
                    textCannelTitle.setText(playList.get(i).getChannelTitle());
                    Glide.with(getContext()).load(playList.get(playList.get(i).getCurrentIndex()).getUrl()).asBitmap().centerCrop().into(new CoverColorTarget());
                }
            }
        }

        Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.appear_up);
        showAnim.setAnimationListener(new ShowAnimationListener());

        if (!isAddView) {
            isAddView = true;
        }

        // The view was just added to a FrameLayout, so its params are FrameLayout params. Full
        // width and wrap-content height let the player keep its own aspect.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(params);

        mPlayerPopupLayout.setVisibility(VISIBLE);
        // The end of this animation runs ShowAnimationListener, which re-enables the buttons that
        // onClick disabled.
        mPlayerPopupLayout.setAnimation(showAnim);
    }

    /**
     * Stops per-second updates and slides the layout down. At the end of the animation it hides
     * the container, detaches the player view and reports onHided. The home receiver is
     * unregistered, and the exception thrown when it was never registered is swallowed.
     */
    public void hide(YouTubePlayerView view) {
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setCanUpdateWindowCurrentSecond(false);
        }

        Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.disppear_down);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isAddView) {
                    mParentView.setVisibility(View.INVISIBLE);
                    fullPlayerLayout.removeView(view);
                    mListener.onHided();
                    isAddView = false;
                    isHiding = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPlayerPopupLayout.setVisibility(INVISIBLE);
        mPlayerPopupLayout.startAnimation(hideAnim);
        try {
            getContext().unregisterReceiver(mHomeListenerReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Uses a fixed 25 dp estimate instead of the real bar height. At density 3.0 this gives 75 px,
     * and at density 1.5, 37.5 rounds up to 38.
     */
    private int getStatusBarHeight() {
        return (int) Math.ceil(25 * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * True while a finger is on the slider, so playback updates do not move the thumb away from
     * the user's drag.
     */
    private boolean isFromUserTouch = false;

    /**
     * The hide, close and home buttons disable themselves until the next show animation ends, so
     * repeated taps cannot start several transitions. Other buttons forward straight to mListener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_hide:
                mListener.onShowBottomWindow();
                imgHide.setClickable(false);
                break;
            case R.id.img_close:
                mListener.onShowFloatWindow();
                imgClose.setClickable(false);
                break;
            case R.id.img_full_screen:
                mListener.onShowFullScreen();
                break;
            case R.id.img_home:
                mListener.onBackHome();
                imgHome.setClickable(false);
                break;
            case R.id.img_play_model:
                setPlayModel();
                mListener.onPlayModel();
                break;
            case R.id.img_last:
                mListener.onPlayLast();
                break;
            case R.id.img_play_pause:
                mListener.onPlayOrPause();
                break;
            case R.id.img_next:
                mListener.onPlayNext();
                break;
            case R.id.btn_data:
                // Toggles the save-data preference, refreshes the icon and asks the binder to
                // reload the current video at currentSecond under the new setting.
                if (PreferencesUtils.getBoolean(getContext(), "save_data", false)) {
                    PreferencesUtils.putBoolean(getContext(), "save_data", false);
                } else PreferencesUtils.putBoolean(getContext(), "save_data", true);
                setSaveDataBtn();
                if (MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().changeQuality(videoId, currentSecond);
                }
                AnalyticsHelper.eventClickSaveData(getContext());
                break;
            case R.id.img_add:
                // The dialog receives the last playlist item marked as current. If no item is
                // marked, it keeps whatever it held before.
                dialog.show();
                for (int i = 0; i < playList.size(); i++) {
                    if (playList.get(i).getCurrentIndex() != -1) {
                        dialog.setCurrentPlayListModel(playList.get(i));
                    }
                }
                mListener.onShowCollectWindow();
                break;
            case R.id.img_like:
                // Acts only once a video id and model are known. The isExist value from the last
                // lookup chooses between removing and adding. The presenter call runs on a new
                // thread, and its result returns through onIsExist.
                if (!videoId.equals("") && model != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (isExist) {
                                mPresenter.removeSongFromFavorite(videoId);
                            } else {
                                mPresenter.addSongToFavorite(model);
                            }
                        }
                    }.start();
                    break;
                }
        }
    }

    /**
     * Only the selected state differs between the two branches. The color is white in both.
     */
    private void setSaveDataBtn() {
        if (PreferencesUtils.getBoolean(getContext(), "save_data", false)) {
            iconButton.setSelected(true);
            iconButton.setColor(getResources().getColor(R.color.white));
        } else {
            iconButton.setSelected(false);
            iconButton.setColor(getResources().getColor(R.color.white));
        }
    }

    private int videoState = -1;

    /**
     * Marks every item with the same playing flag, so the adapter can draw the indicator on
     * whichever row is current. Only the currentIndex row is refreshed.
     */
    @Override
    public void onVideoState(int state) {
        videoState = state;
        // 1 = playing
        if (videoState == 1) {
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setPlaying(true);
            }
            playlistAdapter.notifyItemChanged(currentIndex);
            imgPlayPause.setImageResource(R.mipmap.icon_pause);
        } else {
            for (int i = 0; i < playList.size(); i++) {
                playList.get(i).setPlaying(false);
            }
            playlistAdapter.notifyItemChanged(currentIndex);
            imgPlayPause.setImageResource(R.mipmap.icon_play);
        }
    }

    private float videoDuration = 0;

    /**
     * Stores the duration and posts the text update to the UI thread. The slider is enabled only
     * once a duration exists, because slider positions are fractions of it.
     */
    @Override
    public void onVideoDuration(float duration) {
        videoDuration = duration;
        textVideoDuration.post(new Runnable() {
            @Override
            public void run() {
                textVideoDuration.setText(CommonUtil.floatToTime(videoDuration));
                if (!slider.isEnabled()) slider.setEnabled(true);
            }
        });
    }

    private float postion = 0;

    /**
     * The slider position is second divided by duration, so 30 of 120 seconds gives 0.25. Before
     * any duration arrives, videoDuration is 0 and the float division yields Infinity, or NaN at
     * second 0. Both UI updates are posted to their views.
     */
    @Override
    public void onVideoCurrentSecond(final float second) {
        currentSecond = second;
        postion = currentSecond / videoDuration;
        slider.post(new Runnable() {
            @Override
            public void run() {
                if (!isFromUserTouch) {
                    slider.setPosition(postion, false);
                }
            }
        });
        textVideoCurrentTime.post(new Runnable() {
            @Override
            public void run() {
                textVideoCurrentTime.setText(CommonUtil.floatToTime(second));
            }
        });
    }

    /**
     * An empty string means no video is known yet. The like button and onUpdateCollect check for
     * it.
     */
    private String videoId = "";

    /**
     * currentIndex is updated on every call. The title, the cover, a list refresh and a background
     * favorite lookup happen only when the video id changes, so repeated reports of the same video
     * stay cheap.
     */
    @Override
    public void onVideoInfo(final CurrentPlayListModel model, boolean isFromFm) {
        if (model != null) {
            currentIndex = model.getCurrentIndex();
            if (!videoId.equals(model.getVideoId())) {
                videoId = model.getVideoId();
                this.model = model;
                playlistAdapter.notifyDataSetChanged();
                textTitle.setText(model.getTitle());
                textCannelTitle.setText(model.getChannelTitle());
                Glide.with(getContext()).load(model.getUrl()).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        setBackgroundColor(bitmap);
                    }
                });
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        mPresenter.getSongExist(model.getVideoId());
                    }
                }.start();
            }
        }
    }

    /**
     * Acts only on user drags. It seeks to newPos times the duration, truncated to whole seconds,
     * so 0.5 of 215.4 seeks to 107. When playback is paused (state 2), it also toggles play so the
     * video resumes at the new point.
     */
    @Override
    public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        if (fromUser && MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().videoSkipToSecond((int) (newPos * videoDuration));
            textVideoCurrentTime.setText(CommonUtil.floatToTime(newPos * videoDuration));
            // 2 = paused
            if (videoState == 2) {
                mListener.onPlayOrPause();
            }
        }
    }

    /**
     * Returns false so the slider still receives and handles the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isFromUserTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isFromUserTouch = false;
                break;
        }
        return false;
    }

    private OnItemStateChangedListener mOnItemStateChangedListener = new PlaylistDragStateListener();
    private CurrentPlayListModel model = null;

    /**
     * Marks only the tapped item with its position and clears the others to -1, then has the
     * binder load that entry. The binder is assumed to exist here.
     */
    @Override
    public void onItemClick(ViewGroup viewGroup, View view, CurrentPlayListModel model, int position) {
        for (int i = 0; i < playList.size(); i++) {
            if (i != position) {
                playList.get(i).setCurrentIndex(-1);
            } else {
                playList.get(i).setCurrentIndex(position);
            }
        }
        playlistAdapter.notifyDataSetChanged();
        MyApplication.getInstance().getBinder().loadPlaylistVideo(position);
    }

    /**
     * Returns false, leaving the long press unconsumed.
     */
    @Override
    public boolean onItemLongClick(ViewGroup viewGroup, View view, CurrentPlayListModel currentPlayListModel, int position) {
        return false;
    }

    /**
     * May run on the presenter's background thread, so icon changes are posted to imgLike. The
     * stored flag decides what the next like tap does.
     */
    @Override
    public void onIsExist(boolean isExist) {
        this.isExist = isExist;
        if (isExist) {
            imgLike.post(new Runnable() {
                @Override
                public void run() {
                    imgLike.setImageResource(R.mipmap.icon_like_choose);
                    imgLike.setColorFilter(getResources().getColor(R.color.colorSubTheme));
                }
            });
        } else {
            imgLike.post(new Runnable() {
                @Override
                public void run() {
                    imgLike.setImageResource(R.mipmap.icon_like_default);
                    imgLike.setColorFilter(getResources().getColor(R.color.white));
                }
            });
        }
    }

    /**
     * Glide target that passes the loaded cover bitmap on to the palette step.
     */
    class CoverColorTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            setBackgroundColor(bitmap);
        }
    }

    /**
     * Palette extraction runs asynchronously and delivers its result to CoverPaletteListener.
     */
    private void setBackgroundColor(Bitmap bitmap) {
        Palette.from(bitmap).generate(new CoverPaletteListener());
    }

    /**
     * Animates only when both a dark-muted and a vibrant swatch exist, fading from the current
     * background to the vibrant color over 800 ms. ArgbEvaluator blends each color channel
     * separately instead of the raw int, and the cast assumes the background is a ColorDrawable.
     */
    class CoverPaletteListener implements Palette.PaletteAsyncListener {
        @Override
        public void onGenerated(@NonNull Palette palette) {
            if (palette.getDarkMutedSwatch() != null && palette.getVibrantSwatch() != null) {
                int from = ((ColorDrawable) coverColorLayout.getBackground()).getColor();
                ObjectAnimator colorAnim = ObjectAnimator.ofInt(coverColorLayout, "backgroundColor", from,palette.getVibrantSwatch().getRgb());
                colorAnim.setDuration(800);
                colorAnim.setEvaluator(new ArgbEvaluator());
                colorAnim.start();
            }
        }
    }

    /**
     * Runs once, removing itself first so the layout pass caused by the margin change cannot
     * trigger it again. The top margin is the 25 dp estimate minus the bar height minus 20 px. At
     * density 3 with a 60 px bar that gives 75 - 60 - 20 = -5, which pulls the bar up.
     */
    class StatusBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            statusBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            LinearLayout.LayoutParams statusBarParams = new LinearLayout.LayoutParams(statusBar.getLayoutParams());
            int top = getStatusBarHeight() - statusBar.getHeight() - 20;
            statusBarParams.setMargins(0, top, 0, 0);
            statusBar.setLayoutParams(statusBarParams);
        }
    }

    /**
     * Home presses show up as ACTION_CLOSE_SYSTEM_DIALOGS broadcasts. This receiver is registered
     * only for layout type two.
     */
    private IntentFilter mHomeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private BroadcastReceiver mHomeListenerReceiver = new HomeKeyReceiver();

    /**
     * Switches to the float window only when the broadcast's reason extra equals "homekey". Other
     * reasons, or a missing reason, are ignored.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    mListener.onShowFloatWindow();
                }
            }
        }
    }

    /**
     * Records the adapter position when a drag starts and when the item settles, then remaps
     * currentIndex to the playing item's new place and pushes it to the binder. For example, with
     * current 2, dragging 0 to 3 shifts the playing item up to 1, while dragging 4 to 1 shifts it
     * down to 3.
     */
    class PlaylistDragStateListener implements OnItemStateChangedListener {
        int fromPosition = -1;
        int toPosition = -1;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                fromPosition = viewHolder.getAdapterPosition();
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {
                // Swipes are ignored; only drag start and settle matter.
                ;
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                toPosition = viewHolder.getAdapterPosition();
                Log.d("FullWindowPlayerView", "onSelectedChanged: fromPosition = " + fromPosition + " -- toPosition = " + toPosition);
                // -1 means no drag start was recorded, or the holder has no adapter position
                // (RecyclerView.NO_POSITION). In either case currentIndex is left alone.
                if (fromPosition == -1 || toPosition == -1) return;
                if (fromPosition == currentIndex) {
                    currentIndex = toPosition;
                } else if (fromPosition < currentIndex) {
                    if (toPosition >= currentIndex) {
                        currentIndex -= 1;
                    }
                } else if (fromPosition > currentIndex) {
                    if (toPosition <= currentIndex) {
                        currentIndex += 1;
                    }
                }
                MyApplication.getInstance().getBinder().setCurrentIndex(currentIndex);
            }
        }
    }

    private OnItemMoveListener onItemMoveListener = new PlaylistMoveListener();

    private boolean isExist = false;
    private FullWindowPresenter mPresenter;

    /**
     * Each step of a drag swaps the two entries in both the local list and the binder's list,
     * keeping their order identical so loadPlaylistVideo(position) picks the right video. Moves
     * between different view types are refused.
     */
    class PlaylistMoveListener implements OnItemMoveListener {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }

            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();

            Collections.swap(playList, fromPosition, toPosition);
            Collections.swap(MyApplication.getInstance().getBinder().getPlaylist(), fromPosition, toPosition);
            playlistAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }
    }

    /**
     * Shared with the adapter. show() replaces its contents and drags reorder it.
     */
    private List<CurrentPlayListModel> playList = new ArrayList<>();

    /**
     * Repeats the favorite lookup on a background thread when a video is known, so the like icon
     * follows collection changes made elsewhere.
     */
    @Override
    public void onUpdateCollect() {
        if (!videoId.equals("")) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                        mPresenter.getSongExist(videoId);
                }
            }.start();
        }
    }

    /**
     * When the slide-up finishes, this re-enables the hide, close and home buttons, clears
     * isHiding and reports onShowed. It does nothing if the view was detached in the meantime.
     */
    class ShowAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (isAddView) {
                mListener.onShowed();
                imgHide.setClickable(true);
                imgClose.setClickable(true);
                imgHome.setClickable(true);
                isHiding = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Volume keys adjust the music stream on key down and show the system volume panel. Back acts
     * on key up, unless a transition is already running, and goes to the bottom window for type 1
     * or the float window otherwise. Returning true consumes every key event the container
     * receives.
     */
    class VolumeBackKeyListener implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    }
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (!isHiding) {
                            if (WINDOW_TYPE == 1) {
                                isHiding = true;
                                mListener.onShowBottomWindow();
                            } else {
                                isHiding = true;
                                mListener.onShowFloatWindow();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
