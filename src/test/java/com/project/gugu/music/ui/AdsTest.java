package com.project.gugu.music.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.fragment.CollectListFragment;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The AdMob interstitial's pacing and banner, and the Collect tab's Lorlevik banner.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The first interstitial shows at once; later ones only 3 minutes after the last one closed. */
    @Test
    public void interstitialPacingAndBanner() {
        MyApplication app = MyApplication.getInstance();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        long firstClosed = app.oldTime;
        assertTrue("the first ad shows and closes at once", firstClosed > 0);

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none within 3 minutes", firstClosed, app.oldTime);

        app.oldTime = firstClosed - app.DEFULT_TIME - 1000;
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("one more after 3 minutes", app.oldTime >= firstClosed);

        ViewGroup parent = controller.get().findViewById(R.id.parent_layout);
        assertTrue(parent.getChildAt(0) instanceof AdView);

        // The Collect tab shows its Lorlevik banner while ads are enabled, with the ad server's ad
        // for the app's media id.
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = AppRun.tab(controller.get(), CollectListFragment.class).getView().findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        final List<WebView> pages = AppRun.views(banner, WebView.class, new ArrayList<>());
        for (WebView page : pages) shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        AppRun.waitFor("the ad server's banner", () -> {
            for (WebView page : pages) {
                ShadowWebView.LoadDataWithBaseURL ad = shadowOf(page).getLastLoadDataWithBaseURL();
                if (ad != null && "https://ads.example/".equals(ad.baseUrl)) return true;
            }
            return false;
        });
    }
}
