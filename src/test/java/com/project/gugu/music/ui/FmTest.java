package com.project.gugu.music.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.customview.ScaleTransitionPagerTitleView;
import com.project.gugu.music.ui.fragment.FmFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.schedulers.TestScheduler;

import static com.project.gugu.music.ui.AppRun.idle;
import static com.project.gugu.music.ui.AppRun.intent;
import static com.project.gugu.music.ui.AppRun.open;
import static com.project.gugu.music.ui.AppRun.row;
import static com.project.gugu.music.ui.AppRun.tap;
import static com.project.gugu.music.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FM tab (J10-J14, J63) against the stand-in server's FM lists and the player service's
 * stand-in YouTube player, reached from the launcher screen's FM button.
 */
@RunWith(RobolectricTestRunner.class)
public class FmTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private View fm;
    private WindowPlayerService.MyBinder binder;

    @Before
    public void openFm() {
        AppRun.bindPlayer();
        binder = MyApplication.getInstance().getBinder();
        main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.fm_layout));
        fm = AppRun.tab(main, FmFragment.class).getView();
        waitFor("FM songs", () -> carousel() != null && carousel().getAdapter().getItemCount() > 0);
        settle();
    }

    private RecyclerView carousel() {
        return fm.findViewById(R.id.discrete_scroll_view);
    }

    /** Lets scrolls, the player's start and its reports run their course. */
    private static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void press(int id) {
        tap(fm.findViewById(id));
        settle();
    }

    private String title() {
        return ((TextView) fm.findViewById(R.id.tv_title)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) fm.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** J10, J11: the FM lists are the tabs; the first one's songs show; another tab replaces and plays them. */
    @Test
    public void channelsShowTheirSongsAndSwitch() {
        List<ScaleTransitionPagerTitleView> tabs = AppRun.views(fm.findViewById(R.id.magic_indicator), ScaleTransitionPagerTitleView.class, new ArrayList<>());
        assertEquals(4, tabs.size());
        assertEquals("Aster Vale Essentials", tabs.get(0).getText().toString());
        assertEquals(5, carousel().getAdapter().getItemCount());
        List<String> aster = Arrays.asList("Morning Light", "City of Glass", "Small Hours", "Slow River", "Golden Hour");
        assertTrue(title(), aster.contains(title()));

        // Playing, the last song asks for the next page (empty here); the next channel starts
        // from its first.
        press(R.id.img_play_pause);
        carousel().smoothScrollToPosition(4);
        settle();
        tap(tabs.get(3));
        waitFor("Nova Reed Summer's songs", () -> carousel() != null && carousel().getAdapter().getItemCount() == 3);
        assertTrue(title(), Arrays.asList("Summer Static", "Silver Coast", "City of Glass").contains(title()));
        settle();
        assertEquals("FM was playing, so the new channel plays", 3, binder.getPlaylist().size());
        tap(tabs.get(3)); // the tab in use: nothing changes
        assertEquals(3, carousel().getAdapter().getItemCount());
    }

    /** J12: play starts the FM list; pause, next, previous (not past the first), swipe and seek. */
    @Test
    public void playsTheChannelAndStepsThroughIt() {
        press(R.id.img_play_pause);
        assertEquals(5, binder.getPlaylist().size());
        assertEquals(1, binder.getVideoState());
        assertEquals(R.mipmap.icon_pause, icon(R.id.img_play_pause));
        press(R.id.img_play_pause);
        assertEquals(2, binder.getVideoState());
        assertEquals(R.mipmap.icon_play, icon(R.id.img_play_pause));

        press(R.id.img_last); // already the first song
        assertEquals(0, binder.getCurrentIndex());
        press(R.id.img_next);
        assertEquals(1, binder.getCurrentIndex());
        assertEquals(binder.getPlaylist().get(1).getTitle(), title());
        press(R.id.img_last);
        assertEquals(0, binder.getCurrentIndex());

        carousel().smoothScrollToPosition(2); // a swipe to the third cover plays it
        settle();
        assertEquals(2, binder.getCurrentIndex());
        assertEquals(1, binder.getVideoState());

        // A tap halfway along the seek bar skips to half the song's 3 minutes.
        View bar = fm.findViewById(R.id.seek_bar_layout);
        float half = bar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, half, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, half, 5, 0));
        settle();
        String time = ((TextView) fm.findViewById(R.id.tv_time_top)).getText().toString();
        assertTrue(time, time.startsWith("00:01:3"));

        // The last song asks for the next page, which only adds songs: the song playing and the
        // carousel stay, and next has nowhere to go.
        TestScheduler io = DiscoveryScreensTest.holdIo();
        carousel().smoothScrollToPosition(4);
        settle();
        DiscoveryScreensTest.release(io);
        settle();
        press(R.id.img_next);
        assertEquals(4, binder.getCurrentIndex());
        assertEquals(binder.getPlaylist().get(4).getTitle(), title());
    }

    /** J13, J63: the play-mode button cycles the stored mode; a change made elsewhere shows here. */
    @Test
    public void playModeCyclesAndFollowsOtherWindows() {
        PreferencesUtils.putInt(app, "playModel", 1);
        press(R.id.img_play_model);
        assertEquals(2, PreferencesUtils.getInt(app, "playModel", -1));
        assertEquals(R.mipmap.icon_list_loop, icon(R.id.img_play_model));
        press(R.id.img_play_model);
        press(R.id.img_play_model);
        assertEquals(1, PreferencesUtils.getInt(app, "playModel", -1));
        assertEquals(R.mipmap.icon_single_loop, icon(R.id.img_play_model));

        PreferencesUtils.putInt(app, "playModel", 3);
        app.sendBroadcast(new Intent("action.update_fm_playmodel"));
        idle();
        assertEquals(R.mipmap.icon_random, icon(R.id.img_play_model));
    }

    /** J14: the add button offers the lists and puts the shown song in the chosen one. */
    @Test
    public void addsTheShownSongToAList() {
        AppDatabase db = AppDatabase.getInstance(app);
        db.createdCollectListDao().insert(new CreatedCollectlistEntity("Drive", "", "", "", 0, "", "0", "", "tryout", ""));
        String song = title();
        press(R.id.img_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.collect_recycler);
        waitFor("lists offered", () -> AppRun.text(choices).contains("Drive"));
        tap(row(choices, choices.getAdapter().getItemCount() - 1));
        long drive = db.createdCollectListDao().getIdOfPlaylist("Drive", "tryout", "0");
        waitFor("song saved", () -> !db.collectListItemDao().getAllById(drive).blockingFirst().isEmpty());
        assertEquals(song, db.collectListItemDao().getAllById(drive).blockingFirst().get(0).getTitle());
        assertNotEquals("", song);
    }

    /** J14 before the channel's songs have come: a chosen list gets nothing. */
    @Test
    public void addingBeforeTheSongsComeSavesNothing() {
        AppDatabase db = AppDatabase.getInstance(app);
        long night = db.createdCollectListDao().insert(new CreatedCollectlistEntity("Night drive", "", "", "", 0, "", "0", "", "tryout", ""));
        TestScheduler io = DiscoveryScreensTest.holdIo();
        try {
            MainActivity early = open(MainActivity.class, intent(MainActivity.class));
            tap(early.findViewById(R.id.fm_layout));
            tap(AppRun.tab(early, FmFragment.class).getView().findViewById(R.id.img_add));
            RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.collect_recycler);
            waitFor("lists offered", () -> AppRun.text(choices).contains("Night drive"));
            tap(row(choices, choices.getAdapter().getItemCount() - 1));
        } finally {
            DiscoveryScreensTest.release(io);
        }
        idle();
        assertTrue(db.collectListItemDao().getAllById(night).blockingFirst().isEmpty());
    }
}
