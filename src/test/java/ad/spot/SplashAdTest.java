/*
 * Robolectric tests of the splash ad. SpotManager loads an ad into a SplashView placed in a test
 * activity, counts down, then starts TargetActivity and finishes. Each test gets a fresh
 * singleton, network permissions, a stub server and an initialised AdManager. A recording listener
 * lets tests assert the exact order of show, failure and click callbacks. Setup and teardown are
 * rerun inside the loops, so each answer in a loop starts from a clean state.
 */
package ad.spot;

import static testing.Workers.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import dfs.ads.core.AdManager;
import dfs.eww.ere.ad.ui.EncryptedStrings;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Target of the jump; assertJumped compares its class name with the intent the splash started.
     */
    public static class TargetActivity extends Activity {
    }

    private AdServer server;
    private Activity activity;
    private SplashView splash;
    private final List<String> events = new ArrayList<>();
    /**
     * Records each callback in order, so a test can assert the exact sequence and that nothing
     * fired twice.
     */
    private final SpotDialogListener listener = new SpotDialogListener() {
        public void onShowSuccess() { events.add("shown"); }
        public void onShowFailed() { events.add("failed"); }
        public void onSpotClosed() { events.add("closed"); }
        public void onSpotClick(boolean isWebPath) { events.add("click"); }
    };

    @Before
    public void setUp() throws Exception {
        // SpotManager keeps a static singleton; clearing it gives each test and each loop pass a
        // manager bound to the new activity.
        Field instance = SpotManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Without these grants the SDK's permission checks would keep it off the network.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        server = new AdServer().start();
        AdServer.pointAppAt(RuntimeEnvironment.getApplication(), server.url());
        AdManager.getInstance(RuntimeEnvironment.getApplication()).init("appId", "appSecret", true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The splash is told to start TargetActivity when its countdown ends or the ad fails.
        splash = new SplashView(activity, TargetActivity.class);
        activity.setContentView(splash.getSplashView());
    }

    @After
    public void tearDown() {
        // tearDown also runs between loop passes, so it must stop the manager and the server
        // before setUp starts new ones.
        SpotManager.getInstance(activity).onDestroy();
        server.stop();
    }

    @Test
    public void showsSplashCountsDownAndJumps() {
        // Passing false keeps the close button, which the test then expects to be attached to the
        // window.
        splash.hideCloseBtn(false);
        SpotManager.getInstance(activity).showSplashSpotAds(activity, splash, listener);
        // The ad loads off the main thread, so the test waits for the first callback before
        // asserting.
        waitFor(() -> !events.isEmpty());
        assertEquals(Arrays.asList("shown"), events);
        assertTrue(splash.closeButton.isAttachedToWindow());
        // Looper frames make each one-second tick a little late
        idle(1100);
        // After 1.1 s the text reads 4 plus a fixed suffix. A further 4.4 s, 5.5 s in all, lets
        // the count run out and the splash jump.
        TextView countdown = (TextView) splash.getSplashView().findViewById(2001);
        assertEquals("4" + EncryptedStrings.getDecryptedString72(), countdown.getText().toString());
        assertFalse(activity.isFinishing());
        idle(4400);
        assertJumped();
    }

    @Test
    public void tapOnAdStopsTheJump() {
        SpotManager.getInstance(activity).showSplashSpotAds(activity, splash, listener);
        waitFor(() -> !events.isEmpty());
        // A tap reports a click and cancels the jump. After six idle seconds, past the countdown,
        // the activity is still open and no closed or failed event was heard.
        splash.getSplashImage().performClick();
        idle(6000);
        assertEquals(Arrays.asList("shown", "click"), events);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noAdFailsOnceThenJumps() throws Exception {
        // The stub ad, with its image path pointed at a file the server lacks, so the image cannot
        // be fetched.
        String noImage = new String(Files.readAllBytes(new File(AdServer.DATA_DIR, "spot.json").toPath()))
                .replace("files/spot.png", "files/none.png");
        for (String answer : new String[]{"{\"\": 3}", noImage}) {
            server.answer("spot", answer);
            SpotManager.getInstance(activity).showSplashSpotAds(activity, splash, listener);
            // On failure the splash jumps without a countdown, so waiting for the activity to
            // finish is enough.
            waitFor(() -> activity.isFinishing());
            assertEquals(Arrays.asList("failed"), events);
            assertJumped();
            events.clear();
            tearDown();
            setUp();
        }
    }

    @Test
    public void timeoutFailsOnceAndLateAnswerChangesNothing() throws Exception {
        // A complete ad, with its base placeholder filled in with the stub server's address, to be
        // sent only after the request has timed out.
        String ad = new String(Files.readAllBytes(new File(AdServer.DATA_DIR, "spot.json").toPath()))
                .replace("{base}", server.url());
        // Whether a good ad or an error arrives late, the outcome must stay a single failed event.
        for (String late : new String[]{ad, "{\"\": 3}"}) {
            CountDownLatch answerNow = new CountDownLatch(1);
            // The loopback socket accepts the connection but holds the answer until the latch
            // opens, so the SDK's request times out first.
            try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                Thread answering = new Thread(() -> answerLate(slow, late, answerNow));
                answering.start();
                AdServer.pointAppAt(activity, "http://127.0.0.1:" + slow.getLocalPort());
                SpotManager.getInstance(activity).showSplashSpotAds(activity, splash, listener);
                waitFor(() -> activity.isFinishing());
                assertEquals(Arrays.asList("failed"), events);
                assertJumped();
                // Opening the latch lets the late answer go out after the failure has already been
                // reported.
                answerNow.countDown();
                answering.join();
                // Twenty-five rounds of 20 ms looper time plus 20 ms real sleep give the late
                // answer about half a second to reach the main thread.
                for (int i = 0; i < 25; i++) {
                    idle(20);
                    Thread.sleep(20);
                }
                assertEquals(Arrays.asList("failed"), events);
                // The splash root still holds only one child, so the late ad added no view.
                assertEquals(1, splash.rootLayout.getChildCount());
            }
            events.clear();
            tearDown();
            setUp();
        }
    }

    /**
     * A loopback server that keeps its answer back until told.
     */
    private static void answerLate(ServerSocket server, String body, CountDownLatch go) {
        try (Socket socket = server.accept()) {
            go.await();
            // Reads and discards the request in one read of up to 8 KB, then writes a minimal
            // HTTP/1.1 response. Its Content-Length is the body's UTF-8 byte count.
            socket.getInputStream().read(new byte[8192]);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + bytes.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void assertJumped() {
        // A jump means both that TargetActivity was started and that the splash activity is
        // finishing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Advances Robolectric's paused main looper by ms, running the timers due in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
