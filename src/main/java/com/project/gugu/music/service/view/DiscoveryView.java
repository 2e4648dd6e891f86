/*
 * Extends BaseView with one callback per discovery section: singers in two model forms, banners
 * and home buttons, hot songs, playlists, ranks and a rank's song list, plus an onError without
 * arguments.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;
import com.project.gugu.music.service.entity.HomeScreenModel;
import com.project.gugu.music.service.entity.RankModel;
import com.project.gugu.music.service.entity.SingerModel;
import com.project.gugu.music.service.entity.SingerModelNew;

import java.util.List;

public interface DiscoveryView extends BaseView {
    void onSingerResultNew(SingerModelNew model);

    void onSingerResult(SingerModel model);

    /**
     * Banners and home buttons arrive as two separate lists, although both are typed as parts of
     * HomeScreenModel.DataBean.
     */
    void onBannerResultNew(List<HomeScreenModel.DataBean.BannerBean> banners);

    void onHomeScreenBUttons(List<HomeScreenModel.DataBean.HomeButtonsBean> buttons);

    void onHotSongsResult(HomeScreenModel.DataBean data);

    void onPlaylistResult(CommomPlaylistModel model);

    void onRankResult(RankModel model);

    void onRankListResult(CommenVideoListModel model);

    void onError();
}
