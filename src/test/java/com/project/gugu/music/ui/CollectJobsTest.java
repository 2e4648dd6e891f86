/*
 * Robolectric tests that drive the Collect tab of MainActivity and the CommonActivity list screens
 * it starts. They check group counts, the create, rename and delete dialogs, row menus, the play
 * history and broadcast receivers. The shared AppDatabase singleton is the common state: created
 * playlists are deleted before each test, and seedList writes lists and items straight through the
 * DAOs. The main and tab fields are set by openCollectTab (or directly), and count and groups read
 * tab, so a test must set it before calling them. openList starts CommonActivity with fragmentType
 * and collectId extras and waits for an exact row count.
 */
package com.project.gugu.music.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.CollectView;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.adapter.MyFragmentViewPagerAdapter;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.ui.fragment.CollectListFragment;
import com.project.gugu.music.ui.fragment.MineFragment;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.service.PlayerServiceTest;
import com.project.gugu.music.ui.service.PlayerWindowsTest;
import com.telrenix.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.project.gugu.music.ui.AppRun.idle;
import static com.project.gugu.music.ui.AppRun.intent;
import static com.project.gugu.music.ui.AppRun.open;
import static com.project.gugu.music.ui.AppRun.row;
import static com.project.gugu.music.ui.AppRun.tap;
import static com.project.gugu.music.ui.AppRun.text;
import static com.project.gugu.music.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Collect tab and the screens it opens (J15-J22), as a signed-out user runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectJobsTest {

    /**
     * Set by openCollectTab or opened directly; used for string lookups and for reading the
     * activities it starts.
     */
    private MainActivity main;
    /**
     * Root view of the CollectListFragment; it stays null until openCollectTab or the pager test
     * assigns it.
     */
    private View tab;

    /**
     * DAO on the app's database singleton, so data written here is what the screens under test
     * read.
     */
    private final CreatedCollectListDao lists =
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).createdCollectListDao();

    /** The database outlives each test in this class: every test starts with no lists. */
    @Before
    public void noLists() {
        // Only created_playlist is cleared, with raw SQL on the writable database; other tables
        // keep their rows across tests.
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase()
                .execSQL("DELETE FROM created_playlist");
    }

    /**
     * Binds the player, opens MainActivity, switches to the Collect tab and waits until both
     * counts start with "0", meaning the tab has loaded from the emptied table.
     */
    private View openCollectTab() {
        AppRun.bindPlayer();
        main = open(MainActivity.class, intent(MainActivity.class));
        tap(main.findViewById(R.id.collect_layout));
        tab = AppRun.tab(main, CollectListFragment.class).getView();
        waitFor("favourites and history counts", () -> count(R.id.text_favorite_count).startsWith("0")
                && count(R.id.text_history_count).startsWith("0"));
        return tab;
    }

    /**
     * Returns the whole label; callers match only its leading digit with startsWith.
     */
    private String count(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private RecyclerView groups() {
        return tab.findViewById(R.id.collect_recycler);
    }

    /**
     * The most recently shown dialog, so callers take it right after the tap that opens one.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clearing the error before the tap means the returned error comes only from this confirm;
     * null means no error was set synchronously.
     */
    private static CharSequence confirm(Dialog dialog, String name) {
        EditText field = dialog.findViewById(R.id.edit_collect_name);
        field.setText(name);
        field.setError(null);
        tap(dialog.findViewById(R.id.text_confirm));
        return field.getError();
    }

    /**
     * The entry with the id in the most recent popup window: text_first renames or adds elsewhere,
     * text_second deletes or removes.
     */
    private static View popupItem(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Matches on the same two strings seedList writes; 0 when no list has the title, which the
     * rename and delete checks rely on.
     */
    private long listId(String title) {
        return lists.getIdOfPlaylist(title, "tryout", "0");
    }

    /** J15, J19: the tab shows both counts and the three groups; favourites and history open. */
    @Test
    public void collectTabShowsGroupsAndOpensFavouritesAndHistory() {
        openCollectTab();
        String shown = text(groups());
        // Each group header reads as its title followed by " (count)".
        assertTrue(shown, shown.contains(main.getString(R.string.collect_create) + " (0)"));
        assertTrue(shown, shown.contains(main.getString(R.string.collect_playlist) + " (0)"));
        assertTrue(shown, shown.contains(main.getString(R.string.collect_youtube) + " (0)"));

        tap(tab.findViewById(R.id.favorite_layout));
        // getNextStartedActivity consumes the intent, so the second check reads only the
        // history's.
        assertEquals(9, shadowOf(main).getNextStartedActivity().getIntExtra("fragmentType", 0));
        tap(tab.findViewById(R.id.history_layout));
        assertEquals(10, shadowOf(main).getNextStartedActivity().getIntExtra("fragmentType", 0));
    }

    /**
     * J15: as a pager's first page the tab (and the Mine tab too) is shown before its view is
     * made, and loads once it is.
     */
    @Test
    public void tabsAsAPagersFirstPageLoad() {
        main = open(MainActivity.class, intent(MainActivity.class));
        CollectListFragment collect = new CollectListFragment();
        for (Fragment first : new Fragment[]{new MineFragment(), collect}) {
            ViewPager pager = new ViewPager(main);
            // Each pager gets its own id, since pages are added to the fragment manager under
            // their pager's id.
            pager.setId(View.generateViewId());
            main.addContentView(pager, new ViewGroup.LayoutParams(-1, -1));
            pager.setAdapter(new MyFragmentViewPagerAdapter(main.getSupportFragmentManager(), Arrays.asList(first)));
            // Lets the fragment manager attach the page before the next pager is added.
            idle();
        }
        tab = collect.getView();
        waitFor("groups", () -> text(groups()).contains(main.getString(R.string.collect_create) + " (0)"));
    }

    /** J62: a like in the player's full window reaches the open Collect tab, which counts it. */
    @Test
    public void aLikeInThePlayerWindowIsCountedOnTheCollectTab() {
        openCollectTab();
        // One song at index 0; idleFor gives the player a second to take it.
        MyApplication.getInstance().getBinder().loadVideo(PlayerServiceTest.songs(1), 0);
        PlayerServiceTest.idleFor(1);
        PlayerWindowsTest.shown(R.id.view_to_hide).getRootView().performClick();
        PlayerServiceTest.idleFor(1);
        // The favourites count is written by io work nested in the like's own; run io work in
        // place so it lands before the like's broadcast reloads the tab.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.trampoline());
        // The handler is reset in finally, so the trampoline never leaks into later tests, even
        // when the wait times out.
        try {
            PlayerWindowsTest.tap(R.id.img_like);
            waitFor("favourites counted", () -> count(R.id.text_favorite_count).startsWith("1"));
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }

    /** J16 and its rules: empty and over-long names are refused, a duplicate name too. */
    @Test
    public void createListRefusesEmptyLongAndDuplicateNames() {
        openCollectTab();
        tap(tab.findViewById(R.id.text_add_collect));
        Dialog dialog = dialog();
        // Three spaces count as empty, and 31 characters are over the limit.
        assertEquals(main.getString(R.string.not_empty), String.valueOf(confirm(dialog, "   ")));
        assertEquals(main.getString(R.string.excess_length),
                String.valueOf(confirm(dialog, "0123456789012345678901234567890")));
        // Accepted: the padded name is stored trimmed, as listId("Road trip") below shows.
        assertEquals(null, confirm(dialog, " Road trip "));
        waitFor("list created", () -> !dialog.isShowing());
        waitFor("group count", () -> text(groups()).contains(main.getString(R.string.collect_create) + " (1)"));
        assertTrue(listId("Road trip") > 0);

        // The dialog held from the first tap is used again, so this relies on the tab reshowing
        // that same dialog.
        tap(tab.findViewById(R.id.text_add_collect));
        confirm(dialog, "Road trip");
        EditText field = dialog.findViewById(R.id.edit_collect_name);
        // A duplicate is refused only after a database check, so the error appears later than
        // confirm returns and is waited for.
        waitFor("duplicate refused", () -> main.getString(R.string.collect_existed).equals(String.valueOf(field.getError())));
        assertTrue(dialog.isShowing());
    }

    /** J17, J18: a list's menu renames it and deletes it; a tap opens it. */
    @Test
    public void listIsRenamedOpenedAndDeleted() {
        openCollectTab();
        tap(tab.findViewById(R.id.text_add_collect));
        confirm(dialog(), "Road trip");
        waitFor("group count", () -> text(groups()).contains(main.getString(R.string.collect_create) + " (1)"));
        // Tapping the created-lists header makes the new list show as row 1.
        tap(row(groups(), 0));

        tap(row(groups(), 1).findViewById(R.id.ll_more));
        tap(popupItem(R.id.text_first));
        Dialog rename = dialog();
        // The rename dialog opens filled with the current name.
        assertEquals("Road trip", ((EditText) rename.findViewById(R.id.edit_collect_name)).getText().toString());
        confirm(rename, "Night drive");
        waitFor("renamed", () -> text(groups()).contains("Night drive"));
        assertEquals(0, listId("Road trip"));

        tap(row(groups(), 1));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), opened.getComponent().getClassName());
        // A list opens as fragmentType 6 with its database id as collectId.
        assertEquals(6, opened.getIntExtra("fragmentType", 0));
        assertEquals(listId("Night drive"), opened.getLongExtra("collectId", -1));

        tap(row(groups(), 1).findViewById(R.id.ll_more));
        tap(popupItem(R.id.text_second));
        waitFor("deleted", () -> text(groups()).contains(main.getString(R.string.collect_create) + " (0)"));
        assertEquals(0, listId("Night drive"));
    }

    /**
     * Inserts a list with the title and type and one item per video id, titled "Song " plus the id
     * and linked by the new list id; seedList("Gym", "0") makes an empty list.
     */
    private long seedList(String title, String type, String... videos) {
        long id = lists.insert(new CreatedCollectlistEntity(title, "", "", "", 0, "", type, "", "tryout", ""));
        for (String video : videos) {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).collectListItemDao().insert(
                    new CollectListItemEntity("Song " + video, "Channel", video, "", "", "", 0, id));
        }
        return id;
    }

    /**
     * Waits until the recycler exists and its adapter holds exactly rows items.
     */
    private static RecyclerView openList(int fragmentType, long collectId, int rows) {
        CommonActivity screen = open(CommonActivity.class, intent(CommonActivity.class)
                .putExtra("fragmentType", fragmentType).putExtra("collectId", collectId).putExtra("title", "List"));
        waitFor(rows + " rows", () -> screen.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == rows);
        return screen.findViewById(R.id.recycler_view);
    }

    /** J20, J47: a list's row menu adds the song to another list (once) and removes it. */
    @Test
    public void listRowsAreAddedElsewhereAndRemoved() {
        AppRun.bindPlayer();
        long trip = seedList("Road trip", "0", "vidA", "vidB");
        long gym = seedList("Gym", "0");
        RecyclerView list = openList(6, trip, 2);
        assertTrue(text(row(list, 0)), text(row(list, 0)).contains("Song vidA"));

        // The first pass adds vidA to Gym and the second repeats it; the toast is reset each time,
        // so each wait sees only that pass's toast.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            tap(row(list, 0).findViewById(R.id.ll_more));
            tap(popupItem(R.id.text_first));
            RecyclerView choices = dialog().findViewById(R.id.collect_recycler);
            // Three lists are offered, and row 2 is taken as Gym.
            waitFor("lists in the dialog", () -> choices.getAdapter().getItemCount() == 3);
            tap(row(choices, 2));
            waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The second add is refused and Gym still holds a single item.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collect_item_existed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppDatabase.getInstance(RuntimeEnvironment.getApplication()).collectListItemDao()
                .getNumberOfVideolist(gym));

        tap(row(list, 0).findViewById(R.id.ll_more));
        tap(popupItem(R.id.text_second));
        // Runs main-thread work posted up to 300 ms ahead before waiting for the removal.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor("one row left", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(row(list, 0)).contains("Song vidB"));
    }

    /** J19, J20, J22: a list, the favourites and the history take a shorter list of rows while scrolled. */
    @Test
    public void listsTakeChangesWhileScrolled() {
        // Eighty items in each of three lists: the created list, one titled with the favourites
        // string, and one named my_history_playlist of type 4.
        String[] videos = new String[80];
        for (int i = 0; i < videos.length; i++) videos[i] = "vid" + i;
        long trip = seedList("Road trip", "0", videos);
        seedList(RuntimeEnvironment.getApplication().getString(R.string.collect_favorite), "0", videos);
        seedList("my_history_playlist", "4", videos);
        // Types 6, 9 and 10 are a list, the favourites and the history; the created list's id is
        // passed for each.
        for (int type : new int[]{6, 9, 10}) {
            RecyclerView list = openList(type, trip, videos.length);
            // Binds the first row so the list has rows laid out before it shrinks.
            row(list, 0);
            CommonActivity screen = (CommonActivity) list.getContext();
            CollectView shown = ((BaseFragment<CollectView, CollectPresenter>) screen.getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_layout)).getPresenter().getView();
            // Hands the view a one-item list directly, as a reload would; after the scroll the
            // adapter must hold just that item.
            shown.getCollectItemList(Arrays.asList(new CollectListItemEntity("Song", "Channel", "vid", "", "", "", 0, trip)));
            list.scrollBy(0, 5000);
            idle();
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    /** J19: once the favourites are left, a change made elsewhere no longer reaches them. */
    @Test
    public void leftFavouritesTakeNoMoreChanges() {
        // Only this screen is opened, so any receiver left for the broadcast would be this
        // screen's.
        ActivityController<CommonActivity> favourites = Robolectric.buildActivity(CommonActivity.class,
                intent(CommonActivity.class).putExtra("fragmentType", 9)).setup();
        idle();
        favourites.pause().stop().destroy();
        Intent change = new Intent("action.update_collect");
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        idle();
        // An empty result means leaving the screen unregistered its receiver for
        // action.update_collect.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).isEmpty());
    }

    /** J20, J22: a tap plays the list from that row; played songs show in history, newest first. */
    @Test
    public void playedRowsFillTheHistory() {
        // Opening the tab binds the player, which a tapped row needs in order to play.
        openCollectTab();
        long trip = seedList("Road trip", "0", "vidA", "vidB");
        RecyclerView list = openList(6, trip, 2);
        // vidB plays first and then vidA, so the history lists vidA first.
        tap(row(list, 1));
        tap(row(list, 0));
        // History is type 10, and collectId 0 names no list.
        RecyclerView history = openList(10, 0, 2);
        assertTrue(text(row(history, 0)).contains("Song vidA"));
        assertTrue(text(row(history, 1)).contains("Song vidB"));
    }
}
