/*
 * A two-entry menu in its own overlay window, for the player's overlay windows, where a
 * PopupWindow has no activity window to attach to. show places it at a point of the screen; a
 * tap on an entry goes to the OnPopupItemClickListener, and a tap outside closes it.
 */
package com.project.gugu.music.ui.customview.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.telrenix.music.R;

public class CollectWindowView extends View implements View.OnClickListener, View.OnTouchListener {
    private WindowManager mWinManager;
    private WindowManager.LayoutParams params;
    private View windowView;
    private TextView textFirst;
    private TextView textSecond;
    private OnPopupItemClickListener mListener;
    private boolean isAddView = false;

    public CollectWindowView(Context context, WindowManager manager) {
        super(context);
        mWinManager = manager;
        windowView = LayoutInflater.from(context).inflate(R.layout.layout_collect_window, null, false);
        textFirst = (TextView) windowView.findViewById(R.id.text_first);
        textSecond = (TextView) windowView.findViewById(R.id.text_second);
        textFirst.setOnClickListener(this);
        textSecond.setOnClickListener(this);
        windowView.setOnTouchListener(this);

        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public void setText(String first, String second) {
        textFirst.setText(first);
        textSecond.setText(second);
    }

    public void setItemOnClickListener(OnPopupItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Places the menu's top-right corner at the given screen point, so that it opens to the left
     * of the button that was tapped.
     */
    public void show(int x, int y) {
        windowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        params.x = Math.max(0, x - windowView.getMeasuredWidth());
        params.y = y;
        if (isAddView) {
            mWinManager.updateViewLayout(windowView, params);
        } else {
            mWinManager.addView(windowView, params);
            isAddView = true;
        }
    }

    public void hide() {
        if (isAddView) {
            mWinManager.removeView(windowView);
            isAddView = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == textFirst) {
            mListener.onFirstItemClick();
        } else {
            mListener.onSecondItemClick();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            hide();
            return true;
        }
        return false;
    }
}
