/*
 * Three tests: two call DataManager directly and block on its Observables to check the parsed
 * search and playlist models and the logged traffic. The third writes API key lists to Firebase,
 * drives the presenters through a recording view, and checks from the logged request lines which
 * key each request carried. Each test reads the RetrofitHelper log.
 */
package com.project.gugu.music.service;

import android.os.Looper;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.service.presenter.NormalPlaylistPresenter;
import com.project.gugu.music.service.presenter.SearchPresenter;
import com.project.gugu.music.service.view.NormalPlaylistView;
import com.project.gugu.music.service.view.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * YouTube Data API answers read into the models through DataManager and the app's Retrofit
 * client, and the API keys the presenters put in the requests, against the stand-in server the
 * build starts for www.googleapis.com.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeApiTest {

    /** The app logs its HTTP traffic, which these tests read, only where its tag is loggable at DEBUG. */
    @Before
    public void logHttp() {
        ShadowLog.setLoggable("RetrofitHelper", Log.DEBUG);
    }

    /**
     * Reads the arguments as alternating key and value, so params("q", "x", "key", "k") gives
     * {q=x, key=k}; a repeated key keeps its last value, and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void searchPagesAreReadAndLogged() {
        DataManager manager = new DataManager(RuntimeEnvironment.getApplication());
        // toBlocking().first() waits for the first emitted model and rethrows any error, so the
        // test runs in sequence; with maxResults 1 the answer holds one item and a token for the
        // next page.
        SearchVideoResultModel videos = manager.getSearchVideoResult(params("part", "snippet",
                "q", "Aster Vale", "type", "video", "maxResults", "1", "key", "key-1"))
                .toBlocking().first();
        assertEquals(1, videos.getItems().size());
        SearchVideoResultModel.ItemsBean video = videos.getItems().get(0);
        assertEquals("vid00000001", video.getId().getVideoId());
        assertEquals("Morning Light", video.getSnippet().getTitle());
        assertNotNull(video.getSnippet().getThumbnails().getDefaultX().getUrl());
        assertNotNull(video.getSnippet().getThumbnails().getHigh().getUrl());

        // The next page follows the token; the last page has none.
        SearchVideoResultModel next = manager.getSearchVideoResult(params("part", "snippet",
                "q", "Aster Vale", "type", "video", "maxResults", "50",
                "pageToken", videos.getNextPageToken(), "key", "key-1"))
                .toBlocking().first();
        assertEquals("vid00000002", next.getItems().get(0).getId().getVideoId());
        assertNull(next.getNextPageToken());

        // BODY logging shows the request with its key and the answer that Gson still read whole.
        String logged = ShadowLog.getLogsForTag("RetrofitHelper").toString();
        // The logged text doubles as the failure message, so a failing run shows what was logged.
        assertTrue(logged, logged.contains("youtube/v3/search?") && logged.contains("key=key-1"));
        assertTrue(logged, logged.contains("Morning Light"));

        SearchPlayListModel playlists = manager.getSearchPlaylistResult(params("part", "snippet",
                "q", "Aster Vale", "type", "playlist", "key", "key-1"))
                .toBlocking().first();
        assertEquals("PLaster0001", playlists.getItems().get(0).getId().getPlaylistId());
        assertEquals("Aster Vale Essentials", playlists.getItems().get(0).getSnippet().getTitle());
    }

    @Test
    public void playlistItemsAreReadByPlaylist() {
        NormalPlaylistModel model = new DataManager(RuntimeEnvironment.getApplication())
                .getNormalPlaylist(params("part", "snippet", "playlistId", "PLaster0001",
                        "maxResults", "2", "key", "key-1"))
                .toBlocking().first();
        // filterNullObject runs before the counts are checked, so they describe the items left
        // after it.
        model.filterNullObject();
        // totalResults counts the whole playlist while items holds only the requested page of 2,
        // which is why a next page token is expected.
        assertEquals(5, model.getPageInfo().getTotalResults());
        assertEquals(2, model.getItems().size());
        assertNotNull(model.getNextPageToken());
        NormalPlaylistModel.SnippetBean song = model.getItems().get(0).getSnippet();
        assertEquals("Morning Light", song.getTitle());
        assertEquals("vid00000001", song.getResourceId().getVideoId());
        assertNotNull(song.getThumbnails().getMedium().getUrl());
    }

    /**
     * Records what a presenter reports and waits for it, running the main looper meanwhile.
     */
    static class Views implements NormalPlaylistView, SearchView {
        /**
         * Filled by the presenter callbacks on the main looper and read in arrival order by
         * next(); an error is recorded as the string "error".
         */
        final List<Object> results = new ArrayList<>();

        Object next() throws InterruptedException {
            // Up to 500 polls of 10 ms, about 5 s; if nothing has arrived, remove(0) throws
            // IndexOutOfBoundsException and the test fails.
            for (int i = 0; i < 500 && results.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return results.remove(0);
        }

        public void onGetPlaylist(NormalPlaylistModel model) { results.add(model); }
        public void onSearchVideoForResult(SearchVideoResultModel model) { results.add(model); }
        public void onError() { results.add("error"); }
        /**
         * Callbacks the tests do not check are left empty.
         */
        public void onCollected() { }
        public void onCancelCollect() { }
        public void onSearchForKeyword(List<String> keywords) { }
        public void onSearchPlaylistForResult(SearchPlayListModel model) { }
    }

    private static String lastRequest(String path) {
        // Keeps the last matching log line, so the most recent GET to that path is returned; null
        // when there is none.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RetrofitHelper")) {
            // "--> GET" marks a request line in the logged traffic, and that line carries the full
            // URL with its key.
            if (item.msg.contains("--> GET") && item.msg.contains(path)) {
                found = item.msg;
            }
        }
        return found;
    }

    @Test
    public void requestsCarryTheCurrentKeyAndAFailureMovesToTheNext() throws Exception {
        Map<String, Object> keys = new HashMap<>();
        // Each request kind maps to a list under "keys"; playlist items get two keys so that a
        // switch to the second can be seen.
        keys.put("playlistItems", Collections.singletonMap("keys", Arrays.asList("p-key-1", "p-key-2")));
        keys.put("searchVideo", Collections.singletonMap("keys", Collections.singletonList("s-key-1")));
        FirebaseDatabase.getInstance().getReference(FireBaseHelper.API_KEYS).setValue(keys);
        // gettApiKey reads the keys back; idling the main looper lets its callbacks run before any
        // presenter asks for a key.
        FireBaseHelper.gettApiKey();
        shadowOf(Looper.getMainLooper()).idle();

        Views views = new Views();
        NormalPlaylistPresenter playlists = new NormalPlaylistPresenter(RuntimeEnvironment.getApplication());
        playlists.attachView(views);
        // An unknown playlist makes the request fail, and that request was sent with the first
        // key.
        playlists.getPlaylist("PLmissing", "");
        assertEquals("error", views.next());
        assertTrue(lastRequest("playlistItems"), lastRequest("playlistItems").contains("key=p-key-1"));

        // After that failure, the next playlist request carries the second key.
        playlists.getPlaylist("PLaster0001", "");
        assertTrue(views.next() instanceof NormalPlaylistModel);
        assertTrue(lastRequest("playlistItems"), lastRequest("playlistItems").contains("key=p-key-2"));

        SearchPresenter search = new SearchPresenter(RuntimeEnvironment.getApplication());
        search.attachView(views);
        search.searchVideoForResult("Aster Vale", "");
        assertTrue(views.next() instanceof SearchVideoResultModel);
        // Search draws from its own list, unaffected by the switch of playlist keys.
        assertTrue(lastRequest("search"), lastRequest("search").contains("key=s-key-1"));
    }
}
