/*
 * Callback for a popup menu that has exactly two clickable items.
 */
package com.project.gugu.music.ui.interfaces;

/**
 * PopupItemClickListener
 * 弹出菜单item单击事件
 * */
public interface OnPopupItemClickListener {

    void onFirstItemClick();

    void onSecondItemClick();
}
