/*
 * Shows a fixed ranked list of videos fetched through a presenter and turns a tap into playback of
 * the whole list. onCreateView sets the list id before the base class builds the view, and init
 * wires refresh and load-more callbacks to this fragment and attaches an adapter over mDatas.
 * getData and onRefresh ask the presenter for the rank list, and results come back to
 * DiscoveryViewCallback.onRankListResult, which converts each song into a playlist item, caps the
 * list at 20 and switches the layout state. A tapped row copies every item into the inherited
 * playlist and hands it to the application's binder. Load-more issues no request and only closes
 * the load-more state.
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

public class WeekTopFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> {
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Rank list id sent with every request; assigned in onCreateView.
     */
    private String playlistId;
    private NormalPlaylistAdapter mAdapter;
    /**
     * The same list instance is given to the adapter and changed in place, so it must not be
     * reassigned.
     */
    private List<NormalPlaylistModel.ItemsBean> mDatas = new ArrayList<>();

    public static final Fragment getInstance() {
        return new WeekTopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView so the id is in place before the base class builds the
        // view.
        playlistId = "30005ja";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);

        // One footer view serves as both the visible footer and the load-more indicator; (false,
        // false) reports data present and no more pages.
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false,false);

        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new NormalPlaylistAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());
    }

    @Override
    public void getData() {
        // pageCurrent and pageSize are inherited and never changed in this class, so every request
        // asks for the same page.
        getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryViewCallback();
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(this.getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void onRefresh() {
        // Cleared so onRankListResult replaces the list rather than appending to it.
        isLoadMore = false;
        getPresenter().getRankListResult(playlistId,pageCurrent,pageSize);
    }

    @Override
    public void onLoadMore() {
        // No data is requested; the indicator is closed with no more pages, so the list never
        // grows past one response.
        mRecyclerView.loadMoreFinish(false,false);
    }

    class PlaylistItemClickListener implements BaseAdapter.OnItemClickListener<NormalPlaylistModel.ItemsBean> {

        @Override
        public void onItemClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
            // The shared playlist is rebuilt from every row, not only the tapped one, so the
            // player can move on to the next entries; position is taken as the start index.
            playlist.clear();
            playlistIndex = position;
            // Snippet, thumbnails, medium and resource id are non-null for every row, because
            // onRankListResult, the only place rows are added, creates all of them.
            for (int i = 0; i < mDatas.size(); i++) {
                CurrentPlayListModel dataBean = new CurrentPlayListModel();

                dataBean.setTitle(mDatas.get(i).getSnippet().getTitle());

                dataBean.setChannelTitle(mDatas.get(i).getSnippet().getChannelTitle());

                dataBean.setVideoId(mDatas.get(i).getSnippet().getResourceId().getVideoId());

                dataBean.setUrl(mDatas.get(i).getSnippet().getThumbnails().getMedium().getUrl());

                playlist.add(dataBean);
            }

            // Without the permission the playlist is still rebuilt, but nothing plays; a null
            // binder also returns silently.
            if (checkFloatPermission()) {
                if (MyApplication.getInstance().getBinder() == null) {
                    return;
                }

                MyApplication.getInstance().getBinder().loadVideo(playlist, playlistIndex);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, NormalPlaylistModel.ItemsBean item, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }

    }

    class DiscoveryViewCallback implements DiscoveryView {

        /**
         * Only rank-list results are used here, so the other callbacks do nothing.
         */
        public void onBannerResult(BannerEntity entity) {
        }

        @Override
        public void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean> entity) {

        }

        @Override
        public void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> entity) {
        }

        @Override
        public void onHotSongsResult(HomeScreenModel.DataBean entity) {
        }

        @Override
        public void onRankListResult(CommenVideoListModel models) {
            // A null result only closes the footer's loading state and leaves the list and layout
            // unchanged.
            if (models == null) {
                loadMoreFooterView.onLoadFinish(false,false);
                return;
            }

            // isLoadMore is only ever set to false in this class, so here the list is normally
            // replaced.
            if (!isLoadMore) {
                mDatas.clear();
            }
            for (CommenVideoListModel.SongsBean model : models.getSongs()) {
                if (model == null) continue;

                NormalPlaylistModel.ItemsBean data = new NormalPlaylistModel.ItemsBean();
                data.setSnippet(new NormalPlaylistModel.SnippetBean());
                data.getSnippet().setThumbnails(new NormalPlaylistModel.ThumbnailsBean());
                data.getSnippet().getThumbnails().setMedium(new NormalPlaylistModel.MediumBean());
                // Thumbnail URL falls back from medium to default to the song's cover URL.
                if (model.getMedium() != null) {
                    data.getSnippet().getThumbnails().getMedium().setUrl(model.getMedium().getUrl());
                } else if(model.getDefault_() != null){
                    data.getSnippet().getThumbnails().getMedium().setUrl(model.getDefault_().getUrl());
                } else {
                    data.getSnippet().getThumbnails().getMedium().setUrl(model.getCoverUrl());
                }
                data.getSnippet().setTitle(model.getTitle());
                data.getSnippet().setChannelTitle(model.getChannelTitle());
                data.getSnippet().setResourceId(new NormalPlaylistModel.ResourceIdBean());
                // The song's sid becomes the video id that a tap later passes to the binder.
                data.getSnippet().getResourceId().setVideoId(model.getSid());
                mDatas.add(data);
            }

            // keep at most 20 entries
            for(int i = 0;i < mDatas.size();i ++){
                // After a removal, i is stepped back so the element that shifted into slot i is
                // checked too; with 23 entries, index 20 is removed three times, leaving 20.
                if(i >= 20){
                    mDatas.remove(i);
                    i--;
                }
            }

            // Notified after trimming so the adapter only sees the final list.
            mAdapter.notifyDataSetChanged();

            if (mDatas.size() > 0) {
                showSuccessLayout();
            }else{
                showEmptyLayout();
            }

            // The refresh spinner is stopped only when a pull-to-refresh started it.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }

            // Reports data present with more pages, which lets load-more fire again; onLoadMore
            // then closes it without requesting anything.
            mRecyclerView.loadMoreFinish(false,true);
        }

        @Override
        public void onPlaylistResult(CommomPlaylistModel result) {
        }

        @Override
        public void onError() {
            // Only the error layout is shown; the list and the refresh state are left as they
            // were.
            showErrorLayout();
        }

        @Override
        public void onRankResult(RankModel results) {

        }

        @Override
        public void onSingerResult(SingerModel results){

        }

        @Override
        public void onSingerResultNew(SingerModelNew results){

        }

    }
}
