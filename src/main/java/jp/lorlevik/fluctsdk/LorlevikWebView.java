/*
 * Shows a banner's HTML at a fixed pixel size and reports window visibility to a WebViewListener,
 * which LorlevikWebViewClient also reads through getListener() to report page events. The SDK sets
 * the size, listener and settings through package-private calls, and configure also hands the
 * settings' user agent to DeviceEnvironment.
 */
package jp.lorlevik.fluctsdk;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view a banner shows its ad in, kept at the ad's size. LorlevikWebViewClient reports
 * what the page does to the listener.
 */
public class LorlevikWebView extends WebView {

    public interface WebViewListener {
        void onDisplayed();

        void onTapped();

        void onVisibilityChanged(boolean visible);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onNoAd();
    }

    private WebViewListener listener;
    private int adWidth;
    private int adHeight;

    LorlevikWebView(Context context) {
        super(context);
    }

    static LorlevikWebView create(Context context) {
        return new LorlevikWebView(context);
    }

    void setListener(WebViewListener listener) {
        this.listener = listener;
    }

    WebViewListener getListener() {
        return listener;
    }

    /**
     * Both sizes must be positive for onMeasure to use them; requestLayout makes the new size take
     * effect on the next layout pass.
     */
    void setSize(int widthPx, int heightPx) {
        adWidth = widthPx;
        adHeight = heightPx;
        requestLayout();
    }

    void configure(Context context, WebSettings settings) {
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        // Each call overwrites the agent DeviceEnvironment reports, so the agent of the last web
        // view configured is the one sent.
        DeviceEnvironment.setUserAgent(settings.getUserAgentString());
    }

    void loadHtml(String html, String baseUrl) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or negative sizes, as before setSize is called, fall back to WebView's own
        // measuring; otherwise the parent's measure specs are ignored.
        if (adWidth > 0 && adHeight > 0) {
            setMeasuredDimension(adWidth, adHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            // INVISIBLE and GONE both report false.
            listener.onVisibilityChanged(visibility == VISIBLE);
        }
    }
}
