// Stand-in for the DNS server the SDK's DnsResolver asks (an outside service): a loopback UDP DNS
// server for tests and the example. Point the SDK at it with
// System.setProperty(DnsResolver.SERVER_PROPERTY, server.address()).
package stubs;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers A queries from a table of host name → IPv4 address; a name not in the table gets
 * NXDOMAIN, any other query type an empty answer. Every asked name is recorded.
 */
public class DnsServer {

    private final Map<String, String> table = new ConcurrentHashMap<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private DatagramSocket socket;

    /**
     * @param table host name (without the final dot) → IPv4 address text
     */
    public DnsServer(Map<String, String> table) {
        for (Map.Entry<String, String> entry : table.entrySet()) {
            this.table.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
        }
    }

    /**
     * Listens on a free loopback UDP port, on a daemon thread.
     */
    public DnsServer start() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(this::serve, "DnsServer");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        socket.close();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /**
     * "host:port", the form DnsResolver.SERVER_PROPERTY takes.
     */
    public String address() {
        return socket.getLocalAddress().getHostAddress() + ":" + port();
    }

    /**
     * The names asked so far, in order, without the final dot.
     */
    public List<String> queries() {
        return queries;
    }

    private void serve() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] reply = answer(new Message(Arrays.copyOf(packet.getData(), packet.getLength())));
                socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                // closed, or a packet that is not a DNS query
            }
        }
    }

    private byte[] answer(Message query) throws IOException {
        Record question = query.getQuestion();
        Message response = new Message(query.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.AA);
        if (query.getHeader().getFlag(Flags.RD)) {
            response.getHeader().setFlag(Flags.RD);
        }
        response.addRecord(question, Section.QUESTION);
        String name = question.getName().toString(true).toLowerCase(Locale.ROOT);
        queries.add(name);
        String ip = table.get(name);
        if (ip == null) {
            response.getHeader().setRcode(Rcode.NXDOMAIN);
        } else if (question.getType() == Type.A) {
            response.addRecord(new ARecord(question.getName(), DClass.IN, 60, InetAddress.getByName(ip)),
                    Section.ANSWER);
        }
        return response.toWire();
    }
}
