/*
 * Exercises the Search tab of MainActivity and SearchActivity with its video and playlist result
 * fragments. It covers hot words and history, keywords typed into the box, ad rows among results,
 * paging, playback, the row menu, and opening a playlist. rows() finds a fragment's list and
 * title() reads a row's title after binding it. Request counts come from the RetrofitHelper log
 * enabled in @Before. One test turns ads off on MyApplication and sets the flag back at its end.
 */
package com.project.gugu.music.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.activity.PlaylistActivity;
import com.project.gugu.music.ui.activity.SearchActivity;
import com.project.gugu.music.ui.fragment.CheckMorePlaylistFragment;
import com.project.gugu.music.ui.fragment.CheckMoreVideoFragment;
import com.project.gugu.music.ui.fragment.SearchFragment;
import com.project.gugu.music.ui.service.WindowPlayerService;
import com.telrenix.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.project.gugu.music.ui.AppRun.tab;
import static com.project.gugu.music.ui.DiscoveryScreensTest.clickRow;
import static com.project.gugu.music.ui.DiscoveryScreensTest.find;
import static com.project.gugu.music.ui.DiscoveryScreensTest.connectPlayer;
import static com.project.gugu.music.ui.DiscoveryScreensTest.intent;
import static com.project.gugu.music.ui.DiscoveryScreensTest.open;
import static com.project.gugu.music.ui.DiscoveryScreensTest.requests;
import static com.project.gugu.music.ui.DiscoveryScreensTest.started;
import static com.project.gugu.music.ui.DiscoveryScreensTest.waitForRows;
import static com.project.gugu.music.ui.DiscoveryScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Search tab, the search screen and its two result tabs, against the stand-in YouTube API.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    /** The app logs its HTTP traffic, which these tests read, only where its tag is loggable at DEBUG. */
    @Before
    public void logHttp() {
        // requests() reads this tag's log lines, so it must be loggable before any screen opens.
        ShadowLog.setLoggable("RetrofitHelper", Log.DEBUG);
    }

    private static RecyclerView rows(Fragment fragment) throws Exception {
        return find(fragment.getView(), R.id.recycler_view);
    }

    private static String title(RecyclerView list, int position) throws Exception {
        // -1 brings the row into view without tapping it, so findViewHolderForAdapterPosition
        // below finds a bound holder.
        clickRow(list, position, -1);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void searchTabShowsHotWordsAndHistoryAndOpensTheSearch() throws Exception {
        // Saved before MainActivity opens, so the tab's history list shows both. The later entry
        // is row 0, as the deletion below shows.
        SearchPresenter history = new SearchPresenter(RuntimeEnvironment.getApplication());
        history.saveHistory("Kai Ren");
        history.saveHistory("Moon");
        MainActivity main = open(MainActivity.class, intent(MainActivity.class));
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3, false);
        View tab = tab(main, SearchFragment.class).getView();
        final RecyclerView hot = tab.findViewById(R.id.hot_words_recycler);
        RecyclerView past = tab.findViewById(R.id.history_recycler);
        // The Firebase hot words replace the built-in ones.
        waitUntil("hot words", new Callable<Boolean>() {
            public Boolean call() {
                // The tab is ready once the adapter holds exactly the 6 words from Firebase.
                return hot.getAdapter().getItemCount() == 6;
            }
        });
        // A tapped hot word starts SearchActivity with the word as its content extra.
        clickRow(hot, 0, 0);
        assertEquals("Aster Vale", started(main, SearchActivity.class).getStringExtra("content"));

        assertEquals(2, past.getAdapter().getItemCount());
        // The delete icon on row 0 removes the newer entry, both from stored history and from the
        // list.
        clickRow(past, 0, R.id.img_delete);
        assertEquals(Arrays.asList("Kai Ren"), history.readHistory());
        assertEquals(1, past.getAdapter().getItemCount());
        clickRow(past, 0, 0);
        assertEquals("Kai Ren", started(main, SearchActivity.class).getStringExtra("content"));
    }

    @Test
    public void aKeywordFillsBothTabsAndANewOneRefreshesThem() throws Exception {
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class));
        // Child 1 of the search view is the text field.
        EditText box = (EditText) ((ViewGroup) search.findViewById(R.id.searchView)).getChildAt(1);
        box.setText("Aster Vale");
        // The IME search action submits the text as the keyboard's search key would, with no
        // button involved.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = rows(tab(search, CheckMoreVideoFragment.class));
        RecyclerView playlists = rows(tab(search, CheckMorePlaylistFragment.class));
        // Fewer than four results: the ad row goes last (3 songs + ad, 1 playlist + ad, + footers).
        waitForRows(videos, 4);
        waitForRows(playlists, 2);
        assertEquals("Morning Light", title(videos, 0));
        assertEquals(Arrays.asList("Aster Vale"), new SearchPresenter(search).readHistory());
        // Row 3 is the ad, whose view type differs from the song at row 0.
        assertNotEquals(videos.getAdapter().getItemViewType(0), videos.getAdapter().getItemViewType(3));

        // Both lists scrolled to their end, a new query replaces them; the history keeps the first.
        CheckMoreVideoFragment videoTab = tab(search, CheckMoreVideoFragment.class);
        CheckMorePlaylistFragment playlistTab = tab(search, CheckMorePlaylistFragment.class);
        // Both lists are asked for more before the new query, so the new results must replace
        // their rows rather than add to them.
        videoTab.onLoadMore();
        playlistTab.onLoadMore();
        box.setText("Kai Ren");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Final copies so the anonymous callable can read them.
        final RecyclerView list = videos, playlistRows = playlists;
        waitUntil("new query", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // title() binds row 0 on each poll, so the text read is the current one.
                return "Blue Window".equals(title(list, 0)) && "Kai Ren Acoustic".equals(title(playlistRows, 0));
            }
        });
        assertEquals("Kai Ren Acoustic", title(playlists, 0));
        // The history still holds only the keyword entered first.
        assertEquals(Arrays.asList("Aster Vale"), new SearchPresenter(search).readHistory());

        // A refresh asks for the new keyword again.
        final int asked = requests("Kai");
        videoTab.onRefresh();
        playlistTab.onRefresh();
        waitUntil("refresh of the new keyword", new Callable<Boolean>() {
            public Boolean call() {
                return requests("Kai") == asked + 2;
            }
        });
    }

    @Test
    public void videoResultsCarryTheAdAtThreePlayAndOfferTheRowMenu() throws Exception {
        open(MainActivity.class, intent(MainActivity.class));
        WindowPlayerService.MyBinder player = connectPlayer();
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class).putExtra("content", "a"));
        CheckMoreVideoFragment tab = tab(search, CheckMoreVideoFragment.class);
        RecyclerView videos = rows(tab);
        // 16 songs and the ad at index 3, all on one page: asking for more asks nothing.
        waitForRows(videos, 17);
        // The ad's view type sits at 3 and differs from the songs at 2 and 4, which share a type.
        int ad = videos.getAdapter().getItemViewType(3);
        assertNotEquals(videos.getAdapter().getItemViewType(2), ad);
        assertEquals(videos.getAdapter().getItemViewType(2), videos.getAdapter().getItemViewType(4));
        View adRow = AppRun.row(videos, 3); // J49: the ad row holds the Lorlevik banner
        assertTrue(((ViewGroup) adRow.findViewById(R.id.root_view)).getChildAt(0) instanceof jp.lorlevik.fluctsdk.LorlevikAdBanner);
        // A second ad row (a new holder of the ad's type) takes the one banner over.
        View second = videos.getAdapter().createViewHolder(videos, ad).itemView;
        assertTrue(((ViewGroup) second.findViewById(R.id.root_view)).getChildAt(0) instanceof jp.lorlevik.fluctsdk.LorlevikAdBanner);
        // All 16 songs came on one page, so load-more must send no new search request.
        int asked = requests("youtube/v3/search");
        tab.onLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, requests("youtube/v3/search"));

        // With the ad at 3, rows 0–2 are songs one to three and row 4 is the fourth song, so its
        // id ends in 4.
        clickRow(videos, 4, 0);
        assertEquals("vid00000004", player.getPlaylist().get(player.getCurrentIndex()).getVideoId());

        // The row's more button opens a popup menu. Its first item adds the song to favourites,
        // which the add_success toast confirms.
        clickRow(videos, 1, R.id.ll_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.text_first).performClick();
        final String added = search.getString(R.string.add_success);
        waitUntil("added to favourites", new Callable<Boolean>() {
            public Boolean call() {
                return added.equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // Without ads, no ad row.
        MyApplication.getInstance().isAdEnable = false;
        tab.onRefresh();
        // Gives the refresh time to start before the wait, since the earlier 17-row list would
        // also meet a 15-row wait.
        Thread.sleep(300);
        waitForRows(videos, 15);
        assertEquals(videos.getAdapter().getItemViewType(2), videos.getAdapter().getItemViewType(3));
        // The flag is put back at the end of the test.
        MyApplication.getInstance().isAdEnable = true;
    }

    @Test
    public void playlistResultsOpenThePlaylistScreen() throws Exception {
        SearchActivity search = open(SearchActivity.class, intent(SearchActivity.class).putExtra("content", "Lumen"));
        RecyclerView playlists = rows(tab(search, CheckMorePlaylistFragment.class));
        waitForRows(playlists, 2);
        // The ad row after the one list; two holders of its type share the one banner.
        int ad = playlists.getAdapter().getItemViewType(1);
        assertNotEquals(playlists.getAdapter().getItemViewType(0), ad);
        // The first holder of the ad type takes the banner; the second must then take it over.
        playlists.getAdapter().createViewHolder(playlists, ad);
        View second = playlists.getAdapter().createViewHolder(playlists, ad).itemView;
        assertTrue(((ViewGroup) second.findViewById(R.id.root_view)).getChildAt(0) instanceof jp.lorlevik.fluctsdk.LorlevikAdBanner);
        // Tapping the ad row starts no activity.
        clickRow(playlists, 1, 0);
        assertNull(shadowOf(search).getNextStartedActivity());
        // Tapping the playlist row opens PlaylistActivity with that list's id and title.
        clickRow(playlists, 0, 0);
        Intent playlist = started(search, PlaylistActivity.class);
        assertEquals("PLlumen0002", playlist.getStringExtra("playlistId"));
        assertEquals("Lumen Park Live", playlist.getStringExtra("title"));
    }
}
