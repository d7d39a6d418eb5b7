package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.os.Looper;

import dfs.ads.core.AdManager;
import dfs.eww.ere.libs.adsbase.config.AdSettings;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.executor.TaskExecutor;
import dfs.eww.ere.libs.network.request.HttpConnector;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * The ad server's client. Ad requests and event reports are POSTed as JSON to the server that
 * AdSettings names: the caller's params plus the app's credentials and test mode from AdManager.
 * A request returns the response body, or "" when no answer comes back.
 */
public class ActionLogger {

    /**
     * Version code of a launch report's detail.
     */
    public static final int ACTION_LAUNCH = 1;

    /**
     * Name of the detail of a download with version code 24.
     */
    public static final String ACTION_SUB = "ACTION_SUB";

    /**
     * Spot ad request.
     */
    public static String request(Context context, JSONObject params) {
        // This blocks on the network on the calling thread; called on the main thread it ends in
        // "" (see post).
        return post(context, "spot", params);
    }

    /**
     * Banner request for one slot.
     */
    public static String collectInfo(Context context, String slotId) {
        // A single put with a String key and value; the try only satisfies the checked
        // JSONException.
        JSONObject params = new JSONObject();
        try {
            params.put("slotId", slotId);
        } catch (Exception e) {
        }
        return post(context, "banner", params);
    }

    /**
     * Video ad request.
     */
    public static String requestVideo(Context context, JSONObject params) {
        return post(context, "video", params);
    }

    /**
     * All puts share one try, so a put that throws ends the filling there; the fields put before
     * it are still sent.
     */
    public static void report(Context context, JsAdDetail detail, int type) {
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("packageName", detail.getPackageName());
            params.put("name", detail.getName());
            params.put("description", detail.getDescription());
            params.put("versionCode", detail.getVersionCode());
            params.put("flags", detail.getFlags());
            params.put("downloadUrl", detail.getDownloadUrl());
            params.put("extras", detail.getExtras());
        } catch (Exception e) {
        }
        // Unlike the requests, this returns at once when called on the main thread, before the
        // report goes out.
        send(context, params);
    }

    /**
     * Reports an event (code) on one ad.
     */
    public static void logAction(Context context, AdItem item, int code) {
        // As in report, a failing put stops the filling and the fields put so far are still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("type", code);
            params.put("id", item.id);
            params.put("packageName", item.packageName);
            params.put("extra", item.extra);
        } catch (Exception e) {
        }
        send(context, params);
    }

    // A report made on the main thread goes to a worker.
    private static void send(final Context context, final JSONObject params) {
        // Android throws by default on network access from the main thread, so only there does the
        // report move to TaskExecutor.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    post(context, "report", params);
                }
            });
        } else {
            post(context, "report", params);
        }
    }

    /**
     * Sends params with the app's appId, appSecret and testMode to the server URL + "/" + path, on
     * the calling thread. Any exception, or any status but 200, gives "", so callers can't tell a
     * network error from a refusal. On the main thread the platform's network check makes this ""
     * too.
     */
    private static String post(Context context, String path, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            // Works on a copy so the caller's object never gains the credential fields; null
            // params send only those three.
            JSONObject body = params == null ? new JSONObject() : new JSONObject(params.toString());
            AdManager manager = AdManager.getInstance(context);
            body.put("appId", manager.getAppId());
            body.put("appSecret", manager.getAppSecret());
            body.put("testMode", manager.isTestMode());

            conn = HttpConnector.openConnection(context, AdSettings.getServerUrl(context) + "/" + path);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Redirects, 204 and errors all count as no answer.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, the early "" returns included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
