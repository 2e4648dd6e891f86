/*
 * Drives the discovery screen: an auto-scrolling banner with indicator dots, three shortcut
 * buttons plus a category link, and a six-column grid of singers and hot songs with
 * pull-to-refresh and load-more. init wires views, listeners and the adapter over the shared lists
 * mDatas and singerDatas, and getData then asks the presenter for singers and home-screen items.
 * Results come back through DiscoveryViewImpl, which fills those lists, the banner data and the
 * button list, then redraws the adapter or banner. onRefresh and onLoadMore steer paging through
 * the inherited pageCurrent and isLoadMore together with hasMore and isLoading, which
 * onHotSongsResult updates when a page arrives.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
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
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.adapter.CarouselBannerAdapter;
import com.project.gugu.music.ui.adapter.DiscoveryAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyGridLayoutManager;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter> implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener {
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.banner)
    MZBannerView bannerView;
    @BindView(R.id.indicator_layout)
    LinearLayout indicatorLayout;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.homeScreenButtonLayout)
    LinearLayout homeScreenButtonLayout;

    @BindView(R.id.rank_layout)
    TextView textViewButton1;
    @BindView(R.id.hot_layout)
    TextView textViewButton2;
    @BindView(R.id.new_layout)
    TextView textViewButton3;

    private List<HomeScreenModel.DataBean.BannerBean> carouselDatas = new ArrayList<>();// 轮播数据源
    /**
     * Indicator dots, one per carousel entry in the same order; onPageSelected indexes this list
     * by page position.
     */
    private List<ImageView> dotsList = new ArrayList<>();
    private DiscoveryAdapter playlistAdapter;

    /**
     * Shortcut button targets from the home-screen response; null until onHomeScreenBUttons runs,
     * so onClick checks it and its size first.
     */
    private List<HomeScreenModel.DataBean.HomeButtonsBean> homeButtonsBeanList;

    /**
     * Set from each hot-songs response; onLoadMore fetches another page only when it equals 1.
     */
    private int hasMore = 0;
    private boolean isLoading = false;// 是否正在加载数据
    private boolean isUserTouching = false;//用户是否正在滑动轮播
    private int limit = 30;
    private int skip = 0;
    /**
     * Hot songs shown by the adapter; the same list object is handed to DiscoveryAdapter, so it is
     * changed in place with clear and addAll and never reassigned.
     */
    private List<HomeScreenModel.DataBean.HotSongsBean> mDatas = new ArrayList<>();
    /**
     * Singer cells shared with the adapter the same way; init seeds it with six nulls and
     * onSingerResultNew replaces them with at most six artists.
     */
    private List<SingerModelNew.DataBean.ArtistsBean> singerDatas = new ArrayList<>();
    private int page = 1;
    /**
     * Built in init and reused by every setPages call in onBannerResultNew.
     */
    private MZHolderCreator<CarouselBannerAdapter> mzHolderCreator = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }

    /**
     * Each of the three shortcut buttons opens PlaylistActivity for the entry at index 0, 1 or 2
     * of homeButtonsBeanList; the size check makes a tap do nothing until that many entries exist,
     * e.g. with two entries a new_layout tap is ignored. popular_layout opens CommonActivity on
     * the category fragment instead.
     */
    @OnClick({R.id.rank_layout, R.id.hot_layout, R.id.new_layout, R.id.popular_layout})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rank_layout:
                Log.d("pradeep", " rank_layout ");
                if (homeButtonsBeanList != null && homeButtonsBeanList.size() > 0) {
                    HomeScreenModel.DataBean.HomeButtonsBean playlistItem = homeButtonsBeanList.get(0);
                    intent = new Intent(getActivity(), PlaylistActivity.class);
                    intent.putExtra("playlistId", playlistItem.getPlaylistId());
                    intent.putExtra("imgUrl", playlistItem.getCoverUrl());
                    intent.putExtra("title", playlistItem.getArtistName());
                    // songNum is passed as 0 from this screen, here and for banner taps.
                    intent.putExtra("songNum", 0);
                    startActivity(intent);
                }
                break;

            case R.id.hot_layout:
                Log.d("pradeep", " hot_layout ");
                if (homeButtonsBeanList != null && homeButtonsBeanList.size() > 1) {
                    HomeScreenModel.DataBean.HomeButtonsBean playlistItem = homeButtonsBeanList.get(1);
                    intent = new Intent(getActivity(), PlaylistActivity.class);
                    intent.putExtra("playlistId", playlistItem.getPlaylistId());
                    intent.putExtra("imgUrl", playlistItem.getCoverUrl());
                    intent.putExtra("title", playlistItem.getArtistName());
                    intent.putExtra("songNum", 0);
                    startActivity(intent);
                }
                break;

            case R.id.new_layout:
                Log.d("pradeep", " new_layout ");
                if (homeButtonsBeanList != null && homeButtonsBeanList.size() > 2) {
                    HomeScreenModel.DataBean.HomeButtonsBean playlistItem = homeButtonsBeanList.get(2);
                    intent = new Intent(getActivity(), PlaylistActivity.class);
                    intent.putExtra("playlistId", playlistItem.getPlaylistId());
                    intent.putExtra("imgUrl", playlistItem.getCoverUrl());
                    intent.putExtra("title", playlistItem.getArtistName());
                    intent.putExtra("songNum", 0);
                    startActivity(intent);
                }
                break;

            case R.id.popular_layout:
                Log.d("pradeep", " popular_layout ");
                intent = new Intent(getActivity(), CommonActivity.class);
                intent.putExtra("fragmentType", CommonActivity.SHOW_CATEGORY_FRAGMENT);
                startActivity(intent);
                break;

            case R.id.check_more:
                Log.d("pradeep", " check_more ");
                intent = new Intent(getContext(), CommonActivity.class);
                intent.putExtra("fragmentType", MyApplication.CHECK_MORE_SINGER);
                startActivity(intent);
                break;
        }
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryViewImpl();
    }

    @Override
    public void init() {
        // Content is shown at once; onHotSongsResult later switches to the empty layout if no
        // songs arrive.
        showSuccessLayout();
        tvTitle.setText(R.string.fragment_discovery);
        setStateBar(true);

        mRefreshLayout.setOnRefreshListener(this);
        loadMoreFooterView = new LoadMoreFooterView(getContext());
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // Starts the footer as not empty and with more available, so reaching the end of the list
        // can fire onLoadMore before any page result.
        mRecyclerView.loadMoreFinish(false, true);

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener());

        // Six spans per row let GridSpanSizeLookup give full rows (6), thirds (2) or halves (3).
        MyGridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        mRecyclerView.setLayoutManager(layoutManager);

        // Six null placeholders give the adapter six singer slots before onSingerResultNew runs,
        // the same count as the 2-span positions 1 to 6.
        for (int i = 0; i < 6; i++) {
            singerDatas.add(null);
        }

        playlistAdapter = new DiscoveryAdapter(getContext(), mDatas, singerDatas, mRecyclerView);
        mRecyclerView.setAdapter(playlistAdapter);

        // With the list empty here, initDots builds no dots; they are rebuilt when banner data
        // arrives.
        carouselDatas.clear();
        initDots();
        // 2000 ms page-switch animation, with 3500 ms between automatic turns.
        bannerView.setDuration(2000);
        bannerView.setDelayedTime(3500);
        bannerView.setBannerPageClickListener(new BannerPageClickListener());
        mzHolderCreator = new CarouselHolderCreator();
        bannerView.addPageChangeLisnter(new BannerPageChangeListener());
        bannerView.setOnTouchListenr(new BannerTouchListener());
        // The banner's own indicator is hidden; the dots in indicatorLayout take its place.
        bannerView.setIndicatorVisible(false);
    }

    /**
     * Rebuilds indicatorLayout with one dot per carouselDatas entry, the first selected; old dots
     * are removed first so repeated calls don't stack them. It returns early when the fragment has
     * no context.
     */
    private void initDots() {
        if (getContext() == null) {
            return;
        }
        if (indicatorLayout.getChildCount() > 0) {
            dotsList.clear();
            indicatorLayout.removeAllViews();
        }
        for (int i = 0; i < carouselDatas.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.indicator_dot);
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            // Sizes and margins are raw pixels: each dot is 12 by 12 px with 8 px on both sides,
            // so three banners take 3 × 28 = 84 px of width.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.setMargins(8, 0, 8, 0);
            indicatorLayout.addView(imageView, layoutParams);
            dotsList.add(imageView);
        }
    }

    @Override
    public void getData() {
        // Requests singers from offset skip and home-screen items for the current page; the
        // answers come back through the DiscoveryViewImpl callbacks.
        getPresenter().getSingerResult(skip, null);
        getPresenter().getHomeScreenItems(pageCurrent);
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    /**
     * 适配器横幅轮播图
     */
    class CarouselHolderCreator implements MZHolderCreator<CarouselBannerAdapter> {
        @Override
        public CarouselBannerAdapter createViewHolder() {
            return new CarouselBannerAdapter();
        }

    }

    /**
     * Banner滑动监听
     */
    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Marks only the dot at position as selected, so position must line up with dotsList;
            // auto-scroll is restarted if it had stopped.
            for (int i = 0; i < dotsList.size(); i++) {
                if (i == position) {
                    dotsList.get(i).setSelected(true);
                } else {
                    dotsList.get(i).setSelected(false);
                }
            }
            if (!bannerView.isStarted()) {
                bannerView.start();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Auto-scroll pauses when a drag begins and resumes once the page settles.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {//用户开始拖动
                // isUserTouching makes a drag pause the banner only once, and lets the SETTLING
                // branch restart it only after such a pause, so ordinary automatic page changes
                // never call start here.
                if (!isUserTouching) {
                    isUserTouching = true;
                    //将handler和动画停止
                    bannerView.pause();
                }
            }
            if (state == ViewPager.SCROLL_STATE_SETTLING && isUserTouching) {//用户停止拖动
                isUserTouching = false;
                bannerView.start();//将handler和动画重新开始
            }
        }
    }

    /**
     * 轮播Banner触摸事件监听
     */
    class BannerTouchListener implements MZBannerView.OnTouchListener {

        @Override
        public void onDown() {
            // While a finger is down on the banner, pull-to-refresh is disabled so a sideways
            // swipe there can't start a refresh; onUp enables it again.
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onUp() {
            mRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Banner点击事件监听
     */
    class BannerPageClickListener implements MZBannerView.BannerPageClickListener {
        @Override
        public void onPageClick(View view, int position) {
            // carouselDatas holds the pages given to setPages in the same order, so position picks
            // the tapped banner's playlist; the tap is then logged to analytics.
            HomeScreenModel.DataBean.BannerBean bannerBean = carouselDatas.get(position);
            Intent intent = new Intent(getActivity(), PlaylistActivity.class);
            intent.putExtra("playlistId", bannerBean.getPlaylistId());
            intent.putExtra("imgUrl", bannerBean.getCoverUrl());
            intent.putExtra("title", bannerBean.getArtistName());
            intent.putExtra("songNum", 0);
            startActivity(intent);
            AnalyticsHelper.eventClickDiscoveryBanner(mFirebaseAnalytics);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh returns to the first page and clears isLoadMore, so onHotSongsResult
        // replaces mDatas instead of appending; getData reloads the singers too.
        if (pageCurrent != 0) {
            pageCurrent = 0;
        }
        isLoadMore = false;
        getData();
    }

    /**
     * RecyclerView的onLoadMore()回调方法
     */
    @Override
    public void onLoadMore() {
        // isLoading blocks overlapping requests until onHotSongsResult clears it. With hasMore
        // equal to 1 the next page is fetched, e.g. pageCurrent 2 becomes 3; otherwise the footer
        // is told nothing more is available.
        if (!isLoading) {
            isLoading = true;
            isLoadMore = true;
            if (hasMore == 1) {
                pageCurrent++;
                getPresenter().getHomeScreenItems(pageCurrent);
            } else {
                mRecyclerView.loadMoreFinish(false, false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The bound view fields are still null when this runs before the views are bound, hence
        // the early return.
        if(bannerView == null){
            return;
        }

        if (isVisibleToUser) {
            bannerView.start();
        } else {
            bannerView.pause();
        }
    }

    /**
     * Presenter callbacks for this screen; each handler writes into the fragment's shared lists or
     * views, while the singer, rank, playlist and rank-list results other than onSingerResultNew
     * change nothing on screen.
     */
    class DiscoveryViewImpl implements DiscoveryView {

        @Override
        public void onSingerResult(SingerModel model) {

        }

        @Override
        public void onSingerResultNew(SingerModelNew singerData) {
            if (singerData != null) {
                singerDatas.clear();
                // Keeps at most six artists: 10 artists fill all six slots, while 4 artists leave
                // singerDatas with 4 entries, since the clear also drops the null placeholders.
                int length = singerData.getData().getArtists().size() < 6 ? singerData.getData().getArtists().size() : 6;
                for (int i = 0; i < length; i++) {
                    singerDatas.add(singerData.getData().getArtists().get(i));
                }
                playlistAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onRankResult(RankModel rankData) {

        }

        @Override
        public void onPlaylistResult(CommomPlaylistModel playlistData) {
            Log.d("pradeep", " onPlaylistResult ");

        }

        @Override
        public void onRankListResult(CommenVideoListModel mvData) {

        }

        @Override
        public void onHotSongsResult(HomeScreenModel.DataBean dataBean) {
            if (dataBean != null) {
                // On a refresh over existing data the list is swapped; an initial load or
                // load-more appends. Either way everything is redrawn.
                if (!isLoadMore && mDatas.size() > 0) {
                    mDatas.clear();
                    mDatas.addAll(dataBean.getHotSongsLists());
                    playlistAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mDatas.addAll(dataBean.getHotSongsLists());
                    playlistAdapter.notifyDataSetChanged();
                }

                // Empty versus success is judged on the accumulated list, so a load-more page that
                // adds nothing keeps the success layout.
                if (mDatas.size() > 0) {
                    showSuccessLayout();
                } else {
                    showEmptyLayout();
                }

                // This page's hasMore decides whether the next onLoadMore fetches; clearing
                // isLoading and re-arming the footer allow that next call.
                hasMore = dataBean.getHasMore();
                isLoading = false;
                mRecyclerView.loadMoreFinish(false, true);
            }
        }

        @Override
        public void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean> dataBean) {
            Log.d("pradeep", " onBannerResultNew " + dataBean.size());
            carouselDatas.clear();
            carouselDatas.addAll(dataBean);
            // Old pages are removed before the new list is set, and the dots are rebuilt only
            // after carouselDatas is refilled because initDots counts that list; the new list is
            // then passed to the presenter to cache.
            bannerView.remove();
            bannerView.setPages(carouselDatas, mzHolderCreator);//设置数据
            bannerView.start();
            initDots();
            getPresenter().cacheBannerData(dataBean);
        }

        @Override
        public void onError() {
            // Any failed request replaces the screen with the error layout.
            showErrorLayout();
        }


        @Override
        public void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> dataBeanList) {
            Log.d("pradeep", " onHomeScreenBUttons " + dataBeanList.size());
            // Keeps the list for onClick and labels up to three buttons with the entries' artist
            // names; a button past the list's length keeps its previous text.
            homeButtonsBeanList = dataBeanList;
            homeScreenButtonLayout.setVisibility(View.VISIBLE);
            if (dataBeanList != null && dataBeanList.size() > 0) {
                textViewButton1.setText(dataBeanList.get(0).getArtistName());
            }
            if (dataBeanList != null && dataBeanList.size() > 1) {
                textViewButton2.setText(dataBeanList.get(1).getArtistName());
            }
            if (dataBeanList != null && dataBeanList.size() > 2) {
                textViewButton3.setText(dataBeanList.get(2).getArtistName());
            }
        }
    }


    class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Pull-to-refresh is allowed only while the app bar is fully expanded at offset 0; any
            // collapse gives a negative offset, e.g. -120, which disables it.
            if (verticalOffset >= 0) {
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * 构造GridSpanSizeLookup对象
     */
    class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Position 0 spans the whole row, positions 1 to 6 take 2 spans each (two rows of
            // three cells), position 7 spans the whole row again, and every later position takes 3
            // spans, two per row; e.g. position 10 gets 3.
            return position == 0 ? 6 : position >= 1 && position <= 6 ? 2 : position == 7 ? 6 : 3;
        }
    }
}
