/*
 * Shows a paged list of ranking entries. Pages are requested from DiscoveryPresenter, and results
 * come back through the inner RankResultView, which fills mDatas for CheckMoreRankAdapter.
 * onRefresh and onLoadMore share the paging state pageCurrent, isLoadMore and hasMore. A refresh
 * sets page 0 and clears isLoadMore, so the next result replaces the list. A load-more raises the
 * page and sets isLoadMore, so the result is appended. Tapping an entry opens CommonActivity on
 * the rank-list screen, passing that entry's id and name.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.adapter.CheckMoreRankAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckMoreRankFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter>{

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * The adapter is built on this same list object, so it must be changed in place (clear/addAll)
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<RankModel.SongListVosBean> mDatas = new ArrayList<>();
    private CheckMoreRankAdapter mAdapter;
    private SwipeMenuRecyclerView.LoadMoreView mLoadMoreView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public void init() {
        // The footer serves as both the visible footer and the load-more view.
        // loadMoreFinish(false, true) reports "not empty, more available", so reaching the bottom
        // can trigger onLoadMore.
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false,true);
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CheckMoreRankAdapter(getContext(),mDatas,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new RankItemClickListener());
    }



    @Override
    public void getData() {
        getPresenter().getRankResult(pageCurrent,pageSize);
    }

    @Override
    public DiscoveryView creatView() {
        return new RankResultView();
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    @Override
    public void onLoadMore() {
        // hasMore holds the flag from the last result. For example, if page 0 returned hasMore 1,
        // scrolling to the bottom requests page 1, which is appended.
        if (hasMore==1){
            isLoadMore = true;
            pageCurrent++;
            getPresenter().getRankResult(pageCurrent,pageSize);
        }else {
            // No further pages: the footer is told there is nothing more, so load-more stops
            // firing.
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false,false);
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageCurrent = 0;
        getPresenter().getRankResult(pageCurrent,pageSize);
    }

    /**
     * Only onRankResult and onError act; the other callbacks of the shared view interface are left
     * empty here.
     */
    class RankResultView implements DiscoveryView{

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

        }

        @Override
        public void onRankResult(RankModel model) {
            // A null list shows the empty layout and returns early, leaving hasMore and the
            // current items unchanged.
            if (model.getSongListVos() == null){
                showEmptyLayout();
                return;
            }
            hasMore = model.getHasMore();
            // On refresh or first load the old items are dropped; on load-more they are kept, so
            // page 1 follows page 0.
            if (!isLoadMore){
                mDatas.clear();
            }
            mDatas.addAll(model.getSongListVos());
            mAdapter.notifyDataSetChanged();
            // Checked after appending, so the empty layout only appears when no page has produced
            // any item.
            if (mDatas.size()>0){
                showSuccessLayout();
            }else {
                showEmptyLayout();
            }

            if (mRefreshLayout.isRefreshing()) mRefreshLayout.setRefreshing(false);
            // Re-arms load-more after each successful page; onLoadMore decides from hasMore
            // whether to fetch.
            mRecyclerView.loadMoreFinish(false,true);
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

    class RankItemClickListener implements BaseAdapter.OnItemClickListener<RankModel.SongListVosBean>{

        @Override
        public void onItemClick(ViewGroup parent, View itemView, RankModel.SongListVosBean data, int position) {
            Intent intent = new Intent(getContext(),CommonActivity.class);
            intent.putExtra("fragmentType",MyApplication.CHECK_MORE_RANK_LIST);
            // The id is passed as a String by concatenating it with an empty string. The receiving
            // screen reads the "rankId" extra, so the key and type must match.
            intent.putExtra("rankId",""+data.getInfos().getId());
            intent.putExtra("title",data.getInfos().getName());
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View itemView, RankModel.SongListVosBean data, int position) {
            // Returning false leaves long presses unhandled.
            return false;
        }
    }
}
