/*
 * Callback that receives the position of the item whose delete button was clicked.
 */
package com.project.gugu.music.ui.interfaces;

//删除按钮点击事件
public interface OnDeleteListener {
    void onDelete(int position);
}
