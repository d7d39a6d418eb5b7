package dfs.eww.ere.ad.ui;

import android.content.Context;

import dfs.eww.ere.libs.common.util.JsonUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * One ad as the server describes it. SpotConfig fills it from a spot answer and VideoAdData from a
 * video answer; the ad page, the launchers and the reports read it.
 */
public class AdItem {
    public int id;
    public int statusCode;
    public String message;
    public String title;
    public String description;
    public String icon;
    public String imageUrl;
    public String videoUrl;
    public String clickUrl;
    public String buttonText;
    public String adFlag;
    public int count;
    public int spotType;
    /**
     * 0 opens the ad's link in the SDK's web screen, any other value outside it (AdLauncher.launchAd).
     */
    public int storeType;
    public String packageName;
    public String name;
    public String app;
    public String url;
    public String fileName;
    public String tips;
    public String itips;
    public String md5;
    public int io;
    public String rsd;
    public String extra;
    public String track;
    /**
     * Event code ("110", ...) to the array of urls tracking it.
     */
    public JSONObject eventConfig;
    /**
     * Filled by mergeParams; values accumulate across calls and are never cleared.
     */
    private final JSONObject params = new JSONObject();

    /**
     * The ad's data for the page and for reports: its id and package, the values the server hands
     * back with each event, and the params merged in since.
     */
    public JSONObject buildExtras(Context context) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "pn", packageName);
        JsonUtils.put(json, "e", extra);
        JsonUtils.put(json, "rsd", rsd);
        JsonUtils.put(json, "track", track);
        JsonUtils.put(json, "flag", adFlag);
        // Merged last, after the fixed fields.
        mergeInto(json, params);
        return json;
    }

    /**
     * param must not be null, since its keys are iterated.
     */
    public void mergeParams(JSONObject param) {
        mergeInto(params, param);
    }

    /**
     * The event config is the track value the server sent with the ad.
     */
    public void loadEventConfig(Context context) {
        // Rebuilt from track on every call, replacing any earlier config.
        eventConfig = JsonUtils.parse(track);
    }

    private static void mergeInto(JSONObject to, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JsonUtils.put(to, key, from.opt(key));
        }
    }
}
