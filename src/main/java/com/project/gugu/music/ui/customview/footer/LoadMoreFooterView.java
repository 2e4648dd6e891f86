package com.project.gugu.music.ui.customview.footer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrenix.music.R;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class LoadMoreFooterView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView, View.OnClickListener
{
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;
    private TextView mTvMessage;
    private AVLoadingIndicatorView indicatorView;

    public LoadMoreFooterView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context)
    {
        // Match parent.
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);

        // Center the content.
        this.setGravity(Gravity.CENTER);
        // This view default hide.
        this.setVisibility(View.GONE);
        // Set the minimum height.
        this.setMinimumHeight((int) (60 * getResources().getDisplayMetrics().density + 0.5));
        // Inflate the footer layout into this view.
        inflate(context,R.layout.layout_fotter_loadmore, this);
        mTvMessage=findViewById(R.id.tv_message);
        indicatorView=findViewById(R.id.indicator);
        setBackgroundColor(getResources().getColor(R.color.colorTheme));
        setOnClickListener(this);
    }

    /**
     * Set the visibility of the View.
     *
     * @param visibility true to show the view, false to hide it.
     */
    public void setViewVisibility(boolean visibility) {
        this.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Load more.
     */
    @Override
    public void onLoading() {
        this.setVisibility(VISIBLE);
        // Loading.
        mTvMessage.setVisibility(VISIBLE);
        indicatorView.setVisibility(VISIBLE);
        mTvMessage.setText(getResources().getString(R.string.loading));
    }

    /**
     * Load finish.
     *
     * @param dataEmpty true is empty data, otherwise it is false.
     * @param hasMore   true hides the footer, otherwise a finish message is shown.
     */
    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (hasMore) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            if (dataEmpty) {
                // Empty data.
                mTvMessage.setVisibility(VISIBLE);
                indicatorView.setVisibility(GONE);
                mTvMessage.setText("暂时没有数据");
            } else {
                // All data loaded.
                mTvMessage.setVisibility(VISIBLE);
                indicatorView.setVisibility(GONE);
                mTvMessage.setText(getResources().getString(R.string.load_done));
            }
        }
    }

    /**
     * Wait to load more.
     */
    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
        this.setVisibility(VISIBLE);
        // Click to load more.
        mTvMessage.setVisibility(VISIBLE);
        mTvMessage.setText("点我加载更多");
    }

    /**
     * Load error.
     *
     * @param errorCode    error code.
     * @param errorMessage error message.
     */
    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        this.setVisibility(VISIBLE);
        // Error.
        mTvMessage.setVisibility(VISIBLE);
        indicatorView.setVisibility(GONE);
        mTvMessage.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        if (mLoadMoreListener != null)
            mLoadMoreListener.onLoadMore();
    }
}
