/*
 * Callback set for playback that reports a state code, the current second, the total duration, and
 * model info with an isVideo flag.
 */
package com.project.gugu.music.ui.interfaces;

import com.project.gugu.music.service.entity.CurrentPlayListModel;

public interface OnVideoStateListener {
    //视频播放状态
    void onVideoState(int stateType);
    //当前播放进度
    void onVideoCurrentSecond(float second);
    //视频时长
    void onVideoDuration(float duration);
    //视频信息,是否为视频
    void onVideoInfo(CurrentPlayListModel model, boolean isVideo);
}
