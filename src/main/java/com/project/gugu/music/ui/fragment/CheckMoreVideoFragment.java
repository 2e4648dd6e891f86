/*
 * Shows video search results for a keyword taken from the fragment's arguments, paged by a token.
 * getData and onRefresh fetch the first page with an empty token, and onLoadMore passes the stored
 * pageToken. The result callback appends or replaces rows and saves the next token. When ads are
 * enabled, each first page gets one banner row. Tapping a video makes a one-item playlist and
 * hands it to the app's player binder.
 */
package com.project.gugu.music.ui.fragment;

import android.annotation.SuppressLint;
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
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.CheckMoreVideoAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CheckMoreVideoFragment extends BaseFragment<SearchView, SearchPresenter> {

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private String keyword = "";
    private List<SearchVideoResultModel.ItemsBean> mDatas = new ArrayList<>();
    private CheckMoreVideoAdapter mAdapter;

    /**
     * The keyword travels in the arguments Bundle under "keyword", where onCreateView reads it
     * back.
     */
    public static final Fragment getInstance(String keyWord) {
        Fragment f = new CheckMoreVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyWord);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects arguments set by getInstance; the keyword is read before the base view is
        // created.
        keyword = getArguments().getString("keyword");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public SearchPresenter creatPresenter() {
        return new SearchPresenter(getContext());
    }

    @Override
    public SearchView creatView() {
        return new VideoSearchResultView();
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);    // 添加为底部View。
        mRecyclerView.setLoadMoreView(loadMoreFooterView);  // 设置底部加载更多时显示的View。
        mRecyclerView.setLoadMoreListener(this);            // 加载更多的监听。
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CheckMoreVideoAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new VideoItemClickListener());
    }

    /**
     * Runs a new first-page search for the given keyword and keeps it for later refreshes and
     * load-mores.
     */
    public void notifyDataSetChanged(String keyword) {
        // Ignored while getPresenter() returns null, so a keyword sent before then is dropped.
        if (getPresenter() != null) {
            this.keyword = keyword;
            isLoadMore = false;
            showLoadingLayout();
            getPresenter().searchVideoForResult(keyword, "");
        }
    }

    /**
     * When ads are enabled, inserts an item flagged to show a banner at index 3, or at the end if
     * there are fewer than 4 items. For example, 10 results put the banner in the 4th row, and 2
     * results put it in the 3rd (index 2).
     */
    private void setLorlevikAd() {
        if (MyApplication.getInstance().isAdEnable) {
            SearchVideoResultModel.ItemsBean itemsBean = new SearchVideoResultModel.ItemsBean();
            itemsBean.setShowBanner(true);
            if (mDatas.size() < 4)
                mDatas.add(mDatas.size(), itemsBean);
            else
                mDatas.add(3, itemsBean);
        }
    }

    @Override
    public void getData() {
        getPresenter().searchVideoForResult(keyword, "");
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        getPresenter().searchVideoForResult(keyword, "");
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // A null token means there is no further page, so loading is stopped instead of requested.
        if (pageToken != null)
            getPresenter().searchVideoForResult(keyword, pageToken);
        else {
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false, false);
        }
    }

    /**
     * Hides the refresh layout while this page is not visible to the user. This is skipped before
     * binding, while mRefreshLayout is still null.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRefreshLayout != null) {
            if (isVisibleToUser) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

    class VideoSearchResultView implements SearchView {

        @Override
        public void onSearchForKeyword(List<String> data) {

        }

        @Override
        public void onSearchVideoForResult(SearchVideoResultModel searchVideoResultModel) {
            // A null response leaves the list and the token unchanged.
            if (searchVideoResultModel != null) {
                // Load-more appends with no banner. A first page replaces everything and gets a
                // banner again, so the list holds at most one banner row.
                if (isLoadMore) {
                    mDatas.addAll(searchVideoResultModel.getItems());
                } else {
                    mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                    mDatas.clear();
                    mDatas.addAll(searchVideoResultModel.getItems());
                    setLorlevikAd();
                }
                mAdapter.notifyDataSetChanged();
                // The next-page token is saved after every response; a null token on the last page
                // makes onLoadMore stop.
                pageToken = searchVideoResultModel.getNextPageToken();
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);

                // Always leaves load-more enabled; the end of results is found on the next
                // onLoadMore through a null pageToken.
                mRecyclerView.loadMoreFinish(false, true);
            }
        }

        @Override
        public void onSearchPlaylistForResult(SearchPlayListModel searchPlayListModel) {

        }

        @Override
        public void onError() {
            showErrorLayout();
        }


    }

    class VideoItemClickListener implements BaseAdapter.OnItemClickListener<SearchVideoResultModel.ItemsBean> {

        @Override
        public void onItemClick(ViewGroup parent, View view, SearchVideoResultModel.ItemsBean itemsBean, int position) {
            // Items with no snippet are ignored on tap.
            if (itemsBean.getSnippet() != null) {
                // playlist and playlistIndex are inherited shared state. The playlist is reset to
                // this single video, and position is the adapter row, which counts a banner row if
                // one sits above it.
                playlist.clear();
                playlistIndex = position;
                CurrentPlayListModel model = new CurrentPlayListModel();
                model.setTitle(itemsBean.getSnippet().getTitle());
                model.setChannelTitle(itemsBean.getSnippet().getChannelTitle());
                model.setVideoId(itemsBean.getId().getVideoId());
                model.setDefaultXURL(itemsBean.getSnippet().getThumbnails().getDefaultX().getUrl());
                model.setUrl(itemsBean.getSnippet().getThumbnails().getMedium().getUrl());
                model.setHighUrl(itemsBean.getSnippet().getThumbnails().getHigh().getUrl());
                playlist.add(model);
                // The video goes to the player binder only when checkFloatPermission() is true and
                // a binder exists; otherwise nothing plays, though playlist has already been
                // reset.
                if (checkFloatPermission() && MyApplication.getInstance().getBinder() != null) {
                    MyApplication.getInstance().getBinder().addVideoToPlaylist(model, true);
                }
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, SearchVideoResultModel.ItemsBean itemsBean, int position) {
            return false;
        }
    }
}
