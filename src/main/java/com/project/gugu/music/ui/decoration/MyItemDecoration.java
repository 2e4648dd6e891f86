/*
 * Gives every RecyclerView item a one-pixel bottom offset and no offset on the other sides, so
 * rows sit one pixel apart.
 */
package com.project.gugu.music.ui.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyItemDecoration extends RecyclerView.ItemDecoration{
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0,0,0,1);
    }
}
