/*
 * Turns download and package events for one ad request into JavaScript callback calls on the page
 * that asked for the ad. Each reported event goes through reportEvent, which drops events of other
 * tasks, builds a JSON payload with the ad id, an event type and optional percent and speed, and
 * runs a script that calls the page's callback with the request code and that payload. Types used
 * here are 1 pause, 2 progress, 3 installed, 5 resume, and 0 or 6 for errors; start, connect,
 * complete and finish are not reported.
 */
package dfs.eww.ere.bridge;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.adsbase.js.callback.JsCallbackItem;
import dfs.eww.ere.libs.adsbase.js.exec.JsExecutor;
import dfs.eww.ere.libs.adsbase.event.download.PackageEventListener;
import dfs.eww.ere.libs.common.app.StorageUtils;
import dfs.eww.ere.libs.download.listener.DownloadListener;
import dfs.eww.ere.libs.core.component.download.model.DownloadResult;
import dfs.eww.ere.libs.download.task.DownloadTask;
import dfs.eww.ere.libs.network.NetworkUtils;
import dfs.eww.ere.libs.common.util.StringUtils;

import org.json.JSONObject;

public class DownloadEventReporter implements DownloadListener, PackageEventListener {

    /**
     * Application context, so this listener can stay registered with the download manager without
     * holding an Activity.
     */
    private Context appContext;
    private JsAdConfig request;
    private JsCallbackItem callbackItem;

    /**
     * @param pAdReq  广告数据
     * @param pCbItem 回调数据
     */
    public DownloadEventReporter(Context context, JsAdConfig pAdReq, JsCallbackItem pCbItem) {
        this.appContext = context.getApplicationContext();
        this.request = pAdReq;
        this.callbackItem = pCbItem;
    }

    @Override
    public void onStart(DownloadTask task) {

    }

    @Override
    public void onResume(DownloadTask task) {
        reportEvent(task, 5, -1, -1);
    }

    @Override
    public void onProgress(DownloadTask task, long downloadedSize, long totalSize, int percent, long transferredBytes, long elapsedMillis) {
        // Speed is bytes per second: 512000 bytes over 2000 ms gives 512000 * 1000 / 2000 =
        // 256000.
        reportEvent(task, 2, percent, transferredBytes * 1000L / elapsedMillis);
    }

    @Override
    public void onPause(DownloadTask task) {
        try {
            reportEvent(task, 1, -1, -1);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onComplete(DownloadTask task) {

    }

    @Override
    public void onError(DownloadTask task, DownloadResult result) {
        try {
            // Type 0 is the default; it becomes 6 only when the network is up and free storage is
            // below the needed size, so an error with no network stays 0.
            int errorType = 0;

            // The checks have their own catch, so a failing network or storage query still lets
            // the error be reported.
            try {
                if (NetworkUtils.isNetworkAvailable(appContext)) {
                    long contentLength = task.getTotalSize();

                    // A total of zero or less means the size is unknown.
                    if (contentLength <= 0) {
                        // 未知大小时按10MB检查剩余空间
                        contentLength = 10485760L;
                    }

                    boolean isSpaceEnough = StorageUtils.hasFreeSpace(appContext, contentLength);

                    if (!isSpaceEnough) {
                        errorType = 6;
                    }
                }

            } catch (Throwable e) {

            }

            reportEvent(task, errorType, -1, -1);
        } catch (Throwable e) {

        }
    }

    @Override
    public void onConnect(DownloadTask task, long downloadedSize, long totalSize, int threadIndex) {
    }

    @Override
    public void onInstalled(String packageName, DownloadTask task) {
        // Package events can arrive without a task, and only those with a task can be matched to
        // this ad.
        if (null != task) {
            reportEvent(task, 3, -1, -1);
        }
    }

    @Override
    public void onFinish(String packageName, DownloadTask task) {

    }

    private void reportEvent(DownloadTask task, int eventType, int percent, long speed) {
        try {
            // Without a callback name there is no function to call on the page, so nothing is
            // reported.
            if (null == request || null == callbackItem || null == callbackItem.getCallbackName()) {
                return;
            }
            // only the task of this request: AdLoadTask gives it the ad id as its checksum
            if (!request.getAdItem().getAdId().equals(task.getChecksum())) {
                return;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", request.getAdItem().getAdId());
            jsonObject.put("", eventType);

            // Callers pass -1 for values they do not have, so those keys are left out of the
            // payload.
            if (percent >= 0) {
                jsonObject.put("", percent);
            }

            if (speed >= 0) {
                jsonObject.put("", speed);
            }

            StringBuilder sb = new StringBuilder();
            // With callback name cb and request code 7, the call part of the script reads
            // cb(7,{...}) after the prefix.
            sb.append(StringUtils.getScriptPrefix())
                    .append(callbackItem.getCallbackName())
                    .append("(")
                    .append(callbackItem.getRequestCode())
                    .append(",")
                    .append(jsonObject.toString())
                    .append(")");

            // The script is handed to JsExecutor together with the page URL the callback came
            // from.
            JsExecutor.getInstance().execute(callbackItem.getPageUrl(), sb.toString());
        } catch (Throwable e) {

        }
    }
}
