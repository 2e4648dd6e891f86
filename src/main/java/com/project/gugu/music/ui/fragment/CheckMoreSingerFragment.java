/*
 * Shows a pageable list of artists from the discovery presenter, with a search box that can narrow
 * it by a key. Refresh, load-more, the search button, the keyboard search action and clearing the
 * box each set page and searchKey, then call getData, which asks the presenter for that page. The
 * answer arrives in SingerResultView.onSingerResultNew. With no key, pages are appended on
 * load-more and replace the list otherwise. With a key, the first result replaces the list and
 * paging stops, and an empty keyed result opens a separate screen that searches by that name.
 * Tapping an artist opens its playlist.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.SingerMoreAdapter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyLinearLayoutManager;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CheckMoreSingerFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> {

    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.editextSearchSinger)
    EditText editTextSearch;
    @BindView(R.id.imageViewSearch)
    ImageView imageViewSearch;
    @BindView(R.id.imageViewClear)
    ImageView imageViewClear;
    /**
     * Holds the last response passed to onSingerResultNew, including a null one.
     */
    SingerModelNew singerModel;

    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    private boolean isHasMore = false;
    private int limit = 50;
    private List<SingerModelNew.DataBean.ArtistsBean> mDatas = new ArrayList<>();
    private SingerMoreAdapter mAdapter;
    /**
     * Zero-based page index sent to the presenter with searchKey.
     */
    private int page = 0;
    /**
     * Null means browse mode, which is paged and appendable. Non-null means a search is active,
     * and onSingerResultNew takes the keyed branch. The text watcher sets it from the box on every
     * non-empty edit, before any request is made.
     */
    private String searchKey = null;
    private int filteredResults = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_normal_layout;
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    @Override
    public DiscoveryView creatView() {
        return new SingerResultView();
    }

    @Override
    public void init() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addFooterView(loadMoreFooterView);    // 添加为底部View。
        mRecyclerView.setLoadMoreView(loadMoreFooterView);  // 设置底部加载更多时显示的View。
        mRecyclerView.setLoadMoreListener(this);            // 加载更多的监听。
        // Starts with the list marked non-empty and with more to load, so the first scroll to the
        // end can call onLoadMore.
        mRecyclerView.loadMoreFinish(false, true);
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        // mDatas is handed to the adapter here; the result handler later edits this same list in
        // place and then calls the adapter's notify methods.
        mAdapter = new SingerMoreAdapter(getContext(), mDatas, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SingerItemClickListener());

        // Clearing returns to browse mode. searchKey is nulled before onRefresh, so page 0 is
        // fetched without a key. setText("") comes last, so onTextChanged then sees an empty box
        // with searchKey already null and does not start a second refresh.
        imageViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusLayoutManager.showLoadingLayout();
                searchKey = null;
                onRefresh();
                editTextSearch.setText("");
            }
        });
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed whether or not a request is sent. A request needs
                // filteredResults to be 0 and the box to hold text; the key itself was already
                // stored by the text watcher.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (filteredResults == 0 && !TextUtils.isEmpty(editTextSearch.getText().toString())) {
                        statusLayoutManager.showLoadingLayout();
                        page = 0;
                        getData();
                    }
                    return true;
                }
                return false;
            }
        });

        // Fetches page 0 with whatever searchKey the text watcher last stored; the watcher shows
        // this button once the box has text.
        imageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusLayoutManager.showLoadingLayout();
                page = 0;
                getData();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("alden", "onTextChanged :  " + s);
                // Typing only records the key; no request is sent until search is pressed.
                // Emptying the box by hand, e.g. deleting its last character, drops the key and
                // reloads the unfiltered first page. The searchKey != null check stops an
                // already-empty box from refreshing again.
                if (s.length() > 0) {
                    searchKey = editTextSearch.getText().toString();
                    imageViewSearch.setVisibility(View.VISIBLE);
                } else if (searchKey != null) {
                    searchKey = null;
                    imageViewSearch.setVisibility(View.GONE);
                    statusLayoutManager.showLoadingLayout();
                    onRefresh();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void getData() {
        Log.d("alden", "Check More Singer Fragment  for page  :" + " " + page + "," + "With SearchKey = " + searchKey);
        // page counts up from load-more and is reset by a search, a refresh or a cleared box.
        getPresenter().getSingerResult(page, searchKey);
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the first page in place of the list.
        page = 0;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // Incremented before getData, so after the first page (page 0) the first load-more asks
        // for page 1, the next for page 2, and so on.
        page++;
        getData();
    }

    /**
     * Opens PlaylistActivity for the tapped artist with its playlist id, cover URL and name;
     * songNum is always sent as 0.
     */
    class SingerItemClickListener implements BaseAdapter.OnItemClickListener<SingerModelNew.DataBean.ArtistsBean> {

        @Override
        public void onItemClick(ViewGroup parent, View view, SingerModelNew.DataBean.ArtistsBean artistsBean, int position) {
            Intent intent = new Intent(getActivity(), PlaylistActivity.class);
            intent.putExtra("playlistId", artistsBean.getPlaylistId());
            intent.putExtra("imgUrl", artistsBean.getCoverUrl());
            intent.putExtra("title", artistsBean.getName());
            intent.putExtra("songNum", 0);
            startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, SingerModelNew.DataBean.ArtistsBean artistsBean, int position) {
            return false;
        }
    }

    /**
     * Receives presenter callbacks for this screen; only onSingerResultNew and onError act, and
     * every other DiscoveryView callback here is empty.
     */
    class SingerResultView implements DiscoveryView {


        @Override
        public void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> data) {

        }

        @Override
        public void onRankResult(RankModel rankModel) {

        }

        @Override
        public void onRankListResult(CommenVideoListModel commenVideoListModel) {

        }

        @Override
        public void onPlaylistResult(CommomPlaylistModel commomPlaylistModel) {

        }

        @Override
        public void onHotSongsResult(HomeScreenModel.DataBean dataBean) {

        }

        @Override
        public void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean> bannerBeanList) {

        }

        public void onBannerResult(BannerEntity bannerEntity) {

        }

        @Override
        public void onSingerResult(SingerModel singerModel) {

        }

        @Override
        public void onSingerResultNew(final SingerModelNew singerModel) {
            Log.d("alden", " onSingerResultNew  searchKey : " + searchKey);
            // The search controls are made visible with each result, keyed or not.
            searchLayout.setVisibility(View.VISIBLE);
            CheckMoreSingerFragment.this.singerModel = singerModel;
            editTextSearch.setVisibility(View.VISIBLE);
            if (searchKey == null) {
                // A missing or empty page stops further loading and returns early, leaving the
                // refresh spinner as it was.
                if (singerModel == null || singerModel.getData() == null || singerModel.getData().getArtists() == null || singerModel.getData().getArtists().size() == 0) {
                    mRecyclerView.loadMoreFinish(false, false);
                    return;
                }
                // When isLoadMore is false (a first load or a refresh), the old rows are removed
                // before the new page is added. On load-more the page is appended, e.g. 20 rows
                // plus a 20-row page gives 40.
                if (!isLoadMore && mDatas.size() > 0) {
                    mAdapter.notifyItemRangeRemoved(0, mDatas.size());
                    mDatas.clear();
                }
                mDatas.addAll(singerModel.getData().getArtists());
                mAdapter.notifyDataSetChanged();
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }
                if (mRefreshLayout.isRefreshing())
                    mRefreshLayout.setRefreshing(false);

                // (false, true): not empty, more may follow, so the next scroll to the end loads
                // another page; the final page (hasMore == 0) stops loading.
                mRecyclerView.loadMoreFinish(false, singerModel.getData().getHasMore() != 0);
            } else {
                // Keyed search: a non-empty result replaces the list whatever isLoadMore is, and
                // load-more is switched off, so a search shows a single page.
                if (singerModel != null && singerModel.getData() != null && singerModel.getData().getArtists() != null && singerModel.getData().getArtists().size() != 0) {
                    showSuccessLayout();
                    mDatas.clear();
                    mDatas.addAll(singerModel.getData().getArtists());
                    mAdapter.notifyDataSetChanged();
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                    mRecyclerView.loadMoreFinish(false, false);
                } else {
                    // No match for the key: the current rows stay, the spinner stops, and another
                    // screen is opened to search by the key as a singer name.
                    showSuccessLayout();
                    if (mRefreshLayout.isRefreshing())
                        mRefreshLayout.setRefreshing(false);
                    startCustomSearch();
                }
            }
        }


        /**
         * Any presenter failure swaps in the error layout; mDatas, page and searchKey are left as
         * they were.
         */
        @Override
        public void onError() {
            showErrorLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Opens CommonActivity with fragment type CHECK_MORE_SINGER_LIST and the current key as
     * "singerName".
     */
    private void startCustomSearch() {
        Log.d("alden", "startCustomSearch  searchKey : " + searchKey);
        Intent intent = new Intent(getContext(), CommonActivity.class);
        intent.putExtra("fragmentType", MyApplication.CHECK_MORE_SINGER_LIST);
        intent.putExtra("singerName", searchKey);
        startActivity(intent);
    }

}
