/*
 * Extends BaseView with callbacks for a loaded playlist, for collecting or uncollecting it, and
 * for a failure.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.NormalPlaylistModel;

public interface NormalPlaylistView extends BaseView {
    void onGetPlaylist(NormalPlaylistModel model);

    void onCollected();

    void onCancelCollect();

    void onError();
}
