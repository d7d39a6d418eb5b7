// Stand-in for the SDK's ad server (an outside service): a loopback HTTP server for tests and the example.
package stubs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dfs.eww.ere.libs.adsbase.config.AdSettings;

import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST /spot, /banner, /video answer with stubs/data/&lt;kind&gt;.json ("{base}" in it replaced by
 * url()); GET /files/&lt;name&gt; serves stubs/data/files/&lt;name&gt;; POST /report records its body.
 * Every request body is recorded per kind. A test can replace a kind's answer or make it fail.
 * stubs/data is resolved against the working directory (the project dir under Maven).
 */
public class AdServer {

    public static final File DATA_DIR = new File("stubs/data");

    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /**
     * Listens on a free loopback port.
     */
    public AdServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AdServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * The base URL, e.g. "http://127.0.0.1:40123" (no trailing slash).
     */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Answer a kind ("spot", "banner", "video") with body instead of its data file ("{base}" is still
     * replaced); "" gives an empty 200 answer.
     */
    public void answer(String kind, String body) {
        failures.remove(kind);
        answers.put(kind, body);
    }

    /**
     * Answer a kind (also "report" or "files") with this HTTP status and no body.
     */
    public void fail(String kind, int status) {
        failures.put(kind, status);
    }

    /**
     * Back to the data file, no failure.
     */
    public void reset(String kind) {
        answers.remove(kind);
        failures.remove(kind);
    }

    /**
     * The bodies of the reports received so far, in order.
     */
    public List<String> reports() {
        return requests("report");
    }

    /**
     * The request bodies received so far for a kind ("spot", "banner", "video", "report").
     */
    public List<String> requests(String kind) {
        List<String> list = received.get(kind);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Waits until at least count reports have come in; false on timeout.
     */
    public boolean awaitReports(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (reports().size() < count) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Points the app under test (Robolectric) at a server: sets AdSettings.SERVER_URL_KEY in the
     * manifest meta-data of context's package, where the PackageManager reads it.
     */
    public static void pointAppAt(Context context, String url) {
        ApplicationInfo info = Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(AdSettings.SERVER_URL_KEY, url);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String kind = path.startsWith("/files/") ? "files" : path.substring(1);
            byte[] request = readAll(exchange.getRequestBody());
            if (!kind.equals("files")) {
                received.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>())
                        .add(new String(request, StandardCharsets.UTF_8));
            }
            Integer failure = failures.get(kind);
            if (failure != null) {
                exchange.sendResponseHeaders(failure, -1);
                return;
            }
            if (kind.equals("report")) {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (kind.equals("files")) {
                File file = new File(new File(DATA_DIR, "files"), path.substring("/files/".length()));
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                String body = answers.get(kind);
                if (body == null) {
                    File file = new File(DATA_DIR, kind + ".json");
                    if (!file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
                send(exchange, 200, "application/json", body.replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".html") || lower.endsWith(".htm")) return "text/html; charset=utf-8";
        if (lower.endsWith(".js")) return "application/javascript";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".gif")) return "image/gif";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
