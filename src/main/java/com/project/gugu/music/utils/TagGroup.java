/*
 * Flow layout for tags. setTags replaces every child with a bordered TextView. onMeasure simulates
 * the line wrapping to size the group, and onLayout repeats the same wrapping to place each child.
 * Both passes use the same spacing and the same wrap test, so changing one means changing the
 * other. The listener is read at click time, so it may be set before or after setTags.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays out one tag per string, left to right, wrapping onto a new line when a tag no longer
 * fits. A click on a tag hands its text to the listener.
 */
public class TagGroup extends ViewGroup {
    /**
     * Gap in pixels both between neighbouring tags and between lines, 8 dp.
     */
    private int spacing;
    private OnTagClickListener mListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    public void setTags(List<String> tags) {
        // Earlier tags are removed, so repeated calls replace the list; an empty list leaves the
        // group empty.
        removeAllViews();
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextColor(Color.DKGRAY);
            tagView.setPadding(dp(12), dp(4), dp(12), dp(4));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(14));
            background.setStroke(dp(1), Color.GRAY);
            tagView.setBackground(background);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler captured its own tag string, so the listener receives the
                    // text of the tag that was pressed.
                    if (mListener != null) {
                        mListener.onTagClick(tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width, nothing wraps and every tag stays on one line.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // The lineWidth > 0 test keeps an oversized tag on the current line when that line is
            // still empty. Example: 200 px available, spacing 16, tags of 80 px each: after two
            // tags lineWidth is 192, and 192 + 80 > 200, so the third tag starts a new line.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth - getPaddingLeft() - getPaddingRight()) {
                // lineWidth carries a trailing spacing, subtracted here: 192 - 16 gives a line
                // width of 176.
                width = Math.max(width, lineWidth - spacing);
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Closes the last line. With no children, lineWidth is 0 and max with -spacing gives 0, so
        // the size is padding only.
        width = Math.max(width, lineWidth - spacing) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the wanted size to the parent's constraint, e.g. capping it at an
        // AT_MOST width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area in the group's own coordinates.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Mirrors onMeasure's test: x beyond the left padding means the line already holds a
            // tag, and a tag that would cross the right edge moves to the next line.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Converts dp to pixels with the current display metrics, cutting off any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
