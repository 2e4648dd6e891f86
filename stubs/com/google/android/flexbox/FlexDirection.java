// Stand-in for Flexbox (com.google.android:flexbox), whose served versions need AndroidX, not the
// support library this app uses: the main-axis direction the code sets.
package com.google.android.flexbox;

public final class FlexDirection {

    public static final int ROW = 0;

    private FlexDirection() {
    }
}
