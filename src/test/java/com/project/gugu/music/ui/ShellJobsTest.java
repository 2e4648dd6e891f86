/*
 * Robolectric tests cover the app start, the splash delay, the shared CommonActivity frame and
 * MainActivity's shell: its tabs, Back and Home handling, the storage request and the relaunch
 * after a language change. Screens are opened with AppRun helpers. The main looper is advanced so
 * that delayed posts and broadcast receivers run inside each test. App-wide state such as
 * isMainAcitvity, isSettingLanguage and currentLanguage is read from the MyApplication instance to
 * see how the activities report themselves.
 */
package com.project.gugu.music.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.SettingActivity;
import com.project.gugu.music.ui.activity.SplashActivity;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import static com.project.gugu.music.ui.AppRun.idle;
import static com.project.gugu.music.ui.AppRun.intent;
import static com.project.gugu.music.ui.AppRun.open;
import static com.project.gugu.music.ui.AppRun.tap;
import static com.project.gugu.music.ui.AppRun.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, its splash, the shared screen frame and MainActivity's shell (J1-J3, J5-J7, J9).
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * Cast to MyApplication so the tests can read its flags and remote-config models directly.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** J1: the player service is bound, the play mode defaults to list loop, Firebase config and keys are read. */
    @Test
    public void startBindsThePlayerAndReadsRemoteSettings() {
        AppRun.bindPlayer();
        assertEquals(MyApplication.PLAYLIST_LOOP, PreferencesUtils.getInt(app, "playModel", -1));
        // Remote config arrives asynchronously. The keys model becoming non-null is taken as the
        // point at which the ad ids have also been stored.
        waitFor("remote config", () -> app.getGoogleApiKeyModel() != null);
        assertEquals("ca-app-pub-standin/banner", PreferencesUtils.getString(app, "ad_banner_id", null));
        assertEquals("ca-app-pub-standin/interstitial", PreferencesUtils.getString(app, "ad_activity_id", null));
        assertTrue(app.isAdEnable);
    }

    /** J2: the splash shows for five seconds, then MainActivity replaces it. */
    @Test
    public void splashOpensMainAfterItsDelay() {
        SplashActivity splash = open(SplashActivity.class, intent(SplashActivity.class));
        // 4900 ms is just short of the five-second delay, so nothing may have started yet. The
        // next 200 ms bring the total to 5100 ms, which crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** J3: the stored language is applied; an empty screen retries on a tap; the bottom player adds a margin. */
    @Test
    public void screenFrameAppliesLanguageRetriesAndMakesRoomForThePlayer() {
        // Stored before the screen opens, so the frame reads it while starting and applies it to
        // its resources configuration.
        PreferencesUtils.putString(app, "language", "jp");
        // Fragment type 6 with collect id 99 is expected to end on the empty layout, as the wait
        // below checks.
        CommonActivity screen = open(CommonActivity.class, intent(CommonActivity.class)
                .putExtra("fragmentType", 6).putExtra("collectId", 99L).putExtra("title", "Empty"));
        assertEquals(Locale.JAPAN, screen.getResources().getConfiguration().locale);
        // The stored code jp is kept in currentLanguage as the locale language ja.
        assertEquals("ja", app.currentLanguage);

        waitFor("empty layout", () -> screen.findViewById(R.id.ll_empty) != null);
        // A tap on the empty layout reloads the screen. Waiting again checks that the reload comes
        // back to the empty layout.
        tap(screen.findViewById(R.id.ll_empty));
        waitFor("empty again after the retry", () -> screen.findViewById(R.id.ll_empty) != null);

        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // A true flag should give the pager a bottom margin equal to bottom_layout_height, and a
        // false flag should set it back to 0.
        app.sendBroadcast(new Intent(MyApplication.ACTION_BOTTOM_WINDOW_SHOWED).putExtra("bottomWindowShow", true));
        // Idling delivers the broadcast to MainActivity's receiver before the margin is read.
        idle();
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.bottom_layout_height),
                ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);
        app.sendBroadcast(new Intent(MyApplication.ACTION_BOTTOM_WINDOW_SHOWED).putExtra("bottomWindowShow", false));
        idle();
        assertEquals(0, ((ViewGroup.MarginLayoutParams) pager.getLayoutParams()).bottomMargin);
    }

    /** J5: each tab's button turns the pager to its page and is the only one selected. */
    @Test
    public void tabsFollowTheirButtons() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Button ids in page order, so buttons[i] belongs to pager item i.
        int[] buttons = {R.id.fm_layout, R.id.collect_layout, R.id.discovery_layout, R.id.search_layout, R.id.mine_layout};
        // The pager opens on item 2, the discovery tab.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.discovery_layout).isSelected());
        // Visits every other page and then returns to 2, so each button is tapped once and the
        // start page is reselected last.
        for (int page : new int[]{0, 1, 3, 4, 2}) {
            tap(main.findViewById(buttons[page]));
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < buttons.length; i++) {
                // Only the tapped button may be selected. The message names the page and the
                // button, so a failure shows which one.
                assertEquals("page " + page + " button " + i, i == page, main.findViewById(buttons[i]).isSelected());
            }
        }
    }

    /** J6, J7: Back and Home leave MainActivity running in the background; it asks for storage at start. */
    @Test
    public void backAndHomeKeepMainInTheBackgroundAndStorageIsRequested() {
        AppRun.bindPlayer();
        // Built through a controller so that the lifecycle can be stepped by hand below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // At start, MainActivity asks for write access to storage with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertTrue(app.isMainAcitvity());

        // Back is sent as a full down and up pair. The activity must stay unfinished while the app
        // flag reports it is no longer in front.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertFalse(app.isMainAcitvity());

        // Walking the lifecycle back to resumed sets the flag again before the Home case is tried.
        controller.pause().stop().restart().start().resume();
        assertTrue(app.isMainAcitvity());
        // A close-system-dialogs broadcast with reason homekey is how a Home press reaches the
        // receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertFalse(app.isMainAcitvity());
        assertFalse(main.isFinishing());
    }

    /** J9: a language chosen in the settings relaunches MainActivity in that language. */
    @Test
    public void languageChangeRelaunchesMain() {
        AppRun.bindPlayer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity settings = open(SettingActivity.class, intent(SettingActivity.class));
        tap(settings.findViewById(R.id.item_language));
        // Selects the radio button tagged jp rather than relying on a fixed id or position.
        RadioGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if ("jp".equals(choices.getChildAt(i).getTag())) ((RadioButton) choices.getChildAt(i)).setChecked(true);
        }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm));
        // Settings finishes only after it has asked for the relaunch, so its finishing marks that
        // the intent is ready.
        waitFor("relaunch requested", settings::isFinishing);
        Intent relaunch = shadowOf(settings).getNextStartedActivity();

        // The intent reaches the running MainActivity as the system hands it over: as a copy.
        Parcel parcel = Parcel.obtain();
        relaunch.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start so the intent is read back from its first byte.
        parcel.setDataPosition(0);
        // newIntent hands the copy to the MainActivity that is already running. It must finish,
        // set the settings-language flag and start a fresh MainActivity.
        controller.newIntent(Intent.CREATOR.createFromParcel(parcel));
        idle();
        assertTrue(controller.get().isFinishing());
        assertTrue(app.isSettingLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("jp", PreferencesUtils.getString(app, "language", null));
    }
}
