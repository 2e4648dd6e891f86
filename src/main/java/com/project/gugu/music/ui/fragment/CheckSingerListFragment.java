/*
 * Hosts two tabs for one keyword: a video results page and a playlist results page, each given the
 * keyword through its getInstance. It has no presenter or view of its own and loads nothing
 * itself. init builds the pages and ties the tab strip to the pager, and onStart adjusts the tab
 * indicator once the strip can be reached.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.telrenix.music.R;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.ui.adapter.MyFragmentPagerAdapter;
import com.project.gugu.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CheckSingerListFragment extends BaseFragment {

    @BindView(R.id.tab)
    TabLayout tabLayout;
    private String keyword;
    @BindView(R.id.pager)
    ViewPager viewPager;
    private List<Fragment> list = new ArrayList<>();
    private MyFragmentPagerAdapter pagerAdapter;
    private String[] title;

    public static final Fragment getInstance(String keyWord) {
        Fragment f = new CheckSingerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyWord);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects arguments set by getInstance; the keyword must be read before init builds the
        // child pages from it.
        keyword = getArguments().getString("keyword");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_singer_layout;
    }

    @Override
    public BasePresenter creatPresenter() {
        return null;
    }

    @Override
    public BaseView creatView() {
        return null;
    }

    @Override
    public void getData() {

    }

    @Override
    public void init() {
        // Nothing is fetched here, so the success layout is shown at once.
        showSuccessLayout();
        list.add(CheckMoreVideoFragment.getInstance(keyword));
        list.add(CheckMorePlaylistFragment.getInstance(keyword));
        // Titles follow the order of list: the first tab is the video page and the second is the
        // playlist page.
        title = new String[]{getResources().getString(R.string.singer_song), getResources().getString(R.string.singer_playlist)};
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), list, title);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the tab strip's message queue, so setIndicator runs later on the UI thread
        // rather than inside onStart.
        tabLayout.post(new IndicatorSetupTask());
    }

    class IndicatorSetupTask implements Runnable {

        @Override
        public void run() {
            pagerAdapter.setIndicator(tabLayout, 30, 30);
        }

    }
}
