/*
 * Starts ad actions from a Context: opening an ad URL, reporting ad events through ActionLogger,
 * and either opening an installed app or queuing its download through AdDownloadManager. All
 * methods are static and share no state. sendAdEvent and showAd each build a JsAdDetail from the
 * same AdItem fields, and both store a JSON string in its download URL field. submitAdTask moves
 * the launch report onto TaskExecutor through LaunchTask, so the caller does not wait for it.
 */
package dfs.eww.ere.ad.ui;

import android.content.Context;
import android.content.Intent;

import dfs.ads.core.WebAdActivity;
import dfs.eww.ere.libs.adsbase.download.model.DownloadExtra;
import dfs.eww.ere.libs.adsbase.download.model.DownloadParams;
import dfs.eww.ere.libs.adsbase.download.AdDownloadManager;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdDetail;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdSlot;
import dfs.eww.ere.libs.core.util.PackageChecker;
import dfs.eww.ere.libs.core.launch.AppLauncher;
import dfs.eww.ere.libs.executor.TaskExecutor;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLauncher {

    /**
     * Same as launchAdWithFlags with flags 0, so a web slot gets state exactly 1.
     */
    public static void launchAd(Context context, int storeType, String url) {
        launchAdWithFlags(context, storeType, url, 0);
    }

    /**
     * Only storeType 0 opens WebAdActivity; any other hands url to FallbackLauncher. The flags are
     * ORed onto state bit 1.
     */
    public static void launchAdWithFlags(Context context, int storeType, String url, int flags) {
        if (storeType == 0) {
            JsAdSlot jsAdSlot = new JsAdSlot(2, 620);
            jsAdSlot.setTag(url);
            // Example: flags 4 gives state 5, while flags 0 or 1 both leave state 1.
            jsAdSlot.setState(1 | flags);
            Intent intent = new Intent(context, WebAdActivity.class);
            intent.putExtra(JsAdSlot.defaultTag, jsAdSlot);
            // Needed because the context may not be an Activity, and starting an activity from
            // such a context without NEW_TASK throws. setFlags also replaces any flags set earlier
            // on this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            FallbackLauncher.launch(context, url);
        }
    }

    /**
     * Returns without reporting when adItem is null. Any Throwable is caught and printed, so
     * nothing reaches the caller. For example, a null extra throws at extra.toString() and no
     * report is sent.
     */
    public static void sendAdEvent(Context context,
                                   AdItem adItem,
                                   String strAction,
                                   int requestType,
                                   JSONObject extra) {
        try {
            if (adItem == null) {
                return;
            }
            JsAdDetail detail = new JsAdDetail();
            detail.setPackageName(adItem.packageName);
            detail.setName(strAction);
            detail.setDescription(adItem.description);
            detail.setExtras(adItem.buildExtras(context));
            // The extra JSON's text goes into the download URL field, the same field showAd fills
            // with {"ad": id}.
            detail.setDownloadUrl(extra.toString());
            // Fixed at 2, matching showAd's versionCode 2 branch.
            detail.setVersionCode(2);
            ActionLogger.report(context, detail, requestType);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * If the app adItem.packageName is already installed, it is opened and no download starts.
     * Otherwise downloadUrl, the URL the caller chose, is downloaded. adItem must not be null.
     */
    public static void showAd(Context context,
                              AdItem adItem,
                              String downloadUrl,
                              int versionCode) {
        if (PackageChecker.isInstalled(context, adItem.packageName)) {
            AppLauncher.launch(context, adItem.packageName);
            return;
        }

        JsAdConfig jsAdConfig = new JsAdConfig();
        jsAdConfig.setEnabled(true);
        jsAdConfig.setVisible(true);
        jsAdConfig.setTitle(adItem.title);
        jsAdConfig.setIcon(adItem.icon);

        // The ad id becomes the request key as a string (id 42 gives "42"). The same string is
        // passed to startDownloadTask below, so the request and the task share one key.
        dfs.eww.ere.libs.adsbase.data.ad.AdItem downloadRequest = new dfs.eww.ere.libs.adsbase.data.ad.AdItem(adItem.id + "", versionCode);
        DownloadParams downloadParams = new DownloadParams();
        downloadParams.setSource(downloadUrl);

        downloadRequest.setParams(downloadParams);

        jsAdConfig.setAdItem(downloadRequest);

        DownloadExtra downloadExtra = new DownloadExtra();
        downloadExtra.setUrl(downloadUrl);
        // File name and MD5 come from the AdItem, not the URL, so they must match what downloadUrl
        // serves.
        downloadExtra.setFileName(adItem.fileName);
        downloadExtra.setMd5(adItem.md5);

        downloadRequest.setExtra(downloadExtra);

        JsAdDetail jsAdDetail = new JsAdDetail();
        jsAdDetail.setDescription(adItem.description);
        jsAdDetail.setPackageName(adItem.packageName);
        jsAdDetail.setExtras(adItem.buildExtras(context));

        // Only 2 and 24 set a version code and a name. Any other value still starts the download,
        // but with a detail that has neither set.
        if (versionCode == 2) {
            jsAdDetail.setVersionCode(2);
            jsAdDetail.setName(EncryptedStrings.getDecryptedString19());
        } else if (versionCode == 24) {
            jsAdDetail.setVersionCode(24);
            jsAdDetail.setName(ActionLogger.ACTION_SUB);
        }

        try {
            // Produces {"ad":42} for id 42. If put fails, the detail keeps no download URL and the
            // download still goes ahead.
            JSONObject json = new JSONObject();
            json.put("ad", adItem.id);
            jsAdDetail.setDownloadUrl(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsAdConfig.setDetail(jsAdDetail);

        try {
            // Keeps the IOException handler below valid for the compiler
            if (false) {
                throw (IOException) null;
            }
            AdDownloadManager.getInstance(context).startDownloadTask(jsAdConfig, null, null, adItem.id + "");
        } catch (IOException ignored) {

        }
    }


    /**
     * Runs the report on a worker thread. reportType is the type the report is sent with.
     */
    public static void submitAdTask(Context context, AdItem adItem, int reportType) {
        // The report runs later on another thread, so this returns at once and no failure in it
        // reaches the caller.
        TaskExecutor.execute(new LaunchTask(adItem, context, reportType));
    }

}
