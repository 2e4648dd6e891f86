/*
 * Extends BaseView with callbacks for a video list, tab data and a failure.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CommenVideoListModel;
import com.project.gugu.music.service.entity.CommomPlaylistModel;

public interface FmView extends BaseView {
    void onGetVideolist(CommenVideoListModel model);

    void onGetTab(CommomPlaylistModel model);

    void onError();
}
