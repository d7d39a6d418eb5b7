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
import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers A queries from a table of host name → IPv4 address; a name not in the table gets
 * NXDOMAIN, any other query type an empty answer. Every asked name is recorded.
 */
public class DnsServer extends UdpServer {

    private final Map<String, String> table = new ConcurrentHashMap<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();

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
        open("DnsServer");
        return this;
    }

    /**
     * The names asked so far, in order, without the final dot.
     */
    public List<String> queries() {
        return queries;
    }

    @Override
    protected byte[] answer(byte[] request) throws IOException {
        return answer(new Message(request));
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
            // The TTL is always 60 seconds here, where a real server gives the zone's own TTL.
            response.addRecord(new ARecord(question.getName(), DClass.IN, 60, InetAddress.getByName(ip)),
                    Section.ANSWER);
        }
        return response.toWire();
    }
}
