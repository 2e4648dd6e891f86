/*
 * Tests LorlevikAdBanner's outward behaviour. It checks the errors reported without a media ID and
 * without a network, an ad loaded into the foreground web view with display, tap and error
 * callbacks, a banner detached in the middle of a refresh, and a meta tag rewritten in ad HTML.
 * Every banner in a test reports to this instance's counters, and JUnit creates a new instance for
 * each test method, so counts start at zero. show attaches a banner and idles the main looper.
 * showAd also finishes the web views' page loads by hand and polls until the foreground view has
 * HTML loaded.
 */
package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LorlevikAdBannerTest {
    /**
     * Errors are kept in the order reported, and display and tap callbacks are counted.
     */
    private final List<LorlevikAdBanner.Error> errors = new ArrayList<>();
    private int displays;
    private int taps;

    private void show(Activity activity, LorlevikAdBanner banner) {
        // Callbacks are set before the banner goes into the activity's content view, so anything
        // it reports on attaching is recorded. The main looper is then idled so posted results
        // arrive.
        banner.setCallbacks(new LorlevikAdBanner.Callbacks() {
            @Override
            public void onDisplayDone() {
                displays++;
            }

            @Override
            public void onError(LorlevikAdBanner.Error error) {
                errors.add(error);
            }

            @Override
            public void onTapped() {
                taps++;
            }
        });
        activity.setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusesWithoutMediaIdAndWhenOffline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // No media ID set and none in the manifest.
        show(activity, new LorlevikAdBanner(activity));
        assertEquals(1, errors.size());
        assertEquals(LorlevikAdBanner.ErrorType.InvalidRequest, errors.get(0).getType());
        assertEquals("Not found valid media Id.", errors.get(0).getDescription());

        // The shadow connectivity manager is left with no active network. A banner that does have
        // a media ID then adds NetworkError as the second error.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LorlevikAdBanner banner = new LorlevikAdBanner(activity);
        banner.getViewSettings().setSizeType(LorlevikAdBanner.SizeType.RECTANGLE);
        banner.getViewSettings().setMediaId("0000005953");
        show(activity, banner);
        assertEquals(2, errors.size());
        assertEquals(LorlevikAdBanner.ErrorType.NetworkError, errors.get(1).getType());
    }

    /**
     * Shows the banner, lets its web views finish their pages as the web engine would, and waits
     * (up to 30 s) for the ad that AdLoader fetched from the stand-in ad server.
     */
    private ShadowWebView.LoadDataWithBaseURL showAd(Activity activity, LorlevikAdBanner banner) {
        show(activity, banner);
        // Robolectric's web views load no pages, so the shadows run the clients' page-load
        // callbacks for both views.
        shadowOf(banner.getForegroundWebView()).performSuccessfulPageLoadClientCallbacks();
        shadowOf(banner.getBackgroundWebView()).performSuccessfulPageLoadClientCallbacks();
        // Polls until loadDataWithBaseURL has been called on the foreground view or 30 s of wall
        // time pass, and returns null on time-out. One more idle lets callbacks posted with the
        // load run.
        long end = System.currentTimeMillis() + 30000;
        ShadowWebView.LoadDataWithBaseURL page = null;
        while (page == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(banner.getForegroundWebView()).getLastLoadDataWithBaseURL();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void showsTheAdServersBannerAndReportsDisplayTapAndError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // In a layout: the media ID and size come from its attributes.
        LorlevikAdBanner fromLayout = new LorlevikAdBanner(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.lorlevikMediaId, "0000005953")
                .addAttribute(R.attr.lorlevikSizeType, "1")
                .build());
        // The attribute value "1" for the size type yields RECTANGLE.
        assertEquals(LorlevikAdBanner.SizeType.RECTANGLE, fromLayout.getViewSettings().getSizeType());
        ShadowWebView.LoadDataWithBaseURL page = showAd(activity, fromLayout);
        // The page is loaded with the ad server's base URL, and exactly one display has been
        // counted.
        assertEquals("https://ads.example/", page.baseUrl);
        assertEquals(1, displays);

        // Built in code, as the search result lists do.
        LorlevikAdBanner banner = new LorlevikAdBanner(activity);
        banner.getViewSettings().setSizeType(LorlevikAdBanner.SizeType.BANNER);
        banner.getViewSettings().setMediaId("YOUR_LORLEVIK_MEDIA_ID");
        page = showAd(activity, banner);
        assertEquals(2, displays);
        assertTrue(errors.toString(), errors.isEmpty());

        // A tap on the ad's link opens it in the browser; a failed page is a network error.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page.data);
        assertTrue(page.data, link.find());
        LorlevikWebView webView = banner.getForegroundWebView();
        // The client callbacks are called directly. shouldOverrideUrlLoading with the link counts
        // a tap and starts an activity whose data is that link. onReceivedError with -2
        // (WebViewClient.ERROR_HOST_LOOKUP) is reported as NetworkError, the first entry in
        // errors.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
        webView.getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", link.group(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, taps);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(link.group(1), browser.getDataString());
        assertEquals(LorlevikAdBanner.ErrorType.NetworkError, errors.get(0).getType());
    }

    @Test
    public void aBannerDetachedWithASwitchQueuedComesBackWithOneAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LorlevikAdBanner banner = new LorlevikAdBanner(activity);
        banner.getViewSettings().setMediaId("0000005953");
        showAd(activity, banner);

        // The refresh timer fires on the work thread and queues the swap on the main thread; the
        // banner is detached (a list recycles its row) before that runs, then attached again.
        HandlerThread worker = ReflectionHelpers.getField(banner, "handlerThread");
        shadowOf(worker.getLooper()).idleFor(Duration.ofSeconds(60));
        activity.setContentView(new View(activity));
        shadowOf(Looper.getMainLooper()).idle();
        // Attached again, the banner must load an ad and hold one child rather than two.
        assertNotNull(showAd(activity, banner));
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void theViewportIsSetInAdHtmlWithAScriptCall() {
        // The activity is only created, not set up; the test calls replaceMetaContent directly on
        // a string.
        LorlevikAdBanner banner = new LorlevikAdBanner(Robolectric.buildActivity(Activity.class).get());
        String html = "<meta name=\"viewport\" content=\"width=device-width\"><script>show()</script>";
        // Only the content value of the viewport meta tag changes, and the script after it is kept
        // as it was.
        assertEquals("<meta name=\"viewport\" content=\"width=320\"><script>show()</script>",
                banner.replaceMetaContent(html, "viewport", "content", "width=320"));
    }
}
