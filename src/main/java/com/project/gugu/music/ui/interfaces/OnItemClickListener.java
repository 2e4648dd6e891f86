/*
 * Callback that receives the Item bean of a single clicked entry.
 */
package com.project.gugu.music.ui.interfaces;

import com.project.gugu.music.ui.dialog.bean.Item;

/**
 * 单击条目
 * */
public interface OnItemClickListener {
    void click(Item item);
}
