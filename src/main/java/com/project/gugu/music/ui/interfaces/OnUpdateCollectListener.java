/*
 * Callback that asks the listener to refresh its collected items list.
 */
package com.project.gugu.music.ui.interfaces;

public interface OnUpdateCollectListener {
    //更新收藏列表
    void onUpdateCollect();
}
