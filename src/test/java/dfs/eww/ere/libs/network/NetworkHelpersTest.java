/*
 * Exercises HttpUtils, HttpRequest, HttpConnector and NetworkUtils against loopback servers and
 * Robolectric's connectivity shadows. A JDK HttpServer answers a redirect, a DnsServer resolves
 * one fixed host, and the shadow ConnectivityManager supplies the active network. tearDown stops
 * whichever servers a test started and clears the DNS server property, so later tests resolve
 * normally.
 */
package dfs.eww.ere.libs.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import dfs.eww.ere.libs.network.request.HttpConnector;
import dfs.eww.ere.libs.network.request.HttpRequest;
import dfs.eww.ere.libs.sdk.dns.DnsResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.DnsServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelpersTest {

    private HttpServer http;
    private DnsServer dns;

    @After
    public void tearDown() {
        if (http != null) http.stop(0);
        if (dns != null) dns.stop();
        System.clearProperty(DnsResolver.SERVER_PROPERTY);
    }

    @Test
    public void contentLengthFollowsRelativeRedirect() throws Exception {
        List<String> agents = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            if (exchange.getRequestURI().getPath().equals("/start")) {
                // A relative Location, so getContentLength must resolve it against the request
                // URL, turning /start into /files/app.apk.
                exchange.getResponseHeaders().set("Location", "files/app.apk");
                exchange.sendResponseHeaders(302, -1);
            } else {
                exchange.sendResponseHeaders(200, 1234);
                exchange.getResponseBody().write(new byte[1234]);
            }
            exchange.close();
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/start";

        assertEquals(1234, HttpUtils.getContentLength(RuntimeEnvironment.getApplication(), url));
        // Two requests mean the redirect was followed exactly once, and the followed request must
        // carry the library's own User-Agent.
        assertEquals(2, agents.size());
        assertEquals(HttpConnector.getUserAgent(), agents.get(1));
    }

    @Test
    public void hostsResolveThroughTheDnsServer() throws Exception {
        dns = new DnsServer(Collections.singletonMap("cdn.example.com", "10.1.2.3")).start();
        // Points DnsResolver at the local server through the system property, which tearDown
        // clears.
        System.setProperty(DnsResolver.SERVER_PROPERTY, dns.address());

        // Only the host is replaced; scheme, port, path and query stay as they were. A host the
        // server does not know yields null.
        assertEquals("http://10.1.2.3:8080/a/b?x=1", HttpUtils.resolveToIp("http://cdn.example.com:8080/a/b?x=1"));
        assertNull(HttpUtils.resolveToIp("http://unknown.example.com/"));

        HttpRequest request = new HttpRequest();
        request.setUrl("https://cdn.example.com/c");
        // resolveHostToIp rewrites the request URL in place and keeps the original host name as a
        // "host" parameter.
        assertTrue(request.resolveHostToIp());
        assertEquals("https://10.1.2.3/c", request.getUrl());
        assertEquals(Collections.singletonList("cdn.example.com"), request.getParams().get("host"));
        // Three queries: two from resolveToIp and one from the request, so the second lookup of
        // the same host reaches the server again.
        assertEquals(3, dns.queries().size());
    }

    @Test
    public void networkStateNeedsPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Without INTERNET and ACCESS_NETWORK_STATE granted, a connected wifi network is still
        // reported as unavailable.
        assertFalse(NetworkUtils.isNetworkAvailable(app));

        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        assertTrue(NetworkUtils.isNetworkAvailable(app));
        assertEquals("wifi", NetworkUtils.getNetworkName(app));
        assertEquals(100, NetworkUtils.getNetworkType(app));

        NetworkInfo wap = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // A mobile network whose extra info reads " CMWAP ", spaces included, must make
        // openConnection return a connection that uses a proxy.
        shadowOf(wap).setExtraInfo(" CMWAP ");
        shadowOf(cm).setActiveNetworkInfo(wap);
        assertTrue(HttpConnector.openConnection(app, "http://127.0.0.1/x").usingProxy());
    }
}
