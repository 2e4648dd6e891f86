/*
 * Shows one remote playlist and lets the user collect it or play it. It reads the playlist id,
 * cover URL, title and type from the launching intent and asks NormalPlaylistPresenter for pages
 * of items, which are appended to mDatas, the list behind the adapter. The presenter answers
 * through the inner PlaylistViewCallback, which stores the next page token, switches the status
 * layout and flips the collect button after a save or delete. Reaching the list end calls
 * onLoadMore, which requests the next page until the token is null. Tapping an item or play-all
 * copies mDatas into the inherited playlist and hands it to the application's binder, while the
 * app bar offset cross-fades the toolbar title and the two back icons.
 */
package com.project.gugu.music.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.service.view.NormalPlaylistView;
import com.project.gugu.music.ui.adapter.NormalPlaylistAdapter;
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

@RequiresApi(api = Build.VERSION_CODES.M)
public class PlaylistActivity extends BaseActivity<NormalPlaylistView, NormalPlaylistPresenter> implements SwipeMenuRecyclerView.LoadMoreListener{

    @BindView(R.id.img_back) ImageView imgBack;
    @BindView(R.id.img_back_white) ImageView imgBackWhite;
    @BindView(R.id.img_cover_bg) ImageView imgCoverBg;
    @BindView(R.id.appbar) AppBarLayout appBarLayout;
    @BindView(R.id.btn_collect) CustomButton btnCollect;
    @BindView(R.id.recycler_view) SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.status_view) View statusView;
    @BindView(R.id.img_cover) ImageView imgCover;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.text_title) TextView textTitle;


    /**
     * Measured toolbar height, 0 until ToolbarLayoutListener runs after the first layout pass.
     */
    private int toolbarHeight = 0;
    private String imgUrl = "";
    private String title = "";
    private String playlistId = "";
    private String type = "";
    /**
     * Token of the next page: empty for the first request, replaced by each response's next-page
     * token, and null once the last page has arrived, which makes onLoadMore stop requesting.
     */
    private String pageToken = "";
    /**
     * Becomes true after the first non-null response; collect and play-all refuse to act before
     * then, because mDatas and songNum are still unfilled.
     */
    private boolean isFirstLoaded = false;
    /**
     * Keeps onLoadMore to one request at a time; it is set before a request and cleared only when
     * a non-null model arrives, and it stays set once the token is null so later calls do nothing.
     */
    private boolean isLoading = false;
    /**
     * Collect record found by title, or null when this playlist is not collected.
     */
    private CreatedCollectlistEntity entity;
    private NormalPlaylistAdapter mAdapter;
    /**
     * True when the collect button currently shows the cancel state, which decides whether a click
     * saves or deletes.
     */
    private boolean isCollectExist = false;
    /**
     * Total result count from the latest page's page info, stored in the collect record.
     */
    private long songNum;
    private int colorCreated;
    private int colorCancel;
    private SwipeMenuRecyclerView.LoadMoreView mLoadMoreListener;
    private LoadMoreFooterView loadMoreFooterView;
    /**
     * Every item loaded so far, across all pages; this list is passed to the adapter, and each new
     * page is added to it before notifyDataSetChanged.
     */
    private List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before init, which uses them straight away.
        ButterKnife.bind(this);
        hideStatusBar();
        setHideBanner(true);
        init();
        setStatusBarContentColor();
        AnalyticsHelper.eventShowSearchPlaylist(mFirebaseAnalytics);
    }

    /**
     * Reads the extras (any of which may be null), sets the collect button from the stored record,
     * starts the first request, and then wires up the list, the app bar and the two cover images.
     */
    private void init() {
        Intent intent = getIntent();
        playlistId = intent.getStringExtra("playlistId");
        imgUrl = intent.getStringExtra("imgUrl");
        title = intent.getStringExtra("title");
        type = intent.getStringExtra("type");

        if(type != null){
            if(type.equals("2")){
            }
        }

        // colorCreated tints the collected state and colorCancel the not-collected state; the
        // resource lookup differs by API level.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            colorCreated = ContextCompat.getColor(this,R.color.success_stroke_color);
            colorCancel = ContextCompat.getColor(this,R.color.colorSubTheme);
        }else {
            colorCreated = getResources().getColor(R.color.success_stroke_color);
            colorCancel = getResources().getColor(R.color.colorSubTheme);
        }

        // The collect record is matched by title, not by playlistId.
        entity = getPresenter().getCollectItemByTitle(title);
        if(entity != null){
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

        // The first request goes out with the empty pageToken, so it fetches the first page.
        getData();
        // The loading layout stays until the callback switches to success, empty or error.
        setupStatusLayoutManager(statusView);
        showLoadingLayout();

        // The toolbar height is only known after layout, so it is resized from a global layout
        // listener.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ToolbarLayoutListener());

        loadMoreFooterView = new LoadMoreFooterView(this);
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // Marks the footer as not empty and as having more to load, so scrolling to the end
        // triggers onLoadMore.
        mRecyclerView.loadMoreFinish(false,true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mAdapter = new NormalPlaylistAdapter(this,mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());

        // The same imgUrl is loaded twice, once blurred into the header background and once as the
        // square cover; a placeholder shows while loading and on failure.
        Glide.with(this)
                .load(imgUrl)
                .placeholder(R.mipmap.flur_bg)
                .error(R.mipmap.flur_bg)
                .bitmapTransform(new BlurTransformation(this,15))
                .dontAnimate()
                .into(imgCoverBg);

        Glide.with(this)
                .load(imgUrl)
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .centerCrop()
                .bitmapTransform(new GlideSquareTransform(this,5))
                .into(imgCover);

        textTitle.setText(title);
        toolbarTitle.setText(title);
    }

    @OnClick({R.id.btn_collect, R.id.img_back, R.id.btn_play_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_collect:
                // The collect record needs songNum, which is known only after the first page.
                if(!isFirstLoaded) {
                    Toast.makeText(this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!isCollectExist){
                    // A null type is stored as "2"; the field itself is changed, so later
                    // updateSongNum calls also pass "2".
                    if(type == null){
                        type = "2";
                    }
                    CreatedCollectlistEntity entity = new CreatedCollectlistEntity(new Date(),title, imgUrl,"","",songNum,playlistId,type);
                    // The button is not toggled here; it changes only when the presenter calls
                    // onCollected.
                    getPresenter().saveCollectList(entity);
                    this.entity = entity;
                }else {
                    // The record to delete is looked up again by title rather than taken from
                    // this.entity.
                    getPresenter().deleteCollectlist(getPresenter().getCollectItemByTitle(title));
                }
                break;
            case R.id.btn_play_all:
                if(!isFirstLoaded) {
                    Toast.makeText(this, getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
                    return;
                }

                // playlist is inherited and shared with the base class; it is rebuilt from every
                // loaded item, and playback starts at index 0.
                playlist.clear();
                for (int i = 0; i < mDatas.size(); i++) {
                    CurrentPlayListModel playList = new CurrentPlayListModel();
                    playList.setTitle(mDatas.get(i).getSnippet().getTitle());
                    playList.setChannelTitle(mDatas.get(i).getSnippet().getChannelTitle());
                    playList.setVideoId(mDatas.get(i).getSnippet().getResourceId().getVideoId());
                    // A missing medium thumbnail leaves the URL unset, and any exception from the
                    // getter chain sets it to an empty string instead.
                    try{
                        if(mDatas.get(i).getSnippet().getThumbnails().getMedium() != null){
                            playList.setUrl(mDatas.get(i).getSnippet().getThumbnails().getMedium().getUrl());
                        }
                    }catch (Exception e){
                        playList.setUrl("");
                    }
                    playlist.add(playList);
                }
                // Nothing plays when the overlay permission check fails, the list is empty or the
                // binder is not available yet.
                if(checkFloatPermission()){
                    if(playlist.size() > 0){
                        if(MyApplication.getInstance().getBinder() != null){
                            MyApplication.getInstance().getBinder().loadVideo(playlist,0);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        if(!isLoading){
            isLoading = true;
            // For example, if the first page returned token "A", this call fetches page A; when a
            // response carries a null token, the footer is told there is no more data.
            if(pageToken != null){
                getPresenter().getPlaylist(playlistId,pageToken);
            }else {
                showSuccessLayout();
                mRecyclerView.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public void getData() {
        getPresenter().getPlaylist(playlistId,pageToken);
    }

    @Override
    public NormalPlaylistView creatView() {
        return new PlaylistViewCallback();
    }

    @Override
    public NormalPlaylistPresenter creatPresenter() {
        return new NormalPlaylistPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_playlist;
    }

    /**
     * Receiver for the presenter's results, returned from creatView.
     */
    class PlaylistViewCallback implements NormalPlaylistView{
        @Override
        public void onGetPlaylist(NormalPlaylistModel model) {
            // A null model changes nothing, including isLoading.
            if(model != null){
                // Null entries are filtered out before the items are appended.
                model.filterNullObject();
                mDatas.addAll(model.getItems());
                mAdapter.notifyDataSetChanged();
                pageToken = model.getNextPageToken();
                // The empty layout appears only when no page so far has produced any item.
                if(mDatas.size() > 0){
                    showSuccessLayout();
                }else {
                    showEmptyLayout();
                }
                isLoading = false;
                isFirstLoaded = true;
                songNum = model.getPageInfo().getTotalResults();
                // Keeps the song count of a stored collect record with this title and type current
                // after every page.
                getPresenter().updateSongNum(title,type,songNum);
                // Re-arms the footer so the next scroll to the end can load again.
                mRecyclerView.loadMoreFinish(false, true);
            }
        }

        @Override
        public void onCollected() {
            // Switches the button to its cancel state after a successful save.
            isCollectExist = true;
            btnCollect.setBtText(getResources().getString(R.string.cancel_collect));
            btnCollect.setBtIcon(R.mipmap.icon_collected);
            btnCollect.setColor(colorCreated);
        }

        @Override
        public void onCancelCollect() {
            // Switches the button back to its create state after a delete.
            isCollectExist = false;
            btnCollect.setBtText(getResources().getString(R.string.new_collect));
            btnCollect.setBtIcon(R.mipmap.icon_new_collection);
            btnCollect.setColor(colorCancel);
        }

        @Override
        public void onError() {
            // Shows the error layout for any failed request, whether it was the first page or a
            // later one.
            showErrorLayout();
        }


    }

    /**
     * verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed.
     */
    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            int totalScrollRangeHeight = appBarLayout.getTotalScrollRange();
            //背景透明度变化
            if(verticalOffset == 0){
                toolbarTitle.setAlpha(0);
                imgBackWhite.setAlpha(1);
                imgBack.setAlpha(0);
            }else {
                // For example, an offset of -300 with a range of 600 gives 0.5, so the title and
                // the dark icon are half visible and the white icon is half faded; full collapse
                // gives 1.
                float percentage = Math.abs(1.0f * verticalOffset / totalScrollRangeHeight);
                toolbarTitle.setAlpha(percentage);
                imgBackWhite.setAlpha(1-percentage);
                imgBack.setAlpha(percentage);
            }
        }
    }

    /**
     * Builds the queue from all loaded items and starts playback at the tapped position.
     */
    class PlaylistItemClickListener implements BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>{

        @Override
        public void onItemClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
            playlist.clear();
            // The shared index records the tapped position for the loadVideo call below.
            playlistIndex = position;

            for (int i = 0; i < mDatas.size(); i++) {
                CurrentPlayListModel playList = new CurrentPlayListModel();
                playList.setTitle(mDatas.get(i).getSnippet().getTitle());
                playList.setChannelTitle(mDatas.get(i).getSnippet().getChannelTitle());
                playList.setVideoId(mDatas.get(i).getSnippet().getResourceId().getVideoId());
                try{
                    if(mDatas.get(i).getSnippet().getThumbnails().getMedium() != null){
                        playList.setUrl(mDatas.get(i).getSnippet().getThumbnails().getMedium().getUrl());
                    }
                }catch (Exception e){
                    playList.setUrl("");
                }
                playlist.add(playList);
            }
            if(checkFloatPermission()){
                // Any exception from the binder call, including a missing binder, is caught and
                // printed.
                try{
                    MyApplication.getInstance().getBinder().loadVideo(playlist,playlistIndex);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
            // Returns false, so long clicks are not consumed.
            return false;
        }
    }

    class ToolbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so the status bar height is added only once;
            // otherwise the resize would trigger another layout and grow the toolbar again.
            toolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            toolbarHeight = toolbar.getMeasuredHeight();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            // For example, a measured height of 56px with a 24px status bar gives a height of 80px
            // and a top padding of 24px, which keeps the toolbar content below the status bar.
            params.height = toolbarHeight + ScreenUtil.getStatusBarHeight(PlaylistActivity.this);
            toolbar.setPadding(0,ScreenUtil.getStatusBarHeight(PlaylistActivity.this),0,0);
            toolbar.setLayoutParams(params);
        }
    }
}
