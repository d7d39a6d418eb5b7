/*
 * Static HTTP and DNS helpers. getContentLength follows redirects by hand, opening each hop
 * through HttpConnector and reading the length from the first response that is not a redirect.
 * isSameHost compares two URL strings by their text. resolveHostIps lists a host's addresses
 * through the system resolver, and resolveToIp swaps the host in a URL for an address from a
 * DnsResolver bound to a fixed server. Exceptions inside these methods are caught and turned into
 * -1, false or null.
 */
package dfs.eww.ere.libs.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.sdk.dns.DnsQuestion;
import dfs.eww.ere.libs.sdk.dns.DnsResolver;
import dfs.eww.ere.libs.network.request.HttpConnector;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /**
     * Counts every request, not only redirects: with 5, the original URL plus at most four hops
     * are tried, and a failed attempt also uses up a slot.
     */
    final static int MAX_REDIRECTS = 5;

    public static long getContentLength(Context context, String url) {

        return getContentLengthWithRedirects(context, url, MAX_REDIRECTS);
    }

    /**
     * Returns -1 when the url is empty, when the header is absent, or when every attempt ends in a
     * redirect or an exception; with maxRedirects of 0 or less the loop never runs.
     */
    public static long getContentLengthWithRedirects(Context pContext,
                                                     String pSpec, int maxRedirects) {

        if (StringUtils.isEmpty(pSpec)) {
            return -1;
        }

        HttpURLConnection connection = null;
        String url = pSpec;
        for (int i = 0; i < maxRedirects; i++) {
            try {
                connection = HttpConnector.openConnection(pContext, url);
                connection.setRequestMethod("GET");
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                int resCode = connection.getResponseCode();
                switch (resCode) {
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HttpURLConnection.HTTP_MULT_CHOICE:
                    case 307:
                        // A relative Location is resolved against the current url. A missing one
                        // throws, so the same url is tried again until the slots are spent.
                        url = new URL(new URL(url), connection.getHeaderField("Location")).toString();
                        continue;

                    default:
                        // Any other status, including errors such as 404, ends the loop here.
                        // getContentLengthLong needs API 24; older devices get the int value,
                        // which is -1 for lengths beyond int range.
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? connection.getContentLengthLong() : connection.getContentLength();
                }

            } catch (Exception e) {
                continue;
            } finally {
                // Runs after the return above as well, so the connection is disconnected before
                // the length reaches the caller.
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                }
            }
        }
        return -1;
    }

    public static boolean isSameHost(String mainUrl, String url) {
        try {
            if(mainUrl==null||url==null){
                return false;
            }
            mainUrl = mainUrl.trim();
            url = url.trim();
            if(mainUrl.length()==0||url.length()==0){
                return false;
            }
            if (mainUrl.equalsIgnoreCase(url)) {
                return true;
            }
            Uri uri=Uri.parse(url);
            String path=uri.getPath();
            if(mainUrl.contains(path)&&mainUrl.contains(uri.getHost())){
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public static String resolveHostIps(String url) {
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            Map<String, List<String>> dnsInfoMap = new HashMap<String, List<String>>();
            if (StringUtils.isEmpty(host)) {
                return null;
            }

            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        if (!dnsInfoMap.containsKey("ipv4")) {
                            dnsInfoMap.put("ipv4", new ArrayList<String>());
                        }
                        (dnsInfoMap.get("ipv4")).add(address.getHostAddress());
                    } else if (address instanceof Inet6Address) {
                        if (!dnsInfoMap.containsKey("ipv6")) {
                            dnsInfoMap.put("ipv6", new ArrayList<String>());
                        }
                        (dnsInfoMap.get("ipv6")).add(address.getHostAddress());
                    }
                }

                // A non-empty map means at least one address was appended, so the substring below
                // always has a trailing ';' to drop.
                if (dnsInfoMap.isEmpty()) {
                    return null;
                }

                StringBuilder sb = new StringBuilder();
                if (dnsInfoMap.containsKey("ipv4")) {
                    for (String ip : dnsInfoMap.get("ipv4")) {
                        sb.append(ip).append(";");
                    }
                }
                if (dnsInfoMap.containsKey("ipv6")) {
                    for (String ip : dnsInfoMap.get("ipv6")) {
                        sb.append(ip).append(";");
                    }
                }
                return sb.substring(0, sb.length() - 1);
            } catch (Exception e) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }


    public static String resolveToIp(String url) {
        try {
            DnsResolver resolver = new DnsResolver("223.5.5.5");
            URI uri = new URI(url);
            String host = uri.getHost();
            DnsQuestion request = new DnsQuestion(host);
            byte[] ip = resolver.resolve(request).getAddress();
            InetAddress ia = InetAddress.getByAddress(ip);
            return url.replaceFirst(host, ia.getHostAddress());
        }catch(Exception ex){
            return null;
        }
    }
}
