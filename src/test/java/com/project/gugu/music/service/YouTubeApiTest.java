package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.manager.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * YouTube Data API answers read into the models through DataManager and the app's Retrofit
 * client, from the stand-in server the build starts for www.googleapis.com.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YouTubeApiTest {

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
        model.filterNullObject();
        assertEquals(5, model.getPageInfo().getTotalResults());
        assertEquals(2, model.getItems().size());
        assertNotNull(model.getNextPageToken());
        NormalPlaylistModel.SnippetBean song = model.getItems().get(0).getSnippet();
        assertEquals("Morning Light", song.getTitle());
        assertEquals("vid00000001", song.getResourceId().getVideoId());
        assertNotNull(song.getThumbnails().getMedium().getUrl());
    }
}
