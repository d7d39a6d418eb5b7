package dfs.eww.ere.libs.adsbase.download;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.data.ad.AdItem;
import dfs.eww.ere.libs.adsbase.js.callback.JsAdConfig;
import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.download.task.DownloadTask;

/**
 * Keeps a downloaded task under its app's package name, so that InstallRequest can find it when
 * the app is installed.
 */
class TaskRunnable implements Runnable {

    private final Context context;
    private final DownloadTask task;

    TaskRunnable(Context context, DownloadTask task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        // Any failure, including a wrong sub-task type, just leaves nothing kept, without reaching
        // the caller.
        try {
            String packageName = getPackageName();
            // With no package name, an install could not be matched to the task, so nothing is
            // kept.
            if (StringUtils.isEmpty(packageName)) return;
            DownloadTaskSerializer serializer = new DownloadTaskSerializer();
            // Only the checksum comes back from what is kept; a task known by its URL keeps that
            // as its checksum, which leaves its identity (hashCode) as it was.
            if (StringUtils.isEmpty(task.getChecksum())) task.setChecksum(task.getUrl());
            serializer.setTask(task);
            // Kept under the package name, so a later download of the same app replaces the
            // earlier task.
            DownloadSerializerProvider.getInstance().save(context, packageName, serializer);
        } catch (Throwable t) {
        }
    }

    /**
     * The package of the ad's app (a page's load action), else the one on the ad's detail
     * (AdLauncher.showAd).
     */
    private String getPackageName() {
        // A sub-task of any other type throws here, which run() catches.
        JsAdConfig adConfig = (JsAdConfig) task.getSubTask(-1);
        if (adConfig == null) return null;
        AdItem adItem = adConfig.getAdItem();
        // The ad item's package wins whenever it is non-empty; the detail is only the fallback.
        if (adItem != null && adItem.getAppInfo() != null
                && !StringUtils.isEmpty(adItem.getAppInfo().getPackageName())) {
            return adItem.getAppInfo().getPackageName();
        }
        return adConfig.getDetail() == null ? null : adConfig.getDetail().getPackageName();
    }
}
