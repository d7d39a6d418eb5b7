/*
 * Builds a one-question DNS query for a host's IPv4 address (type A, class IN). The host is made
 * absolute against the root name, and toMessage throws TextParseException when it is not a valid
 * name.
 */
package dfs.eww.ere.libs.sdk.dns;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * An A (IPv4 address) query for one host name.
 */
public class DnsQuestion {

    private final String host;

    public DnsQuestion(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    Message toMessage() throws TextParseException {
        return Message.newQuery(Record.newRecord(Name.fromString(host, Name.root), Type.A, DClass.IN));
    }
}
