/*
 * Checks that NtpCheckTask reports through its listener, on the main thread, true when an
 * SntpServer on loopback answers and false when nothing listens or the port is invalid. The server
 * address reaches NtpClient through a system property, and tearDown clears it and stops any server
 * so later tests see neither.
 */
package app.onlineconfig.ntp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import dfs.eww.ere.libs.executor.TaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SntpServer;

@RunWith(RobolectricTestRunner.class)
public class NtpCheckTest {

    private SntpServer server;

    @After
    public void tearDown() {
        // checkWithoutServerFails never starts a server, so the field can be null here.
        if (server != null) server.stop();
        System.clearProperty(NtpClient.SERVER_PROPERTY);
    }

    @Test
    public void checkAgainstServerSucceeds() throws Exception {
        server = new SntpServer().start();
        System.setProperty(NtpClient.SERVER_PROPERTY, server.address());

        assertEquals(true, check(123));
        assertEquals(1, server.answered());
        // a client request has no root delay (bytes 4-7)
        assertArrayEquals(new byte[4], Arrays.copyOfRange(server.requests().get(0), 4, 8));
    }

    @Test
    public void checkWithoutServerFails() throws Exception {
        int port;
        // Binding to port 0 picks a free loopback port, and closing the socket at once leaves that
        // port with no listener, so the request goes unanswered.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty(NtpClient.SERVER_PROPERTY, "127.0.0.1");

        assertEquals(false, check(port));
        // a port no socket can send to: the client throws, and the listener still hears of it
        assertEquals(false, check(-1));
    }

    // Runs the check on a worker and returns what reached the listener on the main thread.
    private static Boolean check(int port) throws InterruptedException {
        // Filled by the listener; an empty list after the loop means no answer arrived.
        List<Boolean> results = new ArrayList<>();
        Thread main = Thread.currentThread();
        TaskExecutor.execute(new NtpCheckTask(300, port, 2, success -> {
            // A failed assertion here throws while the looper is idled below, so it fails the test
            // itself.
            assertTrue(Thread.currentThread() == main);
            results.add(success);
        }));
        // Polls up to 250 times at 20 ms, about 5 s, idling the main looper each pass so a result
        // posted there gets delivered; returning null then fails the caller's assertEquals.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.isEmpty() ? null : results.get(0);
    }
}
