package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The app's GridLayoutManager, used for every list of this kind.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
