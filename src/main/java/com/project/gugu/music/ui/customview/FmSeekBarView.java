/*
 * A touch-driven playback bar that shows elapsed and total time. A touch x becomes a fraction of
 * the bar width, clamped to 0..1. setTimeLocation then applies it to the fill image's clip level,
 * to a time label that follows the finger, and to a "current/total" text. The listener gets
 * onSeekBarTouchDown on press and onPositionChanged on release (isTouchUp true), or with false
 * when setPosition moves the bar from code. Touches are ignored until setTouchable(true), and
 * setDuration supplies the total that fractions are scaled by.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.music.R;
import com.project.gugu.music.utils.CommonUtil;

/**
 * FM播放SeekBar控件
 */
public class FmSeekBarView extends RelativeLayout implements View.OnTouchListener {
    private static final String  TAG = "FmSeekBarView";
    private RelativeLayout seekBarLayout;
    private ClipDrawable clipDrawable;
    /**
     * Last fraction, 0..1, computed by setTimeLocation; this is the value listeners receive.
     */
    private float currentPercent = 0;
    /**
     * Elapsed time is currentPercent times this value, formatted by CommonUtil.floatToTime.
     */
    private float duration = 0;
    private OnPositionChangeListener mOnPositionChangeListener;
    private ImageView imgSeekBarChoose;
    private TextView tvCurrentTimeBottom;
    private TextView tvTimeTop;
    /**
     * True while the finger is in the middle band, where the bottom label slides centered on it;
     * false near either end, where the label is pinned.
     */
    private Boolean isTimeCanMove = false;
    private Boolean isTouchable = false;

    /**
     * Stays zero until the first global layout pass records the bar's width.
     */
    private int seekBarWidth = 0;
    private String strCurrentTime = "";
    private String strDrationTime = "";
    private StringBuilder strTime;

    /**
     * 滑动条位置变化监听器
     */
    public interface OnPositionChangeListener {
        /**
         * isTouchUp is true only when a drag is released, and false for setPosition calls.
         */
        void onPositionChanged(float currentPercent, boolean isTouchUp);

        void onSeekBarTouchDown();
    }

    /**
     * 构造方法，初始化程序
     */
    public FmSeekBarView(Context context) {
        super(context);
        init(context);
    }

    public FmSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FmSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FmSeekBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fm_seekbar_layout, this, true);
        seekBarLayout = (RelativeLayout) findViewById(R.id.seek_bar_layout);
        imgSeekBarChoose = (ImageView) findViewById(R.id.img_seek_bar_choose);
        tvCurrentTimeBottom = (TextView) findViewById(R.id.tv_current_time_bottom);
        tvTimeTop = (TextView) findViewById(R.id.tv_time_top);

        //实例ClipDrawable
        clipDrawable = (ClipDrawable) imgSeekBarChoose.getDrawable();

        //设置滑动条触摸事件
        seekBarLayout.setOnTouchListener(this);
        //获取滑动条宽度
        ViewTreeObserver vto = seekBarLayout.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new SeekBarWidthListener());
        strTime = new StringBuilder();
        // Runs after strTime exists and the views are found, so the top text shows zero elapsed
        // and zero total from the start.
        setDuration(duration);
    }

    class SeekBarWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            seekBarWidth = seekBarLayout.getWidth();
            // The listener is removed after its first call, so the width is taken only once.
            seekBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    public void setOnPositionChangeListener(OnPositionChangeListener mOnPositionChangeListener) {
        this.mOnPositionChangeListener = mOnPositionChangeListener;
    }

    public Boolean isTouchable() {
        return isTouchable;
    }

    public void setTouchable(Boolean touchable) {
        isTouchable = touchable;
    }

    /**
     * 设置播放总时长
     */
    public void setDuration(float duration) {
        // Resets the shown elapsed time to zero but leaves the fill level and the bottom label
        // where they are.
        this.duration = duration;
        strDrationTime = CommonUtil.floatToTime(duration);
        strCurrentTime = CommonUtil.floatToTime(0);
        strTime.delete(0, strTime.length());
        strTime.append(strCurrentTime).append("/").append(strDrationTime);
        tvTimeTop.setText(strTime.toString());
    }

    public void setPosition(float percent) {
        // Converts the fraction back to a pixel x so programmatic moves follow the same path as
        // touches; for example, percent 0.25 on a 400 px bar becomes x 100.
        setTimeLocation((percent*seekBarWidth));
        if (mOnPositionChangeListener != null) {
            mOnPositionChangeListener.onPositionChanged(currentPercent, false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = 0;

        // Still returns true, so the bar consumes the gesture even while locked.
        if(!isTouchable) return true;

        x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG,"onTouch: ACTION_DOWN");
                if (mOnPositionChangeListener != null) {
                    mOnPositionChangeListener.onSeekBarTouchDown();
                }
                setTimeLocation(x);
                break;
            case MotionEvent.ACTION_MOVE:
                setTimeLocation(x);
                break;
            case MotionEvent.ACTION_UP:
                Log.e(TAG,"onTouch: UP");
                setTimeLocation(x);
                if (mOnPositionChangeListener != null) {
                    mOnPositionChangeListener.onPositionChanged(currentPercent, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * SeekBarView标尺位置时间更新
     */
    private void setTimeLocation(float x) {
        int position = 0;

        // Example: x 150 on a 400 px bar gives 0.375; x -20 clamps to 0 and x 450 clamps to 1.
        currentPercent = Math.max(0, Math.min(1, x /seekBarWidth));
        // ClipDrawable levels run from 0 to 10000. Truncating to a whole percent gives steps of
        // 100, so 0.375 becomes 37 and then 3700.
        position = 100 *(int)(currentPercent * 100);
        // With a 60 px label on a 400 px bar, the middle band is x between 30 and 370. At x 200
        // the label's left edge sits at 170; at x 20 it is pinned at 0, and at x 390 it is pinned
        // at 340.
        if (x > (tvCurrentTimeBottom.getWidth()/2) && x < (seekBarWidth - tvCurrentTimeBottom.getWidth()/2) && !isTimeCanMove){
            isTimeCanMove = true;
        }
        if (x <= (tvCurrentTimeBottom.getWidth()/2)){

            if (isTimeCanMove){
                isTimeCanMove = false;
            }
            tvCurrentTimeBottom.setTranslationX(0);
        }
        if (x >= (seekBarWidth - tvCurrentTimeBottom.getWidth()/2)){
            if (isTimeCanMove){
                isTimeCanMove = false;
            }
            tvCurrentTimeBottom.setTranslationX(seekBarWidth -  tvCurrentTimeBottom.getWidth());
        }

        if (isTimeCanMove) {
            tvCurrentTimeBottom.setTranslationX(x - tvCurrentTimeBottom.getWidth()/2);
        }


        // The fraction is already clamped to 0..1, so these branches give zero, the full duration,
        // or the proportional time.
        if (currentPercent <= 0) {
            strCurrentTime = CommonUtil.floatToTime(0 * duration);
        }else if (currentPercent >= 1){
            strCurrentTime = CommonUtil.floatToTime(duration);
        }else {
            strCurrentTime = CommonUtil.floatToTime(currentPercent * duration);
        }

        tvCurrentTimeBottom.setText(strCurrentTime);
        strTime.delete(0, strTime.length());
        strTime.append(strCurrentTime).append("/").append(strDrationTime);
        tvTimeTop.setText(strTime);

        clipDrawable.setLevel(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops an enclosing scroll container from intercepting, so horizontal drags stay on the
        // bar.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
