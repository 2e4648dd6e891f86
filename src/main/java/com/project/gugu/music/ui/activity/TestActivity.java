/*
 * Activity that shows a single TestFragment inside R.id.fragment_layout after hiding the banner
 * and status bar. It is wired to a DiscoveryPresenter and a DiscoveryView whose callbacks are all
 * empty. Any results the presenter delivers are therefore dropped, and getData loads nothing.
 */
package com.project.gugu.music.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.telrenix.music.R;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.presenter.DiscoveryPresenter;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.base.BaseActivity;
import com.project.gugu.music.ui.fragment.TestFragment;

import java.util.List;

public class TestActivity extends BaseActivity<DiscoveryView, DiscoveryPresenter>{

    /**
     * Created the first time showTestFragment runs and reused afterwards, so the fragment is
     * added to the container only once.
     */
    private TestFragment mTestFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideBanner(true);
        hideStatusBar();

        showTestFragment();
    }

    /**
     * Builds one transaction that adds the fragment if it is new, hides it, then shows it. Because
     * hide and show act on the same fragment in one transaction, the fragment ends up visible.
     */
    private void showTestFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mTestFragment == null) {
            mTestFragment = new TestFragment();
            transaction.add(R.id.fragment_layout, mTestFragment);
        }
        hideFragment(transaction);

        transaction.show(mTestFragment);
        // commit schedules the transaction to run later; it has to happen before the activity
        // saves its state, which holds here because it is called from onCreate.
        transaction.commit();
    }

    /**
     * Hides the fragment only if it exists; a null fragment means nothing has been added yet.
     */
    private void hideFragment(FragmentTransaction  transaction) {
        if (mTestFragment != null) {
            transaction.hide(mTestFragment);
        }
    }

    class DiscoveryViewImpl implements DiscoveryView{


        @Override
        public void onHotSongsResult(HomeScreenModel.DataBean dataBean) {

        }

        @Override
        public void onRankListResult(CommenVideoListModel videoList) {

        }

        @Override
        public void onSingerResultNew(SingerModelNew model) {

        }

        @Override
        public void onSingerResult(SingerModel model) {

        }

        @Override
        public void onPlaylistResult(CommomPlaylistModel model) {

        }

        @Override
        public void onRankResult(RankModel model) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean>banners) {

        }

        public void onBannerResult(BannerEntity entity) {

        }

        @Override
        public void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> buttons) {

        }
    }

    @Override
    public DiscoveryView creatView() {
        return new DiscoveryViewImpl();
    }

    @Override
    public DiscoveryPresenter creatPresenter() {
        return new DiscoveryPresenter(this);
    }

    @Override
    public void getData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }
}
