// Base of the loopback UDP stand-ins (DnsServer, SntpServer): one socket on a free loopback port,
// served on a daemon thread.
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

public abstract class UdpServer {

    private DatagramSocket socket;

    /**
     * The reply to one request, or null to send none.
     */
    protected abstract byte[] answer(byte[] request) throws IOException;

    protected void open(String name) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, name);
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        socket.close();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /**
     * "host:port", the form the SDK's server properties take.
     */
    public String address() {
        return socket.getLocalAddress().getHostAddress() + ":" + port();
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] reply = answer(Arrays.copyOf(packet.getData(), packet.getLength()));
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed, or a packet that is not a request
            }
        }
    }
}
