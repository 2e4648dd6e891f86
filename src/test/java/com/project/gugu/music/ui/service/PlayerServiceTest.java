/*
 * Tests the window player service through the binder that MyApplication's connection receives,
 * checking play state, queue index, play-mode choices, screen broadcasts and the history list kept
 * in the app database. The static helpers are shared with PlayerWindowsTest. idle and idleFor run
 * the paused main looper, and await polls a condition while idling. songs builds a numbered queue,
 * and startService grants the overlay permission, creates the service and hands its binder to the
 * application's connection. The history test opens MainActivity and waits for the history list row
 * before it binds the service.
 */
package com.project.gugu.music.ui.service;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.Process;

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player service and its binder, as the app binds it, with the overlay permission granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Runs every task already due on the paused main looper without moving its clock, so callbacks
     * posted by the last call have run before the next assertion.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each idle, so it returns at once if it already holds.
        // Between checks the main looper is idled and the thread sleeps 20 ms, which gives work on
        // other threads time to post its result. Once 10 000 ms of wall time pass, the assertion
        // fails with the given label.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Moves the main looper's clock forward, running tasks as they fall due. The seconds are
     * truncated to whole milliseconds, so 0.05 gives 50 ms and 1 gives 1000 ms.
     */
    public static void idleFor(float seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Each entry carries its index in its video id, title and channel (v0, Song 0, Channel 0, …),
     * so tests can check order by title and find history rows by id. The URL is empty, and a count
     * of 0 gives an empty list.
     */
    public static List<CurrentPlayListModel> songs(int count) {
        List<CurrentPlayListModel> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CurrentPlayListModel model = new CurrentPlayListModel();
            model.setVideoId("v" + i);
            model.setTitle("Song " + i);
            model.setChannelTitle("Channel " + i);
            model.setUrl("");
            list.add(model);
        }
        return list;
    }

    /** Grants the overlay permission and binds the service as MyApplication does. */
    public static WindowPlayerService.MyBinder startService() {
        Context app = RuntimeEnvironment.getApplication();
        // The overlay permission is granted both in the settings shadow and in the app-ops service
        // for this process and package. The looper is then idled before the service is created.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        idle();
        // Robolectric creates and starts the service but does not bind it. The binder from onBind
        // is therefore passed by hand to MyApplication's own ServiceConnection, and the binder
        // returned here is the one that connection stored.
        WindowPlayerService service = Robolectric.buildService(WindowPlayerService.class).create().startCommand(0, 1).get();
        ServiceConnection connection = MyApplication.getInstance().getmConnection();
        connection.onServiceConnected(new ComponentName(app, WindowPlayerService.class),
                service.onBind(new Intent(app, WindowPlayerService.class)));
        return MyApplication.getInstance().getBinder();
    }

    public static ActivityController<MainActivity> openMain() {
        // Creates, starts and resumes MainActivity, then runs its posted work. The controller is
        // returned so a caller can drive the activity's lifecycle further.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    private static CreatedCollectlistEntity history() {
        // Blocks on the first emission of the lists titled my_history_playlist with type "4". It
        // returns null while no such list exists.
        List<CreatedCollectlistEntity> lists = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .createdCollectListDao().getPlaylistByTitleType("my_history_playlist", "4").blockingFirst();
        return lists.isEmpty() ? null : lists.get(0);
    }

    private static long historySize() {
        // Returns the stream count stored on the list row, not a count of its items. This throws
        // NullPointerException if the list is missing, which is why callers first await its
        // creation.
        return history().getStream_count();
    }

    @Test
    public void playsAQueueAndRecordsItsHistoryUpToFifty() throws Exception {
        openMain();
        await("history list", () -> history() != null);
        final WindowPlayerService.MyBinder binder = startService();

        binder.loadVideo(new ArrayList<CurrentPlayListModel>(), 0);
        idle();
        assertEquals(-1, binder.getVideoState());
        assertFalse(binder.isBottomWindowExist());

        // The start index 60 lies past the end of the 52-song queue, yet the player starts at
        // index 0 in state 1 (playing) and shows the bottom window.
        binder.loadVideo(songs(52), 60);
        idle();
        assertEquals(0, binder.getCurrentIndex());
        assertEquals(1, binder.getVideoState());
        assertTrue(binder.isBottomWindowExist());
        await("first play recorded", () -> historySize() == 1);

        // Playing song i should bring the history count to i + 1, capped at 50. For example, i =
        // 10 expects 11, and both i = 50 and i = 51 expect 50.
        for (int i = 1; i < 52; i++) {
            if (i == 50) {
                // A replay of the first song makes it recent: the full history drops others.
                binder.loadPlaylistVideo(0);
                // Idling around a 300 ms real-time sleep gives the replay's history update time to
                // finish before song 50 is played.
                idle();
                Thread.sleep(300);
                idle();
            }
            binder.loadPlaylistVideo(i);
            final int expected = Math.min(i + 1, 50);
            await("history of " + (i + 1), () -> historySize() == expected);
        }
        final long id = history().getId();
        final CollectListItemDao items = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).collectListItemDao();
        // The count alone reached 50 at song 49, so the last two songs are awaited by video id. At
        // i = 50 the list held v0 (refreshed by the replay) and v1 to v49, so v50 pushes out v1
        // and v51 pushes out v2. That leaves v0 and v3 to v51: 1 + 49 = 50 entries.
        await("last two recorded", () -> items.getNumberOfVideolistByVideoId(id, "v50") + items.getNumberOfVideolistByVideoId(id, "v51") == 2);
        assertEquals(50, items.getNumberOfVideolist(id));
        assertEquals(1, items.getNumberOfVideolistByVideoId(id, "v0"));
        assertEquals(0, items.getNumberOfVideolistByVideoId(id, "v1") + items.getNumberOfVideolistByVideoId(id, "v2"));

        // A replay refreshes its entry instead of adding one.
        binder.loadPlaylistVideo(51);
        idle();
        Thread.sleep(300);
        idle();
        assertEquals(50, AppDatabase.getInstance(RuntimeEnvironment.getApplication()).collectListItemDao().getNumberOfVideolist(id));
        assertEquals(1, AppDatabase.getInstance(RuntimeEnvironment.getApplication()).collectListItemDao().getNumberOfVideolistByVideoId(id, "v51"));
    }

    @Test
    public void aFinishedSongIsFollowedByThePlayModesChoice() {
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(3), 0);
        idle();

        // List loop (the stored default) moves on, and wraps after the last song.
        assertEquals(2, PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "playModel", -1));
        // idleFor takes seconds, so LENGTH + 1 moves the clock one second past one song's length.
        // That is enough for the song to end and the next one to start.
        idleFor(YouTubePlayer.LENGTH + 1);
        assertEquals(1, binder.getCurrentIndex());
        assertEquals(1, binder.getVideoState());
        // Two more song lengths move the index 1 → 2 → 0, which is the wrap after the last of the
        // three songs.
        idleFor(2 * (YouTubePlayer.LENGTH + 1));
        assertEquals(0, binder.getCurrentIndex());

        // In mode 1 the index stays at 0 and the state at 1 after the song ends, so the same song
        // starts again.
        binder.setPlayModel(1);
        idleFor(YouTubePlayer.LENGTH + 1);
        assertEquals(0, binder.getCurrentIndex());
        assertEquals(1, binder.getVideoState());

        // Random: each round plays every song once.
        binder.setPlayModel(3);
        // The set is rebuilt for each round, so each group of three endings is checked on its own.
        // A repeat within a round would leave fewer than three indices.
        for (int round = 0; round < 3; round++) {
            Set<Integer> played = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                idleFor(YouTubePlayer.LENGTH + 1);
                played.add(binder.getCurrentIndex());
            }
            assertEquals(3, played.size());
        }

        // With no mode a finished song stops there.
        binder.setPlayModel(-1);
        idleFor(YouTubePlayer.LENGTH + 1);
        // State 0 after the ending: the player neither moves on nor restarts the song.
        assertEquals(0, binder.getVideoState());
    }

    @Test
    public void screenOffPausesAndUnlockResumes() {
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(2), 1);
        idle();
        assertEquals(1, binder.getVideoState());
        // The broadcasts are sent through the application, so any receiver registered for them
        // gets them. The state goes from 1 to 2 on ACTION_SCREEN_OFF and back to 1 on
        // ACTION_USER_PRESENT.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(2, binder.getVideoState());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(1, binder.getVideoState());
    }

    @Test
    public void fakeServiceLeavesTheForegroundAndStops() {
        // Started once through Robolectric, FakeService is expected to call both stopForeground
        // and stopSelf. Its shadow records both calls.
        FakeService service = Robolectric.buildService(FakeService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
