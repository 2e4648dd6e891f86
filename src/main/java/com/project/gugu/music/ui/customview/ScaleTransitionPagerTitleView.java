/*
 * Implements the magicindicator IPagerTitleView callbacks: selection and deselection switch the
 * text colour at once, while enter and leave progress scale the text linearly between MIN_SCALE
 * and 1.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title that takes the selected colour and full size while its page is entered, and shrinks
 * back to the normal colour and a smaller size while it is left.
 */
public class ScaleTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private static final float MIN_SCALE = 0.75f;
    /**
     * Both colours stay 0, fully transparent, until their setters are called.
     */
    private int mNormalColor;
    private int mSelectedColor;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // One line, so a long title does not wrap and change the tab's height.
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Shrinks as the page is left: 0 gives 1.0, 0.5 gives 0.875 and 1 gives 0.75.
        setScale(1.0f + (MIN_SCALE - 1.0f) * leavePercent);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Mirrors onLeave: 0 gives 0.75 and 1 gives 1.0, so halfway through a swipe both titles
        // are at 0.875.
        setScale(MIN_SCALE + (1.0f - MIN_SCALE) * enterPercent);
    }

    private void setScale(float scale) {
        // Both axes are scaled by the same factor so the text keeps its proportions.
        setScaleX(scale);
        setScaleY(scale);
    }
}
