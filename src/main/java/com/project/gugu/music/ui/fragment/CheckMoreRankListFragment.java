/*
 * Shows the songs of one ranking list, whose id arrives through the arguments set by getInstance.
 * Pages are fetched with getRankListResult. Each song in CommenVideoListModel is rebuilt as a
 * NormalPlaylistModel item, so NormalPlaylistAdapter and the click handler can read it through
 * snippet fields. Paging follows the same pattern as the rank screen: refresh resets to page 0 and
 * replaces, load-more raises pageCurrent and appends while hasMore is 1. Tapping a song rebuilds
 * the shared playlist from every loaded item and hands it, with the tapped position, to the
 * application's binder.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.adapter.NormalPlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckMoreRankListFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter>{

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Read from arguments in onCreateView and sent with every page request.
     */
    private String playlistId;
    private List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();
    private NormalPlaylistAdapter mAdapter;

    /**
     * Use this factory so the "playlistId" argument exists; onCreateView reads it without a null
     * check.
     */
    public static final Fragment getInstance(String playlistId){
        Fragment fragment = new CheckMoreRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("playlistId",playlistId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before delegating to the base onCreateView, so the id is in place for later data
        // requests.
        playlistId = getArguments().getString("playlistId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false,true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new NormalPlaylistAdapter(getContext(),mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());
    }

    @Override
    public void getData() {
        getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new RankListResultView();
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    @Override
    public void onRefresh() {
        pageCurrent = 0;
        isLoadMore = false;
        getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
    }

    @Override
    public void onLoadMore() {
        if (hasMore==1){
            pageCurrent++;
            isLoadMore = true;
            getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
        }else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false,false);
        }
    }

    class RankListResultView implements DiscoveryView{

        public void onBannerResult(BannerEntity data) {

        }

        @Override
        public void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean> banners) {

        }

        @Override
        public void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> datas) {

        }

        @Override
        public void onHotSongsResult(HomeScreenModel.DataBean data) {

        }

        @Override
        public void onPlaylistResult(CommomPlaylistModel model) {

        }

        @Override
        public void onRankListResult(CommenVideoListModel model) {
            // A null result only closes the footer; the list, layouts, refresh spinner and hasMore
            // stay as they were.
            if (null==model){
                loadMoreFooterView.onLoadFinish(false,false);
                return;
            }
            // Replace on refresh/first load, append on load-more.
            if (!isLoadMore){
                mDatas.clear();
            }
            for (CommenVideoListModel.SongsBean bean :
                    model.getSongs()) {
                // Null entries are skipped, so an item's index can differ from its index in the
                // server's song list.
                if (null!=bean){
                    NormalPlaylistModel.ItemsBean item = new NormalPlaylistModel.ItemsBean();
                    // Each nested object is created up front because the click handler reads
                    // snippet.thumbnails.medium.url and snippet.resourceId.videoId without null
                    // checks.
                    item.setSnippet(new NormalPlaylistModel.SnippetBean());
                    item.getSnippet().setThumbnails(new NormalPlaylistModel.ThumbnailsBean());
                    item.getSnippet().getThumbnails().setMedium(new NormalPlaylistModel.MediumBean());
                    // Thumbnail fallback order: medium, then default_, then coverUrl. For example,
                    // a song with no medium but a default_ image gets the default_ URL.
                    if (bean.getMedium()!=null){
                        item.getSnippet().getThumbnails().getMedium().setUrl(bean.getMedium().getUrl());
                    }else if (bean.getDefault_()!=null){
                        item.getSnippet().getThumbnails().getMedium().setUrl(bean.getDefault_().getUrl());
                    }else {
                        item.getSnippet().getThumbnails().getMedium().setUrl(bean.getCoverUrl());
                    }
                    item.getSnippet().setTitle(bean.getTitle());
                    item.getSnippet().setChannelTitle(bean.getChannelTitle());
                    item.getSnippet().setResourceId(new NormalPlaylistModel.ResourceIdBean());
                    // The song's sid becomes the videoId that the player later receives.
                    item.getSnippet().getResourceId().setVideoId(bean.getSid());
                    mDatas.add(item);
                }
            }
            mAdapter.notifyDataSetChanged();
            // Evaluated over all loaded items, so an empty later page still shows the success
            // layout.
            if (mDatas.size()>0){
                showSuccessLayout();
            }else {
                showEmptyLayout();
            }

            if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
            // Stored from each non-null result, so onLoadMore uses the latest page's flag.
            hasMore = model.getHasMore();
            mRecyclerView.loadMoreFinish(false,true);
        }

        @Override
        public void onRankResult(RankModel model) {

        }

        @Override
        public void onSingerResult(SingerModel model) {

        }

        @Override
        public void onSingerResultNew(SingerModelNew singerModelNew) {

        }

        @Override
        public void onError() {
            showErrorLayout();
        }
    }

    class PlaylistItemClickListener implements BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean>{

        @Override
        public void onItemClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean data, int position) {
            // The shared playlist is rebuilt from scratch in mDatas order, so playlistIndex =
            // position points at the tapped song. With three loaded songs and a tap on the second,
            // the playlist holds three entries and the index is 1.
            playlist.clear();
            playlistIndex=position;
            for (int i=0;i<mDatas.size();i++){
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(mDatas.get(i).getSnippet().getTitle());
                model.setChannelTitle(mDatas.get(i).getSnippet().getChannelTitle());
                model.setVideoId(mDatas.get(i).getSnippet().getResourceId().getVideoId());
                model.setUrl(mDatas.get(i).getSnippet().getThumbnails().getMedium().getUrl());
                playlist.add(model);
            }
            // Playback starts only when the permission check passes and the binder exists.
            // Otherwise the playlist is still rebuilt, but nothing is loaded.
            if (checkFloatPermission() && MyApplication.getInstance().getBinder()!=null) {
                MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, NormalPlaylistModel.ItemsBean data, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    }
}
