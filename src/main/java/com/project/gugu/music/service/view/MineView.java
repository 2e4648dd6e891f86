/*
 * Extends BaseView with callbacks for a logged-in user's info, an error, a request to start an
 * activity for a result, and version info.
 */
package com.project.gugu.music.service.view;

import android.content.Intent;

import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.entity.VersionEntity;

public interface MineView extends BaseView {
    void onLoginSuccess(UserInfoModel userInfo);

    void onError();

    void onStartActivityForResult(Intent intent, int requestCode);

    void onVersionResult(VersionEntity versionEntity);
}
