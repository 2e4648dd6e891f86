/*
 * Stand-in for the servers the app talks to, which cannot be reached from here: the app's
 * backend (api.songs.example/app/), the second backend (api.music.example/youtube/main.php) and
 * its CDN (cdn.music.example), the YouTube Data API v3 (www.googleapis.com/youtube/v3/: search,
 * playlistItems, playlists) and the ad SDK's servers (ads.example, collector.example).
 * It runs as its own process on 127.0.0.1:443 (started by the build before the tests); the
 * hosts file beside it points those names here and the build makes the certificate it serves.
 * Every answer is computed from the request over the small catalogue beside it
 * (catalogue.json); the ad servers get a plain stand-in.
 *
 * Usage: java standin.StandInServer KEYSTORE.p12 PASSWORD CATALOGUE.json [ADDRESS]
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private final JsonObject catalogue;

    StandInServer(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        JsonObject catalogue;
        try (FileReader reader = new FileReader(args[2])) {
            catalogue = new JsonParser().parse(reader).getAsJsonObject();
        }
        String address = args.length > 3 ? args[3] : "127.0.0.1";
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        StandInServer standIn = new StandInServer(catalogue);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("stand-in server on " + address + ":443");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            System.out.println(exchange.getRequestMethod() + " " + host + exchange.getRequestURI());
            JsonElement answer = route(host, path, q, exchange);
            if (answer == null) {
                send(exchange, 404, "{\"error\":\"not found\"}");
            } else {
                send(exchange, 200, answer.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    private JsonElement route(String host, String path, Map<String, String> q, HttpExchange exchange)
            throws IOException {
        switch (host) {
            case "api.songs.example":
                return backend(path, q);
            case "api.music.example":
                return "/youtube/main.php".equals(path) ? mainPhp(q) : null;
            case "cdn.music.example":
                return "/home/playlists".equals(path) ? new JsonObject() : null;
            case "www.googleapis.com":
                return youtube(path, q, exchange);
            case "ads.example":
            case "collector.example":
                return ads(path, q, exchange);
            default:
                return null;
        }
    }

    // ---- api.songs.example/app/: every answer is {"status": "1", "data": ...} ----

    private JsonElement backend(String path, Map<String, String> q) {
        JsonObject data;
        switch (path) {
            case "/app/v2/hot_playlists":
                data = songLists(byTag("hot"), q);
                break;
            case "/app/songlist/fm_song_list":
                data = songLists(byTag("fm"), q);
                break;
            case "/app/songlist/song_list":
                data = songList(q);
                break;
            case "/app/songlist/rank_song_list":
                data = ranks(q);
                break;
            case "/app/oauth2/login":
                return login(q);
            case "/app/songlist/get_my_music":
                return myMusic(q);
            default:
                return null;
        }
        return wrap("1", data);
    }

    private JsonObject songLists(List<JsonObject> playlists, Map<String, String> q) {
        JsonArray lists = new JsonArray();
        Page page = new Page(q, playlists.size());
        for (JsonObject p : playlists.subList(page.from, page.to)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(p, "id"));
            item.addProperty("name", str(p, "title"));
            item.addProperty("coverUrl", str(p, "cover"));
            lists.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("song_lists", lists);
        data.addProperty("hasMore", page.hasMore);
        return data;
    }

    private JsonObject songList(Map<String, String> q) {
        JsonObject playlist = playlist(q.get("song_list_id"));
        List<JsonObject> songs = playlist == null ? new ArrayList<>() : songsOf(playlist);
        if ("true".equals(q.get("random"))) {
            // A fixed rotation by list id stands in for the shuffle, so pages stay consistent.
            int shift = Math.abs(String.valueOf(q.get("song_list_id")).hashCode()) % Math.max(1, songs.size());
            List<JsonObject> rotated = new ArrayList<>(songs.subList(shift, songs.size()));
            rotated.addAll(songs.subList(0, shift));
            songs = rotated;
        }
        Page page = new Page(q, songs.size());
        JsonArray out = new JsonArray();
        for (JsonObject s : songs.subList(page.from, page.to)) {
            JsonObject song = new JsonObject();
            song.addProperty("sid", str(s, "id"));
            song.addProperty("title", str(s, "title"));
            song.addProperty("channelTitle", str(s, "channel"));
            song.addProperty("coverUrl", str(s, "cover"));
            for (String size : new String[]{"default", "medium", "high", "standard", "maxres"}) {
                song.add(size, url(str(s, "cover")));
            }
            out.add(song);
        }
        JsonObject infos = new JsonObject();
        infos.addProperty("songNum", songs.size());
        JsonObject data = new JsonObject();
        data.add("infos", infos);
        data.addProperty("hasMore", page.hasMore);
        data.add("songs", out);
        return data;
    }

    private JsonObject ranks(Map<String, String> q) {
        List<JsonObject> ranks = byTag("rank");
        Page page = new Page(q, ranks.size());
        JsonArray vos = new JsonArray();
        for (JsonObject p : ranks.subList(page.from, page.to)) {
            JsonObject infos = new JsonObject();
            infos.addProperty("id", str(p, "id"));
            infos.addProperty("name", str(p, "title"));
            infos.addProperty("coverUrl", str(p, "cover"));
            JsonArray songs = new JsonArray();
            for (JsonObject s : songsOf(p)) {
                JsonObject song = new JsonObject();
                song.addProperty("title", str(s, "title"));
                songs.add(song);
            }
            JsonObject vo = new JsonObject();
            vo.add("infos", infos);
            vo.add("songs", songs);
            vos.add(vo);
        }
        JsonObject data = new JsonObject();
        data.add("songListVos", vos);
        data.addProperty("hasMore", page.hasMore);
        return data;
    }

    private JsonElement login(Map<String, String> q) {
        JsonObject user = findUser("token", q.get("token"));
        if (user == null) {
            return wrap("0", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", str(user, "id"));
        return wrap("1", data);
    }

    private JsonElement myMusic(Map<String, String> q) {
        JsonObject user = findUser("id", q.get("user_id"));
        if (user == null) {
            return wrap("0", null);
        }
        JsonObject favorite = new JsonObject();
        favorite.addProperty("name", str(user, "favorite"));
        JsonObject data = new JsonObject();
        data.add("favoriteSongList", favorite);
        return wrap("1", data);
    }

    // ---- api.music.example/youtube/main.php?tag=...: {"data": ...} ----

    private JsonElement mainPhp(Map<String, String> q) {
        JsonObject data = new JsonObject();
        String tag = String.valueOf(q.get("tag"));
        switch (tag) {
            case "allArtists": {
                List<JsonObject> artists = new ArrayList<>();
                String key = q.get("searchKey");
                for (JsonElement e : catalogue.getAsJsonArray("artists")) {
                    JsonObject a = e.getAsJsonObject();
                    if (key == null || key.isEmpty() || contains(str(a, "name"), key)) {
                        artists.add(a);
                    }
                }
                Page page = new Page(q, artists.size());
                JsonArray out = new JsonArray();
                for (JsonObject a : artists.subList(page.from, page.to)) {
                    JsonObject artist = new JsonObject();
                    artist.addProperty("name", str(a, "name"));
                    artist.addProperty("coverUrl", str(a, "cover"));
                    artist.addProperty("playlistId", str(a, "playlistId"));
                    out.add(artist);
                }
                data.add("artists", out);
                data.addProperty("hasMore", page.hasMore);
                break;
            }
            case "category": {
                JsonObject byCountry = catalogue.getAsJsonObject("categories");
                String country = String.valueOf(q.get("countryCode")).toUpperCase(Locale.ROOT);
                JsonArray categories = byCountry.has(country)
                        ? byCountry.getAsJsonArray(country) : byCountry.getAsJsonArray("default");
                JsonArray out = new JsonArray();
                for (JsonElement e : categories) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject category = new JsonObject();
                    category.addProperty("catId", str(c, "catId"));
                    category.addProperty("catName", str(c, "catName"));
                    out.add(category);
                }
                data.add("categories", out);
                break;
            }
            case "categoryList": {
                JsonArray out = new JsonArray();
                for (JsonObject p : playlistsOfCategory(String.valueOf(q.get("catId")))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("playlistId", str(p, "id"));
                    item.addProperty("playlistTitle", str(p, "title"));
                    item.addProperty("coverUrl", str(p, "cover"));
                    out.add(item);
                }
                data.add("categories", out);
                break;
            }
            case "homeScreenData": {
                List<JsonObject> hot = byTag("hot");
                Page page = new Page(q, hot.size());
                JsonArray hotLists = new JsonArray();
                for (JsonObject p : hot.subList(page.from, page.to)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", str(p, "id"));
                    item.addProperty("playlistId", str(p, "id"));
                    item.addProperty("playlistTitle", str(p, "title"));
                    item.addProperty("coverUrl", str(p, "cover"));
                    hotLists.add(item);
                }
                data.add("banners", artistTiles(byTag("banner")));
                data.add("homeButtons", artistTiles(byTag("button")));
                data.add("hotSongsLists", hotLists);
                data.addProperty("hasMore", page.hasMore);
                break;
            }
            default:
                return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private JsonArray artistTiles(List<JsonObject> playlists) {
        JsonArray out = new JsonArray();
        for (JsonObject p : playlists) {
            JsonObject tile = new JsonObject();
            tile.addProperty("playlistId", str(p, "id"));
            tile.addProperty("coverUrl", str(p, "cover"));
            tile.addProperty("artistName", str(p, "channel"));
            out.add(tile);
        }
        return out;
    }

    private List<JsonObject> playlistsOfCategory(String catId) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> country : catalogue.getAsJsonObject("categories").entrySet()) {
            for (JsonElement e : country.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (catId.equals(str(c, "catId"))) {
                    for (JsonElement id : c.getAsJsonArray("playlists")) {
                        JsonObject p = playlist(id.getAsString());
                        if (p != null && !out.contains(p)) {
                            out.add(p);
                        }
                    }
                }
            }
        }
        return out;
    }

    // ---- www.googleapis.com/youtube/v3/ ----

    private JsonElement youtube(String path, Map<String, String> q, HttpExchange exchange)
            throws IOException {
        boolean authorized = exchange.getRequestHeaders().getFirst("Authorization") != null;
        if (isEmpty(q.get("key")) && !authorized) {
            return youtubeError(exchange, 403, "forbidden", "The request is missing a valid API key.");
        }
        List<JsonObject> found = new ArrayList<>();
        String kind;
        switch (path) {
            case "/youtube/v3/playlistItems": {
                JsonObject playlist = playlist(q.get("playlistId"));
                if (playlist == null) {
                    return youtubeError(exchange, 404, "playlistNotFound", "The playlist cannot be found.");
                }
                for (JsonObject s : songsOf(playlist)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#playlistItem");
                    item.addProperty("id", str(playlist, "id") + "." + str(s, "id"));
                    JsonObject snippet = snippet(s, str(playlist, "id"));
                    JsonObject resourceId = new JsonObject();
                    resourceId.addProperty("kind", "youtube#video");
                    resourceId.addProperty("videoId", str(s, "id"));
                    snippet.add("resourceId", resourceId);
                    item.add("snippet", snippet);
                    found.add(item);
                }
                kind = "youtube#playlistItemListResponse";
                break;
            }
            case "/youtube/v3/search": {
                boolean playlists = "playlist".equals(q.get("type"));
                String words = q.get("q") == null ? "" : q.get("q");
                String array = playlists ? "playlists" : "songs";
                for (JsonElement e : catalogue.getAsJsonArray(array)) {
                    JsonObject o = e.getAsJsonObject();
                    if (contains(str(o, "title"), words) || contains(str(o, "channel"), words)) {
                        JsonObject id = new JsonObject();
                        id.addProperty("kind", playlists ? "youtube#playlist" : "youtube#video");
                        id.addProperty(playlists ? "playlistId" : "videoId", str(o, "id"));
                        JsonObject item = new JsonObject();
                        item.addProperty("kind", "youtube#searchResult");
                        item.add("id", id);
                        item.add("snippet", snippet(o, null));
                        found.add(item);
                    }
                }
                kind = "youtube#searchListResponse";
                break;
            }
            case "/youtube/v3/playlists": {
                // Only "mine=true" is asked for: the playlists of the signed-in account.
                if (!authorized) {
                    return youtubeError(exchange, 401, "authError", "Login Required.");
                }
                for (JsonObject p : byTag("mine")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("kind", "youtube#playlist");
                    item.addProperty("id", str(p, "id"));
                    item.add("snippet", snippet(p, null));
                    JsonObject details = new JsonObject();
                    details.addProperty("itemCount", songsOf(p).size());
                    item.add("contentDetails", details);
                    found.add(item);
                }
                kind = "youtube#playlistListResponse";
                break;
            }
            default:
                return null;
        }
        int max = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        int from = 0;
        String token = q.get("pageToken");
        if (!isEmpty(token)) {
            from = Math.min(found.size(), Integer.parseInt(token.substring(1)));
        }
        int to = Math.min(found.size(), from + max);
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", kind);
        if (to < found.size()) {
            answer.addProperty("nextPageToken", "P" + to);
        }
        if (from > 0) {
            answer.addProperty("prevPageToken", "P" + Math.max(0, from - max));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", found.size());
        pageInfo.addProperty("resultsPerPage", max);
        answer.add("pageInfo", pageInfo);
        JsonArray items = new JsonArray();
        for (JsonObject item : found.subList(from, to)) {
            items.add(item);
        }
        answer.add("items", items);
        return answer;
    }

    private JsonObject snippet(JsonObject o, String playlistId) {
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", str(o, "title"));
        snippet.addProperty("description", str(o, "title"));
        snippet.addProperty("channelTitle", str(o, "channel"));
        if (playlistId != null) {
            snippet.addProperty("playlistId", playlistId);
        }
        JsonObject thumbnails = new JsonObject();
        for (String size : new String[]{"default", "medium", "high"}) {
            thumbnails.add(size, url(str(o, "cover")));
        }
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private JsonElement youtubeError(HttpExchange exchange, int code, String reason, String message)
            throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject detail = new JsonObject();
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        send(exchange, code, body.toString());
        return null;
    }

    // ---- the ad SDK's servers: a plain stand-in ----

    private JsonElement ads(String path, Map<String, String> q, HttpExchange exchange)
            throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            drain(exchange.getRequestBody());
            return new JsonObject();
        }
        JsonObject ads = catalogue.getAsJsonObject("ads");
        if ("/sdk/a/banner".equals(path)) {
            // A banner for the media id: one of the catalogue's creatives, picked by the id.
            if (isEmpty(q.get("m"))) {
                send(exchange, 400, "");
                return null;
            }
            JsonArray banners = ads.getAsJsonArray("banners");
            JsonObject creative = banners.get(Math.abs(q.get("m").hashCode()) % banners.size()).getAsJsonObject();
            JsonObject banner = new JsonObject();
            banner.addProperty("html", "<html><body style=\"margin:0;background:" + str(creative, "color")
                    + ";color:#ffffff;font:16px sans-serif\"><a href=\"" + str(creative, "link") + "\">"
                    + str(creative, "text") + "</a></body></html>");
            banner.addProperty("base_url", "https://ads.example/");
            banner.addProperty("refresh_interval", 60);
            return banner;
        }
        if ("/sdk/a/rv".equals(path)) {
            if (isEmpty(q.get("G")) || isEmpty(q.get("u"))) {
                send(exchange, 400, "");
                return null;
            }
            return ads.get("rewarded_video");
        }
        return null;
    }

    // ---- helpers ----

    private static final class Page {
        final int from;
        final int to;
        final int hasMore;

        /** Pages by page_no/page_count or page (0-based; 24 a page unless page_count says). */
        Page(Map<String, String> q, int total) {
            int number = parse(q.containsKey("page_no") ? q.get("page_no") : q.get("page"), 0);
            int count = parse(q.get("page_count"), 24);
            if (number < 0) {
                // page_no=-1 asks for the whole list at once.
                from = 0;
                to = total;
            } else {
                from = Math.min(total, number * count);
                to = Math.min(total, from + count);
            }
            hasMore = to < total ? 1 : 0;
        }
    }

    private List<JsonObject> byTag(String tag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("tags") && p.getAsJsonArray("tags").toString().contains("\"" + tag + "\"")) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject playlist(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("playlists")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> songsOf(JsonObject playlist) {
        Map<String, JsonObject> songs = new HashMap<>();
        for (JsonElement e : catalogue.getAsJsonArray("songs")) {
            songs.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : playlist.getAsJsonArray("songs")) {
            out.add(songs.get(id.getAsString()));
        }
        return out;
    }

    private JsonObject findUser(String key, String value) {
        for (JsonElement e : catalogue.getAsJsonArray("users")) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject wrap(String status, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static boolean contains(String text, String words) {
        return text.toLowerCase(Locale.ROOT).contains(words.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.put(key, value);
        }
        return q;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) > 0) {
            // the upload is only acknowledged
        }
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The backend's GETs name a chunked body that they never send (HTTP/2 drops that header);
        // closing the connection keeps the next request from being read as that body.
        if (exchange.getRequestHeaders().containsKey("Transfer-Encoding")) {
            exchange.getResponseHeaders().set("Connection", "close");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
