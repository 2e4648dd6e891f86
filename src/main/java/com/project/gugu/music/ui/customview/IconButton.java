package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Icon-only button whose icon is tinted with one colour.
 */
public class IconButton extends AppCompatImageView {

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
