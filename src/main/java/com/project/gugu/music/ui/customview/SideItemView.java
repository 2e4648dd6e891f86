package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * One row of the side menu: its label, as a tappable text row.
 */
public class SideItemView extends AppCompatTextView {

    public SideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
