/*
 * Tests the player's overlay windows through their views, touch events and the back key, and
 * checks the results on the service binder, in stored preferences and in the app database. Views
 * are found with shown, which scans the window manager's roots for an application-overlay window
 * that is showing the given id. A test therefore sees only what is on screen in those windows.
 * tap, touch and drag feed clicks and motion events into those views, and tap and drag then
 * advance the looper clock so the player reacts. Across these tests the binder reports window type
 * 1 with the bottom window, 2 for the full window, 3 for the floating one and 4 while the
 * full-screen activity runs.
 */
package com.project.gugu.music.ui.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.FullScreenPlayerActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.utils.PreferencesUtils;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.project.gugu.music.ui.service.PlayerServiceTest.await;
import static com.project.gugu.music.ui.service.PlayerServiceTest.idle;
import static com.project.gugu.music.ui.service.PlayerServiceTest.idleFor;
import static com.project.gugu.music.ui.service.PlayerServiceTest.openMain;
import static com.project.gugu.music.ui.service.PlayerServiceTest.songs;
import static com.project.gugu.music.ui.service.PlayerServiceTest.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's overlay windows, driven by taps, drags and keys as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWindowsTest {

    /** The view with this id in whichever of the player's overlay windows is showing it. */
    public static View shown(int id) {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's window manager shadow keeps every view added as a window, and each root is
        // searched for the id. A match counts only if its root's layout type is
        // TYPE_APPLICATION_OVERLAY and the view is shown, so views in activity windows or hidden
        // overlay windows are skipped. The first match in the shadow's order is returned, or null.
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews()) {
            View view = root.findViewById(id);
            boolean overlay = ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            if (overlay && view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public static void tap(int id) {
        // Fails with the id if no overlay shows it. After the click the clock moves one second, so
        // delayed work the click posted runs before the caller asserts.
        View view = shown(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idleFor(1);
    }

    private static void touch(View view, int action, float x, float y) {
        // Sends a single-pointer event whose down time and event time are both the current uptime,
        // with no meta state. x and y are relative to the view it is dispatched to.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static String text(int id) {
        // Throws NullPointerException if no overlay shows the id, and ClassCastException if the
        // view is not a TextView.
        return ((TextView) shown(id)).getText().toString();
    }

    /** Opens the app, plays the given song of a queue of songs in the bottom window and opens the full window. */
    private static WindowPlayerService.MyBinder openFullWindow(int count, int playing) {
        // MainActivity comes first, then the bound service loads the queue into the bottom window.
        // Clicking that window's root, found through view_to_hide, opens the full window. One
        // second of clock follows each step.
        openMain();
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(count), playing);
        idleFor(1);
        shown(R.id.view_to_hide).getRootView().performClick();
        idleFor(1);
        return binder;
    }

    @Test
    public void bottomWindowPlaysPausesAndExpands() {
        openMain();
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(2), 1);
        idleFor(1);
        View bottom = shown(R.id.view_to_hide);
        assertNotNull(bottom);
        assertEquals("Song 1", text(R.id.text_title));

        // img_play_pause toggles the state: 1 (playing) → 2 (paused) → 1.
        tap(R.id.img_play_pause);
        assertEquals(2, binder.getVideoState());
        tap(R.id.img_play_pause);
        assertEquals(1, binder.getVideoState());

        // A click on the bottom window's root opens the full window. The binder then reports type
        // 2 and no bottom window, and the full-screen button is shown.
        bottom.getRootView().performClick();
        idleFor(1);
        assertEquals(2, binder.getCurrentWindowType());
        assertFalse(binder.isBottomWindowExist());
        assertNotNull(shown(R.id.img_full_screen));
    }

    @Test
    public void fullWindowControlsTheQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final WindowPlayerService.MyBinder binder = openFullWindow(3, 0);
        assertEquals("Song 0", text(R.id.text_title));

        // The queue: a tapped row plays; next wraps to the first song, previous back to the last.
        RecyclerView queue = (RecyclerView) shown(R.id.playlist_recycler_view);
        assertEquals(3, queue.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 1000 × 1000 px so it creates its view
        // holders. Without a layout pass, findViewHolderForAdapterPosition finds none.
        queue.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 1000, 1000);
        queue.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleFor(1);
        assertEquals(2, binder.getCurrentIndex());
        assertEquals("Song 2", text(R.id.text_title));
        // From index 2 of 3, next gives 0, and img_last from 0 gives 2.
        tap(R.id.img_next);
        assertEquals(0, binder.getCurrentIndex());
        tap(R.id.img_last);
        assertEquals(2, binder.getCurrentIndex());
        tap(R.id.img_play_pause);
        assertEquals(2, binder.getVideoState());
        // The second tap resumes playback, so the later check that the data saver keeps state 1
        // starts from a playing song.
        tap(R.id.img_play_pause);

        // A tap at three quarters of the slider seeks there; times show whole seconds.
        assertEquals("00:03:00", text(R.id.video_duration));
        View slider = shown(R.id.slider);
        // The point is at three quarters of the slider's width and half its height. Against the
        // shown 00:03:00, that is about 0.75 × 180 s = 135 s, or 00:02:15. Only the minute field
        // is checked, since the slider's padding can shift the exact second. A DOWN and an UP at
        // the same point make the tap.
        float x = slider.getWidth() * 0.75f, y = slider.getHeight() / 2f;
        touch(slider, MotionEvent.ACTION_DOWN, x, y);
        touch(slider, MotionEvent.ACTION_UP, x, y);
        idle();
        assertTrue(text(R.id.video_current_time), text(R.id.video_current_time).contains(":02:"));

        // Data saver is stored and the song goes on.
        tap(R.id.btn_data);
        assertTrue(PreferencesUtils.getBoolean(app, "save_data", false));
        assertEquals(1, binder.getVideoState());

        // Like, then unlike.
        tap(R.id.img_like);
        // The song playing at this point is v2, the last index reached by the queue steps above.
        // The test waits until the favourites list holds one v2 item and the like button's
        // drawable comes from the chosen icon, because both may update later.
        await("liked", () -> favourite("v2") == 1 && shadowOf(((android.widget.ImageView) shown(R.id.img_like)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_like_choose);
        tap(R.id.img_like);
        // Both the v2 item and the list's stored stream count must fall to 0, so the count follows
        // removals as well as additions.
        await("unliked, the emptied list counted 0", () -> favourite("v2") == 0 && favourites().getStream_count() == 0);

        // Add to list opens the collect dialog.
        tap(R.id.img_add);
        // The latest dialog must still be open after the tap. It is then dismissed so it does not
        // cover the later steps.
        assertTrue(shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).hasBeenDismissed() == false);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        // The play mode moves on from list loop to random, stored for the other windows.
        tap(R.id.img_play_model);
        // The mode is read back from the playModel key, the same key that PlayerServiceTest finds
        // at 2 by default.
        assertEquals(3, PreferencesUtils.getInt(app, "playModel", -1));

        // Back returns to the bottom window.
        View window = shown(R.id.img_full_screen).getRootView();
        // Only an ACTION_UP of KEYCODE_BACK is dispatched to the full window's root view. One
        // second of clock then lets the windows switch.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(1);
        assertTrue(binder.isBottomWindowExist());
    }

    /**
     * J53: a long-pressed song of the full window's queue is dragged to another place; the
     * playing song keeps playing at its new index. A taller phone gives the list its height.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void fullWindowQueueReordersByDrag() {
        WindowPlayerService.MyBinder binder = openFullWindow(4, 1);
        RecyclerView queue = (RecyclerView) shown(R.id.playlist_recycler_view);

        // Row 0 (Song 0) moved down 2.25 rows lands after Song 2, so the queue 0,1,2,3 becomes
        // 1,2,0,3. The playing Song 1 moves from index 1 to index 0.
        drag(queue, 0, 2.25f);
        assertEquals("[Song 1, Song 2, Song 0, Song 3]", titles(binder.getPlaylist()));
        assertEquals(0, binder.getCurrentIndex());
        // Row 0 now holds the playing Song 1, and 3.25 rows carry it to the end. That gives
        // 2,0,3,1, with the playing index now 3.
        drag(queue, 0, 3.25f);
        assertEquals("[Song 2, Song 0, Song 3, Song 1]", titles(binder.getPlaylist()));
        assertEquals(3, binder.getCurrentIndex());
        // Next from the last index wraps to 0, which is Song 2, so the player steps through the
        // reordered queue.
        tap(R.id.img_next);
        assertEquals(0, binder.getCurrentIndex());
        assertEquals("Song 2", text(R.id.text_title));
    }

    /** Presses a row past the long-press time, moves it down by rows in small steps, drops it and draws the list. */
    private static void drag(RecyclerView list, int position, float rows) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // Positions come from the row's box inside the list: x at its centre, the start at its
        // vertical centre, and the end rows × its height lower. For a 100 px row at top 0 with
        // rows = 2.25, the drag goes from 50 to 275.
        float x = row.getWidth() / 2f, from = row.getTop() + row.getHeight() / 2f, to = from + rows * row.getHeight();
        touch(list, MotionEvent.ACTION_DOWN, x, from);
        // One second of clock after DOWN passes the long-press time, so the row is picked up
        // before it moves.
        idleFor(1);
        // Moves go in steps of 8 px, with the last one clamped to the end point. Each step is
        // followed by 50 ms of clock so the list can handle it.
        for (float y = from; y < to; ) {
            y = Math.min(to, y + 8);
            touch(list, MotionEvent.ACTION_MOVE, x, y);
            idleFor(0.05f);
        }
        touch(list, MotionEvent.ACTION_UP, x, to);
        idleFor(1);
        // Drawing the list into an offscreen bitmap of its own size runs its draw pass after the
        // drop.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    private static String titles(java.util.List<com.project.gugu.music.service.entity.CurrentPlayListModel> songs) {
        // Returns the titles in List.toString form, for example [Song 1, Song 2], so a whole order
        // can be checked in one assertion.
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (com.project.gugu.music.service.entity.CurrentPlayListModel song : songs) titles.add(song.getTitle());
        return titles.toString();
    }

    private static com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity favourites() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first list titled with the collect_favorite string and of type "0". get(0)
        // throws if no such list exists.
        return com.project.gugu.music.service.database.AppDatabase.getInstance(app).createdCollectListDao()
                .getPlaylistByTitleType(app.getString(R.string.collect_favorite), "0").blockingFirst().get(0);
    }

    private static long favourite(String videoId) {
        // Counts the items in the favourites list that have this video id.
        return com.project.gugu.music.service.database.AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .collectListItemDao().getNumberOfVideolistByVideoId(favourites().getId(), videoId);
    }

    @Test
    public void floatWindowDragsAndOpensTheFullWindow() {
        openMain();
        WindowPlayerService.MyBinder binder = startService();
        binder.loadVideo(songs(2), 0);
        idleFor(1);
        binder.showWindow(3); // as the app does on going to the background
        idleFor(1);
        assertEquals(3, binder.getCurrentWindowType());
        View player = shown(R.id.view_to_hide);
        View window = player.getRootView();
        View close = shown(R.id.img_border);
        // The close border is not shown until a drag begins.
        assertEquals(null, close);

        // A drag (here straight down) leaves the window floating; a tap (within 5 px) opens the
        // full window again.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        // A 50 px move down shows the close border at once, before the finger lifts.
        touch(window, MotionEvent.ACTION_MOVE, 10, 60);
        assertNotNull(shown(R.id.img_border));
        touch(window, MotionEvent.ACTION_UP, 10, 60);
        idleFor(1);
        assertEquals(3, binder.getCurrentWindowType());
        touch(window, MotionEvent.ACTION_DOWN, 10, 60);
        // The move is 4 px on each axis (10,60 → 14,64), inside the tap limit. It therefore counts
        // as a tap and opens the full window, type 2.
        touch(window, MotionEvent.ACTION_UP, 14, 64);
        idleFor(1);
        assertEquals(2, binder.getCurrentWindowType());
        tap(R.id.img_home);
        // img_home starts MainActivity, which is checked as the next activity the application
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // Back from this full window floats the player again.
        shown(R.id.img_full_screen).getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(1);
        assertEquals(3, binder.getCurrentWindowType());
        assertNotNull(shown(R.id.view_to_hide));

        // Dropped on the close target (its centre on the target's, pushed to the bottom edge),
        // the player stops its service.
        window = shown(R.id.view_to_hide).getRootView();
        // The drag starts at 0,0, and a 1 px move makes the close target appear.
        touch(window, MotionEvent.ACTION_DOWN, 0, 0);
        touch(window, MotionEvent.ACTION_MOVE, 1, 1);
        View target = shown(R.id.close_image_layout);
        // The system puts the close target at the bottom centre; Robolectric leaves windows at 0,0.
        android.util.DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        target.offsetLeftAndRight((screen.widthPixels - target.getWidth()) / 2);
        target.offsetTopAndBottom(screen.heightPixels - 2 * target.getHeight());
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // x is worked out from the target's position on screen, the window's width and the
        // window's layout x. A y of 10000 px lies below any screen, so the window ends at the
        // bottom edge.
        float x = at[0] + target.getHeight() / 2f - window.getWidth() / 2f
                - ((WindowManager.LayoutParams) window.getLayoutParams()).x;
        touch(window, MotionEvent.ACTION_MOVE, x, 10000);
        touch(window, MotionEvent.ACTION_UP, x, 10000);
        idleFor(1);
        // Dropping the window there stops the service. The application's next stopped-service
        // intent names WindowPlayerService.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(WindowPlayerService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void fullScreenPlayerOpensItsActivityAndClosesToTheBottom() {
        Application app = RuntimeEnvironment.getApplication();
        WindowPlayerService.MyBinder binder = openFullWindow(3, 0);
        tap(R.id.img_full_screen);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other activities may have been started before, so started intents are skipped until one
        // names FullScreenPlayerActivity. A null means it was never started.
        while (started != null && !FullScreenPlayerActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        // Robolectric does not launch started activities, so the activity is built from the
        // captured intent and set up by hand.
        FullScreenPlayerActivity activity = Robolectric.buildActivity(FullScreenPlayerActivity.class, started).setup().get();
        idle();
        assertEquals(4, binder.getCurrentWindowType());
        assertNotNull(shown(R.id.img_exit_full));

        // These controls step the queue of three just as the full window's do: 0 → 1 → 0, then a
        // pause to state 2.
        tap(R.id.img_next);
        assertEquals(1, binder.getCurrentIndex());
        tap(R.id.img_last);
        assertEquals(0, binder.getCurrentIndex());
        tap(R.id.img_play_pause);
        assertEquals(2, binder.getVideoState());

        tap(R.id.img_exit_full);
        // Exit finishes the activity and brings back the bottom window, type 1.
        assertTrue(activity.isFinishing());
        assertEquals(1, binder.getCurrentWindowType());
        assertTrue(binder.isBottomWindowExist());
        // Hidden once more through the binder, the closed window changes nothing.
        binder.hideFullScreenWindowView();
        idle();
        assertTrue(binder.isBottomWindowExist());
    }
}
