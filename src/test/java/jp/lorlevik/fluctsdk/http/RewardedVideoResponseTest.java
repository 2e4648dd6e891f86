/*
 * Tests the rewarded video request path. RequestTask sends an HttpRequest to a local JDK
 * HttpServer whose status and body each test sets, and the callback's response or exception is
 * kept in fields. The body then goes through CreativeConfigParser with the local adapter switches,
 * and RewardedVideoAd.resolveErrorCode maps statuses and connection failures to LorlevikErrorCode
 * values. The last test runs a whole load and play through RewardedVideoAd's listener. It then
 * calls the private handleResponse by reflection with a response whose adapters cannot be built.
 */
package jp.lorlevik.fluctsdk.http;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.lorlevik.fluctsdk.LorlevikErrorCode;
import jp.lorlevik.fluctsdk.LorlevikRewardedVideoSettings;
import jp.lorlevik.fluctsdk.http.client.HttpRequest;
import jp.lorlevik.fluctsdk.http.client.HttpResponse;
import jp.lorlevik.fluctsdk.http.client.RequestTask;
import jp.lorlevik.fluctsdk.http.logevent.LogEventSender;
import jp.lorlevik.fluctsdk.logevent.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rewarded video request through RequestTask and HttpClient against a local server, its
 * answer parsed as RewardedVideoAd does, and its errors mapped to LorlevikErrorCode; then a whole
 * load and play against the stand-in ad server with its mediation adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RewardedVideoResponseTest {
    /**
     * The server's handler reads status and body when a request arrives, and query keeps the raw
     * query string of the last request it saw.
     */
    private HttpServer server;
    private int status;
    private String body;
    private String query;

    /**
     * The outcome of the last request, set by whichever RequestTask callback ran; request() clears
     * both first.
     */
    private HttpResponse response;
    private Exception error;

    @Before
    public void startServer() throws Exception {
        // AsyncTask work runs on the calling thread, so each request's background step completes
        // inside executeOnExecutor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 asks the system for a free loopback port, which serve() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rv", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For 204, a length of -1 tells HttpServer there is no body, so nothing is written.
            // Other statuses send the body's UTF-8 bytes with their exact length.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
            if (status != 204) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port between tests.
        server.stop(0);
    }

    private void request(String url) {
        response = null;
        error = null;
        // Parameters G=1000 and u=2000 come first in the query, in the order added, and the task
        // appends its own after them.
        HttpRequest req = new HttpRequest.HttpRequestBuilder(url)
                .addParameter("G", "1000")
                .addParameter("u", "2000")
                .build();
        RequestTask task = new RequestTask(RuntimeEnvironment.getApplication());
        task.setCallback(new RequestTask.Callback() {
            @Override
            public void onResponse(HttpResponse r, RequestTask.AdvertisingInfoHolder info) {
                response = r;
            }

            @Override
            public void onError(HttpResponse r, Exception e, RequestTask.AdvertisingInfoHolder info) {
                response = r;
                error = e;
            }
        });
        // The direct executor runs the request during this call, and idling the main looper
        // delivers its result to the callback.
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, req);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the next answer and returns the handler's URL on the port the server was given.
     */
    private String serve(int status, String body) {
        this.status = status;
        this.body = body;
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/rv";
    }

    private static String creative(String className, int priority) {
        // Builds one creative with the given class name and priority. Its impression URL, params
        // (app_id a1) and pkv (p 1, k 2, v 3) are fixed.
        return "{\"class_name\":\"" + className + "\",\"priority\":" + priority
                + ",\"impression_url\":\"http://127.0.0.1/imp\",\"params\":{\"app_id\":\"a1\"},\"pkv\":{\"p\":\"1\",\"k\":\"2\",\"v\":\"3\"}}";
    }

    @Test
    public void creativesAreParsedAndFilteredByLocalSettings() throws Exception {
        // Three creatives with priorities 2, 1 and 3. The last has a class name the parser does
        // not accept.
        String creatives = "[" + creative("Maio", 2) + "," + creative("UnityAds", 1) + "," + creative("Unknown", 3) + "]";
        request(serve(200, "{\"ignore_local_settings\":false,\"opportunity_based\":true,\"creatives\":" + creatives + "}"));
        assertNull(String.valueOf(error), error);
        // The query begins with the two request parameters, followed by the SDK and OS versions,
        // and also carries the application's package name as bundle.
        assertTrue(query, query.startsWith("G=1000&u=2000&sv=4.5.2&osv="));
        assertTrue(query, query.contains("&bundle=" + RuntimeEnvironment.getApplication().getPackageName()));

        LorlevikRewardedVideoSettings settings = new LorlevikRewardedVideoSettings();
        // The second creative's adapter is switched off locally and ignore_local_settings is
        // false, so only the first creative survives. The unknown one reaches the listener, but
        // the switched-off one does not.
        settings.setAdnwActive(LorlevikRewardedVideoSettings.Adapter.UNITY_ADS, false);
        CreativeConfigParser parser = new CreativeConfigParser(settings);
        final List<JSONObject> skipped = new ArrayList<>();
        parser.setListener((creativeJson, e) -> skipped.add(creativeJson));

        CreativeConfig config = parser.parse(response.getBody());
        assertEquals(1, config.getCreatives().size());
        CustomEventInfo maio = config.getCreatives().get(0);
        assertEquals("Maio", maio.getClassName());
        assertEquals("a1", maio.getParams().get("app_id"));
        // getPkvK reads the k entry of pkv, here "2".
        assertEquals("2", maio.getPkvK());
        assertEquals(1, skipped.size());
        assertEquals("Unknown", skipped.get(0).getString("class_name"));

        // The server may override the local switches.
        request(serve(200, "{\"ignore_local_settings\":true,\"opportunity_based\":false,\"creatives\":" + creatives + "}"));
        // With ignore_local_settings true, the switched-off creative is kept as well, giving 2.
        // The unknown class is still dropped.
        assertEquals(2, parser.parse(response.getBody()).getCreatives().size());

        // A creative without its required keys is skipped; a response without its keys fails.
        assertEquals(0, parser.parse("{\"ignore_local_settings\":true,\"opportunity_based\":false,\"creatives\":[{\"class_name\":\"Maio\"}]}").getCreatives().size());
        // A missing ignore_local_settings key fails the whole parse with JSONException rather than
        // falling back to a default.
        try {
            parser.parse("{\"creatives\":[]}");
            fail("parsed without ignore_local_settings");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void failedRequestsMapToErrorCodes() {
        // resolveErrorCode needs only the response and exception kept by request(), so this ad is
        // never loaded.
        RewardedVideoAd ad = new RewardedVideoAd("1000", "2000", new LorlevikRewardedVideoSettings(),
                new DeviceInfo(RuntimeEnvironment.getApplication()), new LogEventSender(RuntimeEnvironment.getApplication()));

        // The cases are: 204 → NO_ADS, 400 → BAD_REQUEST, and 500 → UNKNOWN with its body still
        // readable. A host under the reserved .invalid domain never resolves and gives
        // NOT_CONNECTED_TO_INTERNET.
        request(serve(204, ""));
        assertEquals(LorlevikErrorCode.NO_ADS, ad.resolveErrorCode(response, error));
        request(serve(400, "bad"));
        assertEquals(LorlevikErrorCode.BAD_REQUEST, ad.resolveErrorCode(response, error));
        request(serve(500, "down"));
        assertEquals("down", response.getBody());
        assertEquals(LorlevikErrorCode.UNKNOWN, ad.resolveErrorCode(response, error));
        request("http://ads.invalid/rv");
        assertEquals(LorlevikErrorCode.NOT_CONNECTED_TO_INTERNET, ad.resolveErrorCode(response, error));
    }

    /** Idles the main looper until the listener has heard count events, for up to 30 s. */
    private static void awaitEvents(List<String> events, int count) {
        // Returns once count events have been heard or 30 s of wall time pass. It never fails by
        // itself, so callers assert on the events afterwards.
        long end = System.currentTimeMillis() + 30000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsFromTheAdServerThroughTheNamedAdapterAndPlaysWhenReady() throws Exception {
        // The SDK's tasks run on their own executors here, so the event log stays on its serial one.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAd ad = new RewardedVideoAd("1000", "2000", new LorlevikRewardedVideoSettings(),
                new DeviceInfo(activity), new LogEventSender(activity));
        final List<String> events = new ArrayList<>();
        ad.setListener(new RewardedVideoAd.RewardedVideoListener() {
            @Override
            public void onLoaded(String groupId, String unitId) {
                events.add("loaded " + groupId + "/" + unitId);
            }

            @Override
            public void onFailedToLoad(String groupId, String unitId, LorlevikErrorCode errorCode) {
                events.add("failedToLoad " + errorCode);
            }

            @Override
            public void onOpened(String groupId, String unitId) {
                events.add("opened");
            }

            @Override
            public void onStarted(String groupId, String unitId) {
                events.add("started");
            }

            @Override
            public void onClosed(String groupId, String unitId) {
                events.add("closed");
            }

            @Override
            public void onShouldReward(String groupId, String unitId) {
                events.add("reward");
            }

            @Override
            public void onFailedToPlay(String groupId, String unitId, LorlevikErrorCode errorCode) {
                events.add("failedToPlay " + errorCode);
            }
        });
        ad.setActivity(activity);
        // Play before any load fails with NOT_READY, which is the first event.
        ad.play();
        assertFalse(ad.isReady());

        // The stand-in ad server names the Maio adapter, which the SDK builds by its class name.
        ad.load(null);
        // Two events: the earlier failure, then loaded for group 1000 and unit 2000.
        awaitEvents(events, 2);
        assertTrue(events.toString(), ad.isReady());
        ad.play();
        // Play adds opened, started, reward and closed, six events in all. Once closed, the ad is
        // no longer ready.
        awaitEvents(events, 6);
        assertEquals("[failedToPlay NOT_READY, loaded 1000/2000, opened, started, reward, closed]", events.toString());
        assertFalse(ad.isReady());
        // Played again once closed, or after a later response whose adapters all fail to build,
        // it is not ready.
        ad.play();
        // handleResponse is private, so reflection feeds it a response whose only creative's
        // adapter cannot be built. That is reported as WRONG_CONFIGURATION.
        Method handleResponse = RewardedVideoAd.class.getDeclaredMethod("handleResponse", HttpResponse.class);
        handleResponse.setAccessible(true);
        handleResponse.invoke(ad, new HttpResponse(null, 200, "{\"ignore_local_settings\":false,"
                + "\"opportunity_based\":false,\"creatives\":[" + creative("UnityAds", 1) + "]}"));
        assertFalse(ad.isReady());
        ad.play();
        assertEquals("[failedToPlay NOT_READY, failedToLoad WRONG_CONFIGURATION, failedToPlay NOT_READY]",
                events.subList(6, events.size()).toString());

        // A creative whose adapter class is not there is left out.
        CreativeConfig config = new CreativeConfigParser(new LorlevikRewardedVideoSettings()).parse(
                "{\"ignore_local_settings\":false,\"opportunity_based\":false,\"creatives\":["
                        + creative("UnityAds", 1) + "," + creative("Maio", 2) + "]}");
        List<AdnetworkAdapter> adapters = ad.createAdapters(config);
        // Of the two creatives only one adapter is built, and it keeps its creative, readable
        // through getCreative.
        assertEquals(1, adapters.size());
        assertEquals("Maio", adapters.get(0).getCreative().getClassName());
    }
}
