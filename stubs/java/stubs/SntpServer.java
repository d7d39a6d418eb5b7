// Stand-in for the NTP server the SDK's NtpClient asks (an outside service): a loopback UDP SNTP
// server for tests and the example. Point the SDK at it with
// System.setProperty(NtpClient.SERVER_PROPERTY, server.address()).
package stubs;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers each 48-byte SNTP client request with a version 3 server reply (mode 4, stratum 1)
 * carrying the current clock as its receive and transmit times and the request's transmit time as
 * its originate time.
 */
public class SntpServer extends UdpServer {

    // seconds from 1900 (NTP's epoch) to 1970
    private static final long EPOCH_OFFSET = 2208988800L;

    private final AtomicInteger answered = new AtomicInteger();
    private final List<byte[]> requests = new CopyOnWriteArrayList<>();

    /**
     * Listens on a free loopback UDP port, on a daemon thread.
     */
    public SntpServer start() throws IOException {
        open("SntpServer");
        return this;
    }

    /**
     * How many requests have been answered.
     */
    public int answered() {
        return answered.get();
    }

    /**
     * The requests received so far, 48 bytes each.
     */
    public List<byte[]> requests() {
        return requests;
    }

    @Override
    protected byte[] answer(byte[] packet) {
        if (packet.length < 48) {
            return null;
        }
        byte[] request = Arrays.copyOf(packet, 48);
        requests.add(request);
        byte[] reply = new byte[48];
        reply[0] = (byte) (3 << 3 | 4); // no leap warning, version 3, mode 4 (server)
        reply[1] = 1; // stratum 1
        reply[12] = 'L';
        reply[13] = 'O';
        reply[14] = 'C';
        reply[15] = 'L';
        long now = System.currentTimeMillis();
        // The reference time is the current clock here; a real server gives the time its clock was
        // last set.
        writeTime(reply, 16, now);
        System.arraycopy(request, 40, reply, 24, 8);
        writeTime(reply, 32, now);
        writeTime(reply, 40, now);
        answered.incrementAndGet();
        return reply;
    }

    // 32-bit seconds since 1900, then a 32-bit binary fraction
    private static void writeTime(byte[] buf, int offset, long millis) {
        long seconds = millis / 1000 + EPOCH_OFFSET;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buf[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buf[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
