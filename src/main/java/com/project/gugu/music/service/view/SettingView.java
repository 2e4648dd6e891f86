/*
 * Extends BaseView with one callback that passes a favorite id as a long.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

public interface SettingView extends BaseView {
    void onGetFavoriteId(long id);
}
