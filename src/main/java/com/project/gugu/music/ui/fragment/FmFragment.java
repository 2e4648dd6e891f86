/*
 * Shows a radio screen: a tab strip of song lists, a horizontal carousel of the selected list's
 * songs, and play, next, previous, play-model and seek controls. Tabs come from the presenter
 * first, and loading them starts the song load for the first tab; song pages arrive in FmViewImpl,
 * fill mDatas and are copied into the inherited playlist handed to the application's binder. The
 * binder calls back through onVideoInfo, onVideoState, onVideoDuration and onVideoCurrentSecond,
 * which update the icon and seek bar only while isFromFm is set. currentIndex is the shared
 * position kept in step across carousel, mDatas and playlist.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.presenter.FmPresenter;
import com.project.gugu.music.service.view.FmView;
import com.project.gugu.music.ui.adapter.FmAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.FmSeekBarView;
import com.project.gugu.music.ui.customview.MyViewPager;
import com.project.gugu.music.ui.customview.ScaleTransitionPagerTitleView;
import com.project.gugu.music.ui.dialog.BottomDialog;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.dialog.bean.Item;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnItemClickListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.FmPlayModelReceiver;
import com.project.gugu.music.utils.PreferencesUtils;
import com.project.gugu.music.utils.ScreenUtil;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * @Description: 电台
 */
public class FmFragment extends BaseFragment<FmView, FmPresenter> implements
    DiscreteScrollView.ScrollStateChangeListener, OnVideoStateListener, FmSeekBarView.OnPositionChangeListener {

    @BindView(R.id.magic_indicator)
    MagicIndicator indicator;
    @BindView(R.id.view_pager)
    MyViewPager viewPager;
    @BindView(R.id.img_play_pause)
    ImageView imggPlayPause;
    @BindView(R.id.seek_bar)
    FmSeekBarView fmSeekBarView;
    @BindView(R.id.discrete_scroll_view)
    DiscreteScrollView mDiscreteScrollView;
    @BindView(R.id.img_play_model)
    ImageView imgPlayModel;
    @BindView(R.id.tv_title)
    TextView textTitle;
    /**
     * Built in init over mDatas, so mDatas must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private FmAdapter mAdapter;
    /**
     * Index of the selected song, used both as carousel position and as the playlist index sent to
     * the binder.
     */
    private int currentIndex = 0;
    private BottomDialog bottomDialog;
    /**
     * Set by onVideoInfo; true while the binder is playing this fragment's playlist, and gates
     * every playback callback here.
     */
    private boolean isFromFm = false;
    /**
     * Raised on seek bar touch-down and cleared on the next new play state, so progress updates
     * don't move the thumb under the user's finger.
     */
    private boolean isFromUserTouch = false;
    /**
     * Becomes true once an FM song has been reported playing; a fresh song list then starts
     * playback at once.
     */
    private boolean isLoaded = false;
    /**
     * Last play state handled, so repeated reports of the same state are dropped.
     */
    private int lastState = -1;
    private FmPlayModelReceiver mReceiver;
    private List<CommenVideoListModel.SongsBean> mDatas = new ArrayList<>();
    private List<CommomPlaylistModel.SongListsBean> mTabList = new ArrayList<>();
    private CollectDialog dialog;
    private CollectPresenter presenter;
    /**
     * Playback fraction in 0..1 derived from the current second over videoDuration.
     */
    private float postion = 0;
    /**
     * Carousel position at scroll start, compared in onScrollEnd to ignore scrolls that land back
     * on the same song.
     */
    private int startPosition = 0;
    /**
     * Selected tab, used for retries and next-page requests.
     */
    private int tabIndex = 0;
    private float videoDuration = 0;
    /**
     * Id of the song last reported playing; a repeat report with the same id is ignored.
     */
    private String videoId = "";
    /**
     * Raw play state from the binder; 1 is playing and 2 is paused, as read below.
     */
    private int videoState;

    @OnClick({R.id.img_next, R.id.img_last, R.id.img_play_pause, R.id.img_play_model, R.id.img_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                dialog.show();
                break;
            case R.id.img_next:
                // The bounds checks keep the index inside 0..size-1, an empty list included.
                if (currentIndex < mDatas.size() - 1) {
                    mDiscreteScrollView.smoothScrollToPosition(++currentIndex);
                }
                break;
            case R.id.img_last:
                if (currentIndex != 0) {
                    mDiscreteScrollView.smoothScrollToPosition(--currentIndex);
                }
                break;
            // With no binder nothing happens. An empty binder playlist needs the overlay
            // permission before this fragment's songs load from currentIndex; otherwise the button
            // toggles playback if FM is the source, or switches the binder over to the FM
            // playlist.
            case R.id.img_play_pause:
                AnalyticsHelper.eventClickFmPlayOrPauseButtom(mFirebaseAnalytics);
                if (MyApplication.getInstance().getBinder() == null) {
                    return;
                }
                if (MyApplication.getInstance().getBinder().getPlaylist().size() == 0) {
                    if (checkFloatPermission()) {
                        if (playlist.size() > 0) {
                            MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
                        }
                    }
                } else {
                    if (isFromFm) {
                        MyApplication.getInstance().getBinder().playOrPause();
                    } else {
                        MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
                    }
                }
                break;
            // Advances the stored mode first, then passes the stored value to the binder, which
            // stays -1 if no mode was ever saved.
            case R.id.img_play_model:
                setPlayModel();
                if (MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder()
                        .setPlayModel(PreferencesUtils.getInt(getContext(), "playModel", -1));
                }
                break;
        }
    }

    @Override
    public void init() {
        showSuccessLayout();
        getPlayModel();
        setStateBar(true);
        setupStatusLayoutManager(mDiscreteScrollView);
        presenter = new CollectPresenter(getContext());
        dialog = new CollectDialog(getContext());
        dialog.setOnDialogClickListener(new DialogItemClickListener());
        bottomDialog = new BottomDialog(getContext()).orientation(LinearLayout.VERTICAL)
            .inflateMenu(R.menu.menu_fm, new MenuItemClickListener());
        if (MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().setFmListener(this);
        }

        mDiscreteScrollView.setOrientation(DSVOrientation.HORIZONTAL);
        mDiscreteScrollView.addScrollStateChangeListener(this);
        mDiscreteScrollView.addOnItemChangedListener(new ItemChangedListener());
        // Neighbouring items shrink to 80% of full size while the centred one stays full size.
        mDiscreteScrollView.setItemTransformer(
            new ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .build());
        mDiscreteScrollView.setItemTransitionTimeMillis(300);
        mAdapter = new FmAdapter(getContext(), mDatas, mDiscreteScrollView);
        mDiscreteScrollView.setAdapter(mAdapter);
        fmSeekBarView.setOnPositionChangeListener(this);
        // Broadcasts of this action refresh the play-model icon; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.update_fm_playmodel");
        mReceiver = new FmPlayModelReceiver(new PlayModelChangeListener());
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Both the empty and the error layout retry the load for the current tab.
     */
    class StatusChildClickListener implements OnStatusChildClickListener {

        @Override
        public void onEmptyChildClick(View view) {
            statusLayoutManager.showLoadingLayout();
            getVideosData(tabIndex);
        }

        @Override
        public void onErrorChildClick(View view) {
            statusLayoutManager.showLoadingLayout();
            getVideosData(tabIndex);
        }

        @Override
        public void onCustomerChildClick(View view) {

        }
    }

    @Override
    public void setupStatusLayoutManager(View view) {
        statusLayoutManager = new StatusLayoutManager.Builder(view)
            .setLoadingLayout(inflate(R.layout.layout_loading))
            .setEmptyLayout(inflate(R.layout.layout_empty))
            .setErrorLayout(inflate(R.layout.layout_error))
            .setDefaultLayoutsBackgroundColor(Color.WHITE)
            .setEmptyClickViewID(R.id.ll_empty)
            .setErrorClickViewID(R.id.ll_error)
            .setOnStatusChildClickListener(new StatusChildClickListener())
            .build();
    }

    /**
     * Only the tab request starts here; its response in onGetTab goes on to load the songs of the
     * first tab.
     */
    @Override
    public void getData() {
        getPresenter().getTab();
        showLoadingLayout();
    }

    /**
     * Cycles the stored mode single loop, list loop, random, back to single loop, and sets the
     * matching icon; an unset value (-1) or any other number is left alone.
     */
    private void setPlayModel() {
        int current = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (current != -1) {
            switch (current) {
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
        }
    }

    /**
     * Redraws the icon from the stored mode without changing it, so it can be called on resume and
     * on broadcasts.
     */
    private void getPlayModel() {
        int current = PreferencesUtils.getInt(getContext(), "playModel", -1);
        if (current != -1) {
            switch (current) {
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
     * Rebuilds the binder-facing playlist from the songs, one entry per song in the same order, so
     * indexes match mDatas. The cover is the high image URL, else the medium one, else whatever
     * cover the song already had. During a language switch the binder's FM state is also reset.
     */
    public void setPlaylist(List<CommenVideoListModel.SongsBean> datas) {
        playlist.clear();
        for (CommenVideoListModel.SongsBean data : datas) {
            if (data.getHigh() != null) {
                data.setCoverUrl(data.getHigh().getUrl());
            } else if (data.getMedium() != null) {
                data.setCoverUrl(data.getMedium().getUrl());
            }
            CurrentPlayListModel model = new CurrentPlayListModel();
            model.setTitle(data.getTitle());
            model.setChannelTitle(data.getChannelTitle());
            model.setVideoId(data.getSid());
            model.setUrl(data.getCoverUrl());
            playlist.add(model);
        }

        if (MyApplication.getInstance().isSettingLanguage() && MyApplication.getInstance().getBinder() != null) {
            MyApplication.getInstance().getBinder().resetFM();
        }
    }


    /**
     * Without tabs the tabs are fetched again instead, since a song list needs a tab id.
     */
    public void getVideosData(int tabPosition) {
        if (mTabList.size() > 0) {
            showLoadingLayout();
            getPresenter()
                .getVideoList(mTabList.get(tabPosition).getId(), pageCurrent, pageSize);
        } else {
            getPresenter().getTab();
        }
    }

    @Override
    public FmView creatView() {
        return new FmViewImpl();
    }

    @Override
    public FmPresenter creatPresenter() {
        return new FmPresenter(getContext());
    }

    /**
     * Only FM playback updates the icon. The icon change is posted to the button's view so it runs
     * on that view's thread.
     */
    @Override
    public void onVideoState(int state) {
        if (isFromFm) {
            if (lastState == state) {
                return;
            } else {
                videoState = state;
                lastState = state;
                imggPlayPause.post(new PlayPauseIconUpdater());
                if (isFromUserTouch) {
                    //reset标识
                    isFromUserTouch = false;
                }
            }
        }
    }

    @Override
    public void onVideoDuration(final float duration) {
        // A known duration makes the seek bar draggable and is kept for converting between seconds
        // and fractions.
        if (isFromFm) {
            fmSeekBarView.setTouchable(true);
            videoDuration = duration;
            fmSeekBarView.post(new Runnable() {
                @Override
                public void run() {
                    fmSeekBarView.setDuration(duration);
                }
            });
        }

    }

    @Override
    public void onVideoCurrentSecond(final float second) {
        if (isFromFm) {
            // A zero second is skipped.
            if (second == 0) {
                return;
            }
            fmSeekBarView.post(new Runnable() {
                @Override
                public void run() {
                    // For example, second 30 of a 120-second song gives 0.25.
                    postion = second / videoDuration;
                    if (!isFromUserTouch) {
                        fmSeekBarView.setPosition(postion);
                    }
                }
            });
        }
    }

    class PlayPauseIconUpdater implements Runnable {

        @Override
        public void run() {
            // 1 = playing
            if (videoState == 1) {
                imggPlayPause.setImageResource(R.mipmap.icon_pause);
            } else {
                imggPlayPause.setImageResource(R.mipmap.icon_play);
            }
        }
    }

    /**
     * Non-FM playback resets the controls to an idle, untouchable seek bar and clears isLoaded.
     * For FM playback the same video id reported again returns early; a new one moves the carousel
     * to the binder's index when it differs from currentIndex.
     */
    @Override
    public void onVideoInfo(CurrentPlayListModel info, boolean isFromFm) {
        this.isFromFm = isFromFm;
        if (!isFromFm) {
            imggPlayPause.setImageResource(R.mipmap.icon_play);
            fmSeekBarView.setTouchable(false);
            fmSeekBarView.setPosition(0.0f);
            fmSeekBarView.setDuration(0.0f);
            isLoaded = false;
        } else {
            if (!videoId.equals(info.getVideoId())) {
                videoId = info.getVideoId();
            } else {
                return;
            }
            if (!isLoaded) {
                isLoaded = true;
            }
            if (info != null && currentIndex != info.getCurrentIndex()) {
                currentIndex = info.getCurrentIndex();
                //定位视频
                mDiscreteScrollView.smoothScrollToPosition(currentIndex);
            }
        }
    }

    class PlayModelChangeListener implements FmPlayModelReceiver.FmPlayModelListener {

        @Override
        public void onChange() {
            getPlayModel();
        }
    }

    /**
     * The title follows the centred song.
     */
    class ItemChangedListener implements DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {


        @Override
        public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
            textTitle.setText(mDatas.get(adapterPosition).getTitle());
        }
    }

    @Override
    public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
        startPosition = adapterPosition;
    }

    /**
     * A scroll that lands on a new song makes it current; landing on the last song asks for the
     * next page while a page token exists. The song is then loaded unless the scroll came from a
     * language switch, which only clears that flag; loading also needs the overlay permission.
     */
    @Override
    public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {

        if (startPosition != adapterPosition) {
            currentIndex = adapterPosition;
            // With 10 songs, reaching index 9 raises pageCurrent and marks the response as
            // load-more so it appends.
            if (currentIndex == mDatas.size() - 1) {
                //加载下一页数据
                pageCurrent++;
                isLoadMore = true;
                if (pageToken != null) {
                    getPresenter().getVideoList(mTabList.get(tabIndex).getId(), pageCurrent, pageSize);
                }
            }
        } else {
            return;
        }
        if (MyApplication.getInstance().isSettingLanguage()) {
            //如果是切换语言进入此场景
            MyApplication.getInstance().setSettingLanguage(false);

        } else {
            if (checkFloatPermission()) {
                // The seek bar is reset and locked until the new song reports its duration.
                try {
                    fmSeekBarView.setPosition(0.0f);
                    fmSeekBarView.setDuration(0.0f);
                    fmSeekBarView.setTouchable(false);
                    MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onScroll(float position, int currentIndex, int newIndex, @Nullable RecyclerView.ViewHolder currentHolder, @Nullable RecyclerView.ViewHolder newCurrent) {

    }

    @Override
    public void onSeekBarTouchDown() {
        if (!isFromUserTouch) {
            isFromUserTouch = true;
        }
    }

    @Override
    public void onPositionChanged(float position, boolean fromUser) {
        if (fromUser && MyApplication.getInstance().getBinder() != null) {
            int second = (int) (position * videoDuration);
            MyApplication.getInstance().getBinder().videoSkipToSecond(second);
            // 2 = paused
            if (videoState == 2) {
                MyApplication.getInstance().getBinder().playOrPause();
            }
        }
    }

    /**
     * Any menu item opens the collect dialog.
     */
    class MenuItemClickListener implements OnItemClickListener {

        @Override
        public void click(Item item) {
            dialog.show();
        }
    }

    class DialogItemClickListener implements OnDialogItemClickListener {

        @Override
        public void onItemClick(long itemId) {
            // Saves the song at currentIndex, which is in step with mDatas; before the songs have
            // loaded there is none to save.
            if (currentIndex >= playlist.size()) {
                return;
            }
            presenter.saveItemList(playlist.get(currentIndex).getTitle(),
                playlist.get(currentIndex).getChannelTitle(),
                playlist.get(currentIndex).getVideoId(),
                playlist.get(currentIndex).getUrl(),
                "", "", 0L, itemId);
        }
    }

    class FmViewImpl implements FmView {

        /**
         * An empty page is dropped unless it is a load-more. A fresh list replaces the old songs;
         * a load-more appends them, and in both cases the playlist is rebuilt from all songs.
         */
        @Override
        public void onGetVideolist(CommenVideoListModel model) {
            if (model.getSongs().size() > 0 || isLoadMore) {
                showSuccessLayout();
                if (!isLoadMore) {
                    mDatas.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mDatas.addAll(model.getSongs());
                mAdapter.notifyDataSetChanged();
                setPlaylist(mDatas);
                // A fresh list goes back to its first song; a load-more leaves the index, the
                // carousel and the song playing as they are.
                if (!isLoadMore) {
                    currentIndex = 0;
                    try {
                        mDiscreteScrollView.smoothScrollToPosition(currentIndex);
                    } catch (Exception e) {

                    }

                    // Playback of the first song starts only if FM had already played something.
                    if (isLoaded && MyApplication.getInstance().getBinder() != null) {
                        MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
                    }
                }
            }
        }

        @Override
        public void onGetTab(CommomPlaylistModel model) {
            mTabList.clear();
            mTabList.addAll(model.getSong_lists());

            List<View> itemsView = new ArrayList<>();
            for (int i = 0; i < model.getSong_lists().size(); i++) {
                itemsView.add(new View(getContext()));
            }
            viewPager.setAdapter(itemsView);

            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setSkimOver(true);
            // Half the screen width on each side lets the first and last titles scroll to the
            // centre, e.g. 540 px on a 1080 px screen.
            int padding = ScreenUtil.getScreenWidth(getContext()) / 2;
            commonNavigator.setLeftPadding(padding);
            commonNavigator.setRightPadding(padding);
            commonNavigator.setAdapter(new TabNavigatorAdapter());
            indicator.setNavigator(commonNavigator);

            ViewPagerHelper.bind(indicator, viewPager);

            // An empty tab list shows the empty layout instead of loading songs.
            if (mTabList.size() > 0) {
                getVideosData(0);
            } else {
                showEmptyLayout();
            }
        }

        @Override
        public void onError() {
            showErrorLayout();
        }

        class TabNavigatorAdapter extends CommonNavigatorAdapter {

            @Override
            public int getCount() {
                return mTabList == null ? 0 : mTabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mTabList.get(index).getName());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.x64));
                titleView.setNormalColor(getResources().getColor(R.color.tab_default_color));
                titleView.setSelectedColor(getResources().getColor(R.color.common_font_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the current tab does nothing. A new tab clears the page token
                        // and counter and starts a fresh, non-appending load.
                        if (tabIndex != index) {
                            tabIndex = index;
                            viewPager.setCurrentItem(index);
                            pageToken = "";
                            pageCurrent = 0;
                            getVideosData(tabIndex);
                            isLoadMore = false;
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tabs; the titles show selection by colour and
                // scale.
                return null;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (MyApplication.getInstance().getBinder() == null) return;
        if (isVisibleToUser) {
            //可见
            MyApplication.getInstance().getBinder().setCanUpdateFmCurrentSecond(true);
        } else {
            MyApplication.getInstance().getBinder().setCanUpdateFmCurrentSecond(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the icon in case the mode changed elsewhere.
        getPlayModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the overlay-permission screen, the play/pause branch runs again once the
        // permission check passes.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (permissionsChecker.getAppOps()) {
                if (MyApplication.getInstance().getBinder() == null) return;
                if (MyApplication.getInstance().getBinder().getPlaylist().size() == 0) {
                    if (playlist.size() > 0) {
                        MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
                    }
                } else {
                    if (isFromFm) {
                        MyApplication.getInstance().getBinder().playOrPause();
                    } else {
                        MyApplication.getInstance().getBinder().loadVideoFromFm(playlist, currentIndex);
                    }
                }
            } else {
                Settings.canDrawOverlays(getContext());
            }
        }
    }
}
