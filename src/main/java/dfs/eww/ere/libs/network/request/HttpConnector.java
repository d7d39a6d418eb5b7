/*
 * Creates configured HttpURLConnections without connecting them; the caller must call connect or
 * read the response. When NetworkUtils reports a mobile network named cmwap, 3gwap, uniwap or
 * ctwap, traffic goes through an HTTP proxy on port 80 at a fixed address for that name; otherwise
 * the connection is direct. A browser-like User-Agent is built once from device details and
 * reused.
 */
package dfs.eww.ere.libs.network.request;

import android.content.Context;
import android.os.Build;

import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.sdk.device.DeviceInfo;
import dfs.eww.ere.libs.network.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpConnector {

    private static String userAgent = null;

    public static HttpURLConnection openConnection(Context context, String url)
            throws IOException {

        // No custom agent, a 5 s connect timeout and a 10 s read timeout.
        return openConnectionWithOptions(context, url, null, 5000, 10000);
    }

    public static HttpURLConnection openConnectionWithOptions(Context pContext,
                                                              String pSpec, String pUserAgent, int connectTimeout, int readTimeout)
            throws IOException {
        // Returns null rather than a connection for an empty url, so callers must handle null.
        if (StringUtils.isEmpty(pSpec)) {
            return null;
        }

        String netname = NetworkUtils.getNetworkName(pContext);
        InetSocketAddress addr = null;
        HttpURLConnection conn = null;
        Proxy proxy = null;

        if (netname.equals("cmwap") || netname.equals("3gwap") || netname.equals("uniwap")) {
            addr = new InetSocketAddress("10.0.0.172", 80);
        }
        if (netname.equals("ctwap")) {
            addr = new InetSocketAddress("10.0.0.200", 80);
        }

        if (addr != null) {
            proxy = new Proxy(java.net.Proxy.Type.HTTP, addr);
        }

        // A malformed url throws MalformedURLException, which is an IOException, to the caller.
        URL url = new URL(pSpec);

        if (proxy == null) {
            conn = (HttpURLConnection) url.openConnection();
        } else {
            conn = (HttpURLConnection) url.openConnection(proxy);
        }

        // A null or empty custom agent falls back to the cached default.
        if (StringUtils.isEmpty(pUserAgent)) {
            conn.setRequestProperty("User-Agent", HttpConnector.getUserAgent());
        } else {
            conn.setRequestProperty("User-Agent", pUserAgent.trim());
        }

        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        return conn;
    }

    public static String getUserAgent() {
        // Built lazily on first use. If DeviceInfo throws, an empty string is returned and nothing
        // is cached, so the next call tries again.
        if (userAgent == null) {
            try {
                StringBuilder sb = new StringBuilder(256);
                sb.append("Mozilla/5.0 (Linux; U; Android ");
                sb.append(Build.VERSION.RELEASE);
                sb.append("; ");
                sb.append(DeviceInfo.getBrand().toLowerCase());
                sb.append("; ");
                sb.append(DeviceInfo.getModel());
                sb.append(" Build/");
                sb.append(Build.ID);
                sb.append(") AppleWebkit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
                userAgent = sb.toString();
            } catch (Throwable e) {
                return "";
            }
        }
        return userAgent;
    }
}
