/*
 * Extends BaseView with callbacks for a video list, for collecting or uncollecting it, and for a
 * failure without details.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CommenVideoListModel;

public interface CommonPlaylistView extends BaseView {
    void onGetVideoList(CommenVideoListModel model);

    void onCollected();

    void onCancelCollect();

    void onError();
}
