/*
 * Extends BaseView with one callback reporting whether something exists.
 */
package com.project.gugu.music.service.view;

import com.project.gugu.music.service.base.BaseView;

public interface FullWindowView extends BaseView {
    void onIsExist(boolean isExist);
}
