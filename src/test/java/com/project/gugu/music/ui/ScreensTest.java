/*
 * Opens each activity as the app would, with full lifecycle setup and the main looper idled. It
 * checks that none finishes, that the expected app fragments are attached with views, and that
 * titles are shown. shownFragments walks nested fragment managers recursively and asserts as it
 * goes. The two tests on fragment lists, shownFragments and hosted, both rely on that walk.
 * Further tests cover the Search tab's tap opening SearchActivity, a page's view coming back after
 * detach and attach, and the sleep timer counting down with the player service bound.
 */
package com.project.gugu.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.CommonPlaylistActivity;
import com.project.gugu.music.ui.activity.FullScreenPlayerActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.SearchActivity;
import com.project.gugu.music.ui.activity.SettingActivity;
import com.project.gugu.music.ui.activity.SplashActivity;
import com.project.gugu.music.ui.dialog.SleepTimerDialog;
import com.project.gugu.music.ui.fragment.CategoryAlbumFragment;
import com.project.gugu.music.ui.fragment.CategoryFragment;
import com.project.gugu.music.ui.fragment.CheckMoreRankFragment;
import com.project.gugu.music.ui.fragment.CheckMoreRankListFragment;
import com.project.gugu.music.ui.fragment.CheckMoreSingerFragment;
import com.project.gugu.music.ui.fragment.CheckSingerListFragment;
import com.project.gugu.music.ui.fragment.CollectItemListFragment;
import com.project.gugu.music.ui.fragment.FavoritePlaylistFragment;
import com.project.gugu.music.ui.fragment.FeedbackFragment;
import com.project.gugu.music.ui.fragment.HistoryPlaylistFragment;
import com.project.gugu.music.ui.fragment.MusicFragment;
import com.project.gugu.music.ui.fragment.PrivacyPolicyFragment;
import com.project.gugu.music.ui.fragment.SearchFragment;
import com.project.gugu.music.ui.fragment.WeekTopFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.telrenix.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each screen opens as the app opens it, with MyApplication started as the manifest names it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() drives the activity through create, start and resume. The idle that follows runs
     * work the screen posted to the main thread, so views built by those posts exist on return.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Every fragment of the app that is added to the activity or to one of them, with its view.
     */
    private static List<Fragment> shownFragments(List<Fragment> fragments, List<Fragment> out) {
        // Null slots and fragments from outside the app's package are skipped. Children are walked
        // too, so pages nested in a pager fragment are found. Any added app fragment without a
        // view fails the test at once.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()
                    && fragment.getClass().getName().startsWith("com.project.gugu.music")) {
                assertNotNull(fragment.getClass().getSimpleName() + " has no view", fragment.getView());
                out.add(fragment);
                shownFragments(fragment.getChildFragmentManager().getFragments(), out);
            }
        }
        return out;
    }

    private static Fragment hosted(FragmentActivity activity) {
        // The fragment placed in the fragment_layout container, which CommonActivity swaps per
        // fragment type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    @Test
    public void everyActivityOpens() {
        Intent playlist = intent(PlaylistActivity.class).putExtra("playlistId", "PL1")
                .putExtra("title", "Road trip").putExtra("imgUrl", "").putExtra("type", "1");
        Intent commonPlaylist = intent(CommonPlaylistActivity.class).putExtra("playlistId", "PL1")
                .putExtra("title", "Road trip").putExtra("imgUrl", "");
        Activity[] activities = {
                open(SplashActivity.class, intent(SplashActivity.class)),
                open(SettingActivity.class, intent(SettingActivity.class)),
                open(FullScreenPlayerActivity.class, intent(FullScreenPlayerActivity.class)),
                open(PlaylistActivity.class, playlist),
                open(CommonPlaylistActivity.class, commonPlaylist),
        };
        for (Activity activity : activities) {
            // The class name is the failure message, so a screen that finished itself during setup
            // is named.
            assertFalse(activity.getClass().getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void mainActivityHostsItsFivePages() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        List<String> names = new ArrayList<>();
        for (Fragment fragment : shownFragments(main.getSupportFragmentManager().getFragments(), new ArrayList<Fragment>())) {
            names.add(fragment.getClass().getSimpleName());
        }
        // containsAll lets other fragments, such as nested children, appear in the list too.
        assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList(
                "FmFragment", "CollectListFragment", "DiscoveryFragment", "SearchFragment", "MineFragment")));

        // The Search tab's bar is a fake box: a tap on its text field opens the search screen.
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 of the search view is its text field, which SearchScreensTest also casts to
        // EditText.
        View field = ((ViewGroup) main.findViewById(R.id.searchView)).getChildAt(1);
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // Centre of the field in window coordinates. Sending down then up through the decor view
        // uses normal touch dispatch, so parent views may intercept it just as for a real tap.
        float x = at[0] + field.getWidth() / 2f, y = at[1] + field.getHeight() / 2f;
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        // Drains every started intent, so the assertion does not depend on the order in which
        // activities were started.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(next));
        }
        assertTrue(started.toString(), started.toString().contains(SearchActivity.class.getName()));
    }

    @Test
    public void aPageWhoseViewWasDestroyedShowsAgain() {
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        Fragment search = AppRun.tab(main, SearchFragment.class);
        // As a pager does with a page far from the shown one: the view goes, then comes back.
        main.getSupportFragmentManager().beginTransaction().detach(search).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(search).commitNow();
        assertNotNull(search.getView().findViewById(R.id.searchView));
    }

    @Test
    public void searchHostsSongAndPlaylistTabs() {
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class).putExtra("content", "piano"));
        // Exactly two app fragments: the song results tab and the playlist results tab.
        assertEquals(2, shownFragments(search.getSupportFragmentManager().getFragments(), new ArrayList<Fragment>()).size());
    }

    @Test
    public void commonActivityHostsTheScreenOfEachFragmentType() {
        // Each row holds the fragmentType, the expected hosted class, then an extra key and value,
        // or nulls when no extra is needed.
        Object[][] cases = {
                {1, CheckMoreRankFragment.class, null, null},
                {2, CheckMoreRankListFragment.class, "rankId", "42"},
                {3, CheckMoreSingerFragment.class, null, null},
                {4, CheckSingerListFragment.class, "singerName", "Aimer"},
                {5, PrivacyPolicyFragment.class, null, null},
                {6, CollectItemListFragment.class, "collectId", 1L},
                {7, MusicFragment.class, "type", MyApplication.NEW_TOP},
                {8, WeekTopFragment.class, null, null},
                {9, FavoritePlaylistFragment.class, null, null},
                {10, HistoryPlaylistFragment.class, null, null},
                {11, FeedbackFragment.class, null, null},
                {12, CategoryFragment.class, null, null},
        };
        for (Object[] c : cases) {
            Intent intent = intent(CommonActivity.class).putExtra("fragmentType", (int) c[0])
                    .putExtra("title", "Title " + c[0]);
            // The value's runtime type picks the putExtra overload: a Long goes in as a long, an
            // Integer as an int. Case 6 thus puts collectId as the long 1.
            if (c[2] instanceof String && c[3] instanceof String) intent.putExtra((String) c[2], (String) c[3]);
            if (c[3] instanceof Long) intent.putExtra((String) c[2], (long) (Long) c[3]);
            if (c[3] instanceof Integer) intent.putExtra((String) c[2], (int) (Integer) c[3]);
            CommonActivity activity = open(CommonActivity.class, intent);
            Fragment fragment = hosted(activity);
            assertEquals("fragmentType " + c[0], c[1], fragment.getClass());
            // Called only for its assertions that every app fragment in this activity has a view.
            shownFragments(activity.getSupportFragmentManager().getFragments(), new ArrayList<Fragment>());
            assertEquals("Title " + c[0], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        }

        // A category opens its albums in the same screen, under the category's name.
        CommonActivity categories = open(CommonActivity.class, intent(CommonActivity.class).putExtra("fragmentType", 12));
        // Category "7" named "Jazz" must replace the hosted fragment with its album list and set
        // the title to the name.
        categories.showCategoryListFragment("7", "Jazz");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CategoryAlbumFragment.class, hosted(categories).getClass());
        assertNotNull(hosted(categories).getView());
        assertEquals("Jazz", ((TextView) categories.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * J40, J65: from the Mine tab, choosing a duration starts the application's timer: the dialog
     * shows the time left as it ticks, and when it runs out the player stops, the finished
     * broadcast hides the time and the timer is off.
     */
    @Test
    public void sleepTimerCountsDownThenStopsThePlayer() {
        // Binding the player first gives MyApplication a binder to fetch on the next lines.
        AppRun.bindPlayer();
        MainActivity main = MineTest.main();
        WindowPlayerService.MyBinder binder = MyApplication.getInstance().getBinder();
        // One song is loaded at index 0 so that the timer has something to stop.
        binder.loadVideo(com.project.gugu.music.ui.service.PlayerServiceTest.songs(1), 0);
        AppRun.click(MineTest.mine(main).getView().findViewById(R.id.side_timer));
        SleepTimerDialog dialog = (SleepTimerDialog) ShadowDialog.getLatestDialog();
        TextView remain = dialog.findViewById(R.id.tv_time_top);
        // With no timer chosen, the remaining time is hidden.
        assertEquals(View.GONE, remain.getVisibility());

        ((ViewGroup) dialog.findViewById(R.id.linear_layout)).getChildAt(0).performClick();
        assertTrue(MyApplication.getInstance().isSleepTimerEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, remain.getVisibility());
        assertTrue(remain.getText().toString(), remain.getText().toString().contains("13:59"));
        // State 1 is the YouTube player's playing state.
        assertEquals(1, binder.getVideoState());

        // Fourteen more minutes make 15:01 in all, past the 15:00 timer, so the finished broadcast
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals(View.GONE, remain.getVisibility());
        assertFalse(MyApplication.getInstance().isSleepTimerEnabled());
        assertEquals(5, binder.getVideoState()); // stopped: cued, not playing
    }
}
