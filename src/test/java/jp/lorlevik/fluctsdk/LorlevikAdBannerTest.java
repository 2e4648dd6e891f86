package jp.lorlevik.fluctsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LorlevikAdBannerTest {
    private final List<LorlevikAdBanner.Error> errors = new ArrayList<>();

    private void show(Activity activity, LorlevikAdBanner banner) {
        banner.setCallbacks(new LorlevikAdBanner.Callbacks() {
            @Override
            public void onDisplayDone() {
            }

            @Override
            public void onError(LorlevikAdBanner.Error error) {
                errors.add(error);
            }

            @Override
            public void onTapped() {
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

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LorlevikAdBanner banner = new LorlevikAdBanner(activity);
        banner.getViewSettings().setSizeType(LorlevikAdBanner.SizeType.RECTANGLE);
        banner.getViewSettings().setMediaId("0000005953");
        show(activity, banner);
        assertEquals(2, errors.size());
        assertEquals(LorlevikAdBanner.ErrorType.NetworkError, errors.get(1).getType());
    }
}
