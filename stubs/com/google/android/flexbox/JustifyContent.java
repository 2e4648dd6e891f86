// Stand-in for Flexbox (com.google.android:flexbox), whose served versions need AndroidX, not the
// support library this app uses: the main-axis alignment the code sets.
package com.google.android.flexbox;

public final class JustifyContent {

    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
