/*
 * Starts MainActivity with InterstitialAd shadowed so that every load request is recorded and then
 * passed on to the real ad. The interstitial test reads and moves MyApplication.oldTime, the time
 * the last ad closed, across pause and resume cycles to check the pacing against DEFULT_TIME. It
 * then checks the recorded requests, finds the banner in the parent layout, switches to the
 * Collect tab and waits for its banner WebView to load the ad server's page.
 */
package com.project.gugu.music.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.fragment.CollectListFragment;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The AdMob interstitial's pacing and banner, and the Collect tab's Lorlevik banner.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The first interstitial shows at once; later ones only 3 minutes after the last one closed.
     * Every interstitial request, the reloads after a close too, is tagged child-directed.
     */
    @Test
    @Config(shadows = Requests.class)
    public void interstitialPacingAndBanner() throws Exception {
        // oldTime and DEFULT_TIME are shared app state that the activity's ad logic reads and
        // writes.
        MyApplication app = MyApplication.getInstance();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The close time of the first ad, the baseline for every later check.
        long firstClosed = app.oldTime;
        assertTrue("the first ad shows and closes at once", firstClosed > 0);

        // Each pause and resume cycle is a new chance for the activity to show an ad.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged close time means no ad was shown.
        assertEquals("none within 3 minutes", firstClosed, app.oldTime);

        // Moves the last close back by the interval plus one second. If the first close was T,
        // oldTime becomes T - DEFULT_TIME - 1000, so the interval has passed by now.
        app.oldTime = firstClosed - app.DEFULT_TIME - 1000;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A time not before firstClosed shows that a fresh close replaced the moved-back value.
        assertTrue("one more after 3 minutes", app.oldTime >= firstClosed);
        // The flag is read from AdRequest's private field by reflection, because the test has no
        // other way to get it.
        java.lang.reflect.Field childDirected = AdRequest.class.getDeclaredField("childDirected");
        childDirected.setAccessible(true);
        // At least the first load and one reload after a close.
        assertTrue(Requests.made.size() >= 2);
        // The list is static, so this covers every request recorded so far in the run.
        for (AdRequest request : Requests.made) assertTrue((Boolean) childDirected.get(request));

        ViewGroup parent = controller.get().findViewById(R.id.parent_layout);
        // The banner must be the first child of the parent layout.
        assertTrue(parent.getChildAt(0) instanceof AdView);

        // The Collect tab shows its Lorlevik banner while ads are enabled, with the ad server's ad
        // for the app's media id.
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        // False switches pages without the scroll animation, so one idle is enough.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // AppRun.tab finds the Collect fragment by its class among the activity's fragments.
        ViewGroup banner = AppRun.tab(controller.get(), CollectListFragment.class).getView().findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Every WebView under the banner, since the ad page may sit in any one of them.
        final List<WebView> pages = AppRun.views(banner, WebView.class, new ArrayList<>());
        // Runs each page's load callbacks, which the shadow WebView does not run on its own, so
        // code waiting on a loaded page can go on.
        for (WebView page : pages) shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        // Polls until some page has received data loaded with the ad server's base URL.
        AppRun.waitFor("the ad server's banner", () -> {
            for (WebView page : pages) {
                ShadowWebView.LoadDataWithBaseURL ad = shadowOf(page).getLastLoadDataWithBaseURL();
                if (ad != null && "https://ads.example/".equals(ad.baseUrl)) return true;
            }
            return false;
        });
    }

    /** The interstitial, with the requests it was asked to load. */
    @Implements(InterstitialAd.class)
    public static class Requests {
        /**
         * Static, so every shadowed interstitial adds to the same list, and nothing here clears
         * it.
         */
        static final List<AdRequest> made = new ArrayList<>();
        /**
         * Robolectric fills this with the InterstitialAd instance the shadow stands in for.
         */
        @RealObject
        private InterstitialAd real;

        /**
         * Records the request before passing it on, so even loads that fail are counted.
         */
        @Implementation
        protected void loadAd(AdRequest request) {
            made.add(request);
            // Calls the real loadAd through the reflector; the @Direct call skips this shadow, so
            // it cannot call itself again.
            reflector(Loader.class, real).loadAd(request);
        }

        @ForType(InterstitialAd.class)
        interface Loader {
            @Direct
            void loadAd(AdRequest request);
        }
    }
}
