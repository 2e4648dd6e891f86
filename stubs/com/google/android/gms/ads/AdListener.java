// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
// registry serves; ad services are not rebuilt. The callbacks the stand-in ads report.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
