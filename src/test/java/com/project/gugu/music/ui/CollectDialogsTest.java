/*
 * Drives a top-songs list in CommonActivity the way a user does: opens a row's menu, taps an item
 * and reads the toast, the dialog or the database. One test makes lists in CollectDialog, checks
 * the duplicate-name error and adds a song to a list once. The other adds two songs to favourites,
 * opens the favourites list and plays from it through the player service bound by AppRun. The
 * helpers wait for rows, API keys and toasts because the screens load in the background, and a
 * @Before step empties the shared list table so the list counts hold.
 */
package com.project.gugu.music.ui;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.telrenix.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.project.gugu.music.ui.AppRun.intent;
import static com.project.gugu.music.ui.AppRun.open;
import static com.project.gugu.music.ui.AppRun.row;
import static com.project.gugu.music.ui.AppRun.tap;
import static com.project.gugu.music.ui.AppRun.text;
import static com.project.gugu.music.ui.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A song row's menu in a top list: add to a list through CollectDialog (J47), add to favourites (J48).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectDialogsTest {

    /**
     * Cast because the tests need MyApplication's API keys and player binder.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final CreatedCollectListDao lists = AppDatabase.getInstance(app).createdCollectListDao();

    /** The database outlives each test in this class: every test starts with no lists. */
    @Before
    public void noLists() {
        // Raw SQL on the list table, because the DAO's delete needs a loaded row for each list.
        AppDatabase.getInstance(app).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM created_playlist");
    }

    /**
     * Waits for more than one row, because the tests use rows 0 and 1.
     */
    private static RecyclerView list(CommonActivity screen) {
        // Also checks that the view exists before reading its adapter.
        waitFor("rows", () -> screen.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 1);
        return screen.findViewById(R.id.recycler_view);
    }

    private RecyclerView topSongs() {
        // The top list loads only after these keys arrive, so opening the screen earlier could
        // leave it empty.
        waitFor("the API keys from Firebase", () -> app.getGoogleApiKeyModel() != null);
        // The two extras choose which list CommonActivity shows.
        return list(open(CommonActivity.class, intent(CommonActivity.class)
                .putExtra("fragmentType", 7).putExtra("type", MyApplication.NEW_TOP)));
    }

    private static void menu(RecyclerView songs, int position, int item) {
        // The row's ll_more button opens a popup, and the item is tapped inside it.
        tap(row(songs, position).findViewById(R.id.ll_more));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Resets toasts before the tap so toast() can only see the one this action raises.
        ShadowToast.reset();
        tap(popup.getContentView().findViewById(item));
    }

    private static String toast() {
        // The toast may come from background work, so the test waits instead of reading it at
        // once.
        waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the create dialog from the collect dialog, types the name and confirms.
     */
    private static void create(Dialog collect, String name) {
        tap(collect.findViewById(R.id.add_collect));
        // The create dialog just opened is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_collect_name)).setText(name);
        tap(dialog.findViewById(R.id.text_confirm));
    }

    /** J47 and its rules: a list made in the dialog takes the song once; a name in use is refused. */
    @Test
    public void songIsAddedToAListOnceThroughTheDialog() {
        RecyclerView songs = topSongs();
        // The row's first shown line is the song title, which is compared with the stored item
        // later.
        String title = text(row(songs, 0)).split("\n")[0];
        // text_second opens the collect dialog, and text_first adds straight to favourites.
        menu(songs, 0, R.id.text_second);
        Dialog collect = ShadowDialog.getLatestDialog();
        RecyclerView choices = collect.findViewById(R.id.collect_recycler);
        // One choice before any list is made.
        waitFor("favourites offered", () -> choices.getAdapter().getItemCount() == 1);

        create(collect, "Gym");
        // The create dialog closes on the lists' reload, which also clears its field; a second
        // create before then could lose its error to that reload.
        Dialog made = ShadowDialog.getLatestDialog();
        // Waits both for the row under owner "tryout" and for the create dialog to close.
        waitFor("list made", () -> lists.getIdOfPlaylist("Gym", "tryout", "0") > 0 && !made.isShowing());
        // The same name again, now that "Gym" exists.
        create(collect, "Gym");
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.edit_collect_name);
        // String.valueOf turns a missing error into "null", so the wait goes on until the real
        // error is set.
        waitFor("name in use", () -> app.getString(R.string.collect_existed).equals(String.valueOf(field.getError())));

        // choices still belongs to the first dialog, so this wait expects the menu to show that
        // same dialog again, now with "Gym" in it.
        menu(songs, 0, R.id.text_second);
        waitFor("two lists offered", () -> choices.getAdapter().getItemCount() == 2);
        // Row 1 is the new list, after the one choice seen before it existed.
        tap(row(choices, 1));
        assertEquals(app.getString(R.string.add_success), toast());
        long gym = lists.getIdOfPlaylist("Gym", "tryout", "0");
        // The first song stored under "Gym" carries the title read from the top list's row.
        assertEquals(title, AppDatabase.getInstance(app).collectListItemDao().getAllById(gym).blockingFirst().get(0).getTitle());

        menu(songs, 0, R.id.text_second);
        tap(row(choices, 1));
        // A second add of the same song to the same list is refused with its own message.
        assertEquals(app.getString(R.string.collect_item_existed), toast());
    }

    /** J48, J21: the menu's first item puts the song in favourites, which plays it from there. */
    @Test
    public void songIsAddedToFavouritesAndPlaysFromThere() {
        // Bound first, so that tapping a favourite later reaches the real player service.
        AppRun.bindPlayer();
        // The favourites list is stored under its translated title for "tryout", the list the
        // menu's first item adds to.
        lists.insert(new CreatedCollectlistEntity(app.getString(R.string.collect_favorite), "", "", "", 0, "", "0", "", "tryout", ""));
        RecyclerView songs = topSongs();
        String first = text(row(songs, 0)).split("\n")[0], second = text(row(songs, 1)).split("\n")[0];
        menu(songs, 0, R.id.text_first);
        assertEquals(app.getString(R.string.add_success), toast());
        menu(songs, 1, R.id.text_first);
        assertEquals(app.getString(R.string.add_success), toast());

        // The extra opens the favourites list, and list() waits until both added songs are shown.
        RecyclerView favourites = list(open(CommonActivity.class, intent(CommonActivity.class).putExtra("fragmentType", 9)));
        // Both rows' text is joined, so the test does not depend on the order the songs are shown
        // in.
        String shown = text(row(favourites, 0)) + text(row(favourites, 1));
        assertTrue(shown, shown.contains(first) && shown.contains(second));
        tap(row(favourites, 1));
        assertEquals(2, app.getBinder().getPlaylist().size());
        // The whole favourites list becomes the playlist, and index 1 is the tapped row.
        assertEquals(1, app.getBinder().getCurrentIndex());
    }
}
