package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The app's LinearLayoutManager, used for every list of this kind.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
