package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One row of the side menu: its icon and label are the children given in the layout, side by
 * side and vertically centred.
 */
public class SideItemView extends LinearLayout {

    public SideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
    }
}
