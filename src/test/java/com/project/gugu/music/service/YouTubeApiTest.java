package com.project.gugu.music.service;

import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.SearchPlayListModel;
import com.project.gugu.music.service.entity.SearchVideoResultModel;
import com.project.gugu.music.service.support.LoggingInterceptor;
import com.project.gugu.music.service.support.NetInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * YouTube Data API responses read into the models through RetrofitService with the app's Gson
 * converter and interceptors, from a local server standing in for www.googleapis.com.
 */
public class YouTubeApiTest {
    private HttpServer server;
    private String base;
    private RetrofitService service;
    private final List<String> log = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String name = exchange.getRequestURI().getPath().endsWith("/playlistItems") ? "playlist_items"
                        : query.contains("type=playlist") ? "search_playlist" : "search_video";
                byte[] body;
                try {
                    body = Files.readAllBytes(Paths.get(getClass().getResource("/youtube/" + name + ".json").toURI()));
                } catch (URISyntaxException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";

        LoggingInterceptor logging = new LoggingInterceptor(new LoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                log.add(message);
            }
        });
        logging.setLevel(LoggingInterceptor.Level.BODY);
        service = new Retrofit.Builder()
                .baseUrl("https://api.songs.example/app/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(logging)
                        .addNetworkInterceptor(new NetInterceptor())
                        .build())
                .build()
                .create(RetrofitService.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Map<String, String> search(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("q", "kenshi");
        params.put("type", type);
        params.put("key", "key-1");
        return params;
    }

    @Test
    public void searchResultsAreReadAndLogged() {
        SearchVideoResultModel videos = service.getSearchVideoResult(base + "search", search("video"))
                .toBlocking().first();
        assertEquals("CBQQAA", videos.getNextPageToken());
        assertEquals(2, videos.getItems().size());
        SearchVideoResultModel.ItemsBean first = videos.getItems().get(0);
        assertEquals("vid-1", first.getId().getVideoId());
        assertEquals("Lemon", first.getSnippet().getTitle());
        assertEquals("Kenshi", first.getSnippet().getChannelTitle());
        assertEquals("https://i.ytimg.com/vi/vid-1/default.jpg", first.getSnippet().getThumbnails().getDefaultX().getUrl());
        assertEquals("https://i.ytimg.com/vi/vid-1/hqdefault.jpg", first.getSnippet().getThumbnails().getHigh().getUrl());
        assertNull(videos.getItems().get(1).getSnippet().getThumbnails().getMedium());

        // BODY logs the request with its query and the whole response, which still reaches Gson.
        String logged = log.toString();
        assertTrue(logged, logged.contains("--> GET " + base + "search?") && logged.contains("key=key-1"));
        assertTrue(logged, logged.contains("<-- 200") && logged.contains("\"Flamingo\""));

        // The last page has no nextPageToken.
        SearchPlayListModel playlists = service.getSearchPlaylistResult(base + "search", search("playlist"))
                .toBlocking().first();
        assertNull(playlists.getNextPageToken());
        assertEquals("PL-1", playlists.getItems().get(0).getId().getPlaylistId());
        assertEquals("https://i.ytimg.com/pl/high.jpg", playlists.getItems().get(0).getSnippet().getThumbnails().getHigh().getUrl());
    }

    @Test
    public void playlistItemsKeepOnlyItemsWithASnippet() {
        Map<String, String> params = new HashMap<>();
        params.put("part", "snippet");
        params.put("playlistId", "PL-1");
        NormalPlaylistModel model = service.getNormalPlaylist(base + "playlistItems", params)
                .toBlocking().first();
        assertEquals("EAAaBlBUOkNBVQ", model.getNextPageToken());
        assertEquals(42, model.getPageInfo().getTotalResults());
        assertEquals(4, model.getItems().size());

        model.filterNullObject();
        assertEquals(2, model.getItems().size());
        NormalPlaylistModel.SnippetBean song = model.getItems().get(0).getSnippet();
        assertEquals("Song one", song.getTitle());
        assertEquals("v1", song.getResourceId().getVideoId());
        assertEquals("https://i.ytimg.com/vi/v1/mqdefault.jpg", song.getThumbnails().getMedium().getUrl());
        // A deleted video comes without thumbnails; the list fills those in itself.
        assertNull(model.getItems().get(1).getSnippet().getThumbnails());
    }
}
