/*
 * Drives the YouTube playlist activity, the same list hosted as a fragment, and the backend
 * song-list activity under Robolectric. It checks paging, playback through the bound player
 * service, and collecting into the local database. Helpers from DiscoveryScreensTest open screens,
 * hold or release IO work, wait for rows and count logged HTTP requests. Tests that inspect the
 * queue connect the player before tapping. The key-rotation test writes API keys to Firebase. It
 * then reads back, from the logged GET line, which key each playlist request carried.
 */
package com.project.gugu.music.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.presenter.CommomPlaylistPresenter;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.ui.activity.CommonPlaylistActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.TestActivity;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.project.gugu.music.ui.fragment.PlaylistFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.telrenix.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowLog;

import rx.schedulers.TestScheduler;

import static com.project.gugu.music.ui.AppRun.click;
import static com.project.gugu.music.ui.DiscoveryScreensTest.clickRow;
import static com.project.gugu.music.ui.DiscoveryScreensTest.find;
import static com.project.gugu.music.ui.DiscoveryScreensTest.holdIo;
import static com.project.gugu.music.ui.DiscoveryScreensTest.release;
import static com.project.gugu.music.ui.DiscoveryScreensTest.connectPlayer;
import static com.project.gugu.music.ui.DiscoveryScreensTest.intent;
import static com.project.gugu.music.ui.DiscoveryScreensTest.open;
import static com.project.gugu.music.ui.DiscoveryScreensTest.requests;
import static com.project.gugu.music.ui.DiscoveryScreensTest.waitForRows;
import static com.project.gugu.music.ui.DiscoveryScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The YouTube playlist screen and the backend song-list screen: pages, playing and collecting.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreensTest {

    /** The app logs its HTTP traffic, which these tests read, only where its tag is loggable at DEBUG. */
    @Before
    public void logHttp() {
        // Both the request counts and the key lookup below read the RetrofitHelper log, so this
        // must be set before any screen opens.
        ShadowLog.setLoggable("RetrofitHelper", Log.DEBUG);
    }

    @Test
    public void youTubePlaylistPagesByTokenPlaysAndCollects() throws Exception {
        // Connected before the screen opens, so row taps and play-all reach this binder's
        // playlist.
        WindowPlayerService.MyBinder player = connectPlayer();
        final NormalPlaylistPresenter records = new NormalPlaylistPresenter(RuntimeEnvironment.getApplication());
        // IO work waits on this test scheduler until release(io), so the first page has not
        // arrived while the buttons are tried.
        TestScheduler io = holdIo();
        PlaylistActivity screen = open(PlaylistActivity.class, intent(PlaylistActivity.class)
                .putExtra("playlistId", "30005ja").putExtra("title", "Week Top").putExtra("imgUrl", "")
                .putExtra("songNum", 0));
        // Before the first page, collecting and playing all are refused.
        click(screen.findViewById(R.id.btn_collect));
        assertEquals(screen.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(screen.findViewById(R.id.btn_play_all));
        assertEquals(screen.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        // The pause gives any background save or load time to run. The null record and empty queue
        // then show the refusals had no effect, not merely that nothing had run yet.
        Thread.sleep(300);
        assertEquals(null, records.getCollectItemByTitle("Week Top"));
        assertEquals(0, player.getPlaylist().size());
        // Releasing the held scheduler lets the first page request go through.
        release(io);

        // 22 songs come in pages of 20, the second by the first's token; then no more is asked.
        final RecyclerView list = find(screen.getWindow().getDecorView(), R.id.recycler_view);
        // Row 19 is the twentieth song, the last of the first page.
        waitForRows(list, 19);
        screen.onLoadMore();
        waitForRows(list, 21);
        // Baseline taken once all 22 songs are in; a further load-more must leave it unchanged.
        int asked = requests("playlistItems");
        screen.onLoadMore();
        // Idling runs anything the load-more posted, so an equal count means no request was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, requests("playlistItems"));

        // Tapping row 21 queues all 22 loaded songs and starts at the tapped index. Play-all then
        // restarts the same queue at index 0.
        clickRow(list, 21, 0);
        assertEquals(22, player.getPlaylist().size());
        assertEquals(21, player.getCurrentIndex());
        click(screen.findViewById(R.id.btn_play_all));
        assertEquals(0, player.getCurrentIndex());

        // The first tap saves a collect record. The test waits for the database row, then for the
        // button label to flip.
        click(screen.findViewById(R.id.btn_collect));
        waitUntil("collected", new Callable<Boolean>() {
            public Boolean call() {
                return records.getCollectItemByTitle("Week Top") != null;
            }
        });
        waitForButton(screen, R.string.cancel_collect);
        // The record's type is "2" for this YouTube playlist, while the backend screen below saves
        // "3". The stream count equals the 22 songs loaded.
        assertEquals("2", records.getCollectItemByTitle("Week Top").getPlaylist_type());
        assertEquals(22, records.getCollectItemByTitle("Week Top").getStream_count());
        // A second tap on the same button deletes the record.
        click(screen.findViewById(R.id.btn_collect));
        waitUntil("un-collected", new Callable<Boolean>() {
            public Boolean call() {
                return records.getCollectItemByTitle("Week Top") == null;
            }
        });
    }

    /**
     * The same list in a page of its own (PlaylistFragment): a tap before the player is up plays
     * nothing; after the second page a scroll to the end ends the loading.
     */
    @Test
    public void youTubePlaylistPageLoadsToTheEndAndPlays() throws Exception {
        // Overlay drawing is reported as allowed for the rest of this test.
        ShadowSettings.setCanDrawOverlays(true);
        final TestActivity screen = open(TestActivity.class, intent(TestActivity.class));
        // commitNow attaches the fragment at once, so its view and list can be looked up on the
        // next line.
        screen.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, PlaylistFragment.getInstance("30005ja")).commitNow();
        final RecyclerView list = find(screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView(), R.id.recycler_view);
        waitForRows(list, 19);
        // No player is connected yet, so this tap has nothing to reach. The queue is checked only
        // after connectPlayer further down.
        clickRow(list, 0, 0);
        // Scrolling to the last adapter item makes the fragment ask for the next page by itself,
        // unlike the activity test, which calls onLoadMore directly. Two seconds of idle let the
        // smooth scroll finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitForRows(list, 21);
        // After 22 songs there is no further page, so this second scroll should turn the footer's
        // message to load_done.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The footer is found by type among the list's descendant views; the first match is used.
        final TextView footer = AppRun.views(list, LoadMoreFooterView.class, new ArrayList<LoadMoreFooterView>()).get(0).findViewById(R.id.tv_message);
        waitUntil("end of the list", new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(R.string.load_done).equals(footer.getText().toString());
            }
        });
        // Connected only now, after the list is complete, so tapping the last row queues all 22
        // songs.
        WindowPlayerService.MyBinder player = connectPlayer();
        clickRow(list, 21, 0);
        assertEquals(22, player.getPlaylist().size());
    }

    @Test
    public void aTappedSongPlaysWhenALaterOneHasNoThumbnail() throws Exception {
        WindowPlayerService.MyBinder player = connectPlayer();
        PlaylistActivity screen = open(PlaylistActivity.class, intent(PlaylistActivity.class)
                .putExtra("playlistId", "30005ja").putExtra("title", "Week Top").putExtra("imgUrl", ""));
        RecyclerView list = find(screen.getWindow().getDecorView(), R.id.recycler_view);
        waitForRows(list, 19);
        // A further page whose song (a removed video) comes without a medium thumbnail, not yet shown.
        screen.creatView().onGetPlaylist(new Gson().fromJson("{\"pageInfo\":{\"totalResults\":21},\"items\":"
                + "[{\"snippet\":{\"title\":\"Removed\",\"thumbnails\":{},\"resourceId\":{\"videoId\":\"gone\"}}}]}", NormalPlaylistModel.class));
        // Tapping the first row queues all 21 songs, including the one with an empty thumbnails
        // object, and play still starts at index 0.
        clickRow(list, 0, 0);
        assertEquals(21, player.getPlaylist().size());
        assertEquals(0, player.getCurrentIndex());
        // Its row is drawn too.
        clickRow(list, 20, -1);
    }

    @Test
    public void backendSongListPlaysAndCollects() throws Exception {
        WindowPlayerService.MyBinder player = connectPlayer();
        final CommomPlaylistPresenter records = new CommomPlaylistPresenter(RuntimeEnvironment.getApplication());
        // Kept as a separate intent so the same screen can be opened a second time below.
        Intent mix = new Intent(intent(CommonPlaylistActivity.class))
                .putExtra("playlistId", "PLmira00003").putExtra("title", "Mira Sol Sunset Mix").putExtra("imgUrl", "");
        CommonPlaylistActivity screen = open(CommonPlaylistActivity.class, mix);
        RecyclerView list = find(screen.getWindow().getDecorView(), R.id.recycler_view);
        // Row 5 is the sixth and last song; the queue below has 6 entries.
        waitForRows(list, 5);
        // Row 2 is tapped, so the video at the queue's current index must be that row's song.
        clickRow(list, 2, 0);
        assertEquals(6, player.getPlaylist().size());
        assertEquals("vid00000014", player.getPlaylist().get(player.getCurrentIndex()).getVideoId());
        click(screen.findViewById(R.id.btn_play_all));
        assertEquals(0, player.getCurrentIndex());

        click(screen.findViewById(R.id.btn_collect));
        waitUntil("collected", new Callable<Boolean>() {
            public Boolean call() {
                return records.getCollectItemByTitle("Mira Sol Sunset Mix") != null;
            }
        });
        waitForButton(screen, R.string.cancel_collect);
        // The backend song list is saved with type "3".
        assertEquals("3", records.getCollectItemByTitle("Mira Sol Sunset Mix").getPlaylist_type());

        // Opened again after the list changed, the screen brings the collected count up to date.
        CreatedCollectlistEntity saved = records.getCollectItemByTitle("Mira Sol Sunset Mix");
        // A stored count of 1 makes the record stale. Reopening must write the fetched count of 6
        // back.
        saved.setStream_count(1);
        AppDatabase.getInstance(screen).createdCollectListDao().update(saved);
        screen = open(CommonPlaylistActivity.class, mix);
        waitUntil("count updated", new Callable<Boolean>() {
            public Boolean call() {
                return records.getCollectItemByTitle("Mira Sol Sunset Mix").getStream_count() == 6;
            }
        });
        waitForButton(screen, R.string.cancel_collect);
        click(screen.findViewById(R.id.btn_collect));
        waitUntil("un-collected", new Callable<Boolean>() {
            public Boolean call() {
                return records.getCollectItemByTitle("Mira Sol Sunset Mix") == null;
            }
        });
        // The backend request carries the list's id in a song_list_id parameter.
        assertTrue(requests("song_list_id=PLmira00003") > 0);
    }

    /** Waits until the collect button shows the text (it flips when the record is saved or deleted). */
    private static void waitForButton(final android.app.Activity screen, final int text) throws Exception {
        // The expected text itself serves as the wait's description.
        waitUntil(screen.getString(text), new Callable<Boolean>() {
            public Boolean call() {
                return screen.getString(text).equals(label(screen.findViewById(R.id.btn_collect)));
            }
        });
    }

    /**
     * Depth-first search that returns the view's own text if it is a TextView, else the first text
     * found among its children in order. Returns null when there is none. For a layout holding an
     * icon then a TextView, the TextView's text is returned.
     */
    private static String label(android.view.View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String found = label(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Replaces the whole API keys node in Firebase with one playlistItems entry listing the given
     * keys. It then has the helper reload them, and idles so the change is delivered before a
     * screen opens.
     */
    private static void setPlaylistKeys(String... keys) {
        Map<String, Object> all = new HashMap<>();
        all.put("playlistItems", Collections.singletonMap("keys", Arrays.asList(keys)));
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.API_KEYS).setValue(all);
        FireBaseHelper.gettApiKey();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the playlist screen and returns the key its request carried ("" for none). */
    private static String keyOfOpening(final String playlistId) throws Exception {
        // Answers are logged with a "<-- " prefix. Counting them first lets the wait below see the
        // answer to this opening only.
        final int before = requests("<-- ", "playlistItems");
        open(PlaylistActivity.class, intent(PlaylistActivity.class).putExtra("playlistId", playlistId)
                .putExtra("title", playlistId).putExtra("imgUrl", ""));
        waitUntil("answer", new Callable<Boolean>() {
            public Boolean call() {
                return requests("<-- ", "playlistItems") > before;
            }
        });
        // The pause and idle let the answer's handling, including any key change after a failure,
        // finish before the next opening.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
        // The last matching GET line in the log is the request of this opening.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetrofitHelper")) {
            if (item.msg.contains("--> GET") && item.msg.contains("playlistItems")) last = item.msg;
        }
        // The key ends at the next & or whitespace. A line containing key=k-2&... gives "k-2"; a
        // line without key= gives "".
        Matcher key = Pattern.compile("key=([^&\\s]*)").matcher(last);
        return key.find() ? key.group(1) : "";
    }

    @Test
    public void aFailedPlaylistMovesToTheNextKeyAndWraps() throws Exception {
        // Two keys. Each failed opening moves to the next key and wraps after the last. PLmissing
        // fails with k-1, then k-2, then k-1 again, which leaves k-2 for the successful fourth
        // opening.
        setPlaylistKeys("k-1", "k-2");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keys.add(keyOfOpening("PLmissing"));
        }
        keys.add(keyOfOpening("PLaster0001"));
        assertEquals(Arrays.asList("k-1", "k-2", "k-1", "k-2"), keys);
    }
}
