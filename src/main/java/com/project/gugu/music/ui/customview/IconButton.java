/*
 * Draws its own GradientDrawable background, with 16dp corners and a stroke in the button's
 * colour. setColor and setSelected both recompute the fill, so colour and selection can change in
 * any order.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * Toggle button with a rounded outline in its colour; while selected the outline is also filled,
 * faintly, in that colour.
 */
public class IconButton extends AppCompatTextView {
    private GradientDrawable background = new GradientDrawable();
    private int mColor;

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        background.setCornerRadius(16 * density);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        setClickable(true);
        // Starts from the current text colour, so the outline matches a textColor given in XML.
        setColor(getCurrentTextColor());
    }

    public void setColor(int color) {
        mColor = color;
        setTextColor(color);
        // The stroke width is the density truncated to whole px, about 1dp: at density 2.75 it is
        // 2 px.
        background.setStroke((int) getResources().getDisplayMetrics().density, color);
        updateFill();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateFill();
    }

    private void updateFill() {
        // background is null until its field initializer runs, which is after the superclass
        // constructor; this check covers a setSelected call made that early.
        if (background != null) {
            // Keeps the colour's RGB and replaces its alpha with 0x55, about a third opaque:
            // 0xFFFF0000 becomes 0x55FF0000. Unselected, the fill is 0, fully transparent.
            background.setColor(isSelected() ? (mColor & 0x00FFFFFF) | 0x55000000 : 0);
        }
    }
}
