/*
 * Shows playlist search results for one keyword in a list that supports swipe-to-refresh and
 * load-more. It builds on BaseFragment's pairing: creatView supplies SearchResultView and
 * creatPresenter supplies SearchPresenter, whose results come back through SearchResultView.
 * getData, onRefresh and notifyDataSetChanged request the first page and replace the list.
 * onLoadMore requests the page named by pageToken and appends it. The shared isLoadMore flag is
 * set before each request and tells the callback whether to replace or append, so every request
 * path must set it first.
 */
package com.project.gugu.music.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.CheckMorePlaylistAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class CheckMorePlaylistFragment extends BaseFragment<SearchView, SearchPresenter> {

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private CheckMorePlaylistAdapter mAdapter;

    private String keyword = "";

    /**
     * Backing list handed to the adapter in init; it is changed in place here and followed by
     * adapter notifications.
     */
    private List<SearchPlayListModel.ItemsBean> mDatas = new ArrayList<>();
    /**
     * Next-page token from the last response; null means no further page exists, and onLoadMore
     * then stops instead of searching.
     */
    private String pageToken = "";

    /**
     * The keyword travels in arguments because onCreateView reads it from there and calls
     * getArguments() without a null check, so the fragment has to be created through this method.
     */
    public static final Fragment getInstance(String keyword) {
        Fragment fragment = new CheckMorePlaylistFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        keyword = getArguments().getString("keyword");

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void init() {

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setVisibility(View.GONE);

        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        mAdapter = new CheckMorePlaylistAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new PlaylistItemClickListener());

    }

    /**
     * Searches the first page for the keyword passed here and keeps it for refresh and load-more.
     */
    public void notifyDataSetChanged(String keyword) {


        if (getPresenter() != null) {
            this.keyword = keyword;
            // Cleared before searching so the callback replaces the list rather than appending the
            // first page to old results.
            isLoadMore = false;
            showLoadingLayout();
            getPresenter().searchPlaylstForResult(keyword, "");
        }


    }

    // Inserts a banner placeholder item at position 3, or at the end of shorter lists
    private void setLorlevikAd() {

        // Example: with 2 results the banner is appended at index 2, with 3 it goes to index 3
        // (still the end), and with 10 it is inserted at index 3, before the fourth result.
        if (MyApplication.getInstance().isAdEnable) {
            SearchPlayListModel.ItemsBean bannerItem = new SearchPlayListModel.ItemsBean();
            bannerItem.setShowBanner(true);

            if (mDatas.size() < 4) {
                mDatas.add(mDatas.size(), bannerItem);
            } else {

                mDatas.add(3, bannerItem);
            }
        }
    }

    @Override
    public void getData() {
        getPresenter().searchPlaylstForResult(keyword, "");
    }

    @Override
    public SearchView creatView() {
        return new SearchResultView();
    }

    @Override
    public SearchPresenter creatPresenter() {
        return new SearchPresenter(getContext());
    }

    @Override
    public void onRefresh() {

        isLoadMore = false;

        getPresenter().searchPlaylstForResult(keyword, "");
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        if (pageToken != null) {
            // Asks for the stored page, which the callback then appends because isLoadMore is
            // true.
            getPresenter().searchPlaylstForResult(keyword, pageToken);
        } else {
            // With no token left, the loading state ends and load-more is closed with the second
            // flag false, unlike the true passed after each page arrives.
            showSuccessLayout();
            mRecyclerView.loadMoreFinish(false, false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    class SearchResultView implements SearchView {

        @Override
        public void onSearchForKeyword(List<String> data) {

        }

        @Override
        public void onSearchPlaylistForResult(SearchPlayListModel data) {

            // A null result leaves the list, layouts and spinners untouched.
            if (data != null) {

                if (isLoadMore) {
                    mDatas.addAll(data.getItems());
                } else {
                    // On a first-page result the old rows are reported as removed before the list
                    // is cleared and refilled, and the banner is added only on this path, so
                    // appended pages never get one.
                    mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                    mDatas.clear();
                    mDatas.addAll(data.getItems());
                    setLorlevikAd();
                }

                mAdapter.notifyDataSetChanged();
                // Taken from each response, so a last page leaves null and ends further loading in
                // onLoadMore.
                pageToken = data.getNextPageToken();
                // The count includes any banner, so with ads enabled even a search with no results
                // has one item and shows the success layout.
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                // Stops the pull-to-refresh spinner when this result answered a swipe.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
                mRecyclerView.loadMoreFinish(false, true);
            }
        }

        @Override
        public void onSearchVideoForResult(SearchVideoResultModel data) {

        }

        @Override
        public void onError() {
            showErrorLayout();
        }
    }

    class PlaylistItemClickListener implements BaseAdapter.OnItemClickListener<SearchPlayListModel.ItemsBean> {

        @Override
        public void onItemClick(ViewGroup parent, View view, SearchPlayListModel.ItemsBean data, int position) {
            // Items without an id or snippet do nothing when tapped; the others open
            // PlaylistActivity with the playlist id, the high thumbnail URL and the title.
            if (data.getId() != null && data.getSnippet() != null) {

                Intent intent = new Intent(getActivity(), PlaylistActivity.class);
                intent.putExtra("playlistId", data.getId().getPlaylistId());
                intent.putExtra("imgUrl", data.getSnippet().getThumbnails().getHigh().getUrl());
                intent.putExtra("title", data.getSnippet().getTitle());
                startActivity(intent);
            }
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, SearchPlayListModel.ItemsBean data, int position) {
            return false;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the views are bound, hence the null check; the list is shown
        // only while the fragment is visible to the user.
        if (mRefreshLayout != null) {
            if (isVisibleToUser) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.GONE);
            }
        }
    }

}
