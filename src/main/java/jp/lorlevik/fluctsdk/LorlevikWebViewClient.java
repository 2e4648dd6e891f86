/*
 * Turns WebViewClient callbacks into calls on the listener of the LorlevikWebView given to attach.
 * Without attach, or while that view has no listener, each event is dropped instead of failing,
 * but links are still opened.
 */
package jp.lorlevik.fluctsdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reports the attached web view's page to its listener: the page shown, a link tapped (opened in
 * the browser), a load error, and the creative's "no ad" signal, a navigation to NO_AD_URL.
 */
public class LorlevikWebViewClient extends WebViewClient {
    private static final String TAG = "LorlevikWebViewClient";
    static final String NO_AD_URL = "lorlevik://noad";

    private LorlevikWebView webView;

    void attach(LorlevikWebView webView) {
        this.webView = webView;
    }

    /**
     * Read on each event, so a listener set on the view after attach is still reached.
     */
    private LorlevikWebView.WebViewListener getListener() {
        return webView == null ? null : webView.getListener();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LorlevikWebView.WebViewListener listener = getListener();
        if (listener != null) {
            listener.onDisplayed();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LorlevikWebView.WebViewListener listener = getListener();
        // A prefix match, so any URL that begins with the no-ad address, a query included, counts
        // as the signal; returning true stops the web view from loading it.
        if (url.startsWith(NO_AD_URL)) {
            if (listener != null) {
                listener.onNoAd();
            }
            return true;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The view's context need not be an Activity, and starting an activity from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn(TAG, "no activity for " + url);
        }
        // Reported as a tap even when no app could open the link.
        if (listener != null) {
            listener.onTapped();
        }
        // The page itself never navigates; each URL is handled here.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LorlevikWebView.WebViewListener listener = getListener();
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
