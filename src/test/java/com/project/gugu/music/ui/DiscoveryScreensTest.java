package com.project.gugu.music.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.project.gugu.music.service.entity.SingerModelNew;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.TestActivity;
import com.project.gugu.music.ui.fragment.CategoryAlbumFragment;
import com.project.gugu.music.ui.fragment.CheckMoreSingerFragment;
import com.project.gugu.music.ui.fragment.DiscoveryFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.telrenix.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.project.gugu.music.ui.AppRun.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Discovery tab and the screens it and TestActivity open, against the stand-in servers'
 * catalogue, each opened as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryScreensTest {

    /** The app logs its HTTP traffic, which these tests read, only where its tag is loggable at DEBUG. */
    @Before
    public void logHttp() {
        ShadowLog.setLoggable("RetrofitHelper", Log.DEBUG);
    }

    /** Idles the main looper until the condition holds, for up to 10 s. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out: " + what);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Opens the activity the screen started last, which must be of the given class. */
    static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until the list holds more than count rows (footer included). */
    static void waitForRows(final RecyclerView list, final int count) throws Exception {
        waitUntil("rows", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > count;
            }
        });
    }

    /** Lays out and binds the row at the position and clicks the view with the id in it (0: the row; -1: none, and the looper is left alone so the row stays bound). */
    static void clickRow(final RecyclerView list, final int position, int id) throws Exception {
        list.scrollToPosition(position);
        waitUntil("row " + position, new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (id >= 0) {
            (id == 0 ? row : row.findViewById(id)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int requests(String path) {
        return requests("--> GET", path);
    }

    /** How many lines of the app's HTTP log hold both the mark and the path. */
    static int requests(String mark, String path) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetrofitHelper")) {
            if (item.msg.contains(mark) && item.msg.contains(path)) {
                count++;
            }
        }
        return count;
    }

    static Fragment hosted(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** The view with the id once it is in the tree under the root (lists are out of it while loading). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(final View root, final int id) throws Exception {
        waitUntil("view " + id, new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(id) != null;
            }
        });
        return (T) root.findViewById(id);
    }

    static RecyclerView list(FragmentActivity activity, int id) throws Exception {
        return find(activity.getWindow().getDecorView(), id);
    }

    /** Holds the io scheduler's work back until release, so a screen can be used before its data. */
    static TestScheduler holdIo() {
        final TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(new rx.functions.Func1<rx.Scheduler, rx.Scheduler>() {
            public rx.Scheduler call(rx.Scheduler scheduler) {
                return io;
            }
        });
        return io;
    }

    static void release(TestScheduler io) {
        RxJavaHooks.reset();
        io.triggerActions();
    }

    /**
     * Grants the overlay permission and hands the application its player service's binder, as
     * the system does once the service it bound at start is up.
     */
    static WindowPlayerService.MyBinder connectPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Intent it = new Intent(app, WindowPlayerService.class);
        IBinder binder = Robolectric.buildService(WindowPlayerService.class, it).create().get().onBind(it);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, WindowPlayerService.class), binder);
        }
        return (WindowPlayerService.MyBinder) binder;
    }

    static List<String> queue(WindowPlayerService.MyBinder binder) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < binder.getPlaylist().size(); i++) {
            ids.add(binder.getPlaylist().get(i).getVideoId());
        }
        return ids;
    }

    @org.junit.After
    public void releaseIo() {
        RxJavaHooks.reset();
    }

    @Test
    public void homeFeedShowsItsPartsOpensPlaylistsAndStopsPaging() throws Exception {
        // Until the first answer, the shortcut buttons have nothing to open (held back on the
        // io scheduler meanwhile).
        TestScheduler io = holdIo();
        final MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        DiscoveryFragment discovery = AppRun.tab(main, DiscoveryFragment.class);
        View home = discovery.getView();
        final TextView first = home.findViewById(R.id.rank_layout);
        for (int id : new int[]{R.id.rank_layout, R.id.hot_layout, R.id.new_layout}) {
            click(home.findViewById(id));
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        release(io);

        final RecyclerView list = home.findViewById(R.id.recycler_view);
        // Singer header, 6 singers, playlist header, 6 hot lists and the footer.
        waitUntil("home feed", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 15 && "Aster Vale".equals(first.getText().toString());
            }
        });
        assertEquals(3, ((LinearLayout) home.findViewById(R.id.indicator_layout)).getChildCount());
        assertEquals("Mira Sol", ((TextView) home.findViewById(R.id.new_layout)).getText().toString());

        click(home.findViewById(R.id.hot_layout));
        assertEquals("PLlumen0002", started(main, PlaylistActivity.class).getStringExtra("playlistId"));
        clickRow(list, 2, 0);
        assertEquals("Lumen Park", started(main, PlaylistActivity.class).getStringExtra("title"));
        clickRow(list, 13, 0);
        assertEquals("PLnova00006", started(main, PlaylistActivity.class).getStringExtra("playlistId"));
        ViewPager banner = null;
        for (View v : home.findViewById(R.id.banner).getTouchables()) {
            if (v.getParent() instanceof ViewPager) banner = (ViewPager) v.getParent();
        }
        banner.getChildAt(0).performClick();
        assertTrue(started(main, PlaylistActivity.class).getStringExtra("playlistId").startsWith("PL"));

        // Pull to refresh replaces the list; the last page (hasMore 0) asks for no more.
        int asked = requests("homeScreenData");
        discovery.onRefresh();
        waitUntil("refresh", new Callable<Boolean>() {
            public Boolean call() {
                return requests("homeScreenData") > 0;
            }
        });
        waitForRows(list, 14);
        assertEquals(15, list.getAdapter().getItemCount());
        discovery.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked + 1, requests("homeScreenData"));

        // The singers' "more" opens the singer list.
        clickRow(list, 0, R.id.check_more);
        assertEquals(3, started(main, CommonActivity.class).getIntExtra("fragmentType", 0));
        click(home.findViewById(R.id.popular_layout));
        assertEquals(12, started(main, CommonActivity.class).getIntExtra("fragmentType", 0));
    }

    @Test
    public void homeFeedRowsFollowTheNumberOfSingers() throws Exception {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        DiscoveryFragment discovery = AppRun.tab(main, DiscoveryFragment.class);
        RecyclerView list = discovery.getView().findViewById(R.id.recycler_view);
        waitUntil("singers", new Callable<Boolean>() {
            public Boolean call() {
                return requests("<-- ", "allArtists") > 0;
            }
        });
        Thread.sleep(300);
        waitForRows(list, 14);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        clickRow(list, 8, 0);
        String firstList = started(main, PlaylistActivity.class).getStringExtra("playlistId");

        // No singers: the two headers and the lists; two singers: two singer rows before them.
        DiscoveryView view = discovery.creatView();
        view.onSingerResultNew(new Gson().fromJson("{\"data\":{\"artists\":[]}}", SingerModelNew.class));
        clickRow(list, 2, 0);
        assertEquals(firstList, started(main, PlaylistActivity.class).getStringExtra("playlistId"));
        view.onSingerResultNew(new Gson().fromJson("{\"data\":{\"artists\":[{\"name\":\"A\",\"playlistId\":\"PLa\"},"
                + "{\"name\":\"B\",\"playlistId\":\"PLb\"}]}}", SingerModelNew.class));
        clickRow(list, 2, 0);
        assertEquals("PLb", started(main, PlaylistActivity.class).getStringExtra("playlistId"));
        clickRow(list, 4, 0);
        assertEquals(firstList, started(main, PlaylistActivity.class).getStringExtra("playlistId"));
    }

    @Test
    public void singersPageSearchAndFallBackToTheSearchTabs() throws Exception {
        final CommonActivity screen = open(CommonActivity.class, intent(CommonActivity.class).putExtra("fragmentType", 3));
        final RecyclerView list = list(screen, R.id.recycler_view);
        CheckMoreSingerFragment singers = (CheckMoreSingerFragment) hosted(screen);
        waitForRows(list, 24);
        clickRow(list, 2, 0);
        assertEquals("PLmira00003", started(screen, PlaylistActivity.class).getStringExtra("playlistId"));

        // An empty box is not searched; a name is, and a name nobody has opens the search tabs.
        EditText box = screen.findViewById(R.id.editextSearchSinger);
        int asked = requests("allArtists");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, requests("allArtists"));
        box.setText("kai");
        click(screen.findViewById(R.id.imageViewSearch));
        waitUntil("search", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        box.setText("Nobody Here");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("no singer", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent tabs = started(screen, CommonActivity.class);
        assertEquals(4, tabs.getIntExtra("fragmentType", 0));
        assertEquals("Nobody Here", tabs.getStringExtra("singerName"));

        // The next page is the last (hasMore 0): its singer is added and the paging stops.
        click(screen.findViewById(R.id.imageViewClear));
        waitForRows(list, 24);
        singers.onLoadMore();
        waitForRows(list, 25);
        assertEquals(26, list.getAdapter().getItemCount());

        // A search after paging starts from its first page.
        box.setText("kai");
        click(screen.findViewById(R.id.imageViewSearch));
        waitUntil("search after paging", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertNull(shadowOf(screen).getNextStartedActivity());

        // After paging, the clear button, a refresh and a box emptied by hand each bring back
        // the first page alone.
        click(screen.findViewById(R.id.imageViewClear));
        waitForRows(list, 24);
        assertEquals(25, list.getAdapter().getItemCount());
        singers.onLoadMore();
        waitForRows(list, 25);
        singers.onRefresh();
        waitUntil("refresh", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() != 26;
            }
        });
        assertEquals(25, list.getAdapter().getItemCount());
        singers.onLoadMore();
        waitForRows(list, 25);
        box.setText("k");
        box.setText("");
        waitUntil("emptied box", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() != 26;
            }
        });
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void categoriesOpenTheirAlbumsWhichOpenPlaylists() throws Exception {
        // Left while its categories load and back again, the screen shows them; so does an
        // album list left while it loads.
        TestScheduler io = holdIo();
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class,
                intent(CommonActivity.class).putExtra("fragmentType", 12)).setup();
        CommonActivity screen = controller.get();
        controller.pause().stop();
        release(io);
        controller.restart().resume();
        RecyclerView categories = list(screen, R.id.recyclerView);
        waitForRows(categories, 2);
        io = holdIo();
        clickRow(categories, 1, 0);
        controller.pause().stop();
        release(io);
        controller.restart().resume();
        assertEquals(CategoryAlbumFragment.class, hosted(screen).getClass());
        assertEquals("Acoustic", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView albums = list(screen, R.id.recyclerView);
        waitForRows(albums, 1);
        clickRow(albums, 0, 0);
        assertEquals("PLkai000005", started(screen, PlaylistActivity.class).getStringExtra("playlistId"));

        // A category id must be a number.
        try {
            screen.showCategoryListFragment("pop", "Pop");
            shadowOf(Looper.getMainLooper()).idle();
            fail("non-numeric category id accepted");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void testScreenShowsFirebaseBannersAndOpensTheCharts() throws Exception {
        // The screen's buttons, used before its lists arrive.
        TestScheduler io = holdIo();
        final TestActivity test = open(TestActivity.class, intent(TestActivity.class));
        final LinearLayout dots = test.findViewById(R.id.indicator_layout);
        click(test.findViewById(R.id.rank_layout));
        assertEquals(1, started(test, CommonActivity.class).getIntExtra("fragmentType", 0));
        click(test.findViewById(R.id.hot_layout));
        assertEquals(1, started(test, CommonActivity.class).getIntExtra("type", 0));
        click(test.findViewById(R.id.new_layout));
        assertEquals(2, started(test, CommonActivity.class).getIntExtra("type", 0));
        click(test.findViewById(R.id.popular_layout));
        assertEquals(8, started(test, CommonActivity.class).getIntExtra("fragmentType", 0));
        release(io);
        assertTrue(test.findViewById(R.id.rank_layout).isShown());
        // The banners come from Firebase.
        waitUntil("banners", new Callable<Boolean>() {
            public Boolean call() {
                return dots.getChildCount() == 2;
            }
        });
        // Singer header, 6 singers, playlist header, then the 6 hot song lists, which open.
        RecyclerView list = list(test, R.id.recycler_view);
        waitForRows(list, 14);
        clickRow(list, 13, 0);
        assertEquals("PLnova00006", started(test, PlaylistActivity.class).getStringExtra("playlistId"));

        // Opened again, the screen starts from the banners it cached.
        io = holdIo();
        TestActivity again = open(TestActivity.class, intent(TestActivity.class));
        assertEquals(2, ((LinearLayout) again.findViewById(R.id.indicator_layout)).getChildCount());
        release(io);
    }

    @Test
    public void rankChartsOpenARankListThatPlays() throws Exception {
        WindowPlayerService.MyBinder player = connectPlayer();
        CommonActivity charts = open(CommonActivity.class, intent(CommonActivity.class).putExtra("fragmentType", 1));
        RecyclerView ranks = list(charts, R.id.recycler_view);
        waitForRows(ranks, 4);
        clickRow(ranks, 1, 0);
        Intent rank = started(charts, CommonActivity.class);
        assertEquals(2, rank.getIntExtra("fragmentType", 0));
        assertEquals("PLlumen0002", rank.getStringExtra("rankId"));

        CommonActivity rankList = open(CommonActivity.class, rank);
        RecyclerView songs = list(rankList, R.id.recycler_view);
        waitForRows(songs, 3);
        clickRow(songs, 1, 0);
        assertEquals(1, player.getCurrentIndex());
        assertEquals("vid00000004", player.getPlaylist().get(1).getVideoId());
    }

    @Test
    public void topListsAndWeekTopPlay() throws Exception {
        WindowPlayerService.MyBinder player = connectPlayer();
        CommonActivity hot = open(CommonActivity.class, intent(CommonActivity.class)
                .putExtra("fragmentType", 7).putExtra("type", 1));
        RecyclerView songs = list(hot, R.id.recycler_view);
        waitForRows(songs, 16);
        clickRow(songs, 2, 0);
        assertEquals("vid00000003", player.getPlaylist().get(player.getCurrentIndex()).getVideoId());

        // The week top has 22 songs, of which the first 20 are shown.
        CommonActivity week = open(CommonActivity.class, intent(CommonActivity.class).putExtra("fragmentType", 8));
        RecyclerView top = list(week, R.id.recycler_view);
        waitForRows(top, 19);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(top, 0, 0);
        assertEquals(20, player.getPlaylist().size());
        assertEquals("vid00000001", player.getPlaylist().get(player.getCurrentIndex()).getVideoId());
    }
}
