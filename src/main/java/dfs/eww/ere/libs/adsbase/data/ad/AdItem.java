/*
 * Holds one ad's download data: the fixed id and type, plus app, extra, download and install parts
 * set after construction. getResource picks what to fetch from the download extra or the app info.
 * serialize and deserialize keep only the app info and the download extra, so the other parts must
 * be set again after a restore.
 */
package dfs.eww.ere.libs.adsbase.data.ad;

import dfs.eww.ere.libs.adsbase.download.model.DownloadExtra;
import dfs.eww.ere.libs.adsbase.download.model.DownloadParams;
import dfs.eww.ere.libs.common.util.JsonUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The ad a download is for: built by a page's load action (app, extra, download and install info)
 * or by AdLauncher.showAd (params and download extra).
 */
public class AdItem implements Serializable {

    /**
     * The id and type are final and never serialised, so a restore starts from a new AdItem built
     * with them.
     */
    private final String adId;
    private final int type;
    private AdAppInfo appInfo;
    private AdExtra extra;
    private AdDownloadInfo downloadInfo;
    private AdInstallInfo installInfo;
    private DownloadParams params;
    private DownloadExtra downloadExtra;

    public AdItem(String adId, int type) {
        this.adId = adId;
        this.type = type;
    }

    public String getAdId() {
        return adId;
    }

    public int getType() {
        return type;
    }

    public AdAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AdAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setExtra(AdExtra extra) {
        this.extra = extra;
    }

    /**
     * This overload fills downloadExtra, not extra; Java picks it by the argument's static type,
     * so a bare null literal would not compile here, as the call would be ambiguous.
     */
    public void setExtra(DownloadExtra downloadExtra) {
        this.downloadExtra = downloadExtra;
    }

    public void setDownloadInfo(AdDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setInstallInfo(AdInstallInfo installInfo) {
        this.installInfo = installInfo;
    }

    public void setParams(DownloadParams params) {
        this.params = params;
    }

    /**
     * What to download: the download extra's URL and md5, else the app's URL; null when neither
     * is set.
     */
    public AdResource getResource() {
        // The download extra wins whenever it is present, even if its URL is null, and the app
        // info is then never consulted.
        if (downloadExtra != null) {
            return new AdResource(downloadExtra.getUrl(), downloadExtra.getMd5());
        }
        if (appInfo != null) {
            return new AdResource(appInfo.getUrl(), null);
        }
        return null;
    }

    /**
     * The app info and the download extra as JSON text, which deserialize reads back.
     */
    public String serialize() {
        // Only appInfo and downloadExtra are written; extra, downloadInfo, installInfo and params
        // are left out and will not survive a round trip.
        JSONObject json = new JSONObject();
        if (appInfo != null) {
            JSONObject app = new JSONObject();
            JsonUtils.put(app, "name", appInfo.getAppName());
            JsonUtils.put(app, "url", appInfo.getUrl());
            JsonUtils.put(app, "package", appInfo.getPackageName());
            JsonUtils.put(json, "app", app);
        }
        if (downloadExtra != null) {
            JSONObject download = new JSONObject();
            JsonUtils.put(download, "url", downloadExtra.getUrl());
            JsonUtils.put(download, "fileName", downloadExtra.getFileName());
            JsonUtils.put(download, "md5", downloadExtra.getMd5());
            JsonUtils.put(json, "download", download);
        }
        return json.toString();
    }

    /**
     * A section is rebuilt only when its key is present, so a missing "app" or "download" leaves
     * the existing field as it was. After serialize and deserialize onto a new item, getResource
     * gives the same URL and md5 as before.
     */
    public void deserialize(String text) {
        JSONObject json = JsonUtils.parse(text);
        JSONObject app = JsonUtils.optObject(json, "app", null);
        if (app != null) {
            appInfo = new AdAppInfo();
            appInfo.setName(JsonUtils.optString(app, "name", null));
            appInfo.setUrl(JsonUtils.optString(app, "url", null));
            appInfo.setPackage(JsonUtils.optString(app, "package", null));
        }
        JSONObject download = JsonUtils.optObject(json, "download", null);
        if (download != null) {
            downloadExtra = new DownloadExtra();
            downloadExtra.setUrl(JsonUtils.optString(download, "url", null));
            downloadExtra.setFileName(JsonUtils.optString(download, "fileName", null));
            downloadExtra.setMd5(JsonUtils.optString(download, "md5", null));
        }
    }
}
