package app.onlineconfig.ntp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * SNTP client: asks an NTP server for its time over UDP.
 */
public class NtpClient {

    /**
     * System property naming the NTP server, as "host" or "host:port" (the port then replaces the
     * one given to the constructor); read when a client is made. Without it DEFAULT_SERVER is asked.
     */
    public static final String SERVER_PROPERTY = "app.onlineconfig.ntp.server";

    static final String DEFAULT_SERVER = "pool.ntp.org";

    private final InetAddress address;
    private final int port;
    private final int retryCount;
    private final DatagramSocket socket;

    /**
     * Resolves the server and opens the socket; throws when either fails.
     */
    public NtpClient(int timeoutMs, int port, int retryCount) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        int colon = server.lastIndexOf(':');
        // A port is taken only when there is exactly one colon after the host, e.g. "host:123"
        // gives 123. "::1" keeps the given port. A non-numeric port throws NumberFormatException.
        if (colon > 0 && colon == server.indexOf(':')) {
            port = Integer.parseInt(server.substring(colon + 1));
            server = server.substring(0, colon);
        }
        this.address = InetAddress.getByName(server);
        this.port = port;
        this.retryCount = retryCount;
        // The socket belongs to this client and requestTime closes it, so each client can ask only
        // once.
        this.socket = new DatagramSocket();
        this.socket.setSoTimeout(timeoutMs);
    }

    /**
     * Sends up to retryCount requests, each waiting timeoutMs for the reply, then closes the socket.
     *
     * @return true when a server reply came back
     */
    public boolean requestTime() throws IOException {
        try {
            // A retryCount of 0 or less sends nothing and returns false.
            for (int i = 0; i < retryCount; i++) {
                byte[] request = new NtpPacket().toBytes();
                socket.send(new DatagramPacket(request, request.length, address, port));
                DatagramPacket reply = new DatagramPacket(new byte[48], 48);
                try {
                    socket.receive(reply);
                } catch (SocketTimeoutException e) {
                    // A timeout moves on to the next try. Other IO errors propagate, and finally
                    // still closes the socket.
                    continue;
                }
                NtpPacket packet = new NtpPacket(reply.getData());
                // mode 4 = server; a zero transmit time means the server has no time to give
                if (reply.getLength() == 48 && packet.mode == 4 && packet.transmitTimestamp != 0) {
                    return true;
                }
            }
            return false;
        } finally {
            socket.close();
        }
    }
}
