/*
 * Checks when a failed impression is sent again, using a local HTTP server and Robolectric's
 * paused main looper. Each request to /imp takes its status from a scripted list, and hits counts
 * the requests. The tests advance the looper clock by exact amounts, so they can see that retries
 * come neither early nor late and stop after a success or after the second retry.
 */
package jp.lorlevik.fluctsdk.http.client;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImpressionTrackerTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile int[] statuses;
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    @Before
    public void startServer() throws Exception {
        // Runs any AsyncTask work inline on the calling thread, so requests finish before the
        // looper is idled and hits is settled when the test checks it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port, which track reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/imp", exchange -> {
            int hit = hits.getAndIncrement();
            // The hit count picks the status, and hits past the end of the list reuse its last
            // entry: track(503, 200) answers 503, then 200 for every later hit. A length of -1
            // sends no body.
            exchange.sendResponseHeaders(statuses[Math.min(hit, statuses.length - 1)], -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void track(int... statuses) {
        this.statuses = statuses;
        new ImpressionTracker().track("http://127.0.0.1:" + server.getAddress().getPort() + "/imp?id=1");
        // Runs only what is already due on the paused main looper and does not move its clock, so
        // delayed retries stay queued.
        mainLooper.idle();
    }

    @Test
    public void aFailedImpressionIsRetriedTwiceAfterTwoThenFourSeconds() {
        track(500);
        assertEquals(1, hits.get());
        // Stopping 1 ms short of each delay shows the retry is not early, and the next 1 ms shows
        // it is not late: first 2000 ms, then 4000 ms more.
        mainLooper.idleFor(Duration.ofMillis(1999));
        assertEquals(1, hits.get());
        mainLooper.idleFor(Duration.ofMillis(1));
        assertEquals(2, hits.get());
        mainLooper.idleFor(Duration.ofMillis(3999));
        assertEquals(2, hits.get());
        mainLooper.idleFor(Duration.ofMillis(1));
        assertEquals(3, hits.get());
        // A further minute with no new hit shows there is no third retry.
        mainLooper.idleFor(Duration.ofMinutes(1));
        assertEquals(3, hits.get());
    }

    @Test
    public void aSuccessEndsTheRetries() {
        track(503, 200);
        mainLooper.idleFor(Duration.ofMinutes(1));
        assertEquals(2, hits.get());
    }
}
