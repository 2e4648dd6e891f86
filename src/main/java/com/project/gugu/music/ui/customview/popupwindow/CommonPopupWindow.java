package com.project.gugu.music.ui.customview.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.project.gugu.music.utils.CommonUtil;

/**
 * PopupWindow built from a layout: while it is built, the Builder's ViewInterface gets the
 * content view to wire up its entries.
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    /**
     * Shows the popup to the left of the anchor, its top level with the anchor's top. The content
     * is measured first, because before its first show the popup's own width is still 0.
     */
    public void showAsDropDown(CommonPopupWindow popupWindow, View anchorView, int layoutResId) {
        View contentView = popupWindow.getContentView();
        CommonUtil.measureWidthAndHeight(contentView);
        popupWindow.showAsDropDown(anchorView, -contentView.getMeasuredWidth(), -anchorView.getHeight());
    }

    public static class Builder {
        private Context mContext;
        private int layoutResId;
        private int width;
        private int height;
        private int animationStyle = -1;
        private ViewInterface listener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            View view = LayoutInflater.from(mContext).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, width, height);
            // A background lets a touch outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            if (animationStyle != -1) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }
}
