/*
 * Runs the discovery screen: an auto-rotating banner with its own dot indicator, above a
 * six-column grid whose span sizes come from GridSpanSizeLookup. getData asks the presenter for
 * the first playlist page, the singers and the banners. The results come back through
 * DiscoveryViewCallback, which fills the shared lists mDatas, singerDatas and carouselDatas and
 * notifies the adapter or banner. Pull-to-refresh restarts from page 0 and replaces the playlist
 * rows. Load-more asks for the next page only while the last response reported more. Banner pages
 * are cached through the presenter and read back in init, so the carousel has pages before a fresh
 * response arrives.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrenix.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.BannerEntity;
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
import com.project.gugu.music.ui.adapter.CarouselBannerAdapter;
import com.project.gugu.music.ui.adapter.DiscoveryAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.customview.MyGridLayoutManager;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestFragment extends BaseFragment<DiscoveryView, DiscoveryPresenter>
        implements SwipeRefreshLayout.OnRefreshListener,
        SwipeMenuRecyclerView.LoadMoreListener {
    @BindView(R.id.recycler_view)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    private   DiscoveryAdapter                         playlistAdapter;
    /**
     * Playlist rows shown by playlistAdapter. They are replaced on refresh and extended on
     * load-more.
     */
    private List<HomeScreenModel.DataBean.HotSongsBean> mDatas = new ArrayList<>();
    /**
     * Singer slots shared with the adapter. init seeds six nulls, and onSingerResultNew replaces
     * them with up to six randomly chosen artists.
     */
    private List<SingerModelNew.DataBean.ArtistsBean> singerDatas = new ArrayList<>();
    /**
     * Banner pages; their count also sets the number of dots in initDots.
     */
    private List<HomeScreenModel.DataBean.BannerBean> carouselDatas = new ArrayList<>();
    @BindView(R.id.indicator_layout)
    LinearLayout                            indicatorLayout;
    /**
     * One indicator dot per banner page, in the same order as the pages.
     */
    private List<ImageView>                 dotsList = new ArrayList<>();
    @BindView(R.id.banner)
    MZBannerView                            bannerView;
    /**
     * True from the start of a user drag on the banner until the page settles, so auto-rotation is
     * paused once and resumed once.
     */
    private boolean isUserTouching=false;
    private MZHolderCreator<CarouselBannerAdapter> mzHolderCreator = null;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private int    limit            = 30;
    private int    skip             = 0;
    /**
     * Copied from the last playlist response; load-more fetches another page only when it is 1. It
     * starts at 0, so a load-more before any response reports that there is nothing more.
     */
    private int hasMore = 0;
    /**
     * Blocks overlapping load-more requests; it is cleared when a playlist response is handled.
     */
    private boolean isLoading = false;
    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }

    @OnClick({R.id.check_more, R.id.new_layout, R.id.hot_layout, R.id.rank_layout, R.id.popular_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rank_layout:
                Intent intent1 = new Intent(getContext(), CommonActivity.class);
                intent1.putExtra("fragmentType", MyApplication.CHECK_MORE_RANK);
                startActivity(intent1);
                break;
            case R.id.new_layout:
                Intent intent2 = new Intent(getActivity(), CommonActivity.class);
                intent2.putExtra("fragmentType", MyApplication.SHOW_TOP_FRAGMENT);
                intent2.putExtra("type", MyApplication.NEW_TOP);
                startActivity(intent2);
                break;
            case R.id.hot_layout:
                Intent intent3 = new Intent(getActivity(), CommonActivity.class);
                intent3.putExtra("fragmentType", MyApplication.SHOW_TOP_FRAGMENT);
                intent3.putExtra("type", MyApplication.HOT_TOP);
                startActivity(intent3);
                break;
            case R.id.popular_layout:
                Intent intent4 = new Intent(getActivity(), CommonActivity.class);
                intent4.putExtra("fragmentType", MyApplication.SHOW_WEEK_TOP_FRAGMENT);
                startActivity(intent4);
                break;
            case R.id.check_more:
                Intent intent = new Intent(getContext(), CommonActivity.class);
                intent.putExtra("fragmentType", MyApplication.CHECK_MORE_SINGER);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {
        showSuccessLayout();
        tvTitle.setText(R.string.fragment_discovery);
        appBarLayout.findViewById(R.id.homeScreenButtonLayout).setVisibility(View.VISIBLE);
        setStateBar(true);
        mRefreshLayout.setOnRefreshListener(this);
        loadMoreFooterView = new LoadMoreFooterView(getContext());
        mRecyclerView.addFooterView(loadMoreFooterView);
        mRecyclerView.setLoadMoreView(loadMoreFooterView);
        mRecyclerView.setLoadMoreListener(this);
        // Tells the list it is not empty and has more to load, so the load-more listener can fire.
        mRecyclerView.loadMoreFinish(false, true);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener());
        // Six columns let GridSpanSizeLookup mix full-width, third-width and half-width items.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getContext(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // singerDatas holds six null slots until onSingerResultNew fills it.
        for (int i = 0; i < 6; i++) {
            singerDatas.add(null);
        }
        playlistAdapter = new DiscoveryAdapter(getContext(), mDatas, singerDatas, mRecyclerView);
        mRecyclerView.setAdapter(playlistAdapter);
        carouselDatas.clear();
        // Banners cached from an earlier response give the carousel pages before getBannerData
        // returns. A null cache leaves the carousel empty.
        List<HomeScreenModel.DataBean.BannerBean> cachedBanners = getPresenter().initBannerData();
        if (cachedBanners != null) carouselDatas.addAll(cachedBanners);
        initDots();
        // Pages move with a 2000 ms scroll and wait 3500 ms between moves.
        bannerView.setDuration(2000);
        bannerView.setDelayedTime(3500);
        bannerView.setBannerPageClickListener(new BannerPageClickListener());
        mzHolderCreator = new BannerHolderCreator();
        bannerView.setPages(carouselDatas, mzHolderCreator);
        bannerView.addPageChangeLisnter(new BannerPageChangeListener());
        bannerView.setOnTouchListenr(new BannerTouchListener());
        // The library's own indicator is hidden; the dots built by initDots are shown instead.
        bannerView.setIndicatorVisible(false);
        bannerView.start();
    }

    private void initDots() {
        // Skipped when the fragment has no Context, since each dot needs one.
        if (getContext() == null) {
            return;
        }
        // Old dots are removed first, so a banner update does not add a second set next to them.
        if (indicatorLayout.getChildCount() > 0) {
            dotsList.clear();
            indicatorLayout.removeAllViews();
        }
        for (int i = 0; i < carouselDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.indicator_dot);
            if (i == 0) {
                dot.setSelected(true);
            } else {
                dot.setSelected(false);
            }
            // Sizes are raw pixels, not density-scaled: each dot is 12 by 12 with a margin of 8 on
            // each side.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
            layoutParams.setMargins(8, 0, 8, 0);
            indicatorLayout.addView(dot, layoutParams);
            dotsList.add(dot);
        }
    }

    @Override
    public void getData() {
        // The three requests are independent, and each result comes back through its own
        // DiscoveryViewCallback method. Singers are requested from skip, which stays 0.
        getPresenter().getPlaylist(pageCurrent, pageSize);
        getPresenter().getSingerResult(skip, null);
        getPresenter().getBannerData();
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryViewCallback();
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(getContext());
    }

    class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Span sizes are out of six. Positions 0 and 7 fill a row; positions 1 to 6 take two
         * spans, so three share a row; every later position takes three, so two share a row. For
         * example, position 9 gets 3.
         */
        @Override
        public int getSpanSize(int position) {
            if (position == 0) {
                return 6;
            } else if (position >= 1 && position <= 6) {
                return 2;
            } else if (position == 7) {
                return 6;
            } else {
                return 3;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (pageCurrent != 0) {
            pageCurrent = 0;
        }
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            isLoadMore = true;
            if (hasMore == 1) {
                pageCurrent += 1;
                getPresenter().getPlaylist(pageCurrent, pageSize);
            } else {
                mRecyclerView.loadMoreFinish(false, false);
            }
        }
    }

    /**
     * 控制banner轮播的开启和关闭
     *
     * @param isVisibleToUser isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views are bound, while bannerView is still null.
        if(bannerView==null){
            return;
        }
        if (isVisibleToUser) {
            bannerView.start();
        } else {
            bannerView.pause();
        }
    }

    class DiscoveryViewCallback implements DiscoveryView {


        @Override
        public void onSingerResultNew(SingerModelNew model) {
            if (model == null) {
                return;
            }
            singerDatas.clear();
            //随机获取6位歌手
            int count = 6;
            if (model.getData().getArtists().size() < 6) {
                count = model.getData().getArtists().size();
            }
            Collections.shuffle(model.getData().getArtists());
            for (int i = 0; i < count; i++) {
                singerDatas.add(model.getData().getArtists().get(i));
            }
            playlistAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlaylistResult(CommomPlaylistModel model) {
            if (model == null) {
                return;
            }
            // On a refresh of a list that is not empty, the data is replaced; otherwise it is
            // added. Either way the refresh spinner is stopped.
            if (!isLoadMore && mDatas.size() > 0) {
                mDatas.clear();
            }
            addSongLists(model);
            playlistAdapter.notifyDataSetChanged();
            mRefreshLayout.setRefreshing(false);
            // The empty layout is shown when no rows remain after the merge, for example after a
            // refresh that returns no song lists.
            if (mDatas.size() > 0) {
                showSuccessLayout();
            } else {
                showEmptyLayout();
            }
            // Paging state is updated last, and loadMoreFinish lets the footer take the next
            // load-more.
            hasMore = model.getHasMore();
            isLoading = false;
            mRecyclerView.loadMoreFinish(false, true);
        }

        private void addSongLists(CommomPlaylistModel model) {
            // Each song list is wrapped as a HotSongsBean, the row type that mDatas holds.
            for (CommomPlaylistModel.SongListsBean songList : model.getSong_lists()) {
                mDatas.add(new HomeScreenModel.DataBean.HotSongsBean(songList));
            }
        }

        @Override
        public void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean> bannerBeans) {
            carouselDatas.clear();
            carouselDatas.addAll(bannerBeans);
            bannerView.remove();
            bannerView.setPages(carouselDatas, mzHolderCreator);
            bannerView.start();
            initDots();
            getPresenter().cacheBannerData(bannerBeans);
        }

        public void onBannerResult(BannerEntity model) {

        }

        @Override
        public void onHotSongsResult(HomeScreenModel.DataBean dataBean) {

        }

        @Override
        public void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> dataBeans) {

        }

        @Override
        public void onRankListResult(CommenVideoListModel model) {

        }

        @Override
        public void onSingerResult(SingerModel model) {

        }

        @Override
        public void onError() {
            showErrorLayout();
        }

        @Override
        public void onRankResult(RankModel model) {

        }


    }

    class BannerHolderCreator implements MZHolderCreator<CarouselBannerAdapter> {

        @Override
        public CarouselBannerAdapter createViewHolder() {
            return new CarouselBannerAdapter();
        }
    }

    class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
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

        /**
         * A user drag pauses rotation once. When the page starts settling after that drag,
         * rotation resumes and the flag is cleared.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING && !isUserTouching) {//手动滑动，自动轮播暂停
                isUserTouching = true;
                bannerView.pause();
            }
            if (state == ViewPager.SCROLL_STATE_SETTLING&&isUserTouching) {//自动轮播恢复
                isUserTouching = false;
                bannerView.start();
            }
        }
    }

    class BannerTouchListener implements MZBannerView.OnTouchListener {

        @Override
        public void onDown() {
            mRefreshLayout.setEnabled(false);
        }

        @Override
        public void onUp() {
            // Pull-to-refresh is enabled again when the finger lifts.
            mRefreshLayout.setEnabled(true);
        }
    }

    class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset >= 0) {
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }
        }
    }

    class BannerPageClickListener implements MZBannerView.BannerPageClickListener {

        @Override
        public void onPageClick(View view, int position) {
            AnalyticsHelper.eventClickDiscoveryBanner(mFirebaseAnalytics);
        }
    }

}
