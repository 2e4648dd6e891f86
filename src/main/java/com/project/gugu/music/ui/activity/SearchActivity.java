/*
 * Runs a search screen in which a MaterialSearchView takes the query and typed text asks
 * SearchPresenter for keyword suggestions. Once a query is submitted, or arrives as the "content"
 * extra, initFragment builds a video fragment and a playlist fragment with that keyword and shows
 * them as two tabs. Later queries reuse the same fragments through notifyDataSetChanged instead of
 * rebuilding them. SearchResultView is the presenter's callback, and only its error case does
 * anything. Cancelling the search closes the activity.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrenix.music.R;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.SearchView;
import com.project.gugu.music.ui.adapter.MyFragmentPagerAdapter;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.customview.search.MaterialSearchView;
import com.project.gugu.music.ui.customview.search.interfaces.onSearchListener;
import com.project.gugu.music.ui.customview.search.interfaces.onSimpleSearchActionsListener;
import com.project.gugu.music.ui.fragment.CheckMorePlaylistFragment;
import com.project.gugu.music.ui.fragment.CheckMoreVideoFragment;
import com.project.gugu.music.ui.interfaces.OnBottomWindowShowedListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity<SearchView,SearchPresenter> implements onSimpleSearchActionsListener, onSearchListener,OnBottomWindowShowedListener {

    @BindView(R.id.searchView) MaterialSearchView mSearchView;
    @BindView(R.id.tab) TabLayout tabLayout;
    @BindView(R.id.pager) ViewPager viewPager;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;

    /**
     * The fragments and pagerAdapter exist only after initFragment; a null pagerAdapter means
     * nothing has been searched yet.
     */
    private CheckMoreVideoFragment checkMoreVideoFragment;
    private CheckMorePlaylistFragment checkMorePlaylistFragment;
    private List<Fragment> list = new ArrayList<>();
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Tab titles, in the same order as the fragments in list.
     */
    private String[] title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setHideBanner(true);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init(){
        mSearchView.setOnSearchListener(this);
        mSearchView.setSearchResultsListener(this);
        mSearchView.setHintText(getResources().getString(R.string.search));
        mSearchView.setFocusable(false);
        mSearchView.display();
        // With no "content" extra, the search field gets focus so the user can type a query.
        String content = getIntent().getStringExtra("content");
        if(content != null){
            initFragment(content);
        }else {
            mSearchView.setFocusSearchView();
        }
    }

    /**
     * Builds the result tabs for the first query; both fragments share one bundle holding the
     * keyword under "keyword".
     */
    private void initFragment(String content){
        Bundle bundle = new Bundle();
        bundle.putString("keyword", content);
        checkMoreVideoFragment = new CheckMoreVideoFragment();
        checkMorePlaylistFragment = new CheckMorePlaylistFragment();
        checkMoreVideoFragment.setArguments(bundle);
        checkMorePlaylistFragment.setArguments(bundle);
        list.add(checkMoreVideoFragment);
        list.add(checkMorePlaylistFragment);
        // Index 0 is the video tab and index 1 the playlist tab, matching the order in list.
        title = new String[]{getResources().getString(R.string.singer_song), getResources().getString(R.string.singer_playlist)};

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),list,title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so that the indicator is set after the tab layout has been laid out.
        tabLayout.post(new IndicatorSetupTask());
        mSearchView.setText(content);
        // History is saved only here, on the first search of this screen; the later-search branch
        // of onSearchForResult does not call saveHistory.
        getPresenter().saveHistory(content);
        // The tab area stays hidden until the first search builds it.
        linearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void error(String error) {

    }

    @Override
    public SearchView creatView() {
        return new SearchResultView();
    }

    @Override
    public SearchPresenter creatPresenter() {
        return new SearchPresenter(this);
    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onSearchForKeyword(String keyword) {
        getPresenter().searchForKeyword(keyword);
    }

    @Override
    public void onSearchForResult(String content) {
        // Every submitted query is logged, and then the first one builds the tabs while later ones
        // pass the keyword to the existing fragments.
        AnalyticsHelper.eventSearchUserKeyword(mFirebaseAnalytics,content);
        if(pagerAdapter == null){
            initFragment(content);
        }else {
            checkMoreVideoFragment.notifyDataSetChanged(content);
            checkMorePlaylistFragment.notifyDataSetChanged(content);
        }
    }

    @Override
    public void onCancelSearch() {
        // Cancelling the search closes the whole screen.
        finish();
    }

    @Override
    public void onItemClicked(String title) {

    }

    @Override
    public void onScroll() {

    }


    /**
     * Sets the tab indicator once the tabs exist; pagerAdapter is set before this is posted.
     */
    class IndicatorSetupTask implements Runnable {
        @Override
        public void run() {
            pagerAdapter.setIndicator(tabLayout,30,30);
        }
    }


    /**
     * Callback handed to SearchPresenter through creatView; only onError reacts, by showing the
     * error layout.
     */
    class SearchResultView implements SearchView{

        @Override
        public void onSearchForKeyword(List<String> keywords) {

        }

        @Override
        public void onSearchVideoForResult(SearchVideoResultModel model) {

        }

        @Override
        public void onSearchPlaylistForResult(SearchPlayListModel model) {

        }

        @Override
        public void onError() {
            showErrorLayout();
        }
    }

}
