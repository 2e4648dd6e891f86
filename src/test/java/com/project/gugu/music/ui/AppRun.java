package com.project.gugu.music.ui;

import android.app.Activity;
import android.content.ServiceConnection;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.service.WindowPlayerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: Robolectric hands MyApplication's binding the real player
 * service (the host here does not start bound services itself), overlays are allowed, and
 * activities open from their intents.
 */
final class AppRun {

    private AppRun() {
    }

    /** Connects MyApplication's binding to the real player service, as the system would. */
    static void bindPlayer() {
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WindowPlayerService.class);
        WindowPlayerService service = Robolectric.buildService(WindowPlayerService.class, intent).create().get();
        idle();
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            connection.onServiceConnected(intent.getComponent(), service.onBind(intent));
        }
        assertNotNull(MyApplication.getInstance().getBinder());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (RxJava io() work ends on its own), 30 s at most. */
    static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                assertTrue("timed out: " + what, System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** The activity's fragment of the given class. */
    static <T extends android.support.v4.app.Fragment> T tab(android.support.v4.app.FragmentActivity activity, Class<T> cls) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) return cls.cast(fragment);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A tap, then the frame after it, when ButterKnife takes taps again. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void tap(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** All the text shown in a view and its children, one line each. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The views of a class in the tree under a view, in drawing order. */
    static <T extends View> List<T> views(View view, Class<T> cls, List<T> out) {
        if (cls.isInstance(view)) out.add(cls.cast(view));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                views(((android.view.ViewGroup) view).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    /** The laid-out row at a position of a list. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
