/*
 * Robolectric drives the launcher activity through its timed splash into MainActivity, waits for
 * the Discovery feed to render, then taps each bottom tab and checks that the pager follows. A
 * second test recreates the splash during its delay and counts MainActivity starts. The helpers
 * walk the view tree looking for text or unfilled images, and they poll by sleeping while idling
 * the main looper, so that work from background threads can reach the UI.
 */
package com.project.gugu.music;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.SplashActivity;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app runs from its launcher as the host starts it, with the stand-in server
 * answering, and each of the five tabs is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStartTest {

    @Test
    public void launcherReachesTheFiveTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // start loads the class named by the launcher intent, so the activity started is whichever
        // one the manifest marks as launcher.
        Activity splash = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shot(splash, "0-splash");
        // Five seconds on the looper's clock let the splash delay run out; the splash must then
        // have finished and started the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) start(shadowOf(splash).getNextStartedActivity());

        // The app opens on the third page, Discovery, which is index 2 of the tabs array below.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(main.findViewById(R.id.discovery_layout).isSelected());
        // The Discovery feed: a singer and a hot list from the stand-in's catalogue.
        View page = main.findViewById(R.id.view_pager);
        // Polls up to 200 times 50 ms, about 10 s: sleeping lets the response arrive off the main
        // thread, and idle() runs the callbacks it posts.
        for (int n = 0; n < 200 && !(shows(page, "Kai Ren") && shows(page, "Lumen Park Live")); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(page, "Kai Ren") && shows(page, "Lumen Park Live"));
        // Its requests, and the keys and tokens in them, stay out of the log.
        assertTrue(ShadowLog.getLogsForTag("RetrofitHelper").isEmpty());

        int[] tabs = {R.id.fm_layout, R.id.collect_layout, R.id.discovery_layout, R.id.search_layout, R.id.mine_layout};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, main.findViewById(tabs[i]));
            // The order of the tabs array is the pager's page order, so tapping the i-th tab must
            // select page i.
            assertEquals(i, ((ViewPager) page).getCurrentItem());
            // The file name joins the step number with the tab id minus "_layout", for example
            // "3-discovery" for the third tab.
            shot(main, (i + 1) + "-" + main.getResources().getResourceEntryName(tabs[i]).replace("_layout", ""));
        }
    }

    @Test
    public void splashTurnedDuringItsDelayOpensTheMainScreenOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // recreate() replaces the splash while its delay is still pending, before the clock is
        // advanced.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))
                .setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int mains = 0;
        // Drains every intent the application saw started and counts those aimed at MainActivity;
        // exactly one must be found.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) mains++;
        }
        assertEquals(1, mains);
    }

    private static Activity start(Intent intent) throws Exception {
        // The component class is loaded by name; setup() then takes the activity through create,
        // start, resume and becoming visible before the posted work is run.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean shows(View view, String text) {
        // Only shown text views count, so text on hidden pages or gone views is not found; a
        // substring match is enough.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, which the decor view routes to whichever child
        // lies under it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // An up 10 ms after a down at the same point is read as a click; the second of idling lets
        // the page switch settle.
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether an image shown in the view is still empty (Glide loads off the main thread). */
    private static boolean loading(View view) {
        // Any shown image view that has no drawable counts as still loading.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() == null) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (loading(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static void shot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Waits up to 100 times 50 ms for shown images to fill before drawing; the shot is taken
        // anyway when the time runs out.
        for (int n = 0; n < 100 && loading(decor); n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory the tests run in; mkdirs creates target/screens when
        // it is missing.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
