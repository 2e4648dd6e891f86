// Stand-in for AVLoadingIndicatorView (com.wang.avi:library), which no reachable registry serves:
// a view that shows loading, here the platform's indeterminate progress spinner. (The app's
// com.wang.avi.R is made by aapt through --extra-packages.)
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
