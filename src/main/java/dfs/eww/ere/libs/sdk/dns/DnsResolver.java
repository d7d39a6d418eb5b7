package dfs.eww.ere.libs.sdk.dns;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Asks one DNS server directly (UDP) for a host's address, bypassing the system resolver.
 */
public class DnsResolver {

    /**
     * System property naming the server to ask instead of the one given to the constructor, as
     * "host" or "host:port"; read on each resolve.
     */
    public static final String SERVER_PROPERTY = "dfs.eww.ere.libs.sdk.dns.server";

    private static final int DNS_PORT = 53;

    private final String serverIp;

    public DnsResolver(String serverIp) {
        this.serverIp = serverIp;
    }

    /**
     * @return the first IPv4 address of the answer
     * @throws IOException when the server can't be reached, answers with an error or gives no address
     */
    public InetAddress resolve(DnsQuestion question) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY, serverIp);
        int port = DNS_PORT;
        int colon = server.lastIndexOf(':');
        if (colon > 0 && colon == server.indexOf(':')) {
            // A port that is not a number throws NumberFormatException, not IOException.
            port = Integer.parseInt(server.substring(colon + 1));
            server = server.substring(0, colon);
        }
        SimpleResolver resolver = new SimpleResolver(server);
        resolver.setPort(port);
        Message response = resolver.send(question.toMessage());
        if (response.getRcode() != Rcode.NOERROR) {
            throw new UnknownHostException(question.getHost() + ": " + Rcode.string(response.getRcode()));
        }
        // Only the first A record is returned. Other records in the answer, such as a CNAME before
        // it, are skipped.
        for (Record record : response.getSection(Section.ANSWER)) {
            if (record instanceof ARecord) {
                return ((ARecord) record).getAddress();
            }
        }
        throw new UnknownHostException(question.getHost());
    }
}
