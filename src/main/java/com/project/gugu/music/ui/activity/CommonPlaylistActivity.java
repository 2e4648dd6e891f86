/*
 * Shows one remote playlist given by the launching intent's extras and lets the user page through
 * its songs, play all or one of them, and add or remove it from the local collect list. init reads
 * the extras, checks the collect state by title, asks the presenter for the first page, and wires
 * the list, header images and scroll listeners. Results come back through
 * CommonPlaylistViewCallback, which appends songs to mDatas and flips the collect button. Both
 * play paths rebuild the inherited playlist from mDatas and hand it to the application binder.
 */
package com.project.gugu.music.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.CommomPlaylistPresenter;
import com.project.gugu.music.service.view.CommonPlaylistView;
import com.project.gugu.music.ui.adapter.CommonVideolistAdapter;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.customview.CustomButton;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.project.gugu.music.utils.BlurTransformation;
import com.project.gugu.music.utils.GlideSquareTransform;
import com.project.gugu.music.utils.ScreenUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonPlaylistActivity
        extends BaseActivity<CommonPlaylistView, CommomPlaylistPresenter>
        implements SwipeMenuRecyclerView.LoadMoreListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.status_view)
    View statusView;

    @BindView(R.id.btn_collect)
    CustomButton btnCollect;

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.img_cover_bg)
    ImageView imgCoverBg;
    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.img_back_white)
    ImageView imgBackWhite;

    /**
     * Text and icon colour for the collect button: colorCreated while the playlist is collected,
     * colorCancel while it is not.
     */
    private int colorCreated;
    private int colorCancel;
    private int toolbarHeight = 0;
    private String imgUrl = "";
    /**
     * Mirrors whether a collect entry with this title exists. The collect click reads it to choose
     * between save and delete, and it is rewritten only in init and in the presenter callbacks.
     */
    private boolean isCollectExist = false;
    private CreatedCollectlistEntity entity;

    private LoadMoreFooterView loadMoreFooterView;
    private CommonVideolistAdapter mAdapter;
    /**
     * Guards onLoadMore so that a second scroll to the bottom does not start another page request
     * before onGetVideoList clears it.
     */
    private boolean isLoading = false;
    /**
     * Every loaded page is appended here. The same list is handed to the adapter, and both play
     * paths copy their queue from it.
     */
    private List<CommenVideoListModel.SongsBean> mDatas = new ArrayList<>();

    private String playlistId = "";
    private long songNum = 0;
    private String title = "";

    @OnClick({R.id.btn_collect,R.id.img_back,R.id.btn_play_all})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_collect:
                //收藏
                if (!isCollectExist){
                    // Builds a new entry from the intent data with the current time. The button
                    // itself changes only when the presenter reports back through onCollected.
                    CreatedCollectlistEntity collectlistEntity = new CreatedCollectlistEntity(new Date(),title,imgUrl,
                            "","",songNum,
                            playlistId,"3");
                    getPresenter().saveCollectList(collectlistEntity);
                    entity  = collectlistEntity;
                }else {
                    // The entry to delete is fetched again by title rather than taken from the
                    // entity field.
                    getPresenter().deleteCollectlist(getPresenter().getCollectItemByTitle(title));
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_play_all:
                //清空之前的列表数据
                playlist.clear();
                // Each CurrentPlayListModel takes the song's sid as its video id and its cover URL
                // as its url, in the same order as mDatas.
                for (int i = 0; i < mDatas.size(); i++) {
                    CurrentPlayListModel model = new CurrentPlayListModel();
                    model.setTitle(mDatas.get(i).getTitle());
                    model.setChannelTitle(mDatas.get(i).getChannelTitle());
                    model.setVideoId(mDatas.get(i).getSid());
                    model.setUrl(mDatas.get(i).getCoverUrl());
                    playlist.add(model);
                }

                if (checkFloatPermission()){
                    // Nothing plays when no songs have loaded yet or the binder is null; otherwise
                    // playback starts at index 0.
                    if (playlist.size()>0&&MyApplication.getInstance().getBinder()!=null)
                        MyApplication.getInstance().getBinder().loadVideo(playlist,0);
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
        hideStatusBar();
        setHideBanner(true);
        setStatusBarContentColor();
        AnalyticsHelper.eventShowDiscoveryPlaylist(mFirebaseAnalytics);
    }

    @Override
    public void getData() {
        getPresenter().getPlaylist(playlistId,pageCurrent,pageSize);
    }

    private void init(){

        Intent intent = getIntent();
        playlistId = intent.getStringExtra("playlistId");
        imgUrl = intent.getStringExtra("imgUrl");
        title = intent.getStringExtra("title");
        songNum = intent.getLongExtra("songNum",0);

        // On API 23 and up ContextCompat.getColor is used, and older versions fall back to
        // Resources.getColor; both yield the same colour int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            colorCreated = ContextCompat.getColor(this,R.color.success_stroke_color);
            colorCancel = ContextCompat.getColor(this,R.color.colorSubTheme);
        } else {
            colorCreated = getResources().getColor(R.color.success_stroke_color);
            colorCancel = getResources().getColor(R.color.colorSubTheme);
        }

        // The lookup is by title only, so the collect state follows the playlist title, not
        // playlistId.
        entity = getPresenter().getCollectItemByTitle(title);
        if (entity!=null){
            isCollectExist = true;
            btnCollect.setBtText(getResources().getString(R.string.cancel_collect));
            btnCollect.setBtIcon(R.mipmap.icon_collected);
            btnCollect.setColor(colorCreated);
        }else {
            isCollectExist = false;
            btnCollect.setBtText(getResources().getString(R.string.new_collect));
            btnCollect.setBtIcon(R.mipmap.icon_new_collection);
            btnCollect.setColor(colorCancel);
        }

        getData();

        setupStatusLayoutManager(statusView);
        // The loading layout stays until onGetVideoList or onError replaces it.
        showLoadingLayout();

        //获取toolbar的布局高度
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener());

        loadMoreFooterView = new LoadMoreFooterView(this);
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // Marks the list as not empty with more to load, so reaching the footer calls onLoadMore.
        mRecyclerView.loadMoreFinish(false,true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling is always reported as allowed, whatever the base manager
                // would answer.
                return true;
            }
        });
        mAdapter = new CommonVideolistAdapter(this,mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new ItemClickListener());
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());

        // The same image feeds a blurred header background and a square-transformed cover. While
        // loading and on error, each shows its local placeholder.
        Glide.with(this).load(imgUrl)
                .placeholder(R.mipmap.flur_bg)
                .error(R.mipmap.flur_bg)
                .bitmapTransform(new BlurTransformation(this,15))
                .dontAnimate()
                .into(imgCoverBg);
        Glide.with(this).load(imgUrl)
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .centerCrop()
                .bitmapTransform(new GlideSquareTransform(this,5))
                .into(imgCover);
        textTitle.setText(title);
        toolbarTitle.setText(title);
    }

    @Override
    public void onLoadMore() {
        if (!isLoading){
            isLoading=true;
            // hasMore comes from the last response, and only 1 means another page exists. Example:
            // after page 1 with hasMore 1, pageCurrent is incremented and the next page is fetched
            // and appended to mDatas.
            if (hasMore == 1){
                ++pageCurrent;
                getPresenter().getPlaylist(playlistId,pageCurrent,pageSize);
            }else {
                // On the last page the footer is told that no more data remains, so no further
                // request is made.
                showSuccessLayout();
                mRecyclerView.loadMoreFinish(false,false);
            }
        }
    }

    @Override
    public CommonPlaylistView creatView() {
        return new CommonPlaylistViewCallback();
    }

    /**
     * Receives presenter results on behalf of the activity and updates its fields and views.
     */
    class CommonPlaylistViewCallback implements CommonPlaylistView{
        @Override
        public void onGetVideoList(CommenVideoListModel model) {
            // A null model, info or song list is ignored entirely.
            if (model!=null&&model.getInfos()!=null&&model.getSongs()!=null){
                hasMore = model.getHasMore();
                mDatas.addAll(model.getSongs());
                mAdapter.notifyDataSetChanged();
                // The empty layout shows only when no page has produced any song.
                if (mDatas.size()>0){
                    showSuccessLayout();
                }else {
                    showEmptyLayout();
                }
                isLoading = false;
                // songNum is refreshed from the server count and written to the stored entry with
                // this title, using the type "3" it is collected as.
                songNum = model.getInfos().getSongNum();
                getPresenter().updateSongNum(title,"3",songNum);
                // Loading is re-enabled after every page, even the last; the next onLoadMore then
                // sees a hasMore other than 1 and closes the footer.
                mRecyclerView.loadMoreFinish(false,true);
            }
        }

        @Override
        public void onCollected() {

            isCollectExist=true;
            btnCollect.setBtText(getResources().getString(R.string.cancel_collect));
            btnCollect.setBtIcon(R.mipmap.icon_collected);
            btnCollect.setColor(colorCreated);
        }

        @Override
        public void onCancelCollect() {
            isCollectExist=false;
            btnCollect.setBtText(getResources().getString(R.string.new_collect));
            btnCollect.setBtIcon(R.mipmap.icon_new_collection);
            btnCollect.setColor(colorCancel);
        }

        @Override
        public void onError() {
            showErrorLayout();
        }
    }

    @Override
    public CommomPlaylistPresenter creatPresenter() {
        return new CommomPlaylistPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playlist;
    }

    /**
     * Tapping a row queues the whole loaded list and starts playback at the tapped position.
     */
    class ItemClickListener implements BaseAdapter.OnItemClickListener<CommenVideoListModel.SongsBean>{

        @Override
        public void onItemClick(ViewGroup parent, View view, CommenVideoListModel.SongsBean item, int position) {
            //清空之前的列表数据
            playlist.clear();
            // playlist is rebuilt in the same order as mDatas, so the tapped position indexes the
            // same song in both.
            playlistIndex = position;
            for (int i = 0; i < mDatas.size(); i++) {
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(mDatas.get(i).getTitle());
                model.setChannelTitle(mDatas.get(i).getChannelTitle());
                model.setVideoId(mDatas.get(i).getSid());
                model.setUrl(mDatas.get(i).getCoverUrl());
                playlist.add(model);
            }

            if (checkFloatPermission()){
                // Any exception from the load, including one from a null binder, is printed and
                // dropped.
                try {
                    MyApplication.getInstance().getBinder().loadVideo(playlist,playlistIndex);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, CommenVideoListModel.SongsBean item, int position) {
            // Long clicks are not handled and return false.
            return false;
        }
    }

    /**
     * Cross-fades between the expanded and collapsed header as the app bar scrolls.
     */
    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            final int totalScrollRange = appBarLayout.getTotalScrollRange();
            // When fully expanded, only the white back icon is visible.
            if (offset == 0) {
                toolbarTitle.setAlpha(0);
                imgBackWhite.setAlpha(1.0f);
                imgBack.setAlpha(0);
            } else {
                // offset runs from 0 down to minus totalScrollRange, so alpha goes from 0 to 1.
                // Example: an offset of -150 with a range of 300 gives 0.5, with the title and the
                // dark back icon half shown and the white back icon half faded.
                float alpha = Math.abs((float) offset / totalScrollRange);
                toolbarTitle.setAlpha(alpha);
                imgBackWhite.setAlpha(1-alpha);
                imgBack.setAlpha(alpha);
            }
        }
    }
    /**
     * Makes room for the status bar once the toolbar's real height is known.
     */
    class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // Removed on the first call so it runs only once. Otherwise the larger height set
            // below would be measured on the next layout and grown again.
            toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            toolbarHeight = toolbar.getMeasuredHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)toolbar.getLayoutParams();
            // Example: a measured height of 168 px and a status bar of 72 px give a 240 px toolbar
            // with 72 px top padding, so its content stays below the status bar.
            layoutParams.height = toolbarHeight + ScreenUtil.getStatusBarHeight(CommonPlaylistActivity.this);
            toolbar.setPadding(0,ScreenUtil.getStatusBarHeight(CommonPlaylistActivity.this),0,0);
            toolbar.setLayoutParams(layoutParams);
        }
    }

}
